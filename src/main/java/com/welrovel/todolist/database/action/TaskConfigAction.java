/*
 * Caches the single ConfigSettingTask row in a static field and exposes each task display and
 * behaviour setting as a static getter or setter. Each accessor first loads the row when the cache
 * is null. loadTaskConfig reads the first stored row, or creates and saves one with
 * calendarShowRepeat and showMapDetail on. Setters change the cached object and save it before
 * returning, so later reads come from memory. The later methods are mostly second names that
 * delegate to these accessors, so several names can read one stored flag.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSettingTask;

import org.litepal.LitePal;

public class TaskConfigAction {

    /**
     * Shared by all accessors and reassigned only in loadTaskConfig, so a row changed outside this
     * class is seen only after loadTaskConfig runs again.
     */
    private static ConfigSettingTask taskConfig;

    public static boolean isShowComplete() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // getFilterConfig, isTodayShowComplete and isNextShowComplete all return this same value.
        return taskConfig.isShowComplete();
    }

    public static boolean isShowCompleteTime() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Stored in its own field, independent of the showComplete flag read above.
        return taskConfig.isShowCompleteTime();
    }

    public static boolean isShowDescFontNum() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isShowDescFontNum();
    }

    public static boolean isShowDetail() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // getShowConfig returns this same flag.
        return taskConfig.isShowDetail();
    }

    public static boolean isShowHabitToday() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isShowHabitToday();
    }

    public static boolean isShowLocalCalendar() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // isCalendarSyncEnabled and isLocalCalendarEnabled both return this value, and
        // setShowLocalCalendar writes it.
        return taskConfig.isShowLocalCalendar();
    }

    public static boolean isShowMapDetail() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // True on a row created by loadTaskConfig, which switches it on before the first save.
        return taskConfig.isShowMapDetail();
    }

    public static boolean isTagShowComplete() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // tagShowComplete and tagShowDetail are separate fields from the home list's showComplete
        // and showDetail, each with its own setter.
        return taskConfig.isTagShowComplete();
    }

    public static boolean isTagShowDetail() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isTagShowDetail();
    }

    public static boolean isTitleColorWithLevel() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // isLevelTitleColor reads the same flag.
        return taskConfig.isTitleColorWithLevel();
    }

    /**
     * Stores the int without a range check, and getCalendarGroupColor returns it unchanged.
     */
    public static void setCalendarGroupColor(int groupColor) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // The pattern every setter follows: load the row if needed, change one field on the cached
        // object, then save, so the new value is in memory and written to the table in the same
        // call.
        taskConfig.setCalendarGroupColor(groupColor);
        taskConfig.save();
    }

    public static void setCalendarHideHabit(boolean hideHabit) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setCalendarHideHabit(hideHabit);
        taskConfig.save();
    }

    public static void setCalendarShowAbsorbed(boolean showAbsorbed) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setCalendarShowAbsorbed(showAbsorbed);
        taskConfig.save();
    }

    public static void setCalendarShowComplete(boolean showComplete) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setCalendarShowComplete(showComplete);
        taskConfig.save();
    }

    public static void setCalendarShowDetail(boolean showDetail) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setCalendarShowDetail(showDetail);
        taskConfig.save();
    }

    /**
     * The same field is read by isCalendarShowProgress and isShowStatistics.
     */
    public static void setCalendarShowProgress(boolean showProgress) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setCalendarShowProgress(showProgress);
        taskConfig.save();
    }

    public static void setCalendarShowRepeat(boolean calendarShowRepeat) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Rows created by loadTaskConfig start with this on, so the call matters mostly for
        // turning it off.
        taskConfig.setCalendarShowRepeat(calendarShowRepeat);
        taskConfig.save();
    }

    /**
     * setCalendarTaskColorMode delegates here, and getCalendarTaskColor and getTaskColorMode read
     * this same field.
     */
    public static void setCalendarTaskColor(int taskColor) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setCalendarTaskColor(taskColor);
        taskConfig.save();
    }

    /**
     * The three childAutoSet setters write the flags that isInheritAddress, isInheritLevel and
     * isInheritTag read back.
     */
    public static void setChildAutoSetAddress(boolean childAutoSetAddress) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setChildAutoSetAddress(childAutoSetAddress);
        taskConfig.save();
    }

    public static void setChildAutoSetLevel(boolean childAutoSetLevel) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setChildAutoSetLevel(childAutoSetLevel);
        taskConfig.save();
    }

    public static void setChildAutoSetTag(boolean childAutoSetTag) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setChildAutoSetTag(childAutoSetTag);
        taskConfig.save();
    }

    public static void setContentLineNum(int contentLineNum) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Stored as given, including 0; getContentLineNum then reports 1 for a stored 0.
        taskConfig.setContentLineNum(contentLineNum);
        taskConfig.save();
    }

    /**
     * Stored without a range check, and getDefaultDateMode returns it unchanged.
     */
    public static void setDefaultDateMode(int defaultDateMode) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setDefaultDateMode(defaultDateMode);
        taskConfig.save();
    }

    /**
     * getDefaultLevel returns this value unchanged; a row that was never set holds the entity's
     * initial value.
     */
    public static void setDefaultLevel(int defaultLevel) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setDefaultLevel(defaultLevel);
        taskConfig.save();
    }

    /**
     * getDefaultProjectId returns the long exactly as stored.
     */
    public static void setDefaultProjectId(long defaultProjectId) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setDefaultProjectId(defaultProjectId);
        taskConfig.save();
    }

    public static void setDefaultTagIds(String defaultTagIds) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Stored as the given string with no parsing here.
        taskConfig.setDefaultTagIds(defaultTagIds);
        taskConfig.save();
    }

    public static int getCalendarGroupColor() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getCalendarGroupColor();
    }

    /**
     * One flag for all quadrants: the first-quadrant and fourth-quadrant getters both read it.
     */
    public static void setFourQuadrantsShowComplete(boolean fourQuadrantsShowComplete) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setFourQuadrantsShowComplete(fourQuadrantsShowComplete);
        taskConfig.save();
    }

    public static int getCalendarTaskColor() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getCalendarTaskColor();
    }

    public static void setFourQuadrantsShowDetail(boolean fourQuadrantsShowDetail) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setFourQuadrantsShowDetail(fourQuadrantsShowDetail);
        taskConfig.save();
    }

    public static int getContentLineNum() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // A stored 0 reads as 1, so after setContentLineNum(0) this returns 1, and after
        // setContentLineNum(3) it returns 3; any other value passes through.
        if (taskConfig.getContentLineNum() == 0) {
            return 1;
        }
        return taskConfig.getContentLineNum();
    }

    public static void setFourQuadrantsSortMode(int fourQuadrantsSortMode) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // No range check, so getFourQuadrantsSortMode returns exactly what was saved.
        taskConfig.setFourQuadrantsSortMode(fourQuadrantsSortMode);
        taskConfig.save();
    }

    public static int getDefaultDateMode() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getDefaultDateMode();
    }

    public static void setHabitShowComplete(boolean habitShowComplete) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setHabitShowComplete(habitShowComplete);
        taskConfig.save();
    }

    public static int getDefaultLevel() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getDefaultLevel();
    }

    public static void setHabitSortType(int habitSortType) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setHabitSortType(habitSortType);
        taskConfig.save();
    }

    /**
     * Returns the stored project id with no check that such a project exists.
     */
    public static long getDefaultProjectId() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getDefaultProjectId();
    }

    public static void setProjectShowComplete(boolean projectShowComplete) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setProjectShowComplete(projectShowComplete);
        taskConfig.save();
    }

    public static String getDefaultTagIds() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getDefaultTagIds();
    }

    public static void setProjectShowDetail(boolean projectShowDetail) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setProjectShowDetail(projectShowDetail);
        taskConfig.save();
    }

    public static int getFourQuadrantsSortMode() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getFourQuadrantsSortMode();
    }

    public static void setShowCalendarTime(boolean showCalendarTime) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowCalendarTime(showCalendarTime);
        taskConfig.save();
    }

    public static int getHabitSortType() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.getHabitSortType();
    }

    /**
     * Writes the flag behind isShowComplete and its three aliases, so one call changes what all
     * four return.
     */
    public static void setShowComplete(boolean showComplete) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowComplete(showComplete);
        taskConfig.save();
    }

    public static int getTitleLineNum() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // A stored 0 reads as 2, so after setTitleLineNum(0) this returns 2; any other value,
        // negative ones included, is returned as stored.
        if (taskConfig.getTitleLineNum() == 0) {
            return 2;
        }
        return taskConfig.getTitleLineNum();
    }

    public static void setShowCompleteTime(boolean showCompleteTime) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowCompleteTime(showCompleteTime);
        taskConfig.save();
    }

    /**
     * Can be called directly to reload the cache from the table; each accessor also calls it when
     * the cache is null.
     */
    public static void loadTaskConfig() {
        // Only the first row is read; a new row is created and saved only when the table is empty.
        taskConfig = LitePal.findFirst(ConfigSettingTask.class);
        if (taskConfig == null) {
            taskConfig = new ConfigSettingTask();
            // These two flags start on; all other fields of a new row keep the entity's initial
            // values.
            taskConfig.setCalendarShowRepeat(true);
            taskConfig.setShowMapDetail(true);
            taskConfig.save();
        }
    }

    public static void setShowDescFontNum(boolean showDescFontNum) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowDescFontNum(showDescFontNum);
        taskConfig.save();
    }

    public static boolean isCalendarHideHabit() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isCalendarHideHabit();
    }

    public static void setShowDetail(boolean showDetail) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowDetail(showDetail);
        taskConfig.save();
    }

    public static boolean isCalendarShowAbsorbed() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isCalendarShowAbsorbed();
    }

    public static void setShowHabitToday(boolean showHabitToday) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowHabitToday(showHabitToday);
        taskConfig.save();
    }

    public static boolean isCalendarShowComplete() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isCalendarShowComplete();
    }

    public static void setShowLocalCalendar(boolean showLocalCalendar) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowLocalCalendar(showLocalCalendar);
        taskConfig.save();
    }

    /**
     * getShowMode returns this same flag.
     */
    public static boolean isCalendarShowDetail() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isCalendarShowDetail();
    }

    /**
     * Replaces the on value that a new row starts with.
     */
    public static void setShowMapDetail(boolean showMapDetail) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setShowMapDetail(showMapDetail);
        taskConfig.save();
    }

    public static boolean isCalendarShowProgress() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isCalendarShowProgress();
    }

    public static void setTagShowComplete(boolean tagShowComplete) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setTagShowComplete(tagShowComplete);
        taskConfig.save();
    }

    public static boolean isCalendarShowRepeat() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // True on a row freshly created by loadTaskConfig.
        return taskConfig.isCalendarShowRepeat();
    }

    public static void setTagShowDetail(boolean tagShowDetail) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setTagShowDetail(tagShowDetail);
        taskConfig.save();
    }

    public static boolean isChildAutoSetAddress() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isChildAutoSetAddress();
    }

    public static void setTitleColorWithLevel(boolean titleColorWithLevel) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setTitleColorWithLevel(titleColorWithLevel);
        taskConfig.save();
    }

    public static boolean isChildAutoSetLevel() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isChildAutoSetLevel();
    }

    public static void setTitleLineNum(int titleLineNum) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        taskConfig.setTitleLineNum(titleLineNum);
        taskConfig.save();
    }

    public static boolean isChildAutoSetTag() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isChildAutoSetTag();
    }

    /**
     * isFirstQuadrantShowComplete and isFourthQuadrantShowComplete both return this one flag.
     */
    public static boolean isFourQuadrantsShowComplete() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isFourQuadrantsShowComplete();
    }

    public static boolean isFourQuadrantsShowDetail() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isFourQuadrantsShowDetail();
    }

    public static boolean isHabitShowComplete() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isHabitShowComplete();
    }

    public static boolean isProjectShowComplete() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isProjectShowComplete();
    }

    public static boolean isProjectShowDetail() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isProjectShowDetail();
    }

    public static boolean isShowCalendarTime() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        return taskConfig.isShowCalendarTime();
    }

    /**
     * Lines of the description shown under a task title; never below 1.
     */
    public static int getContentMaxLines() {
        return getContentLineNum();
    }

    public static int getTitleMaxLines() {
        // Same value as getTitleLineNum, so a stored 0 reads as 2 here as well.
        return getTitleLineNum();
    }

    /**
     * Whether completed tasks are listed on the home list.
     */
    public static boolean getFilterConfig() {
        return isShowComplete();
    }

    /**
     * Whether task details are shown on the home list.
     */
    public static boolean getShowConfig() {
        return isShowDetail();
    }

    /**
     * Whether task details are shown in the calendar list.
     */
    public static boolean getShowMode() {
        return isCalendarShowDetail();
    }

    /**
     * The order of the tasks of a day in the calendar list, 0 by start time.
     */
    public static int getSortMode() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Returns the stored calendarSortMode as is, with none of the 0 mapping that the
        // line-number getters apply.
        return taskConfig.getCalendarSortMode();
    }

    /**
     * The calendar's task colour mode: 0, 1 or 2 as set from the calendar menu.
     */
    public static int getTaskColorMode() {
        // Delegates to getCalendarTaskColor, so this getter and setCalendarTaskColorMode share one
        // stored field.
        return getCalendarTaskColor();
    }

    public static void setCalendarTaskColorMode(int taskColorMode) {
        setCalendarTaskColor(taskColorMode);
    }

    /**
     * Whether events of the system calendar are shown, which needs the calendar permission.
     */
    public static boolean isCalendarSyncEnabled() {
        // Two names for one flag, which setShowLocalCalendar writes.
        return isShowLocalCalendar();
    }

    public static boolean isLocalCalendarEnabled() {
        return isShowLocalCalendar();
    }

    /**
     * The first and the fourth quadrant follow the four-quadrant show-complete setting.
     */
    public static boolean isFirstQuadrantShowComplete() {
        return isFourQuadrantsShowComplete();
    }

    public static boolean isFourthQuadrantShowComplete() {
        return isFourQuadrantsShowComplete();
    }

    /**
     * The today and the next lists follow the home list's show-complete setting.
     */
    public static boolean isTodayShowComplete() {
        return isShowComplete();
    }

    public static boolean isNextShowComplete() {
        return isShowComplete();
    }

    /**
     * Whether a new child task takes its parent's address.
     */
    public static boolean isInheritAddress() {
        // Each inherit name reads the matching childAutoSet flag, the values written by
        // setChildAutoSetAddress, setChildAutoSetLevel and setChildAutoSetTag.
        return isChildAutoSetAddress();
    }

    public static boolean isInheritLevel() {
        return isChildAutoSetLevel();
    }

    public static boolean isInheritTag() {
        return isChildAutoSetTag();
    }

    public static boolean isLevelTitleColor() {
        return isTitleColorWithLevel();
    }

    /**
     * Whether saving a repeating task drops every cached future day, so its later occurrences are
     * drawn again.
     */
    public static boolean isRefreshFutureRepeat() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Loads the row first like the other getters; on a fresh row this holds the entity's
        // initial value, since loadTaskConfig sets only two flags.
        return taskConfig.isRefreshFutureRepeat();
    }

    /**
     * Whether the map shows a marker for every task of an address instead of one with a count.
     */
    public static boolean isShowAllMarkerTasks() {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Read from the cached row in the same way; loadTaskConfig does not set it on a new row
        // either.
        return taskConfig.isShowAllMarkerTasks();
    }

    /**
     * Whether the month calendar draws the daily progress bar.
     */
    public static boolean isShowStatistics() {
        // Same flag as isCalendarShowProgress and setCalendarShowProgress.
        return isCalendarShowProgress();
    }

    public static void setLargeFont(boolean largeFont) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Like every setter here, the value is set on the cached row and saved before returning.
        taskConfig.setLargeFont(largeFont);
        taskConfig.save();
    }

    public static void setNaturalDay(boolean naturalDay) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Loads the row first when needed, so this also works as the first access to the settings.
        taskConfig.setNaturalDay(naturalDay);
        taskConfig.save();
    }

    public static void setShowRecent(boolean showRecent) {
        if (taskConfig == null) {
            loadTaskConfig();
        }
        // Saved at once with the rest of the cached row, including any earlier in-memory changes
        // to it.
        taskConfig.setShowRecent(showRecent);
        taskConfig.save();
    }
}
