/*
 * Stores the focus-timer preferences as a LitePal entity: the chosen mode and floating-window
 * style, size and theme, the pomodoro durations and auto-advance flags, alert sound and vibration
 * choices, the floating window's last position, and the tasks last bound to a session. The int
 * constants define the codes for mode, style, size and theme, and each setter stores its value
 * unchecked. Durations use two units, milliseconds for the countdown and minutes for the pomodoro
 * phases, and no conversion between them happens in this class.
 */
package com.welrovel.todolist.database.entity;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * 专注模式设置
 */
public class ConfigSettingAbsorbed extends LitePalSupport {

    /**
     * 默认专注模式
     */
    public static final int ABSORBED_NORMAL = 0;
    /**
     * 仅专注模式
     */
    public static final int ABSORBED_ONLY = 1;
    /**
     * 翻页钟模式
     */
    public static final int ABSORBED_FLIP_SCREEN = 2;

    // 悬浮窗样式
    /**
     * 普通样式
     */
    public static final int ABSORBED_STYLE_NORMAL = 0;
    /**
     * 翻页钟样式
     */
    public static final int ABSORBED_STYLE_FLIP = 1;

    // 翻页钟尺寸
    /**
     * 默认尺寸
     */
    public static final int ABSORBED_SIZE_NORMAL = 0;
    /**
     * 小尺寸
     */
    public static final int ABSORBED_SIZE_SMALL = 1;
    /**
     * 大尺寸
     */
    public static final int ABSORBED_SIZE_BIG = 2;

    // 翻页钟主题
    /**
     * 默认
     */
    public static final int ABSORBED_THEME_NORMAL = 0;
    /**
     * 暗黑
     */
    public static final int ABSORBED_THEME_DARK = 1;
    /**
     * 明亮
     */
    public static final int ABSORBED_THEME_LIGHT = 2;


    /**
     * 上次绑定的任务
     */
    private List<Long> lastBindTasks;

    /**
     * 专注时间（毫秒）
     */
    private long countDownMills;

    /**
     * 上次使用的专注类型
     */
    private int lastAbsorbedType;

    /**
     * 专注模式(0:普通模式|1:仅专注模式|2:翻页钟模式)
     */
    private int absorbedMode;

    /**
     * 悬浮窗样式（0:普通|1:翻页钟）
     */
    private int absorbedStyle;

    /**
     * 番茄钟时长（分钟）
     */
    private int tomatoMinutes;

    /**
     * 番茄钟短休息时长（分钟）
     */
    private int tomatoShortRestMinutes;

    /**
     * 番茄钟长休息时长（分钟）
     */
    private int tomatoLongRestMinutes;

    /**
     * 番茄钟长休息间隔（番茄数）
     */
    private int tomatoLongRestInterval;

    /**
     * 番茄倒计时结束时是否自动开始休息
     */
    private boolean tomatoAutoRest;

    /**
     * 番茄休息时间结束时是否自动进行下一段倒计时
     */
    private boolean tomatoAutoCountDown;

    /**
     * 开启通知提醒后执行间歇性提醒
     */
    private boolean openNoticeContinued;

    /**
     * 开启通知提醒后执行震动
     */
    private boolean openNoticeVibrate;

    /**
     * 提示语音
     */
    private String noticeVoice;

    /**
     * 提示语音名称
     */
    private String noticeVoiceName;

    /**
     * 专注背景音
     */
    private String backgroundVoice;

    /**
     * 显示悬浮窗
     */
    private boolean showFloat;

    /**
     * 悬浮窗X坐标
     */
    private int floatLastX;

    /**
     * 悬浮窗Y坐标
     */
    private int floatLastY;

    /**
     * 悬浮窗尺寸
     */
    private int floatSize;

    /**
     * 悬浮窗主题
     */
    private int floatTheme;

    /**
     * 保持屏幕常亮
     */
    private boolean keepScreenOn;

    /**
     * The value is in milliseconds, so a 25-minute countdown is 25 × 60 × 1000 = 1,500,000.
     */
    public long getCountDownMills() {
        return countDownMills;
    }

    public void setCountDownMills(long countDownMills) {
        this.countDownMills = countDownMills;
    }

    /**
     * Expected codes are ABSORBED_NORMAL (0), ABSORBED_ONLY (1) and ABSORBED_FLIP_SCREEN (2); a
     * new instance returns 0.
     */
    public int getAbsorbedMode() {
        return absorbedMode;
    }

    public void setAbsorbedMode(int absorbedMode) {
        this.absorbedMode = absorbedMode;
    }

    /**
     * Kept apart from absorbedMode; this class gives no codes for it, and a new instance returns
     * 0.
     */
    public int getLastAbsorbedType() {
        return lastAbsorbedType;
    }

    public void setLastAbsorbedType(int lastAbsorbedType) {
        this.lastAbsorbedType = lastAbsorbedType;
    }

    /**
     * The value is in minutes, unlike countDownMills: 25 here corresponds to 1,500,000 ms there.
     */
    public int getTomatoMinutes() {
        return tomatoMinutes;
    }

    public void setTomatoMinutes(int tomatoMinutes) {
        this.tomatoMinutes = tomatoMinutes;
    }

    public int getTomatoShortRestMinutes() {
        return tomatoShortRestMinutes;
    }

    public void setTomatoShortRestMinutes(int tomatoShortRestMinutes) {
        this.tomatoShortRestMinutes = tomatoShortRestMinutes;
    }

    public int getTomatoLongRestMinutes() {
        return tomatoLongRestMinutes;
    }

    public void setTomatoLongRestMinutes(int tomatoLongRestMinutes) {
        this.tomatoLongRestMinutes = tomatoLongRestMinutes;
    }

    /**
     * Counts pomodoros rather than minutes, so a value of 4 means four pomodoros.
     */
    public int getTomatoLongRestInterval() {
        return tomatoLongRestInterval;
    }

    public void setTomatoLongRestInterval(int tomatoLongRestInterval) {
        this.tomatoLongRestInterval = tomatoLongRestInterval;
    }

    /**
     * Works together with isTomatoAutoCountDown so that focus and rest phases can chain in either
     * direction; each flag is stored on its own.
     */
    public boolean isTomatoAutoRest() {
        return tomatoAutoRest;
    }

    public void setTomatoAutoRest(boolean tomatoAutoRest) {
        this.tomatoAutoRest = tomatoAutoRest;
    }

    public boolean isTomatoAutoCountDown() {
        return tomatoAutoCountDown;
    }

    public void setTomatoAutoCountDown(boolean tomatoAutoCountDown) {
        this.tomatoAutoCountDown = tomatoAutoCountDown;
    }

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
     * Holds a string for the alert sound, with its display label kept separately in
     * noticeVoiceName; both start null.
     */
    public String getNoticeVoice() {
        return noticeVoice;
    }

    public void setNoticeVoice(String noticeVoice) {
        this.noticeVoice = noticeVoice;
    }

    public String getNoticeVoiceName() {
        return noticeVoiceName;
    }

    public void setNoticeVoiceName(String noticeVoiceName) {
        this.noticeVoiceName = noticeVoiceName;
    }

    public String getBackgroundVoice() {
        return backgroundVoice;
    }

    public void setBackgroundVoice(String backgroundVoice) {
        this.backgroundVoice = backgroundVoice;
    }

    /**
     * Controls whether the floating window is shown; its style, size and theme are separate int
     * fields.
     */
    public boolean isShowFloat() {
        return showFloat;
    }

    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    /**
     * The last X coordinate, 0 on a new instance, stored alongside floatLastY.
     */
    public int getFloatLastX() {
        return floatLastX;
    }

    public void setFloatLastX(int floatLastX) {
        this.floatLastX = floatLastX;
    }

    public int getFloatLastY() {
        return floatLastY;
    }

    public void setFloatLastY(int floatLastY) {
        this.floatLastY = floatLastY;
    }

    /**
     * Expected codes are ABSORBED_STYLE_NORMAL (0) or ABSORBED_STYLE_FLIP (1).
     */
    public int getAbsorbedStyle() {
        return absorbedStyle;
    }

    public void setAbsorbedStyle(int absorbedStyle) {
        this.absorbedStyle = absorbedStyle;
    }

    /**
     * Expected codes are ABSORBED_SIZE_NORMAL (0), SMALL (1) and BIG (2).
     */
    public int getFloatSize() {
        return floatSize;
    }

    public void setFloatSize(int floatSize) {
        this.floatSize = floatSize;
    }

    /**
     * Expected codes are ABSORBED_THEME_NORMAL (0), DARK (1) and LIGHT (2).
     */
    public int getFloatTheme() {
        return floatTheme;
    }

    public void setFloatTheme(int floatTheme) {
        this.floatTheme = floatTheme;
    }

    /**
     * Returns the list reference held by the field, so changes a caller makes to it also change
     * this object's list; it is null until set.
     */
    public List<Long> getLastBindTasks() {
        return lastBindTasks;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through the getter.
     */
    public void setLastBindTasks(List<Long> lastBindTasks) {
        this.lastBindTasks = lastBindTasks;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }
}
