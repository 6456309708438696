/*
 * Stores whether one named group is expanded, keyed by groupName, type, userId and projectId;
 * nothing is validated, and a new instance is collapsed with type 0.
 */
package com.welrovel.todolist.database.entity;

/**
 * groupName, expand and type are public fields, while userId and projectId are reached only
 * through accessors.
 */
public class GroupExpand extends BaseLitePal {

    /**
     * 分组名称
     */
    public String groupName;

    /**
     * 展开闭合
     */
    public boolean expand;

    /**
     * 类型
     */
    public int type;

    /**
     * 用户id
     */
    private int userId;

    /**
     * 清单id
     */
    private long projectId;

    public String getGroupName() {
        return groupName;
    }

    public long getProjectId() {
        return projectId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Lists all five fields, quoting groupName so an empty or space-padded name stays visible.
     */
    @Override
    public String toString() {
        return "GroupExpand{" +
                "groupName='" + groupName + '\'' +
                ", expand=" + expand +
                ", type=" + type +
                ", userId=" + userId +
                ", projectId=" + projectId +
                '}';
    }
}
