/*
 * Holds a habit title and a dayList of float values, with no year or month. The list stays null
 * until set and is shared as given.
 */
package com.welrovel.todolist.entity;

import java.util.List;

public class HabitStatisticsWeekInfo {

    private String habitTitle;
    private List<Float> dayList;

    public List<Float> getDayList() {
        return dayList;
    }

    public String getHabitTitle() {
        return habitTitle;
    }

    public void setDayList(List<Float> dayList) {
        this.dayList = dayList;
    }

    public void setHabitTitle(String habitTitle) {
        this.habitTitle = habitTitle;
    }
}
