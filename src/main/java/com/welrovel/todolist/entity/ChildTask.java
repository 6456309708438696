/*
 * Describes one child task: its text, checked and give-up flags, task id, type code and level. The
 * four constructors fill more fields in turn. Any field not passed keeps the Java default: null
 * text, false flags and zero numbers.
 */
package com.welrovel.todolist.entity;

public class ChildTask {

    private String content;
    private boolean checked;
    private long taskId;
    private int taskType;
    private boolean giveUp;
    private int level;

    /**
     * Every field keeps its default, so values arrive only through the setters.
     */
    public ChildTask() {}

    /**
     * Only content is set; checked and giveUp start false, and taskId, taskType and level start at
     * 0.
     */
    public ChildTask(String content) {
        this.content = content;
    }

    /**
     * taskType, giveUp and level keep their defaults of 0, false and 0.
     */
    public ChildTask(String content, boolean checked, long taskId) {
        this.content = content;
        this.checked = checked;
        this.taskId = taskId;
    }

    /**
     * Sets all six fields, so no field is left at its default.
     */
    public ChildTask(String content, boolean checked, long taskId, int taskType, boolean giveUp, int level) {
        this.content = content;
        this.checked = checked;
        this.taskId = taskId;
        this.taskType = taskType;
        this.giveUp = giveUp;
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public boolean isGiveUp() {
        return giveUp;
    }

    public int getLevel() {
        return level;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGiveUp(boolean giveUp) {
        this.giveUp = giveUp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
