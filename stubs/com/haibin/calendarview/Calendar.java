/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import java.io.Serializable;

/**
 * One day of the calendar: a Gregorian year, month (1-12) and day, with the lunar text shown under
 * the day number. The month and week pages make these for their cells; the app also makes them
 * with {@code new Calendar()} and the setters.
 */
public class Calendar implements Serializable, Comparable<Calendar> {

    private static final long serialVersionUID = 1L;

    private int year;

    private int month;

    private int day;

    private String lunar = "";

    /** False for the days of the neighbouring months that fill a month page. */
    private boolean currentMonth = true;

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** Whether this is today's date. */
    public boolean isCurrentDay() {
        // This is worked out from the clock on each call, while the library's Calendar returns a
        // flag it sets when it builds the page's days.
        java.util.Calendar now = java.util.Calendar.getInstance();
        return year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Saturday or Sunday. */
    public boolean isWeekend() {
        int week = toJavaCalendar().get(java.util.Calendar.DAY_OF_WEEK);
        return week == java.util.Calendar.SATURDAY || week == java.util.Calendar.SUNDAY;
    }

    /** The start of this day (local time) in milliseconds. */
    public long getTimeInMillis() {
        return toJavaCalendar().getTimeInMillis();
    }

    /** The first millisecond of this day (local time): the same instant as getTimeInMillis(). */
    public long getTimeInMinMillis() {
        return getTimeInMillis();
    }

    java.util.Calendar toJavaCalendar() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c;
    }

    /** The day of the week as java.util.Calendar numbers it (1 = Sunday ... 7 = Saturday). */
    int getWeek() {
        return toJavaCalendar().get(java.util.Calendar.DAY_OF_WEEK);
    }

    /** Days since 1970-01-01, free of daylight-saving shifts. */
    long epochDay() {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return Math.floorDiv(c.getTimeInMillis(), 86400000L);
    }

    /** A new day this many days away. */
    Calendar plusDays(int days) {
        java.util.Calendar c = toJavaCalendar();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return from(c);
    }

    static Calendar from(java.util.Calendar c) {
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    static Calendar today() {
        Calendar today = from(java.util.Calendar.getInstance());
        today.setLunar(LunarCalendar.getLunarText(today.year, today.month, today.day));
        return today;
    }

    @Override
    public int compareTo(Calendar other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
