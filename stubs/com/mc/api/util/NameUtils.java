/* Stand-in for the maker's name helpers (com.mc.api.util.NameUtils); written from this plug-in's callers. */
package com.mc.api.util;

public class NameUtils
{
    public static final int MAX_NAME_LENGTH = 64;

    /**
     * A valid name is 1..64 characters, starts with a letter or digit, and holds only letters,
     * digits, spaces and _ - . ( ).
     */
    public static boolean isValidName(String name)
    {
        return name != null && name.length() <= MAX_NAME_LENGTH && name.matches("[\\p{L}\\p{N}][\\p{L}\\p{N} _.()-]*");
    }

    /**
     * '\' becomes '/', repeated separators collapse, surrounding spaces go, and the result starts
     * and ends with '/', so "a/b" and "/a//b/" both give "/a/b/" and a prefix test matches whole folders.
     */
    public static String getNormalizedPath(String path)
    {
        String result = ("/" + (path == null ? "" : path.trim()).replace('\\', '/') + "/").replaceAll("/+", "/");
        return result;
    }
}
