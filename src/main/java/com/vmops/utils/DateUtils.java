/*
 * Static helpers that shift a date by whole days or cut it to midnight. Each call builds its own
 * Calendar in the default time zone and locale, so it shares no state between threads.
 */
package com.vmops.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic on dates in the default time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date addOneDay(Date date) {
        return addDays(date, 1);
    }

    public static Date minusOneDay(Date date) {
        return addDays(date, -1);
    }

    /**
     * The start of the date's day.
     */
    public static Date truncate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over month and year ends, so the last day of a month plus one gives
        // the first of the next. It keeps the wall-clock time, so across a daylight-saving change
        // the elapsed time can be 23 or 25 hours.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
