package com.welrovel.todolist.database.action;

/**
 * General settings read by the widgets.
 */
public class SettingAction {

    /**
     * The first day of the week: 0 Sunday, 1 Monday, 2 Saturday.
     */
    public static int getWeekStartType() {
        // Returns the same value as WeekSettingAction.getFirstDayOfWeek, since both read the
        // calendar week start.
        return ConfigSettingAction.getCalendarWeekStart();
    }
}
