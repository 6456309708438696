/*
 * Caches habit statistics for one task, keyed by taskId: streak days, clocked days, a float
 * clock-in count that can hold fractions, and the last clock-in time in milliseconds.
 */
package com.welrovel.todolist.database.entity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;

public class HabitCache extends BaseLitePal {

    /**
     * 坚持天数
     */
    private int runningDay;

    /**
     * 打卡天数
     */
    private int clockDay;

    /**
     * 实际打卡次数
     */
    private float clockedNum;

    /**
     * 上一次打卡时间
     */
    private long lastClockTime;

    /**
     * 任务id
     */
    private long taskId;

    public int getClockDay() {
        return clockDay;
    }

    public float getClockedNum() {
        return clockedNum;
    }

    public long getLastClockTime() {
        return lastClockTime;
    }

    public int getRunningDay() {
        return runningDay;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setClockDay(int clockDay) {
        this.clockDay = clockDay;
    }

    public void setClockedNum(float clockedNum) {
        this.clockedNum = clockedNum;
    }

    /**
     * Logs taskId and the formatted time before storing it, so set taskId first, or the log line
     * shows the old id, which is 0 on a new object.
     */
    public void setLastClockTime(long lastClockTime) {
        LogUtils.d("sssss", taskId, TimeUtils.millis2String(lastClockTime));
        this.lastClockTime = lastClockTime;
    }

    public void setRunningDay(int runningDay) {
        this.runningDay = runningDay;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * lastClockTime is rendered with TimeUtils' default pattern, so 0 shows as the epoch date in
     * local time.
     */
    @Override
    public String toString() {
        return "HabitCache{" +
                "runningDay=" + runningDay +
                ", clockDay=" + clockDay +
                ", clockedNum=" + clockedNum +
                ", lastClockTime=" + TimeUtils.millis2String(lastClockTime) +
                ", taskId=" + taskId +
                '}';
    }
}
