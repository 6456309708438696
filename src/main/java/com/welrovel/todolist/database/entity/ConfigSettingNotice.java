/*
 * Holds reminder preferences as a LitePal entity: service-notification and sound switches, volume
 * and sound choices, the calendar, email and noticeWechat channels, reminder timing, the dialog
 * mode and daily-reminder settings, plus duration, vibration and floating-window modes. The
 * NOTICE_DIALOG constants give the codes for noticeDialogSet, and every accessor stores or returns
 * its field unchanged. Each channel flag and its data are separate fields, such as noticeEmail and
 * emailAddress, so setting one does not touch the other.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 通知设置
 */
public class ConfigSettingNotice extends LitePalSupport {

    /**
     * 提醒弹窗默认模式
     */
    public static final int NOTICE_DIALOG_NORMAL = 0;
    /**
     * 提醒弹窗全部模式
     */
    public static final int NOTICE_DIALOG_ALL = 1;
    /**
     * 提醒弹窗关闭模式
     */
    public static final int NOTICE_DIALOG_CLOSE = 2;

    /**
     * 显示服务通知
     */
    private boolean showService;

    /**
     * 开启通知提醒后执行间歇性提醒
     */
    private boolean openNoticeContinued;

    /**
     * 开启通知提醒后执行震动
     */
    private boolean openNoticeVibrate;

    /**
     * 开启提示音
     */
    private boolean openVoice;

    /**
     * 提示音量
     */
    private int noticeVolume;

    /**
     * 提示语音
     */
    private String noticeVoice;

    /**
     * 提示语音名称
     */
    private String noticeVoiceName;

    /**
     * 完成提示语音
     */
    private String completeVoice;

    /**
     * 日历提醒
     */
    private boolean noticeCalendar;

    /**
     * 邮件提醒
     */
    private boolean noticeEmail;

    /**
     * The destination for email reminders, kept apart from the noticeEmail switch; it is null on a
     * new instance.
     */
    private String emailAddress;

    /**
     * 微信提醒
     */
    private boolean noticeWechat;

    /**
     * 通知提醒时间
     */
    private long noticeTime;

    /**
     * 提前提醒
     */
    private int noticeAdvance;

    /**
     * 提醒弹窗设置
     */
    private int noticeDialogSet;

    /**
     * 开启每日提醒
     */
    private boolean noticeDaily;

    /**
     * 每日提醒信息
     */
    private String noticeDailyInfo;

    /**
     * The same pair of settings also exists in ConfigSettingAbsorbed, and the two classes store
     * them independently.
     */
    public boolean isOpenNoticeContinued() {
        return openNoticeContinued;
    }

    public void setOpenNoticeContinued(boolean openNoticeContinued) {
        this.openNoticeContinued = openNoticeContinued;
    }

    public boolean isOpenNoticeVibrate() {
        return openNoticeVibrate;
    }

    public void setOpenNoticeVibrate(boolean openNoticeVibrate) {
        this.openNoticeVibrate = openNoticeVibrate;
    }

    /**
     * The sound switch, separate from the chosen sound in noticeVoice and the level in
     * noticeVolume.
     */
    public boolean isOpenVoice() {
        return openVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
    }

    public String getNoticeVoiceName() {
        return noticeVoiceName;
    }

    public void setNoticeVoiceName(String noticeVoiceName) {
        this.noticeVoiceName = noticeVoiceName;
    }

    /**
     * An int stored unchanged; no range is applied here.
     */
    public int getNoticeVolume() {
        return noticeVolume;
    }

    public void setNoticeVolume(int noticeVolume) {
        this.noticeVolume = noticeVolume;
    }

    public String getNoticeVoice() {
        return noticeVoice;
    }

    public void setNoticeVoice(String noticeVoice) {
        this.noticeVoice = noticeVoice;
    }

    /**
     * The sound for completion, held apart from the alert sound in noticeVoice.
     */
    public String getCompleteVoice() {
        return completeVoice;
    }

    public void setCompleteVoice(String completeVoice) {
        this.completeVoice = completeVoice;
    }

    public boolean isShowService() {
        return showService;
    }

    public void setShowService(boolean showService) {
        this.showService = showService;
    }

    public boolean isNoticeCalendar() {
        return noticeCalendar;
    }

    public void setNoticeCalendar(boolean noticeCalendar) {
        this.noticeCalendar = noticeCalendar;
    }

    public boolean isNoticeEmail() {
        return noticeEmail;
    }

    public void setNoticeEmail(boolean noticeEmail) {
        this.noticeEmail = noticeEmail;
    }

    public boolean isNoticeWechat() {
        return noticeWechat;
    }

    public void setNoticeWechat(boolean noticeWechat) {
        this.noticeWechat = noticeWechat;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * A long kept as given; it is 0 on a new instance.
     */
    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    /**
     * An int with no unit defined in this class; it is 0 on a new instance.
     */
    public int getNoticeAdvance() {
        return noticeAdvance;
    }

    public void setNoticeAdvance(int noticeAdvance) {
        this.noticeAdvance = noticeAdvance;
    }

    /**
     * Expected codes are NOTICE_DIALOG_NORMAL (0), ALL (1) and CLOSE (2); a new instance returns
     * 0, the normal mode.
     */
    public int getNoticeDialogSet() {
        return noticeDialogSet;
    }

    public void setNoticeDialogSet(int noticeDialogSet) {
        this.noticeDialogSet = noticeDialogSet;
    }

    public boolean isNoticeDaily() {
        return noticeDaily;
    }

    public void setNoticeDaily(boolean noticeDaily) {
        this.noticeDaily = noticeDaily;
    }

    /**
     * Text kept alongside the isNoticeDaily switch; it is null until set.
     */
    public String getNoticeDailyInfo() {
        return noticeDailyInfo;
    }

    public void setNoticeDailyInfo(String noticeDailyInfo) {
        this.noticeDailyInfo = noticeDailyInfo;
    }

    /**
     * 持续提醒时长（毫秒）
     */
    private long noticeDuration;
    /**
     * 振动模式
     */
    private int vibrateMode;
    /**
     * 悬浮窗提醒模式
     */
    private int floatWindowMode;

    /**
     * The value is in milliseconds, so one minute of continuous reminding is 60,000.
     */
    public long getNoticeDuration() {
        return noticeDuration;
    }

    public void setNoticeDuration(long noticeDuration) {
        this.noticeDuration = noticeDuration;
    }

    /**
     * This class defines no codes for this mode; a new instance returns 0.
     */
    public int getVibrateMode() {
        return vibrateMode;
    }

    public void setVibrateMode(int vibrateMode) {
        this.vibrateMode = vibrateMode;
    }

    public int getFloatWindowMode() {
        return floatWindowMode;
    }

    public void setFloatWindowMode(int floatWindowMode) {
        this.floatWindowMode = floatWindowMode;
    }
}
