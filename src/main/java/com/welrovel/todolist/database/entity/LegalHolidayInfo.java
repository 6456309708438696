/*
 * Holds one year's statutory holiday data as lists of date strings kept by LitePal. The holiday
 * and weekend getters create an empty list on first access.
 */
package com.welrovel.todolist.database.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 法定节假日
 */
public class LegalHolidayInfo extends BaseLitePal {

    private int year;

    private List<String> holidayList;

    private List<String> weekendList;

    private List<String> weekendHolidays;

    /**
     * Creates and keeps an empty list when none is set, so callers can add to the returned list
     * and never receive null.
     */
    public List<String> getHolidayList() {
        if (holidayList == null) {
            holidayList = new ArrayList<>();
        }
        return holidayList;
    }

    /**
     * Unlike the other two lists this one has no lazy default and returns null until it is set.
     */
    public List<String> getWeekendHolidays() {
        return weekendHolidays;
    }

    public List<String> getWeekendList() {
        if (weekendList == null) {
            weekendList = new ArrayList<>();
        }
        return weekendList;
    }

    public int getYear() {
        return year;
    }

    public void setHolidayList(List<String> holidayList) {
        this.holidayList = holidayList;
    }

    public void setWeekendHolidays(List<String> weekendHolidays) {
        this.weekendHolidays = weekendHolidays;
    }

    public void setWeekendList(List<String> weekendList) {
        this.weekendList = weekendList;
    }

    public void setYear(int year) {
        this.year = year;
    }

}
