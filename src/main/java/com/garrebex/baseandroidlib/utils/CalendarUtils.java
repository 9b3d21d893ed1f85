/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern, using the default time zone
 * and locale.
 */
package com.garrebex.baseandroidlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarUtils {
    public static String convertTime(long time, String simpleDateFormat) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(simpleDateFormat);
        return format.format(date);
    }
}
