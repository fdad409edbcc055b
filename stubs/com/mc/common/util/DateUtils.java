/* Stand-in for the maker's date helpers (com.mc.common.util.DateUtils); written from this plug-in's
   callers. */
package com.mc.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils
{
    private DateUtils()
    {
    }

    /** The date and time as "yyyy-MM-dd HH:mm:ss"; an empty string for null. */
    public static String getDate(Date date)
    {
        if (date == null)
            return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
