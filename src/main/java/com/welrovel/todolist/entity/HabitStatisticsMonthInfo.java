/*
 * Holds one habit's statistics for a year and month: the habit title and a dayList of float
 * values. Every field is set through a setter. The list stays null until set, and the same
 * reference is stored and returned.
 */
package com.welrovel.todolist.entity;

import java.util.List;

public class HabitStatisticsMonthInfo {

    private int year;
    private int month;
    private String habitTitle;
    private List<Float> dayList;

    public List<Float> getDayList() {
        return dayList;
    }

    public String getHabitTitle() {
        return habitTitle;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDayList(List<Float> dayList) {
        this.dayList = dayList;
    }

    public void setHabitTitle(String habitTitle) {
        this.habitTitle = habitTitle;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
