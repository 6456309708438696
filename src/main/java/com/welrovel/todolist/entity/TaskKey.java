package com.welrovel.todolist.entity;

/**
 * The key of a task linked from a note, written as JSON after {@code task://} in the link
 * address.
 */
public class TaskKey {

    private long taskId;

    /**
     * The task id is the only content of the key.
     */
    public TaskKey(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }
}
