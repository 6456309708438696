/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone. The app calls this lunar converter by its minified name.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

/**
 * Conversion between Gregorian and Chinese lunar dates, done by android.icu's ChineseCalendar.
 */
public final class j_2 {

    /** ChineseCalendar's EXTENDED_YEAR minus this is the Gregorian year in which the lunar year starts. */
    static final int EXTENDED_YEAR_OFFSET = 2637;

    private j_2() {
    }

    /** The lunar date of a Gregorian date (month 1-12). */
    public static LunarInfo h(int year, int month, int day) {
        java.util.Calendar solar = java.util.Calendar.getInstance();
        solar.clear();
        // Noon keeps the day whatever the offset between the local zone and China.
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar chinese = new ChineseCalendar(solar.getTime());
        LunarInfo info = new LunarInfo();
        info.setYear(chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET);
        info.setMonth(chinese.get(ChineseCalendar.MONTH) + 1);
        info.setDay(chinese.get(ChineseCalendar.DAY_OF_MONTH));
        info.setLeap(chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1);
        return info;
    }

    /**
     * The Gregorian date {year, month (1-12), day} of a lunar date. A day past the end of a short
     * lunar month gives the month's last day.
     */
    public static int[] c(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, lunarMonth - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, isLeap ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        int last = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        chinese.add(ChineseCalendar.DAY_OF_MONTH, Math.min(lunarDay, last) - 1);
        java.util.Calendar solar = java.util.Calendar.getInstance();
        solar.setTimeInMillis(chinese.getTimeInMillis());
        return new int[]{solar.get(java.util.Calendar.YEAR), solar.get(java.util.Calendar.MONTH) + 1,
                solar.get(java.util.Calendar.DAY_OF_MONTH)};
    }

    /** The leap month (1-12) of a lunar year, 0 when the year has none. */
    public static int b(int lunarYear) {
        for (int month = 1; month <= 12; month++) {
            ChineseCalendar chinese = new ChineseCalendar();
            chinese.clear();
            chinese.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
            chinese.set(ChineseCalendar.MONTH, month - 1);
            chinese.set(ChineseCalendar.IS_LEAP_MONTH, 1);
            chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
            if (chinese.get(ChineseCalendar.MONTH) == month - 1 && chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return month;
            }
        }
        return 0;
    }
}
