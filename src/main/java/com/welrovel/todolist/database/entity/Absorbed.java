/*
 * LitePal entity for one focus session: start and end times, total time, mode, a completion flag
 * with the ids of completed tasks, and a list of AbsorbedInfo segments. Persistence comes from
 * BaseLitePal, and the fields marked @Expose are the ones meant for Gson. toString formats the
 * times for logging.
 */
package com.welrovel.todolist.database.entity;

import com.blankj.utilcode.util.TimeUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 专注记录
 */
public class Absorbed extends BaseLitePal {

    private int userId;

    @Expose
    private long absorbedId;

    /**
     * 专注开始时间
     */
    @Expose
    private long startTime;

    /**
     * 专注结束时间
     */
    @Expose
    private long endTime;

    /**
     * 总耗时
     */
    @Expose
    private long totalTime;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    /**
     * 专注模式
     */
    @Expose
    private int mode;

    /**
     * 是否完成任务
     */
    @Expose
    private boolean complete;

    /**
     * 完成的任务id
     */
    @Expose
    private List<Long> completeIds;

    /**
     * Stays null until set or until addAbsorbedInfo first runs, so callers of the getter must
     * handle null.
     */
    @Expose
    private List<AbsorbedInfo> absorbedInfoList;

    /**
     * Creates the list on first use, so segments can be added to a fresh session without calling
     * the setter.
     */
    public void addAbsorbedInfo(AbsorbedInfo absorbedInfo) {
        if (absorbedInfoList == null) {
            absorbedInfoList = new ArrayList<>();
        }
        absorbedInfoList.add(absorbedInfo);
    }

    public long getAbsorbedId() {
        return absorbedId;
    }

    public List<AbsorbedInfo> getAbsorbedInfoList() {
        return absorbedInfoList;
    }

    public List<Long> getCompleteIds() {
        return completeIds;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setAbsorbedId(long absorbedId) {
        this.absorbedId = absorbedId;
    }

    public void setAbsorbedInfoList(List<AbsorbedInfo> absorbedInfoList) {
        this.absorbedInfoList = absorbedInfoList;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCompleteIds(List<Long> completeIds) {
        this.completeIds = completeIds;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (absorbedInfoList != null) {
            for (AbsorbedInfo absorbedInfo : absorbedInfoList) {
                stringBuilder.append(absorbedInfo.toString())
                        .append("\n");
            }
        }
        stringBuilder.append("]");
        return "Absorbed{" +
                "userId=" + userId +
                ", absorbedId=" + absorbedId +
                ", startTime=" + TimeUtils.millis2String(startTime) +
                ", endTime=" + TimeUtils.millis2String(endTime) +
                ", totalTime=" + totalTime / 1000 +
                ", updateTime=" + updateTime +
                ", absorbedInfoList=" + stringBuilder +
                '}';
    }
}
