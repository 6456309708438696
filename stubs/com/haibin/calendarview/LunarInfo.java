/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

/**
 * A Chinese lunar date: lunar year (numbered like the Gregorian year in which it starts), month
 * (1-12), day (1-30) and whether the month is the year's leap month. The app stores it as JSON.
 */
public class LunarInfo {

    private int year;

    private int month;

    private int day;

    private boolean isLeap;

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

    public boolean isLeap() {
        return isLeap;
    }

    public void setLeap(boolean leap) {
        isLeap = leap;
    }
}
