package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.TaskNotice;

import java.util.List;

import org.litepal.LitePal;

/**
 * Reminder presets the user saved in the reminder dialog: TaskNotice rows that belong to no task
 * (taskId 0).
 */
public class TaskNoticeAction {

    /**
     * The saved presets of one mode (TaskNotice.MODE_ADVANCE or MODE_ON_TIME), newest first.
     */
    public static List<TaskNotice> getNoticeList(int mode) {
        // The mode is bound as text. Presets of the other mode and notices of real tasks are left
        // out.
        return LitePal.where("taskId = 0 and mode = ?", mode + "")
                .order("updateTime desc")
                .find(TaskNotice.class);
    }

    /**
     * Saves the notice as a preset; a preset with the same mode and offset is only moved to the
     * front.
     */
    public static void addNotice(TaskNotice taskNotice) {
        // A duplicate is matched on mode, day, hour and minute, so this method never stores two
        // presets with the same offset.
        TaskNotice exist = LitePal.where("taskId = 0 and mode = ? and day = ? and hour = ? and minute = ?",
                taskNotice.getMode() + "", taskNotice.getDay() + "", taskNotice.getHour() + "", taskNotice.getMinute() + "")
                .findFirst(TaskNotice.class);
        if (exist != null) {
            // Only the time changes, which moves the preset to the front of getNoticeList. The
            // passed notice is not saved.
            exist.setUpdateTime(System.currentTimeMillis());
            exist.save();
            return;
        }
        // Forcing taskId 0 turns the notice into a preset even if it came from a task.
        taskNotice.setTaskId(0);
        taskNotice.setUpdateTime(System.currentTimeMillis());
        taskNotice.save();
    }

    public static void deleteTaskNotice(TaskNotice taskNotice) {
        if (taskNotice.isSaved()) {
            taskNotice.delete();
        } else {
            // An unsaved notice has no row id, so presets with the same mode and offset are
            // deleted instead.
            LitePal.deleteAll(TaskNotice.class, "taskId = 0 and mode = ? and day = ? and hour = ? and minute = ?",
                    taskNotice.getMode() + "", taskNotice.getDay() + "", taskNotice.getHour() + "", taskNotice.getMinute() + "");
        }
    }
}
