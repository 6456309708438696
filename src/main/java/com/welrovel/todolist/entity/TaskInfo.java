/*
 * A plain holder filled through setters while an import file is read. The project and tag are kept
 * as names, not as ids or records, and no setter checks its value.
 */
package com.welrovel.todolist.entity;

/**
 * One task read from an import file, before it becomes a Task: title, project and tag names,
 * content, type and times.
 */
public class TaskInfo {

    private String title;
    /**
     * 清单名称
     */
    private String project;
    /**
     * 标签名称
     */
    private String tag;
    private String content;
    /**
     * 任务类型：0 普通任务，1 笔记
     */
    private int type;
    /**
     * Both times default to 0 when the import gives none, and nothing here checks that startTime
     * is not after endTime.
     */
    private long startTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public String getProject() {
        return project;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
