/*
 * Describes one group header in a grouped task list: its name, task count, expanded state and a
 * type code from the TYPE_ constants. The type decides which discriminator field tells groups
 * apart, for example startTime for date groups or tagId for tag groups. equals and hashCode use
 * only type and groupName. getGroupKey also adds groupId, so two equal groups can still give
 * different keys.
 */
package com.welrovel.todolist.entity;

import androidx.annotation.NonNull;

public class CommonGroup {

    public static final int TYPE_HIDE = -1;               // 隐藏
    public static final int TYPE_NORMAL = 0;              // 正常分组
    public static final int TYPE_GROUP = 1;               // 按分组显示
    public static final int TYPE_COMPLETE = 2;            // 已完成
    public static final int TYPE_TOP = 3;                 // 置顶
    public static final int TYPE_DATE = 4;                // 按日期分组
    public static final int TYPE_LEVEL = 5;               // 按优先级分组
    public static final int TYPE_TAG = 6;                 // 按标签分组
    public static final int TYPE_PROJECT = 7;             // 按项目分组
    public static final int TYPE_ADDRESS = 8;             // 按位置分组
    public static final int TYPE_ABSORBED = 9;

    /**
     * These four fields are public, so code can read or write them directly without the setters.
     */
    public String groupName;
    public int taskNumber;
    /**
     * New groups start expanded; they collapse only through setExpand or a direct write.
     */
    public boolean expand = true;
    public int type;
    public long groupId;            // 与type参数配合, 当类型不同时, 与groupId标识分组
    private long startTime;         // type=TYPE_DATE时,用startTime区分
    public int level;               // type=TYPE_LEVEL时,用level区分
    private long tagId;             // type=TYPE_TAG时,用tagId区分
    private long projectId;         // type=TYPE_PROJECT时,用projectId区分
    private long addressId;         // type=TYPE_ADDRESS时,用addressId区分

    public CommonGroup() {
    }

    /**
     * type keeps its default of 0, which is TYPE_NORMAL.
     */
    public CommonGroup(String groupName, int taskNumber) {
        this.groupName = groupName;
        this.taskNumber = taskNumber;
    }

    public CommonGroup(String groupName, int taskNumber, int type) {
        this.groupName = groupName;
        this.taskNumber = taskNumber;
        this.type = type;
    }

    /**
     * Only tagId has a constructor parameter; the other discriminators (startTime, level,
     * projectId, addressId) are set through their setters.
     */
    public CommonGroup(String groupName, int taskNumber, int type, long tagId) {
        this.groupName = groupName;
        this.taskNumber = taskNumber;
        this.type = type;
        this.tagId = tagId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonGroup that = (CommonGroup) o;
        // A group with a null groupName equals only itself, because the identity check above runs
        // first. taskNumber, expand, groupId and the discriminators are ignored, so ("Work", 3,
        // TYPE_TAG, tag 5) equals ("Work", 0, TYPE_TAG, tag 9).
        return type == that.type && groupName != null && groupName.equals(that.groupName);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: the same type and name give the same hash. For example, type 6
        // with name "Work" gives 31 * 6 + "Work".hashCode(). A null name adds 0.
        return 31 * type + (groupName != null ? groupName.hashCode() : 0);
    }

    public long getAddressId() {
        return addressId;
    }

    public long getGroupId() {
        return groupId;
    }

    @NonNull
    public String getGroupKey() {
        // Unlike equals, this includes groupId, so groups with the same name and type but
        // different groupId give different keys. It leaves out taskNumber and expand, so the key
        // stays the same as counts change or the group collapses.
        return "CommonGroup{" +
                "groupName='" + groupName + '\'' +
                ", type=" + type +
                ", groupId=" + groupId +
                '}';
    }

    public String getGroupName() {
        return groupName;
    }

    public int getLevel() {
        return level;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTagId() {
        return tagId;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public int getType() {
        return type;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * hashCode uses type and groupName, so hash-based collections match groups that equals
     * reports as equal.
     */
    @NonNull
    @Override
    public String toString() {
        // Lists every field except startTime.
        return "CommonGroup{" +
                "groupName='" + groupName + '\'' +
                ", taskNumber=" + taskNumber +
                ", expand=" + expand +
                ", type=" + type +
                ", groupId=" + groupId +
                ", level=" + level +
                ", tagId=" + tagId +
                ", projectId=" + projectId +
                ", addressId=" + addressId +
                '}';
    }

}
