/*
 * Holds a named group within a project, with its order weight and update time. getCurrentGroupId
 * is the one derived value; everything else is stored as set.
 */
package com.welrovel.todolist.database.entity;

import com.google.gson.annotations.Expose;

/**
 * 描述：任务分组实体类
 *
 */
public class TaskGroup extends BaseLitePal {

    /**
     * 分组id
     */
    @Expose
    private long groupId;

    /**
     * 分组名称
     */
    @Expose
    private String name;

    /**
     * 项目id
     */
    @Expose
    private long projectId;

    /**
     * 位置权重
     */
    @Expose
    private double positionWeight;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    public TaskGroup() {
    }

    /**
     * Sets only the name; groupId, projectId, positionWeight and updateTime stay 0 until set.
     */
    public TaskGroup(String name) {
        this.name = name;
    }

    /**
     * 获取分组id
     * 分组id与项目id相同时返回0
     */
    public long getCurrentGroupId() {
        // Example: groupId 5 with projectId 5 gives 0, and groupId 7 with projectId 5 gives 7. A
        // group with both ids left at their 0 defaults also gives 0.
        return groupId == projectId ? 0 : groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "TaskGroup{" +
                "groupId=" + groupId +
                ", name='" + name + '\'' +
                ", projectId=" + projectId +
                ", positionWeight=" + positionWeight +
                ", updateTime=" + updateTime +
                '}';
    }
}
