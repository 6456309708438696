/*
 * Stores a per-user sort weight for one habit task; as a double, a weight can fall between two
 * others, such as 1.5 between 1 and 2.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

public class HabitPageSort extends LitePalSupport {

    private long taskId;

    private int userId;

    private double sortWeight;

    public double getSortWeight() {
        return sortWeight;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setSortWeight(double sortWeight) {
        this.sortWeight = sortWeight;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
