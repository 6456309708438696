/*
 * Remembers, per user id, the currently selected group id and the group id from the previous app
 * start, stored through LitePal with no logic beyond getters and setters.
 */
package com.welrovel.todolist.database.entity;

public class ProjectChoice extends BaseLitePal {

    private long userId;
    /**
     * 当前选中的projectId
     */
    private long projectId;
    /**
     * 上次启动应用的projectId
     */
    private long lastProjectId;

    public long getLastProjectId() {
        return lastProjectId;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getUserId() {
        return userId;
    }

    public void setLastProjectId(long lastProjectId) {
        this.lastProjectId = lastProjectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
