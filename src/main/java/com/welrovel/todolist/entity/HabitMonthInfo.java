package com.welrovel.todolist.entity;

/**
 * One month of the year view of habit statistics.
 */
public class HabitMonthInfo {

    private int year;
    /**
     * 月份，1 到 12
     */
    private int month;

    /**
     * The month is not checked against the range 1 to 12, and neither value can change afterwards.
     */
    public HabitMonthInfo(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
