/*
 * Holds the app's general preferences as a LitePal entity, so each instance maps to a database row
 * whose columns come from its instance fields. The int constants give the codes for language,
 * calendar mode, week start, task view and float ball position, and callers store one of them
 * through the matching setter. Every accessor reads or writes its field directly, with no range
 * check and no side effect, so nothing is persisted until the caller saves the instance through
 * LitePalSupport. Fields marked with @Column carry a column default for rows, while the Java
 * fields start at false, 0 or null until set or loaded.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 配置设置
 */
public class ConfigSetting extends LitePalSupport {

    /**
     * 默认语言
     */
    public static final int LANGUAGE_DEFAULT = 0;

    /**
     * 简体中文
     */
    public static final int LANGUAGE_ZH = 1;

    /**
     * 英文
     */
    public static final int LANGUAGE_EN = 2;

    /**
     * 日历列表模式
     */
    public static final int CALENDAR_MODE_LIST = 0;
    /**
     * 日历月视图模式
     */
    public static final int CALENDAR_MODE_MONTH = 1;
    /**
     * 日历周计划模式
     */
    public static final int CALENDAR_MODE_WEEK = 2;
    /**
     * 日历日视图模式
     */
    public static final int CALENDAR_MODE_DAY = 3;
    /**
     * 日历三天视图模式
     */
    public static final int CALENDAR_MODE_THREE_DAY = 4;
    /**
     * 日历周视图模式
     */
    public static final int CALENDAR_MODE_WEEK_GRID = 5;
    /**
     * 日历七天视图模式
     */
    public static final int CALENDAR_MODE_SEVEN_DAY = 6;

    /**
     * 日历周从周日开始
     */
    public static final int CALENDAR_WEEK_START_SUN = 0;
    /**
     * 日历周从周一开始
     */
    public static final int CALENDAR_WEEK_START_MON = 1;
    /**
     * 日历周从周六开始
     */
    public static final int CALENDAR_WEEK_START_SAT = 2;
    
    /**
     * 任务以四象限模式打开
     */
    public static final int TASK_VIEW_FOUR_QUADRANTS = 0;
    /**
     * 任务以思维导图模式打开
     */
    public static final int TASK_VIEW_MAP = 1;

    /**
     * 浮动按钮在右边
     */
    public static final int FLOAT_BALL_POSITION_RIGHT = 0;
    /**
     * 浮动按钮在中间
     */
    public static final int FLOAT_BALL_POSITION_CENTER = 1;
    /**
     * 浮动按钮在左边
     */
    public static final int FLOAT_BALL_POSITION_LEFT = 2;

    /**
     * 最后选择的日历模式
     */
    public int lastCalendarMode;

    // 首页配置
    /**
     * 日历周从周几开始
     */
    private int calendarWeekStart;
    /**
     * 自动延期数值
     */
    private int autoDaleyNum;
    /**
     * 是否自动延期
     */
    private boolean autoDaley;
    /**
     * 过滤日期
     */
    private boolean filterDate;
    /**
     * 过滤提醒
     */
    private boolean filterNotice;
    /**
     * 最后选择的任务视图模式
     */
    public int lastTaskViewMode;
    /**
     * 浮动按钮位置
     */
    public int floatBallPosition;
    /**
     * 子任务随父任务完成
     */
    private boolean childCompleteFollowParent;
    /**
     * 关闭评论提醒
     */
    private boolean closeCommentTip;
    /**
     * 退出程序需要再按一次返回
     */
    @Column(defaultValue = "0")
    private boolean exitCheck;
    /**
     * 最后的token
     */
    private String lastToken;
    /**
     * 最后的登录邮箱
     */
    private String lastEmail;

    /**
     * 附件上传提示
     */
    private boolean fileUploadTip;

    /**
     * 任务自动完成
     */
    private boolean taskAutoComplete;

    /**
     * 是否自动识别日期
     */
    private boolean recognizeDate;

    /**
     * 贴纸提示已关闭
     */
    private boolean stickerTipClose;

    /**
     * 是否显示倒数日
     */
    private boolean countdownDays;

    /**
     * 倒数日天数
     */
    private int countDownDayNum;

    // 设置配置
    /**
     * 上次日历同步时间
     */
    private long lastCalendarSyncTime;
    /**
     * 字体大小
     */
    private int fontSize;
    /**
     * 语言
     */
    private int language;

    /**
     * 是否同意协议
     */
    private boolean agreeAgreement = false;

    /**
     * 锁定状态，默认为未锁定状态
     */
    @Column(defaultValue = "0")
    private boolean lock;

    /**
     * 使用振动
     */
    @Column(defaultValue = "1")
    private boolean vibrator;

    /**
     * 移除最近任务
     */
    @Column(defaultValue = "0")
    private boolean removeRecent;

    /**
     * 锁定屏幕方向
     */
    private boolean screenOrientationLock;

    /**
     * Reads the public field directly, so a value written to lastCalendarMode without the setter
     * is also returned here; expected codes run from CALENDAR_MODE_LIST (0) to
     * CALENDAR_MODE_SEVEN_DAY (6).
     */
    public int getLastCalendarMode() {
        return lastCalendarMode;
    }

    /**
     * Stores any int without checking it against the CALENDAR_MODE constants, so an out-of-range
     * code such as 7 is kept as is.
     */
    public void setLastCalendarMode(int lastCalendarMode) {
        this.lastCalendarMode = lastCalendarMode;
    }

    /**
     * Returns the stored count that goes with isAutoDaley; it is 0 on a new instance.
     */
    public int getAutoDaleyNum() {
        return autoDaleyNum;
    }

    public void setAutoDaleyNum(int autoDaleyNum) {
        this.autoDaleyNum = autoDaleyNum;
    }

    /**
     * Only the flag is kept here; the amount lives separately in autoDaleyNum, and the two are set
     * through independent setters.
     */
    public boolean isAutoDaley() {
        return autoDaley;
    }

    public void setAutoDaley(boolean autoDaley) {
        this.autoDaley = autoDaley;
    }

    public boolean isFilterDate() {
        return filterDate;
    }

    public void setFilterDate(boolean filterDate) {
        this.filterDate = filterDate;
    }

    public boolean isFilterNotice() {
        return filterNotice;
    }

    public void setFilterNotice(boolean filterNotice) {
        this.filterNotice = filterNotice;
    }

    /**
     * Like lastCalendarMode, this public field can be read or written directly as well as through
     * this getter; TASK_VIEW_FOUR_QUADRANTS (0) is the value of a fresh instance.
     */
    public int getLastTaskViewMode() {
        return lastTaskViewMode;
    }

    public void setLastTaskViewMode(int lastTaskViewMode) {
        this.lastTaskViewMode = lastTaskViewMode;
    }

    /**
     * Returns the public field, whose codes are FLOAT_BALL_POSITION_RIGHT (0), CENTER (1) and LEFT
     * (2), so a new instance reads as right.
     */
    public int getFloatBallPosition() {
        return floatBallPosition;
    }

    public void setFloatBallPosition(int floatBallPosition) {
        this.floatBallPosition = floatBallPosition;
    }

    /**
     * Returns a long kept exactly as given; a fresh instance returns 0.
     */
    public long getLastCalendarSyncTime() {
        return lastCalendarSyncTime;
    }

    public void setLastCalendarSyncTime(long lastCalendarSyncTime) {
        this.lastCalendarSyncTime = lastCalendarSyncTime;
    }

    /**
     * Returns 0 on a new instance, which the setter does not distinguish from a size that was
     * chosen.
     */
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Starts false from the explicit initializer, so a new instance reads as not agreed until
     * setAgreeAgreement(true) is called.
     */
    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public void setAgreeAgreement(boolean agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }

    /**
     * The column default is "0" and the Java field also starts false, so both a new object and a
     * row inserted without this column read as unlocked.
     */
    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isChildCompleteFollowParent() {
        return childCompleteFollowParent;
    }

    public void setChildCompleteFollowParent(boolean childCompleteFollowParent) {
        this.childCompleteFollowParent = childCompleteFollowParent;
    }

    /**
     * Returns the stored code, expected to be LANGUAGE_DEFAULT (0), LANGUAGE_ZH (1) or LANGUAGE_EN
     * (2); 0 is also what an unset field holds.
     */
    public int getLanguage() {
        return language;
    }

    /**
     * Any int is stored unchecked.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isCloseCommentTip() {
        return closeCommentTip;
    }

    public void setCloseCommentTip(boolean closeCommentTip) {
        this.closeCommentTip = closeCommentTip;
    }

    /**
     * The column default "0" matches the Java initial value of false.
     */
    public boolean isExitCheck() {
        return exitCheck;
    }

    public void setExitCheck(boolean exitCheck) {
        this.exitCheck = exitCheck;
    }

    /**
     * The column default is "1", but a freshly constructed object holds false here until the
     * setter runs or a row is loaded, so the two defaults differ.
     */
    public boolean isVibrator() {
        return vibrator;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * May return null when no token has been stored.
     */
    public String getLastToken() {
        return lastToken;
    }

    public void setLastToken(String lastToken) {
        this.lastToken = lastToken;
    }

    /**
     * May be null on a new instance.
     */
    public String getLastEmail() {
        return lastEmail;
    }

    public void setLastEmail(String lastEmail) {
        this.lastEmail = lastEmail;
    }

    /**
     * Expected values are CALENDAR_WEEK_START_SUN (0), MON (1) and SAT (2); a fresh instance
     * returns 0, the Sunday code.
     */
    public int getCalendarWeekStart() {
        return calendarWeekStart;
    }

    public void setCalendarWeekStart(int calendarWeekStart) {
        this.calendarWeekStart = calendarWeekStart;
    }

    /**
     * The column default "0" is the same as the Java field's initial false.
     */
    public boolean isRemoveRecent() {
        return removeRecent;
    }

    public void setRemoveRecent(boolean removeRecent) {
        this.removeRecent = removeRecent;
    }

    public boolean isScreenOrientationLock() {
        return screenOrientationLock;
    }

    public void setScreenOrientationLock(boolean screenOrientationLock) {
        this.screenOrientationLock = screenOrientationLock;
    }

    public boolean isFileUploadTip() {
        return fileUploadTip;
    }

    public void setFileUploadTip(boolean fileUploadTip) {
        this.fileUploadTip = fileUploadTip;
    }

    public boolean isTaskAutoComplete() {
        return taskAutoComplete;
    }

    public void setTaskAutoComplete(boolean taskAutoComplete) {
        this.taskAutoComplete = taskAutoComplete;
    }

    public boolean isRecognizeDate() {
        return recognizeDate;
    }

    public void setRecognizeDate(boolean recognizeDate) {
        this.recognizeDate = recognizeDate;
    }

    public boolean isStickerTipClose() {
        return stickerTipClose;
    }

    public void setStickerTipClose(boolean stickerTipClose) {
        this.stickerTipClose = stickerTipClose;
    }

    public boolean isCountdownDays() {
        return countdownDays;
    }

    public void setCountdownDays(boolean countdownDays) {
        this.countdownDays = countdownDays;
    }

    /**
     * Returns the day count paired with isCountdownDays; the two are set separately.
     */
    public int getCountDownDayNum() {
        return countDownDayNum;
    }

    public void setCountDownDayNum(int countDownDayNum) {
        this.countDownDayNum = countDownDayNum;
    }

    /**
     * 底部栏模式，0 显示底部栏
     */
    @Column(defaultValue = "0")
    private int bottomBarMode;
    /**
     * 隐藏父任务仍存在的子任务
     */
    @Column(defaultValue = "0")
    private boolean hideChildTask;
    /**
     * 完成任务后刷新整个列表
     */
    @Column(defaultValue = "0")
    private boolean refreshWholeList;
    /**
     * 自动重建重复任务
     */
    private boolean autoRebuildTask;
    /**
     * 智能识别
     */
    private boolean smartRecognize;
    /**
     * 识别上午下午
     */
    private boolean recognizeAmPm;

    /**
     * The column default "0" is the mode that the field comment describes as showing the bottom
     * bar, and the Java field also starts at 0.
     */
    public int getBottomBarMode() {
        return bottomBarMode;
    }

    public void setBottomBarMode(int bottomBarMode) {
        this.bottomBarMode = bottomBarMode;
    }

    /**
     * The column default "0" matches the field's initial false.
     */
    public boolean isHideChildTask() {
        return hideChildTask;
    }

    public void setHideChildTask(boolean hideChildTask) {
        this.hideChildTask = hideChildTask;
    }

    /**
     * Here too, the column default "0" and the Java initial false agree.
     */
    public boolean isRefreshWholeList() {
        return refreshWholeList;
    }

    public void setRefreshWholeList(boolean refreshWholeList) {
        this.refreshWholeList = refreshWholeList;
    }

    public boolean isAutoRebuildTask() {
        return autoRebuildTask;
    }

    public void setAutoRebuildTask(boolean autoRebuildTask) {
        this.autoRebuildTask = autoRebuildTask;
    }

    public boolean isSmartRecognize() {
        return smartRecognize;
    }

    public void setSmartRecognize(boolean smartRecognize) {
        this.smartRecognize = smartRecognize;
    }

    public boolean isRecognizeAmPm() {
        return recognizeAmPm;
    }

    public void setRecognizeAmPm(boolean recognizeAmPm) {
        this.recognizeAmPm = recognizeAmPm;
    }
}
