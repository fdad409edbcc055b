/* Stand-in for the maker's logging helper (com.mc.common.Log); written from this plug-in's callers. */
package com.mc.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prints log lines with a time stamp: info and debug to standard output, errors to standard error.
 * Debug lines are printed when the level set by the system property "mc.log.debug" (0..3, default 3)
 * is at least the debug line's level.
 */
public final class Log
{
    private static final int s_debugLevel = Integer.getInteger("mc.log.debug", 3);

    private Log()
    {
    }

    public static void info(String message)
    {
        print(false, "INFO ", message);
    }

    public static void error(String message)
    {
        print(true, "ERROR", message);
    }

    public static void error(String message, Throwable error)
    {
        print(true, "ERROR", message + " " + error);
        if (error != null)
            error.printStackTrace();
    }

    public static void debug2(String tag, String message)
    {
        if (s_debugLevel >= 2)
            print(false, "DEBUG", tag + " " + message);
    }

    public static void debug3(String tag, String message)
    {
        if (s_debugLevel >= 3)
            print(false, "DEBUG", "[" + tag + "] " + message);
    }

    private static synchronized void print(boolean isError, String level, String message)
    {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + level + " " + message;
        if (isError)
            System.err.println(line);
        else
            System.out.println(line);
    }
}
