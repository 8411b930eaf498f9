package com.ObdeRex.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers, in the device's time zone.
 */
public class ZDate {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Tomorrow's date as "yyyy-MM-dd".
     */
    public static String getTommorDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(calendar.getTime());
    }

    /**
     * Milliseconds since the epoch of a "yyyy-MM-dd HH:mm:ss" text; 0 when it is null or does
     * not parse.
     */
    public static long getTimes(String dateTime) {
        if (dateTime == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateTime.trim());
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
