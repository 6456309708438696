/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone. The app calls these date helpers by their minified name.
 */
package com.haibin.calendarview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the calendar.
 */
public final class g_2 {

    private g_2() {
    }

    /** The calendar day (local time) that holds the given instant, with its lunar text. */
    public static Calendar d(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        Calendar day = Calendar.from(c);
        day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
        return day;
    }

    /** One field of a date as a number, picked by a date pattern such as "yyyy", "MM" or "dd". */
    public static int e(String pattern, Date date) {
        return Integer.parseInt(new SimpleDateFormat(pattern, Locale.US).format(date));
    }
}
