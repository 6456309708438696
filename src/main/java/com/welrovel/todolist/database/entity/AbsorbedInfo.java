/*
 * LitePal entity for one segment of a focus session, holding its start and end times and the ids
 * of the tasks focused on; Absorbed keeps a list of these.
 */
package com.welrovel.todolist.database.entity;

import com.blankj.utilcode.util.TimeUtils;

import com.google.gson.annotations.Expose;

import java.util.List;

//专注信息
public class AbsorbedInfo extends BaseLitePal {

    private long userId;

    /**
     * 开始时间
     */
    @Expose
    private long startTime;

    /**
     * 结束时间
     */
    @Expose
    private long endTime;

    /**
     * 专注内容（任务）
     */
    @Expose
    private List<Long> taskIds;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilderTask = new StringBuilder();
        stringBuilderTask.append("[");
        if (taskIds != null) {
            for (Long taskId : taskIds) {
                stringBuilderTask.append(taskId).append(", ");
            }
        }
        stringBuilderTask.append("]");
        return "AbsorbedInfo{" +
                "startTime=" + TimeUtils.millis2String(startTime) +
                ", endTime=" + TimeUtils.millis2String(endTime) +
                ", taskIds=" + stringBuilderTask +
                '}';
    }
}
