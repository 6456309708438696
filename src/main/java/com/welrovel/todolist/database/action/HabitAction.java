package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.TaskRepeat;

/**
 * A habit's own rows: its habit info and its repeat rule.
 */
public class HabitAction {

    /**
     * Both reads pass the task id to TaskCloudSync and return its result as it comes.
     */
    public static HabitInfo getHabitInfo(long taskId) {
        return TaskCloudSync.findHabitInfoByTaskId(taskId);
    }

    public static TaskRepeat getTaskRepeat(long taskId) {
        return TaskCloudSync.findRepeatByTaskId(taskId);
    }
}
