/*
 * Keeps three independent lists of day strings, one per field; nothing here sorts or parses them,
 * or checks that a string sits in only one list.
 */
package com.welrovel.todolist.http.entity;

import java.util.List;

public class LegalHoliday {

    private List<String> weekendHolidays;
    private List<String> weekendWorkdays;
    private List<String> workdayHolidays;

    /**
     * Returns the stored list itself, and it is null until set, so callers iterating it must check
     * for null first.
     */
    public List<String> getWeekendHolidays() {
        return weekendHolidays;
    }

    public List<String> getWeekendWorkdays() {
        return weekendWorkdays;
    }

    public List<String> getWorkdayHolidays() {
        return workdayHolidays;
    }

    public void setWeekendHolidays(List<String> weekendHolidays) {
        this.weekendHolidays = weekendHolidays;
    }

    public void setWeekendWorkdays(List<String> weekendWorkdays) {
        this.weekendWorkdays = weekendWorkdays;
    }

    public void setWorkdayHolidays(List<String> workdayHolidays) {
        this.workdayHolidays = workdayHolidays;
    }
}
