/*
 * LitePal entity for one habit check-in: the habit's task id, the day, completed against target
 * count, a log and mood, flags for complete and give-up, and a JSON list of ClockedDetail entries.
 * addClockedDetail appends to that JSON, reading the habit unit through TaskCloudSync. setComplete
 * also asks NoticeScheduler to refresh when a tracked habit's completion for today or later
 * changes. habitTitle and habitUnit are not stored.
 */
package com.welrovel.todolist.database.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.entity.ClockedDetail;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;

public class ClockedHistory extends BaseLitePal {

    /**
     * Values kept in clockedMood.
     */
    public static final String MOOD_HAPPY = "happy";
    public static final String MOOD_GOOD = "good";
    public static final String MOOD_NORMAL = "normal";
    public static final String MOOD_NERVOUS = "nervous";
    public static final String MOOD_CRY = "cry";


    /**
     * 记录Id
     */
    @Expose
    private long clockedHistoryId;

    /**
     * 习惯 id
     */
    @Expose
    @Column(index = true)
    private long taskId;

    /**
     * 打卡的时间
     */
    @Expose
    private long time;

    /**
     * 打卡的次数
     */
    @Expose
    private float completeNum;

    /**
     * 习惯的目标（执行的次数）
     */
    @Expose
    private float totalNum;

    /**
     * 今日日志
     */
    @Expose
    private String clockedLog;

    /**
     * 今日心情
     */
    @Expose
    private String clockedMood;

    /**
     * 是否完成
     */
    @Expose
    private boolean complete;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    /**
     * 打卡记录
     */
    @Expose
    private String clockedDetail;

    /**
     * 是否放弃打卡
     */
    @Expose
    private boolean giveUp;

    @Column(ignore = true)
    private String habitTitle;

    @Column(ignore = true)
    private String habitUnit;

    /**
     * Parses the JSON list held in clockedDetail (or starts an empty list), appends a
     * ClockedDetail stamped with the current time whose content is either the give-up text or
     * completeNum/totalNum formatted by NumberFormatUtils followed by the habit's unit, then
     * writes the whole list back as JSON.
     */
    public void addClockedDetail() {
        List<ClockedDetail> clockedDetailList;
        if (TextUtils.isEmpty(clockedDetail)) {
            clockedDetailList = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            clockedDetailList = gson.fromJson(clockedDetail, new TypeToken<List<ClockedDetail>>() {
            }.getType());
        }
        ClockedDetail clockedDetail_ = new ClockedDetail();
        clockedDetail_.setTime(System.currentTimeMillis());
        if (giveUp) {
            clockedDetail_.setContent("放弃了打卡");
        } else {
            // The unit is looked up by taskId at this moment, so the text keeps the unit the habit
            // had when the entry was added.
            clockedDetail_.setContent(NumberFormatUtils.format(completeNum) + "/" + NumberFormatUtils.format(totalNum) + TaskCloudSync.getHabitUnitByTaskId(taskId));
        }
        clockedDetailList.add(clockedDetail_);
        Gson gson = new Gson();
        // Only the field changes here; the entity still has to be saved for the new JSON to be
        // stored.
        clockedDetail = gson.toJson(clockedDetailList);
    }

    public String getClockedDetail() {
        return clockedDetail;
    }

    public long getClockedHistoryId() {
        return clockedHistoryId;
    }

    public String getClockedLog() {
        return clockedLog;
    }

    public String getClockedMood() {
        return clockedMood;
    }

    public float getCompleteNum() {
        return completeNum;
    }

    public String getHabitTitle() {
        return habitTitle;
    }

    public String getHabitUnit() {
        return habitUnit;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getTime() {
        return time;
    }

    public float getTotalNum() {
        return totalNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isGiveUp() {
        return giveUp;
    }

    public void setClockedDetail(String clockedDetail) {
        this.clockedDetail = clockedDetail;
    }

    public void setClockedHistoryId(long clockedHistoryId) {
        this.clockedHistoryId = clockedHistoryId;
    }

    public void setClockedLog(String clockedLog) {
        this.clockedLog = clockedLog;
    }

    public void setClockedMood(String clockedMood) {
        this.clockedMood = clockedMood;
    }

    /**
     * A refresh is scheduled only when the flag actually changes, the record's time is at or after
     * the start of today, and NoticeScheduler tracks this task; the flag itself is set in every
     * case.
     */
    public void setComplete(boolean complete) {
        boolean isNeedUpdateWidget = this.complete != complete
                && time >= DateUtils.getStartOfDay(System.currentTimeMillis())
                && NoticeScheduler.getInstance().containsTask(taskId);
        if (isNeedUpdateWidget) {
            // The refresh runs 1000 ms later, on the callback posted through DelayUtils, not
            // within this setter.
            DelayUtils.postDelayed(() -> NoticeScheduler.getInstance().refresh(), 1000L);
        }
        this.complete = complete;
    }

    public void setCompleteNum(float completeNum) {
        this.completeNum = completeNum;
    }

    public void setGiveUp(boolean giveUp) {
        this.giveUp = giveUp;
    }

    public void setHabitTitle(String habitTitle) {
        this.habitTitle = habitTitle;
    }

    public void setHabitUnit(String habitUnit) {
        this.habitUnit = habitUnit;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalNum(float totalNum) {
        this.totalNum = totalNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "ClockedHistory{" +
                "clockedHistoryId=" + clockedHistoryId +
                ", taskId=" + taskId +
                ", time=" + com.blankj.utilcode.util.TimeUtils.millis2String(time) +
                ", completeNum=" + completeNum +
                ", totalNum=" + totalNum +
                ", clockedLog='" + clockedLog + '\'' +
                ", clockedMood='" + clockedMood + '\'' +
                ", complete=" + complete +
                ", updateTime=" + updateTime +
                ", clockedDetail='" + clockedDetail + '\'' +
                ", giveUp=" + giveUp +
                ", habitTitle='" + habitTitle + '\'' +
                ", habitUnit='" + habitUnit + '\'' +
                '}';
    }
}
