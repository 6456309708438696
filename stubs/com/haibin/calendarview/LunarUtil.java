/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone. The conversions are handed on to cn.6tail:lunar (com.nlf.calendar).
 */
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

/**
 * Conversion between Gregorian and Chinese lunar dates, done by cn.6tail:lunar, which numbers a
 * leap month with a minus sign.
 */
public final class LunarUtil {

    private LunarUtil() {
    }

    /** The lunar date of a Gregorian date (month 1-12). */
    public static LunarInfo solarToLunar(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        LunarInfo info = new LunarInfo();
        info.setYear(lunar.getYear());
        info.setMonth(Math.abs(lunar.getMonth()));
        info.setDay(lunar.getDay());
        info.setLeap(lunar.getMonth() < 0);
        return info;
    }

    /**
     * The Gregorian date {year, month (1-12), day} of a lunar date. A day past the end of a short
     * lunar month gives the month's last day; a leap month that the year lacks gives the month.
     */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        int month = isLeap && leapMonth(lunarYear) == lunarMonth ? -lunarMonth : lunarMonth;
        int last = LunarMonth.fromYm(lunarYear, month).getDayCount();
        Solar solar = Lunar.fromYmd(lunarYear, month, Math.min(lunarDay, last)).getSolar();
        return new int[]{solar.getYear(), solar.getMonth(), solar.getDay()};
    }

    /** The leap month (1-12) of a lunar year, 0 when the year has none. */
    public static int leapMonth(int lunarYear) {
        return LunarYear.fromYear(lunarYear).getLeapMonth();
    }
}
