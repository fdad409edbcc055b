/* Stand-in for the maker's number helpers (com.mc.common.util.NumberUtils); written from this plug-in's
   callers. */
package com.mc.common.util;

public final class NumberUtils
{
    private NumberUtils()
    {
    }

    /**
     * The integer in the text: decimal, or hexadecimal with a "0x" prefix; surrounding blanks are
     * ignored. Null, empty or unreadable text gives 0.
     */
    public static int intValue(String text)
    {
        if (text == null)
            return 0;
        String value = text.trim();
        try
        {
            if (value.startsWith("0x") || value.startsWith("0X"))
                return (int) Long.parseLong(value.substring(2), 16);
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** At least two upper-case hex digits: 10 gives "0A", 300 gives "12C"; a negative value gives "  ". */
    public static String toHexString(int value)
    {
        return toHexString(value, "  ");
    }

    /**
     * At least two upper-case hex digits. A negative value (no data) gives the blank text instead,
     * which the caller passes so that it takes the same width as two digits (e.g. "&nbsp;&nbsp;" in HTML).
     */
    public static String toHexString(int value, String blank)
    {
        if (value < 0)
            return blank;
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }
}
