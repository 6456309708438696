/*
 * Remembers, in a LitePal entity, the last task type chosen together with a project id.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

public class ConfigSettingProject extends LitePalSupport {

    private int lastTaskType;
    /**
     * A long id, 0 on a new instance.
     */
    private long projectId;

    public int getLastTaskType() {
        return lastTaskType;
    }

    public void setLastTaskType(int lastTaskType) {
        this.lastTaskType = lastTaskType;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
