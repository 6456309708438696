/*
 * Holds a date value paired with a total time, both plain longs read and written through getters
 * and setters.
 */
package com.welrovel.todolist.entity;

public class AbsorbedDate {

    private long date;
    /**
     * Public, so code can also write it directly without setTotalTime.
     */
    public long totalTime;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
