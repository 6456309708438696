/*
 * Holds the user's task, calendar, list, tag, four-quadrant and habit display settings as one
 * LitePal row. Each instance field becomes a column and is read and written only through plain
 * getters and setters, with no checks and no links between fields. Settings that choose among
 * modes are stored as int codes, and the DEFAULT_DATE_* and TASK_COLOR_* constants name two such
 * code sets. A freshly built instance has every boolean false, every number 0 and the tag id
 * string null, except refreshFutureRepeat, which starts true.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;
import org.litepal.annotation.Column;

/**
 * Extends LitePalSupport directly, so saving, updating and deleting come from LitePal; the static
 * final code constants are not columns, only the instance fields are.
 */
public class ConfigSettingTask extends LitePalSupport {

    /**
     * 默认日期不默认
     */
    public static final int DEFAULT_DATE_NONE = 0;

    /**
     * 默认日期当天
     */
    public static final int DEFAULT_DATE_TODAY = 1;

    /**
     * 默认日期此时
     */
    public static final int DEFAULT_DATE_NOW = 2;

    /**
     * 默认日期明天
     */
    public static final int DEFAULT_DATE_TOMORROW = 3;


    /**
     * 随机颜色
     */
    public final static int TASK_COLOR_RANDOM = 0;

    /**
     * 清单颜色
     */
    public final static int TASK_COLOR_PROJECT = 1;

    /**
     * 优先级颜色
     */
    public final static int TASK_COLOR_LEVEL = 2;

    /**
     * 标签颜色
     */
    public final static int TASK_COLOR_TAG = 3;

    /**
     * 自定义
     */
    public final static int TASK_COLOR_SELF = 4;

    /**
     * 子任务继承父任务优先级
     */
    private boolean childAutoSetLevel;

    /**
     * 子任务继承父任务标签
     */
    private boolean childAutoSetTag;

    /**
     * 子任务继承父任务位置
     */
    private boolean childAutoSetAddress;

    /**
     * 默认任务优先级
     */
    private int defaultLevel;

    /**
     * 默认应用标签id
     */
    private String defaultTagIds;

    /**
     * 默认应用清单id
     */
    private long defaultProjectId;

    /**
     * 默认日期 0 不默认 1 今天 2 此时 3 明天
     */
    private int defaultDateMode;

    // 日历相关
    /**
     * 日历项目颜色
     */
    private int calendarGroupColor;

    /**
     * 日历任务颜色
     */
    private int calendarTaskColor;

    /**
     * 日历是否显示时间
     */
    private boolean showCalendarTime;

    /**
     * 日历算重复
     */
    private boolean calendarShowRepeat;

    /**
     * 日历算已完成
     */
    private boolean calendarShowComplete;

    /**
     * 日历算子任务
     */
    private boolean calendarShowAbsorbed;

    /**
     * 日历隐藏习惯打卡
     */
    private boolean calendarHideHabit;

    /**
     * 展示本地日历事件
     */
    private boolean showLocalCalendar;

    /**
     * 日历显示进度条
     */
    private boolean calendarShowProgress;

    /**
     * 日历显示详情
     */
    private boolean calendarShowDetail;

    // 清单相关
    /**
     * 清单显示描述
     */
    private boolean projectShowDetail;

    /**
     * 清单显示已完成任务
     */
    private boolean projectShowComplete;

    /**
     * 标签显示已完成任务
     */
    private boolean tagShowComplete;

    /**
     * 标签显示描述
     */
    private boolean tagShowDetail;

    /**
     * 标题行数
     */
    public int titleLineNum;

    /**
     * 任务描述行数
     */
    public int contentLineNum;

    /**
     * 显示完成时间
     */
    private boolean showCompleteTime;

    /**
     * 显示已完成任务
     */
    private boolean showComplete;

    /**
     * 显示任务描述
     */
    private boolean showDetail;

    /**
     * 列表页显示任务描述字数
     */
    private boolean showDescFontNum;

    /**
     * Stored and exposed the same way as the neighbouring list flags; false until setShowMapDetail
     * is called.
     */
    private boolean showMapDetail;

    /**
     * 标题颜色随优先级
     */
    private boolean titleColorWithLevel;

    /**
     * 习惯页面显示今天内容
     */
    private boolean showHabitToday;

    // 四象限相关
    /**
     * 四象限算已完成任务数
     */
    private boolean fourQuadrantsShowComplete;

    /**
     * 四象限显示描述
     */
    private boolean fourQuadrantsShowDetail;

    /**
     * 四象限排序方式
     */
    private int fourQuadrantsSortMode;

    // 习惯相关
    /**
     * 习惯页显示已完成
     */
    private boolean habitShowComplete;

    /**
     * 打卡页面排序方式
     */
    private int habitSortType;

    /**
     * Returned exactly as stored; a new instance gives 0.
     */
    public int getCalendarGroupColor() {
        return calendarGroupColor;
    }

    public int getCalendarTaskColor() {
        return calendarTaskColor;
    }

    /**
     * contentLineNum is public as well, so it can be read or changed without this getter; no range
     * is enforced and a new instance reports 0.
     */
    public int getContentLineNum() {
        return contentLineNum;
    }

    /**
     * Holds one of the DEFAULT_DATE_* codes when callers use those constants: 0 none, 1 today, 2
     * the current moment, 3 tomorrow. A fresh instance returns 0, which is DEFAULT_DATE_NONE.
     */
    public int getDefaultDateMode() {
        return defaultDateMode;
    }

    /**
     * No range is checked here; a fresh instance returns 0.
     */
    public int getDefaultLevel() {
        return defaultLevel;
    }

    /**
     * A fresh instance returns 0; the id is not checked against any stored project in this class.
     */
    public long getDefaultProjectId() {
        return defaultProjectId;
    }

    /**
     * Null on a fresh instance, so code that splits or parses the ids must handle null; the format
     * of the string is whatever was passed to setDefaultTagIds.
     */
    public String getDefaultTagIds() {
        return defaultTagIds;
    }

    /**
     * An int mode code whose meanings are not defined in this class; 0 on a fresh instance.
     */
    public int getFourQuadrantsSortMode() {
        return fourQuadrantsSortMode;
    }

    /**
     * Same kind of int code as the four-quadrant sort mode, 0 until set.
     */
    public int getHabitSortType() {
        return habitSortType;
    }

    /**
     * titleLineNum is public like contentLineNum and has no range check; 0 on a fresh instance.
     */
    public int getTitleLineNum() {
        return titleLineNum;
    }

    public boolean isCalendarHideHabit() {
        return calendarHideHabit;
    }

    public boolean isCalendarShowAbsorbed() {
        return calendarShowAbsorbed;
    }

    public boolean isCalendarShowComplete() {
        return calendarShowComplete;
    }

    public boolean isCalendarShowDetail() {
        return calendarShowDetail;
    }

    public boolean isCalendarShowProgress() {
        return calendarShowProgress;
    }

    public boolean isCalendarShowRepeat() {
        return calendarShowRepeat;
    }

    public boolean isChildAutoSetAddress() {
        return childAutoSetAddress;
    }

    public boolean isChildAutoSetLevel() {
        return childAutoSetLevel;
    }

    public boolean isChildAutoSetTag() {
        return childAutoSetTag;
    }

    public boolean isFourQuadrantsShowComplete() {
        return fourQuadrantsShowComplete;
    }

    public boolean isFourQuadrantsShowDetail() {
        return fourQuadrantsShowDetail;
    }

    public boolean isHabitShowComplete() {
        return habitShowComplete;
    }

    public boolean isProjectShowComplete() {
        return projectShowComplete;
    }

    public boolean isProjectShowDetail() {
        return projectShowDetail;
    }

    /**
     * Affects only the calendar; separate from showCompleteTime and the other list flags.
     */
    public boolean isShowCalendarTime() {
        return showCalendarTime;
    }

    public boolean isShowComplete() {
        return showComplete;
    }

    public boolean isShowCompleteTime() {
        return showCompleteTime;
    }

    public boolean isShowDescFontNum() {
        return showDescFontNum;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isShowHabitToday() {
        return showHabitToday;
    }

    /**
     * Plain flag, false until set; this class does not read any calendar itself.
     */
    public boolean isShowLocalCalendar() {
        return showLocalCalendar;
    }

    /**
     * Getter for the showMapDetail flag, false on a new instance.
     */
    public boolean isShowMapDetail() {
        return showMapDetail;
    }

    public boolean isTagShowComplete() {
        return tagShowComplete;
    }

    public boolean isTagShowDetail() {
        return tagShowDetail;
    }

    public boolean isTitleColorWithLevel() {
        return titleColorWithLevel;
    }

    public void setCalendarGroupColor(int calendarGroupColor) {
        this.calendarGroupColor = calendarGroupColor;
    }

    public void setCalendarHideHabit(boolean calendarHideHabit) {
        this.calendarHideHabit = calendarHideHabit;
    }

    public void setCalendarShowAbsorbed(boolean calendarShowAbsorbed) {
        this.calendarShowAbsorbed = calendarShowAbsorbed;
    }

    public void setCalendarShowComplete(boolean calendarShowComplete) {
        this.calendarShowComplete = calendarShowComplete;
    }

    public void setCalendarShowDetail(boolean calendarShowDetail) {
        this.calendarShowDetail = calendarShowDetail;
    }

    public void setCalendarShowProgress(boolean calendarShowProgress) {
        this.calendarShowProgress = calendarShowProgress;
    }

    public void setCalendarShowRepeat(boolean calendarShowRepeat) {
        this.calendarShowRepeat = calendarShowRepeat;
    }

    public void setCalendarTaskColor(int calendarTaskColor) {
        this.calendarTaskColor = calendarTaskColor;
    }

    public void setChildAutoSetAddress(boolean childAutoSetAddress) {
        this.childAutoSetAddress = childAutoSetAddress;
    }

    public void setChildAutoSetLevel(boolean childAutoSetLevel) {
        this.childAutoSetLevel = childAutoSetLevel;
    }

    public void setChildAutoSetTag(boolean childAutoSetTag) {
        this.childAutoSetTag = childAutoSetTag;
    }

    public void setContentLineNum(int contentLineNum) {
        this.contentLineNum = contentLineNum;
    }

    /**
     * Accepts any int; a value outside 0 to 3 is stored as is, so readers of getDefaultDateMode
     * must handle unknown codes themselves.
     */
    public void setDefaultDateMode(int defaultDateMode) {
        this.defaultDateMode = defaultDateMode;
    }

    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    /**
     * Any long is accepted, including 0 and negative values.
     */
    public void setDefaultProjectId(long defaultProjectId) {
        this.defaultProjectId = defaultProjectId;
    }

    /**
     * Stored without trimming or parsing; passing null clears the value.
     */
    public void setDefaultTagIds(String defaultTagIds) {
        this.defaultTagIds = defaultTagIds;
    }

    public void setFourQuadrantsShowComplete(boolean fourQuadrantsShowComplete) {
        this.fourQuadrantsShowComplete = fourQuadrantsShowComplete;
    }

    public void setFourQuadrantsShowDetail(boolean fourQuadrantsShowDetail) {
        this.fourQuadrantsShowDetail = fourQuadrantsShowDetail;
    }

    /**
     * No check against a list of valid modes; the int is stored as given.
     */
    public void setFourQuadrantsSortMode(int fourQuadrantsSortMode) {
        this.fourQuadrantsSortMode = fourQuadrantsSortMode;
    }

    public void setHabitShowComplete(boolean habitShowComplete) {
        this.habitShowComplete = habitShowComplete;
    }

    public void setHabitSortType(int habitSortType) {
        this.habitSortType = habitSortType;
    }

    public void setProjectShowComplete(boolean projectShowComplete) {
        this.projectShowComplete = projectShowComplete;
    }

    public void setProjectShowDetail(boolean projectShowDetail) {
        this.projectShowDetail = projectShowDetail;
    }

    public void setShowCalendarTime(boolean showCalendarTime) {
        this.showCalendarTime = showCalendarTime;
    }

    public void setShowComplete(boolean showComplete) {
        this.showComplete = showComplete;
    }

    public void setShowCompleteTime(boolean showCompleteTime) {
        this.showCompleteTime = showCompleteTime;
    }

    public void setShowDescFontNum(boolean showDescFontNum) {
        this.showDescFontNum = showDescFontNum;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setShowHabitToday(boolean showHabitToday) {
        this.showHabitToday = showHabitToday;
    }

    public void setShowLocalCalendar(boolean showLocalCalendar) {
        this.showLocalCalendar = showLocalCalendar;
    }

    public void setShowMapDetail(boolean showMapDetail) {
        this.showMapDetail = showMapDetail;
    }

    public void setTagShowComplete(boolean tagShowComplete) {
        this.tagShowComplete = tagShowComplete;
    }

    public void setTagShowDetail(boolean tagShowDetail) {
        this.tagShowDetail = tagShowDetail;
    }

    public void setTitleColorWithLevel(boolean titleColorWithLevel) {
        this.titleColorWithLevel = titleColorWithLevel;
    }

    /**
     * Stores any int, including 0 or negative values; the field is also public.
     */
    public void setTitleLineNum(int titleLineNum) {
        this.titleLineNum = titleLineNum;
    }

    /**
     * 日历列表排序方式
     */
    private int calendarSortMode;
    /**
     * 保存重复任务时刷新以后的日期
     */
    @Column(defaultValue = "1")
    private boolean refreshFutureRepeat = true;
    /**
     * 地图显示地点的全部任务
     */
    private boolean showAllMarkerTasks;
    /**
     * 大字体
     */
    private boolean largeFont;
    /**
     * 自然日
     */
    private boolean naturalDay;
    /**
     * 显示最近任务
     */
    private boolean showRecent;

    /**
     * Declared after the other accessors but persisted like every other field; 0 on a fresh
     * instance.
     */
    public int getCalendarSortMode() {
        return calendarSortMode;
    }

    public void setCalendarSortMode(int calendarSortMode) {
        this.calendarSortMode = calendarSortMode;
    }

    public boolean isRefreshFutureRepeat() {
        return refreshFutureRepeat;
    }

    /**
     * Stores the value as given; false replaces the true default on this instance.
     */
    public void setRefreshFutureRepeat(boolean refreshFutureRepeat) {
        this.refreshFutureRepeat = refreshFutureRepeat;
    }

    /**
     * Plain flag, false on a new instance.
     */
    public boolean isShowAllMarkerTasks() {
        return showAllMarkerTasks;
    }

    public void setShowAllMarkerTasks(boolean showAllMarkerTasks) {
        this.showAllMarkerTasks = showAllMarkerTasks;
    }

    /**
     * Plain flag, false on a new instance; no font size is applied by this class.
     */
    public boolean isLargeFont() {
        return largeFont;
    }

    public void setLargeFont(boolean largeFont) {
        this.largeFont = largeFont;
    }

    /**
     * Plain flag, false on a new instance; how a natural day is counted is not decided here.
     */
    public boolean isNaturalDay() {
        return naturalDay;
    }

    public void setNaturalDay(boolean naturalDay) {
        this.naturalDay = naturalDay;
    }

    /**
     * Plain flag, false on a new instance.
     */
    public boolean isShowRecent() {
        return showRecent;
    }

    public void setShowRecent(boolean showRecent) {
        this.showRecent = showRecent;
    }
}
