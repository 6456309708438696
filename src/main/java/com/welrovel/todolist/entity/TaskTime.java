/*
 * Carries one task's timing (start, end and origin times) with its notices, repeat rule, habit
 * entry and reminder channels, and moves between Android components as a Parcelable. A new
 * instance takes its reminder defaults from the notice config, while the Parcel constructor and
 * readFromParcel restore every field from the stream instead. deepCopy builds an instance whose
 * notice list and nested notice, repeat and habit objects are fresh copies, so the two can be
 * edited apart. getCurrentEndTime gives an end value that moves a midnight end one step earlier.
 */
package com.welrovel.todolist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskTime implements Parcelable {

    private long taskId;

    // 任务开始时间
    private long startTime;
    // 任务截止时间
    private long endTime;
    // 重复生成时的原时间
    private long originTime;
    // 提醒
    private List<TaskNotice> taskNotices;
    // 重复
    private TaskRepeat taskRepeat;

    /**
     * These flags are stored apart from taskNotices and taskRepeat, and no code here keeps them in
     * agreement, so whoever sets a flag must set the matching data too.
     */
    private boolean hasNotice;
    private boolean hasRepeat;

    // 习惯打卡项
    private HabitInfo habitInfo;

    // 使用的邮箱地址
    private String emailAddress;
    // 是否推送微信提醒
    private boolean noticeWechat;
    // 是否推送应用内提醒
    private boolean appNotice;
    // 是否持续提醒
    private boolean continueNotice;

    /**
     * The Wechat and email choices are filled only when VipUtils.isVip() is true, and the email
     * only if email notice is on; otherwise noticeWechat stays false and emailAddress null.
     * appNotice always starts true, and continueNotice follows the config for every user.
     */
    public TaskTime() {
        if (VipUtils.isVip()) {
            this.noticeWechat = NoticeConfigActions.isNoticeWechat();
            if (NoticeConfigActions.isNoticeEmail()) {
                this.emailAddress = NoticeConfigActions.getEmailAddress();
            }
        }
        this.appNotice = true;
        this.continueNotice = NoticeConfigActions.isOpenNoticeContinued();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one of the three methods without the others shifts every later read. No config is
     * consulted here, so the public constructor's defaults don't apply.
     */
    protected TaskTime(Parcel in) {
        taskId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        originTime = in.readLong();
        taskNotices = in.createTypedArrayList(TaskNotice.CREATOR);
        taskRepeat = in.readParcelable(TaskRepeat.class.getClassLoader());
        hasNotice = in.readByte() != 0;
        hasRepeat = in.readByte() != 0;
        habitInfo = in.readParcelable(HabitInfo.class.getClassLoader());
        emailAddress = in.readString();
        noticeWechat = in.readByte() != 0;
        appNotice = in.readByte() != 0;
        continueNotice = in.readByte() != 0;
    }

    public static final Creator<TaskTime> CREATOR = new Creator<TaskTime>() {
        @Override
        public TaskTime createFromParcel(Parcel in) {
            return new TaskTime(in);
        }

        @Override
        public TaskTime[] newArray(int size) {
            return new TaskTime[size];
        }
    };

    /**
     * 获取TaskTime深拷贝
     * @return TaskTime深拷贝
     */
    public TaskTime deepCopy() {
        // The public constructor still runs its config reads, but every field they set is
        // overwritten below, so the copy matches this object rather than the current settings.
        TaskTime taskTime = new TaskTime();
        taskTime.taskId = taskId;
        taskTime.startTime = startTime;
        taskTime.endTime = endTime;
        taskTime.originTime = originTime;
        // A null list stays null in the copy rather than becoming empty, and each notice is copied
        // through its own deepCopy.
        if (taskNotices != null) {
            taskTime.taskNotices = new ArrayList<>();
            for (TaskNotice taskNotice : taskNotices) {
                taskTime.taskNotices.add(taskNotice.deepCopy());
            }
        }
        if (taskRepeat != null) {
            taskTime.taskRepeat = taskRepeat.deepCopy();
        }
        taskTime.hasNotice = hasNotice;
        taskTime.hasRepeat = hasRepeat;
        if (habitInfo != null) {
            taskTime.habitInfo = habitInfo.deepCopy();
        }
        taskTime.emailAddress = emailAddress;
        taskTime.noticeWechat = noticeWechat;
        taskTime.appNotice = appNotice;
        taskTime.continueNotice = continueNotice;
        return taskTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When endTime sits exactly on a midnight per DateUtils.isMidnightTime, this returns endTime -
     * 1, so an end at 00:00 of the 5th reads as just before that boundary, inside the 4th. Other
     * values come back unchanged, and endTime itself is never altered.
     */
    public long getCurrentEndTime() {
        if (DateUtils.isMidnightTime(endTime)) {
            return endTime - 1;
        }
        return endTime;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getEndTime() {
        return endTime;
    }

    public HabitInfo getHabitInfo() {
        return habitInfo;
    }

    public long getOriginTime() {
        return originTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTaskId() {
        return taskId;
    }

    public List<TaskNotice> getTaskNotices() {
        return taskNotices;
    }

    public TaskRepeat getTaskRepeat() {
        return taskRepeat;
    }

    public boolean isAppNotice() {
        return appNotice;
    }

    public boolean isContinueNotice() {
        return continueNotice;
    }

    public boolean isHasNotice() {
        return hasNotice;
    }

    public boolean isHasRepeat() {
        return hasRepeat;
    }

    public boolean isNoticeWechat() {
        return noticeWechat;
    }

    /**
     * Refills an existing instance the same way the Parcel constructor does, so its read order
     * must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        taskId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        originTime = in.readLong();
        taskNotices = in.createTypedArrayList(TaskNotice.CREATOR);
        taskRepeat = in.readParcelable(TaskRepeat.class.getClassLoader());
        hasNotice = in.readByte() != 0;
        hasRepeat = in.readByte() != 0;
        habitInfo = in.readParcelable(HabitInfo.class.getClassLoader());
        emailAddress = in.readString();
        noticeWechat = in.readByte() != 0;
        appNotice = in.readByte() != 0;
        continueNotice = in.readByte() != 0;
    }

    public void setAppNotice(boolean appNotice) {
        this.appNotice = appNotice;
    }

    public void setContinueNotice(boolean continueNotice) {
        this.continueNotice = continueNotice;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHabitInfo(HabitInfo habitInfo) {
        this.habitInfo = habitInfo;
    }

    public void setHasNotice(boolean hasNotice) {
        this.hasNotice = hasNotice;
    }

    public void setHasRepeat(boolean hasRepeat) {
        this.hasRepeat = hasRepeat;
    }

    public void setNoticeWechat(boolean noticeWechat) {
        this.noticeWechat = noticeWechat;
    }

    public void setOriginTime(long originTime) {
        this.originTime = originTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskNotices(List<TaskNotice> taskNotices) {
        this.taskNotices = taskNotices;
    }

    public void setTaskRepeat(TaskRepeat taskRepeat) {
        this.taskRepeat = taskRepeat;
    }

    @Override
    public String toString() {
        return "TaskTime{" +
                "taskId=" + taskId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", originTime=" + originTime +
                ", taskNotices=" + taskNotices +
                ", taskRepeat=" + taskRepeat +
                ", hasNotice=" + hasNotice +
                ", hasRepeat=" + hasRepeat +
                ", habitInfo=" + habitInfo +
                ", emailAddress=" + emailAddress +
                ", noticeWechat=" + noticeWechat +
                ", appNotice=" + appNotice +
                '}';
    }

    /**
     * Write order defines the stream layout: four longs, the notice list, the repeat, two flag
     * bytes, the habit, the email string, then three flag bytes. Each boolean goes out as one
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(originTime);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so a missing notice list survives the round trip.
        dest.writeTypedList(taskNotices);
        dest.writeParcelable(taskRepeat, flags);
        dest.writeByte((byte) (hasNotice ? 1 : 0));
        dest.writeByte((byte) (hasRepeat ? 1 : 0));
        dest.writeParcelable(habitInfo, flags);
        dest.writeString(emailAddress);
        dest.writeByte((byte) (noticeWechat ? 1 : 0));
        dest.writeByte((byte) (appNotice ? 1 : 0));
        dest.writeByte((byte) (continueNotice ? 1 : 0));
    }

}
