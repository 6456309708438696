/*
 * Pairs a task id with a lock flag; a new instance holds task id 0 and lock false.
 */
package com.welrovel.todolist.database.entity;

/**
 * 描述：任务锁定
 *
 */
public class TaskLock extends BaseLitePal {


    private long taskId;

    private boolean lock;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
