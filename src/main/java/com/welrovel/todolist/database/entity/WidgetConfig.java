/*
 * Holds one widget's settings: size, habit colour and visibility, a calendar date, add mode,
 * display toggles, colour mode, alpha, font-size level, linked task and project ids, and sort
 * mode. Besides plain accessors, three methods derive values from stored fields. isDark resolves
 * the colour mode against the system night mode, while getEffectiveTextSize and getIconScaleRatio
 * turn the font-size level into a text size in sp and an icon scale. Those two share one linear
 * factor, so text and icons grow together.
 */
package com.welrovel.todolist.database.entity;

import android.content.Context;
import android.content.res.Configuration;

public class WidgetConfig extends BaseLitePal {

    // 小组件高度
    private int height;
    // 小组件宽度
    private int width;

    // ================================= 习惯小组件 ====================================
    // 习惯颜色
    private int habitColor;
    // 是否隐藏习惯
    private boolean hideHabit;

    // ================================= 日历小组件 ====================================
    // 年
    private int year;
    // 月
    private int month;
    // 日
    private int day;
    // 周
    private int week;
    // 本地日历
    private boolean localCalendar;

    // 添加模式
    private int addMode;
    // 显示完成任务
    private boolean showComplete;
    // 显示重复规则
    private boolean showRepeat;
    // 显示详细规则
    private boolean showDetail;
    // 颜色模式
    private int colorPosition;
    // 透明度
    private float alpha;
    // 字号档位（0 视为未配置）
    private float fontSize;
    // 任务id
    private long taskId;
    // 项目id
    private long projectId;

    /**
     * An int here, while WidgetCalendar keeps its widget id as a long.
     */
    private int widgetId;

    public int getAddMode() {
        return addMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    /**
     * 是否深色模式：colorPosition 为 0 时恒浅，为 1 时恒深，其余跟随系统夜间模式。
     */
    public boolean isDark(Context context) {
        // Position 0 returns false without reading context, and position 1 returns true. Any other
        // value, such as 2, masks uiMode with UI_MODE_NIGHT_MASK and is dark only when the result
        // equals UI_MODE_NIGHT_YES, so context must be non-null only in that last case.
        return colorPosition != 0
                && (colorPosition == 1 || (context.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    public int getDay() {
        return day;
    }

    public int getHeight() {
        return height;
    }

    public int getHabitColor() {
        return habitColor;
    }

    public int getMonth() {
        return month;
    }

    public long getProjectId() {
        return projectId;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getWeek() {
        return week;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidth() {
        return width;
    }

    public int getYear() {
        return year;
    }

    public boolean isShowComplete() {
        return showComplete;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isShowRepeat() {
        return showRepeat;
    }

    public float getFontSize() {
        return fontSize;
    }

    /** 文本字号基础比例，实际字号 = baseSp * (FONT_BASE_RATIO + fontSize * FONT_FACTOR_RATIO) */
    private static final float FONT_BASE_RATIO = 0.6f;
    /** 文本字号随档位变化的比例，与 {@link #FONT_BASE_RATIO} 之和等于 1 */
    private static final float FONT_FACTOR_RATIO = 0.4f;

    /**
     * 按 fontSize 返回生效文本字号（sp）。
     * fontSize=0（未配置）时返回 baseSp。
     */
    public float getEffectiveTextSize(float baseSp) {
        // A level of exactly 0 means unset and keeps baseSp. Without this check, level 0 would
        // shrink text to 0.6 of baseSp.
        if (fontSize == 0f) {
            return baseSp;
        }
        // Level 1 gives 0.6 + 0.4 = 1.0, the base size. Level 2 gives 1.4, so baseSp 14 becomes
        // 19.6.
        float factor = FONT_BASE_RATIO + fontSize * FONT_FACTOR_RATIO;
        // Math.round returns an int, so scaled sizes are whole numbers: 19.6 becomes 20, and
        // baseSp 13.5 at level 1 becomes 14. The unset branch returns 13.5 unrounded.
        return Math.round(baseSp * factor);
    }

    /**
     * 按 fontSize 返回图标缩放比例。
     * fontSize=0（未配置）时返回 1.0。
     */
    public float getIconScaleRatio() {
        // An unset level keeps icons at their natural size, matching the text size branch above.
        if (fontSize == 0f) {
            return 1f;
        }
        // Same factor as the text size but unrounded, so level 2 scales icons by 1.4 and a
        // fractional level such as 0.5 scales them by 0.8.
        return FONT_BASE_RATIO + fontSize * FONT_FACTOR_RATIO;
    }

    public boolean isLocalCalendar() {
        return localCalendar;
    }

    public boolean isHideHabit() {
        return hideHabit;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHabitColor(int habitColor) {
        this.habitColor = habitColor;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setShowComplete(boolean showComplete) {
        this.showComplete = showComplete;
    }

    public void setShowRepeat(boolean showRepeat) {
        this.showRepeat = showRepeat;
    }

    public void setLocalCalendar(boolean localCalendar) {
        this.localCalendar = localCalendar;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setHideHabit(boolean hideHabit) {
        this.hideHabit = hideHabit;
    }

    /**
     * 添加模式
     */
    public static final int ADD_MODE_SHORTCUT = 0;
    /**
     * addMode is meant to hold one of these two values, but setAddMode accepts any int.
     */
    public static final int ADD_MODE_DETAIL = 1;

    /**
     * 排序方式：0 默认，1 分组，2 时间，3 属性，4 标题，5 标签，6 项目，7 地点
     */
    private int sortMode;

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Any int is stored, and values outside the listed 0 to 7 are not rejected.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
}
