/*
 * Gives static access to the app's single settings row. Each getter and setter loads the first
 * ConfigSetting row into a shared static field on first use, then works on that same instance.
 * Setters change one field and save the whole row at once, so the table and the cached instance
 * stay in step as long as writes go through this class. A row has to exist before the first
 * accessor runs, which saveIfAbsent or addConfigSetting provide; otherwise the field stays null
 * and the call throws NullPointerException. getConfigSetting and saveIfAbsent query the table
 * directly and leave the cached instance alone.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSetting;

import org.litepal.LitePal;

public class ConfigSettingAction {

    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;

    /**
     * Filled by whichever getter or setter runs first and never reset here, so it holds the row
     * read at that moment for the rest of the process. A row changed later through another object
     * is not picked up by these accessors.
     */
    private static ConfigSetting cachedSetting;

    /**
     * Reads from the cached row; the first call to any accessor in this class is the only one that
     * loads from the database.
     */
    public static boolean isScreenOrientationLock() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isScreenOrientationLock();
    }

    public static boolean isStickerTipClose() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isStickerTipClose();
    }

    public static boolean isTaskAutoComplete() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isTaskAutoComplete();
    }

    public static boolean isVibrator() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isVibrator();
    }

    /**
     * Only the flag changes; the count set by setAutoDaleyNum stays as it was, and both are saved
     * in the same row.
     */
    public static void setAutoDaley(boolean autoDaley) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setAutoDaley(autoDaley);
        // Saving right after the change keeps the stored row equal to the cache; without it the
        // new value would live only in memory until the process ends.
        cachedSetting.save();
    }

    /**
     * The count is stored as given; no range check is made, so zero or a negative number is saved
     * too.
     */
    public static void setAutoDaleyNum(int autoDaleyNum) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setAutoDaleyNum(autoDaleyNum);
        cachedSetting.save();
    }

    /**
     * Stores the code that getCalendarWeekStart, getFirstDayOfWeek, getWeekStart and
     * getWeekStartMode all return; any int is accepted without checking.
     */
    public static void setCalendarWeekStart(int calendarWeekStart) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setCalendarWeekStart(calendarWeekStart);
        cachedSetting.save();
    }

    public static void setChildCompleteFollowParent(boolean childCompleteFollowParent) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setChildCompleteFollowParent(childCompleteFollowParent);
        cachedSetting.save();
    }

    /**
     * Also reached through setCommentTipClosed, which forwards the same value, so both names write
     * one field.
     */
    public static void setCloseCommentTip(boolean isCloseCommentTip) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setCloseCommentTip(isCloseCommentTip);
        cachedSetting.save();
    }

    /**
     * Stores the count returned by both getCountDownDayNum and getCountdownDayLimit.
     */
    public static void setCountDownDayNum(int countDownDayNum) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setCountDownDayNum(countDownDayNum);
        cachedSetting.save();
    }

    /**
     * The flag read back by isCountdownDays and isShowCountdown.
     */
    public static void setCountdownDays(boolean countdownDays) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setCountdownDays(countdownDays);
        cachedSetting.save();
    }

    public static void setExitCheck(boolean exitCheck) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setExitCheck(exitCheck);
        cachedSetting.save();
    }

    public static void setFileUploadTip(boolean fileUploadTip) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFileUploadTip(fileUploadTip);
        cachedSetting.save();
    }

    /**
     * The parameter is saved as the date filter flag that isFilterDate returns.
     */
    public static void setFilterDate(boolean autoDate) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFilterDate(autoDate);
        cachedSetting.save();
    }

    public static void setFilterNotice(boolean autoNotice) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFilterNotice(autoNotice);
        cachedSetting.save();
    }

    public static void setFloatBallPosition(int floatBallPosition) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFloatBallPosition(floatBallPosition);
        cachedSetting.save();
    }

    public static void setFontSize(int fontSize) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFontSize(fontSize);
        cachedSetting.save();
    }

    public static void setLanguage(int language) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLanguage(language);
        cachedSetting.save();
    }

    public static void setLastCalendarMode(int calendarMode) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastCalendarMode(calendarMode);
        cachedSetting.save();
    }

    /**
     * Kept as a long and saved unchanged; zero gets no special handling here.
     */
    public static void setLastCalendarSyncTime(long lastCalendarSyncTime) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastCalendarSyncTime(lastCalendarSyncTime);
        cachedSetting.save();
    }

    public static void setLastEmail(String lastEmail) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastEmail(lastEmail);
        cachedSetting.save();
    }

    public static void setLastTaskViewMode(int viewMode) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastTaskViewMode(viewMode);
        cachedSetting.save();
    }

    /**
     * Saved in the one shared settings row, so it is not kept per user the way the cloud settings
     * are.
     */
    public static void setLastToken(String lastToken) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastToken(lastToken);
        cachedSetting.save();
    }

    /**
     * The flag isFingerprintLock also returns, since that method reads this same field.
     */
    public static void setLock(boolean lock) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLock(lock);
        cachedSetting.save();
    }

    public static void setRecognizeDate(boolean recognizeDate) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setRecognizeDate(recognizeDate);
        cachedSetting.save();
    }

    public static void setRemoveRecent(boolean removeRecent) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setRemoveRecent(removeRecent);
        cachedSetting.save();
    }

    /**
     * Checks whether any row exists, not whether one matches the argument. When a row is found the
     * argument is dropped unsaved, so repeated start-up calls leave the first row as it was. The
     * cache is not touched, so the next accessor fills it from whatever row the table holds by
     * then.
     */
    public static void saveIfAbsent(ConfigSetting entity) {
        ConfigSetting exist = LitePal.findFirst(ConfigSetting.class);
        if (exist == null) {
            entity.save();
        }
    }

    public static void setScreenOrientationLock(boolean screenOrientationLock) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setScreenOrientationLock(screenOrientationLock);
        cachedSetting.save();
    }

    /**
     * Only ever sets the flag to true; no method in this class clears it.
     */
    public static void setAgreeAgreement() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setAgreeAgreement(true);
        cachedSetting.save();
    }

    public static void setStickerTipClose(boolean stickerTipClose) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setStickerTipClose(stickerTipClose);
        cachedSetting.save();
    }

    /**
     * Returns the count stored by setAutoDaleyNum whether or not isAutoDaley is on.
     */
    public static int getAutoDaleyNum() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getAutoDaleyNum();
    }

    /**
     * Writes the field that isAutoCompleteParent returns as well.
     */
    public static void setTaskAutoComplete(boolean taskAutoComplete) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setTaskAutoComplete(taskAutoComplete);
        cachedSetting.save();
    }

    public static int getCalendarWeekStart() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getCalendarWeekStart();
    }

    public static void setVibrator(boolean vibrator) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setVibrator(vibrator);
        cachedSetting.save();
    }

    /**
     * Goes to the table on every call instead of through the cached field, and yields null when no
     * row exists rather than throwing; saveIfAbsent relies on the same null result.
     */
    public static ConfigSetting getConfigSetting() {
        return LitePal.findFirst(ConfigSetting.class);
    }

    public static int getCountDownDayNum() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getCountDownDayNum();
    }

    public static int getFloatBallPosition() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getFloatBallPosition();
    }

    public static int getFontSize() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getFontSize();
    }

    public static int getLanguage() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLanguage();
    }

    public static int getLastCalendarMode() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastCalendarMode();
    }

    public static long getLastCalendarSyncTime() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastCalendarSyncTime();
    }

    public static String getLastEmail() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastEmail();
    }

    public static int getLastTaskViewMode() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastTaskViewMode();
    }

    public static String getLastToken() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastToken();
    }

    public static boolean isAgreeAgreement() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isAgreeAgreement();
    }

    public static boolean isAutoDaley() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isAutoDaley();
    }

    public static boolean isChildCompleteFollowParent() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isChildCompleteFollowParent();
    }

    public static boolean isCloseCommentTip() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isCloseCommentTip();
    }

    public static boolean isCountdownDays() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isCountdownDays();
    }

    public static boolean isExitCheck() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isExitCheck();
    }

    public static boolean isFileUploadTip() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isFileUploadTip();
    }

    public static boolean isFilterDate() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isFilterDate();
    }

    public static boolean isFilterNotice() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isFilterNotice();
    }

    public static boolean isLock() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isLock();
    }

    public static boolean isRecognizeDate() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isRecognizeDate();
    }

    public static boolean isRemoveRecent() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isRemoveRecent();
    }

    /**
     * Saves the given setting as the first row; an existing row is kept.
     */
    public static void addConfigSetting(ConfigSetting configSetting) {
        saveIfAbsent(configSetting);
    }

    /**
     * 0 means the bottom bar is shown, so views above it keep a larger bottom margin.
     */
    public static int getBottomBarMode() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getBottomBarMode();
    }

    /**
     * Number of days ahead for which a countdown is shown.
     */
    public static int getCountdownDayLimit() {
        // Same stored value as getCountDownDayNum; for example, a saved 7 comes back as 7 from
        // both.
        return getCountDownDayNum();
    }

    /**
     * The calendar week start: 0 Sunday, 1 Monday, 2 Saturday.
     */
    public static int getFirstDayOfWeek() {
        return getCalendarWeekStart();
    }

    /**
     * All four week-start readers return one stored field, so they cannot disagree.
     */
    public static int getWeekStart() {
        return getCalendarWeekStart();
    }

    public static int getWeekStartMode() {
        return getCalendarWeekStart();
    }

    /**
     * Whether a parent task is completed once all its children are.
     */
    public static boolean isAutoCompleteParent() {
        return isTaskAutoComplete();
    }

    public static boolean isCommentTipClosed() {
        return isCloseCommentTip();
    }

    /**
     * Writes through setCloseCommentTip, so the change is saved at once like every other setter.
     */
    public static void setCommentTipClosed(boolean commentTipClosed) {
        setCloseCommentTip(commentTipClosed);
    }

    /**
     * The app lock: on start the content stays covered until the user unlocks it.
     */
    public static boolean isFingerprintLock() {
        return isLock();
    }

    /**
     * Only read in this class; the value is whatever the row already holds.
     */
    public static boolean isHideChildTask() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isHideChildTask();
    }

    /**
     * Whether completing a task rebuilds the whole list instead of updating the one item.
     */
    public static boolean isRefreshWholeList() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isRefreshWholeList();
    }

    public static boolean isShowCountdown() {
        return isCountdownDays();
    }

    /**
     * Saved here, but no getter in this class returns this flag.
     */
    public static void setAutoRebuildTask(boolean autoRebuildTask) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setAutoRebuildTask(autoRebuildTask);
        cachedSetting.save();
    }

    /**
     * Saved in the shared row like the other setters; no getter in this class reads it back.
     */
    public static void setRecognizeAmPm(boolean recognizeAmPm) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setRecognizeAmPm(recognizeAmPm);
        cachedSetting.save();
    }

    /**
     * Stored and saved at once; no getter in this class returns it.
     */
    public static void setSmartRecognize(boolean smartRecognize) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setSmartRecognize(smartRecognize);
        cachedSetting.save();
    }
}
