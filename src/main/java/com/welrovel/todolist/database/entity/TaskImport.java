/*
 * Records one import: its id, the user id, a list of task ids, an origin string and a creation
 * time. No field carries @Expose.
 */
package com.welrovel.todolist.database.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：导入任务
 *
 */
public class TaskImport extends BaseLitePal {

    /**
     * 任务导入id
     */
    private long taskImportId;

    /**
     * 用户id
     */
    private long userId;

    private List<Long> taskIdList;

    private String origin;

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Creates and keeps an empty list on first read, so callers can add ids without a null check.
     * The list returned is the stored one, so changes to it change this object. After
     * setTaskIdList(null), the next read starts a fresh empty list.
     */
    public List<Long> getTaskIdList() {
        if (taskIdList == null) {
            taskIdList = new ArrayList<>();
        }
        return taskIdList;
    }

    public long getTaskImportId() {
        return taskImportId;
    }

    public long getUserId() {
        return userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setTaskIdList(List<Long> taskIdList) {
        this.taskIdList = taskIdList;
    }

    public void setTaskImportId(long taskImportId) {
        this.taskImportId = taskImportId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
