/*
 * Stores a last update time for a user id and group id pair through LitePal, as plain longs with
 * no logic beyond getters and setters.
 */
package com.welrovel.todolist.database.entity;

/**
 * 分组更新时间
 */
public class ProjectUpdateTime extends BaseLitePal {

    private long userId;

    private long projectId;

    private long lastUpdateTime;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getUserId() {
        return userId;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
