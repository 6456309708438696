/*
 * Holds one reminder for a task. mode chooses how the reminder time is kept: MODE_ADVANCE and
 * MODE_ON_TIME derive it from a task time and the day, hour and minute offsets, while MODE_FIXED
 * keeps time as set. updateNoticeTime does that derivation for a given task time; setData only
 * stores the offsets. The class implements Parcelable with a fixed field order, and it offers a
 * field-by-field deepCopy and an equals over the reminder settings.
 */
package com.welrovel.todolist.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.utils.DateUtils;

import com.google.gson.annotations.Expose;

import org.litepal.annotation.Column;

/**
 * 描述：任务通知
 *
 */
public class TaskNotice extends BaseLitePal implements Parcelable {

    /**
     * These values match the mode numbers in the comment on mode below.
     */
    public static int MODE_ADVANCE = 1;

    public static int MODE_ON_TIME = 2;

    public static int MODE_FIXED = 3;

    @Expose
    public long taskNoticeId;

    /**
     * 任务id
     */
    @Expose
    @Column(index = true)
    public long taskId;

    /**
     * 模式 1提前提醒 2准时提醒 3固定时间
     */
    @Expose
    private int mode;

    /**
     * 提前多少天
     */
    @Expose
    private int day;

    /**
     * 提前多少小时
     */
    @Expose
    private int hour;

    /**
     * 提前多少分钟
     */
    @Expose
    private int minute;

    /**
     * 通知时间
     */
    @Expose
    private long time;

    /**
     * 备注
     */
    @Expose
    private String msg;

    @Expose
    public boolean self;

    @Expose
    private long updateTime;

    public TaskNotice() {
    }

    /**
     * day, hour and minute stay 0; call setData before updateNoticeTime when offsets are needed.
     */
    public TaskNotice(int mode, long time, String msg) {
        this.mode = mode;
        this.time = time;
        this.msg = msg;
    }

    /**
     * Reads in writeToParcel's order: four ints, long time, string msg, one byte for self, then
     * longs taskId, taskNoticeId and updateTime.
     */
    protected TaskNotice(Parcel in) {
        mode = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        time = in.readLong();
        msg = in.readString();
        self = in.readByte() != 0;
        taskId = in.readLong();
        taskNoticeId = in.readLong();
        updateTime = in.readLong();
    }

    public static final Creator<TaskNotice> CREATOR = new Creator<TaskNotice>() {
        @Override
        public TaskNotice createFromParcel(Parcel in) {
            return new TaskNotice(in);
        }

        @Override
        public TaskNotice[] newArray(int size) {
            return new TaskNotice[size];
        }
    };

    /**
     * 设置提前时间
     */
    public void setData(int day, int hour, int minute) {
        // Only stores the offsets; time keeps its old value until updateNoticeTime runs.
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * 深拷贝
     */
    public TaskNotice deepCopy() {
        // Every field is a primitive or a String, and String is immutable, so the copy shares
        // nothing that can change under the original.
        TaskNotice taskNotice = new TaskNotice();
        taskNotice.mode = this.mode;
        taskNotice.day = this.day;
        taskNotice.hour = this.hour;
        taskNotice.minute = this.minute;
        taskNotice.time = this.time;
        taskNotice.msg = this.msg;
        taskNotice.self = this.self;
        taskNotice.taskId = this.taskId;
        taskNotice.taskNoticeId = this.taskNoticeId;
        taskNotice.updateTime = this.updateTime;
        return taskNotice;
    }
    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelf() {
        return self;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Shows time through TimeUtils.millis2String and leaves out taskNoticeId and updateTime.
        return "TaskNotice{" +
                ", mode=" + mode +
                ", day=" + day +
                ", hour=" + hour +
                ", minute=" + minute +
                ", time=" + TimeUtils.millis2String(time) +
                ", msg='" + msg + '\'' +
                ", self=" + self +
                ", taskId=" + taskId +
                '}';
    }

    /**
     * 计算提醒时间
     * @param startTime 任务时间
     */
    public void updateNoticeTime(long startTime) {
        // MODE_ON_TIME passes day negated, with hour and minute unchanged. MODE_ADVANCE negates
        // all three offsets, so day 1, hour 2, minute 30 passes -1, -2 and -30, but only when
        // DateUtils.isZeroSecondTime(startTime) is false. In every other case, including
        // MODE_FIXED, time keeps its current value.
        if (mode == MODE_ON_TIME) {
            this.time = DateUtils.addDaysAtTime(startTime, -1 * day, hour, minute);
        } else if (!DateUtils.isZeroSecondTime(startTime)) {
            if (mode == MODE_ADVANCE) {
                this.time = DateUtils.addDaysAndTime(startTime, -1 * day, -1 * hour, -1 * minute);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // self goes out as one byte, 1 or 0. The Parcel constructor and readFromParcel must read
        // the fields in this same order.
        dest.writeInt(mode);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeLong(time);
        dest.writeString(msg);
        dest.writeByte((byte) (self ? 1 : 0));
        dest.writeLong(taskId);
        dest.writeLong(taskNoticeId);
        dest.writeLong(updateTime);
    }

    /**
     * Refills an existing object in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        mode = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        time = in.readLong();
        msg = in.readString();
        self = in.readByte() != 0;
        taskId = in.readLong();
        taskNoticeId = in.readLong();
        updateTime = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only mode, time, day, hour, minute and self. taskId, taskNoticeId, msg and
        // updateTime are ignored, so two reminders with the same settings on different tasks count
        // as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskNotice that = (TaskNotice) o;

        if (mode != that.mode) return false;
        if (time != that.time) return false;
        if (day != that.day) return false;
        if (hour != that.hour) return false;
        if (minute != that.minute) return false;
        return self == that.self;
    }

    public long getTaskNoticeId() {
        return taskNoticeId;
    }

    public void setTaskNoticeId(long taskNoticeId) {
        this.taskNoticeId = taskNoticeId;
    }
}
