package com.vmops.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic on the calendar of the default time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date minusOneDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }
}
