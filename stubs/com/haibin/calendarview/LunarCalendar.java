/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;

/**
 * Lunar texts of Gregorian dates, from the conversion in {@link LunarUtil}.
 */
public final class LunarCalendar {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};

    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九",
            "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三",
            "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** Lunar festivals as month * 100 + day. */
    private static final int[] FESTIVAL_DATES = {101, 115, 505, 707, 815, 909, 1208};

    private static final String[] FESTIVALS = {"春节", "元宵", "端午", "七夕", "中秋", "重阳", "腊八"};

    private LunarCalendar() {
    }

    /** Nothing to load: the conversion tables are cn.6tail:lunar's. */
    public static void init(Context context) {
    }

    /**
     * The text under a day number: the lunar festival, else the month name on the first day of a
     * lunar month, else the lunar day ("初五").
     */
    public static String getLunarText(int year, int month, int day) {
        // Only four kinds of text come out here: the lunar festivals in the table, 除夕, lunar month
        // names and lunar day names. CalendarView's lunar text can also show the solar terms and
        // Gregorian festivals, and none of those appear in this stub.
        LunarInfo lunar = LunarUtil.solarToLunar(year, month, day);
        if (!lunar.isLeap()) {
            int key = lunar.getMonth() * 100 + lunar.getDay();
            for (int k = 0; k < FESTIVAL_DATES.length; k++) {
                if (FESTIVAL_DATES[k] == key) {
                    return FESTIVALS[k];
                }
            }
            int[] next = next(year, month, day);
            if (lunar.getMonth() == 12 && LunarUtil.solarToLunar(next[0], next[1], next[2]).getMonth() == 1) {
                return "除夕";
            }
        }
        if (lunar.getDay() == 1) {
            return monthName(lunar);
        }
        return DAYS[lunar.getDay() - 1];
    }

    /** The full lunar date of a Gregorian date without the year, such as "闰二月初六". */
    public static String getLunarDateText(int year, int month, int day) {
        LunarInfo lunar = LunarUtil.solarToLunar(year, month, day);
        return monthName(lunar) + DAYS[lunar.getDay() - 1];
    }

    private static String monthName(LunarInfo lunar) {
        return (lunar.isLeap() ? "闰" : "") + MONTHS[lunar.getMonth() - 1];
    }

    private static int[] next(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        return new int[]{c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH)};
    }
}
