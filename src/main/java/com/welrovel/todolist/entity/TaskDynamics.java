package com.welrovel.todolist.entity;

/**
 * One entry of a task's change log: what happened, the detail text, the colour it is shown in
 * and when it was written.
 */
public class TaskDynamics {

    /**
     * 动态标题
     */
    private String title;
    /**
     * 动态内容，可为空
     */
    private String content;
    /**
     * 显示颜色
     */
    private int color;
    /**
     * 记录时间
     */
    private long time;

    /**
     * The time is taken from the wall clock when the object is built, not when the entry is
     * written.
     */
    public TaskDynamics(String title, String content, int color) {
        this.title = title;
        this.content = content;
        this.color = color;
        this.time = System.currentTimeMillis();
    }
}
