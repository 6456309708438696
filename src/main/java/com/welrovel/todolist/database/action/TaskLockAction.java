/*
 * Marks tasks as locked with TaskLock rows keyed by taskId; locking reuses an existing row,
 * unlocking deletes every row for the task, and a task with no row counts as unlocked.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.TaskLock;

import org.litepal.LitePal;

public class TaskLockAction {
    public static void lockTask(long taskId) {
        TaskLock taskLock = findTaskLock(taskId);
        // Reusing the found row keeps a single lock row per task instead of adding another on each
        // call.
        if (taskLock == null) {
            taskLock = new TaskLock();
        }
        taskLock.setLock(true);
        taskLock.setTaskId(taskId);
        taskLock.save();
    }

    public static void unlockTask(long taskId) {
        LitePal.deleteAll(TaskLock.class, "taskId = ?", taskId + "");
    }

    public static TaskLock findTaskLock(long taskId) {
        return LitePal.where("taskId = ?", taskId + "").findFirst(TaskLock.class);
    }

    public static boolean isTaskLocked(long taskId) {
        TaskLock taskLock = findTaskLock(taskId);
        if (taskLock != null) {
            return taskLock.isLock();
        }
        return false;
    }

    /**
     * The short names below only delegate to the methods above.
     */
    public static boolean isLocked(long taskId) {
        return isTaskLocked(taskId);
    }

    public static void lock(long taskId) {
        lockTask(taskId);
    }

    public static void unlock(long taskId) {
        unlockTask(taskId);
    }
}
