/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the calendar.
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /** The calendar day (local time) that holds the given instant, with its lunar text. */
    public static Calendar getCalendar(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        Calendar day = Calendar.from(c);
        day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
        return day;
    }

    /** One field of a date as a number, picked by a date pattern such as "yyyy", "MM" or "dd". */
    public static int getDate(String pattern, Date date) {
        return Integer.parseInt(new SimpleDateFormat(pattern, Locale.US).format(date));
    }
}
