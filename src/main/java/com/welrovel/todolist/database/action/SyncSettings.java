package com.welrovel.todolist.database.action;

/**
 * Which views follow changes of focus records.
 */
public class SyncSettings {

    /**
     * Whether the calendar shows focus records, so a changed record must redraw it.
     */
    public static boolean isCalendarSyncEnabled() {
        // Reads the task config flag that shows focus records on the calendar.
        return TaskConfigAction.isCalendarShowAbsorbed();
    }
}
