package com.welrovel.todolist.database.action;

/**
 * The week settings read by the month widget.
 */
public class WeekSettingAction {

    /**
     * The first day of the week: 0 Sunday, 1 Monday, 2 Saturday.
     */
    public static int getFirstDayOfWeek() {
        // Returns the same value as SettingAction.getWeekStartType, since both read the calendar
        // week start.
        return ConfigSettingAction.getCalendarWeekStart();
    }
}
