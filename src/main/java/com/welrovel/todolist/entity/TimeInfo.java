/*
 * Holds what is worked out about a task's time. Start and end each have a message, an expression
 * string and a time value. A reminder has a time value plus day, hour and minute parts, two
 * message strings and an on-time flag, and there are repeat details. Every field is set and read
 * only through plain accessors, with no checks or derived values, so whoever fills it must set
 * related fields together.
 */
package com.welrovel.todolist.entity;

import com.welrovel.todolist.database.entity.TaskRepeat;

public class TimeInfo {

    /**
     * Start group of message, expression string and time value; the end group below has the same
     * three parts, set independently.
     */
    private String startMsg;
    private String startExpression;
    private long startTime;

    private String endMsg;
    private String endExpression;
    private long endTime;

    /**
     * noticeTime and the day, hour and minute fields are stored separately, and setting one does
     * not update the others.
     */
    private long noticeTime;

    /**
     * 日
     */
    private int noticeDay;
    /**
     * 时
     */
    private int noticeHour;
    /**
     * 分
     */
    private int noticeMinute;

    /**
     * These are two separate message slots; setNoticeMsg leaves originNoticeMsg unchanged, so they
     * can hold different text.
     */
    private String originNoticeMsg;
    private String noticeMsg;

    /**
     * 是否需要定时提醒
     */
    private boolean onTimeNotice;

    /**
     * startRepeatIndex and endRepeatIndex stay 0 until set, and no code here bounds them.
     */
    private int startRepeatIndex;

    private int endRepeatIndex;

    private String repeatMsg;

    /**
     * Held by reference, neither copied nor checked here.
     */
    private TaskRepeat taskRepeat;

    public String getEndExpression() {
        return endExpression;
    }

    public String getEndMsg() {
        return endMsg;
    }

    public int getEndRepeatIndex() {
        return endRepeatIndex;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNoticeDay() {
        return noticeDay;
    }

    public int getNoticeHour() {
        return noticeHour;
    }

    public int getNoticeMinute() {
        return noticeMinute;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public String getOriginNoticeMsg() {
        return originNoticeMsg;
    }

    public String getRepeatMsg() {
        return repeatMsg;
    }

    public String getStartExpression() {
        return startExpression;
    }

    public String getStartMsg() {
        return startMsg;
    }

    public int getStartRepeatIndex() {
        return startRepeatIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public TaskRepeat getTaskRepeat() {
        return taskRepeat;
    }

    public boolean isOnTimeNotice() {
        return onTimeNotice;
    }

    public void setEndExpression(String endExpression) {
        this.endExpression = endExpression;
    }

    public void setEndMsg(String endMsg) {
        this.endMsg = endMsg;
    }

    public void setEndRepeatIndex(int endRepeatIndex) {
        this.endRepeatIndex = endRepeatIndex;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNoticeDay(int noticeDay) {
        this.noticeDay = noticeDay;
    }

    public void setNoticeHour(int noticeHour) {
        this.noticeHour = noticeHour;
    }

    public void setNoticeMinute(int noticeMinute) {
        this.noticeMinute = noticeMinute;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setOnTimeNotice(boolean onTimeNotice) {
        this.onTimeNotice = onTimeNotice;
    }

    public void setOriginNoticeMsg(String originNoticeMsg) {
        this.originNoticeMsg = originNoticeMsg;
    }

    public void setRepeatMsg(String repeatMsg) {
        this.repeatMsg = repeatMsg;
    }

    public void setStartExpression(String startExpression) {
        this.startExpression = startExpression;
    }

    public void setStartMsg(String startMsg) {
        this.startMsg = startMsg;
    }

    public void setStartRepeatIndex(int startRepeatIndex) {
        this.startRepeatIndex = startRepeatIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskRepeat(TaskRepeat taskRepeat) {
        this.taskRepeat = taskRepeat;
    }

    /**
     * Prints the start and end groups, noticeTime and originNoticeMsg. noticeMsg, the day, hour
     * and minute parts, onTimeNotice and the repeat fields do not appear in this output.
     */
    @Override
    public String toString() {
        return "TimeInfo{" +
                "startMsg='" + startMsg + '\'' +
                ", startExpression='" + startExpression + '\'' +
                ", startTime=" + startTime +
                ", endMsg='" + endMsg + '\'' +
                ", endExpression='" + endExpression + '\'' +
                ", endTime=" + endTime +
                ", noticeTime=" + noticeTime +
                ", originNoticeMsg='" + originNoticeMsg + '\'' +
                '}';
    }
}
