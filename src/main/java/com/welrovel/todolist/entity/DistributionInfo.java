/*
 * Holds one task's entry in a distribution: task id, title, a proportion, and either a time or a
 * count. mode records which measure applies. setTime switches mode to MODE_ABSORBED and setNum
 * switches it to MODE_REPLAY, so whichever of these runs last sets the mode, unless setMode is
 * called after it.
 */
package com.welrovel.todolist.entity;

public class DistributionInfo {

    public static final int MODE_ABSORBED = 1;
    public static final int MODE_REPLAY = 2;
    public static final int MODE_HABIT = 3;

    private long taskId;
    private long time;
    private int num;
    private int mode;
    private double proportion;
    private String title;

    public int getMode() {
        return mode;
    }

    public int getNum() {
        return num;
    }

    public double getProportion() {
        return proportion;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNum(int num) {
        this.num = num;
        // Setting a count overrides any earlier mode; for example, setTime followed by setNum
        // leaves MODE_REPLAY.
        this.mode = MODE_REPLAY;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTime(long time) {
        this.time = time;
        this.mode = MODE_ABSORBED;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
