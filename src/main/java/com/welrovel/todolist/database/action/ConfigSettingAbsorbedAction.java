/*
 * Stores the focus-timer settings in a single LitePal row that is cached in a static field.
 * loadConfig fills the cache and creates and saves a blank row when the table is empty; every
 * getter and setter calls it first if the cache is still null. Each setter changes one field and
 * saves the whole row at once, so a change persists immediately. The tomato duration getters turn
 * a stored 0 into a default, and the short-named methods at the end only forward to the longer
 * ones.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.manager.VipUtils;

import java.util.List;

import org.litepal.LitePal;

public class ConfigSettingAbsorbedAction {

    /**
     * The one settings row shared by all methods; getters read this object, so a row changed
     * elsewhere through LitePal is not seen until loadConfig runs again.
     */
    private static ConfigSettingAbsorbed config;

    public static void loadConfig() {
        // When the table is empty a new row is saved at once, so later saves update that row
        // rather than add a second one.
        config = LitePal.findFirst(ConfigSettingAbsorbed.class);
        if (config == null) {
            config = new ConfigSettingAbsorbed();
            config.save();
        }
    }

    public static int getAbsorbedMode() {
        if (config == null) {
            loadConfig();
        }
        // Returned as stored, with no default substituted for 0, unlike the tomato getters.
        return config.getAbsorbedMode();
    }

    public static void setAbsorbedMode(int absorbedMode) {
        if (config == null) {
            loadConfig();
        }
        config.setAbsorbedMode(absorbedMode);
        config.save();
    }

    public static int getAbsorbedStyle() {
        if (config == null) {
            loadConfig();
        }
        // 不是会员强制设置为0
        if (!VipUtils.isVip()) {
            // For a non-member this saves 0 back to the row on every read, so a style chosen
            // earlier is overwritten in storage, not only hidden.
            setAbsorbedStyle(0);
        }
        return config.getAbsorbedStyle();
    }

    public static void setAbsorbedStyle(int absorbedStyle) {
        if (config == null) {
            loadConfig();
        }
        // No membership check is made here; the value stays until the next getAbsorbedStyle call
        // by a non-member resets it.
        config.setAbsorbedStyle(absorbedStyle);
        config.save();
    }

    public static String getBackgroundVoice() {
        if (config == null) {
            loadConfig();
        }
        return config.getBackgroundVoice();
    }

    public static void setBackgroundVoice(String backgroundVoice) {
        if (config == null) {
            loadConfig();
        }
        config.setBackgroundVoice(backgroundVoice);
        config.save();
    }

    public static long getCountDownMills() {
        if (config == null) {
            loadConfig();
        }
        // Returned as stored; getCountDownTime reads this same value.
        return config.getCountDownMills();
    }

    public static void setCountDownMills(long countDownMills) {
        if (config == null) {
            loadConfig();
        }
        config.setCountDownMills(countDownMills);
        config.save();
    }

    public static int getFloatLastX() {
        if (config == null) {
            loadConfig();
        }
        return config.getFloatLastX();
    }

    public static void setFloatLastX(int floatLastX) {
        if (config == null) {
            loadConfig();
        }
        // X and Y are saved by separate setters, so updating both writes the row twice.
        config.setFloatLastX(floatLastX);
        config.save();
    }

    public static int getFloatLastY() {
        if (config == null) {
            loadConfig();
        }
        return config.getFloatLastY();
    }

    public static void setFloatLastY(int floatLastY) {
        if (config == null) {
            loadConfig();
        }
        config.setFloatLastY(floatLastY);
        config.save();
    }

    public static int getFloatSize() {
        if (config == null) {
            loadConfig();
        }
        return config.getFloatSize();
    }

    public static void setFloatSize(int floatSize) {
        if (config == null) {
            loadConfig();
        }
        config.setFloatSize(floatSize);
        config.save();
    }

    public static int getFloatTheme() {
        if (config == null) {
            loadConfig();
        }
        return config.getFloatTheme();
    }

    public static void setFloatTheme(int floatTheme) {
        if (config == null) {
            loadConfig();
        }
        config.setFloatTheme(floatTheme);
        config.save();
    }

    public static boolean isKeepScreenOn() {
        if (config == null) {
            loadConfig();
        }
        return config.isKeepScreenOn();
    }

    public static void setKeepScreenOn(boolean keepScreenOn) {
        if (config == null) {
            loadConfig();
        }
        config.setKeepScreenOn(keepScreenOn);
        config.save();
    }

    public static int getLastAbsorbedType() {
        if (config == null) {
            loadConfig();
        }
        // Returned as stored, with no default for 0.
        return config.getLastAbsorbedType();
    }

    public static void setLastAbsorbedType(int lastAbsorbedType) {
        if (config == null) {
            loadConfig();
        }
        config.setLastAbsorbedType(lastAbsorbedType);
        config.save();
    }

    public static List<Long> getLastBindTasks() {
        if (config == null) {
            loadConfig();
        }
        return config.getLastBindTasks();
    }

    public static void setLastBindTasks(List<Long> lastBindTasks) {
        if (config == null) {
            loadConfig();
        }
        // The row is saved right after the list is set, so the previous list is replaced in
        // storage.
        config.setLastBindTasks(lastBindTasks);
        config.save();
    }

    public static String getNoticeVoice() {
        if (config == null) {
            loadConfig();
        }
        return config.getNoticeVoice();
    }

    public static void setNoticeVoice(String noticeVoice) {
        if (config == null) {
            loadConfig();
        }
        config.setNoticeVoice(noticeVoice);
        config.save();
    }

    public static String getNoticeVoiceName() {
        if (config == null) {
            loadConfig();
        }
        return config.getNoticeVoiceName();
    }

    public static void setNoticeVoiceName(String noticeVoiceName) {
        if (config == null) {
            loadConfig();
        }
        config.setNoticeVoiceName(noticeVoiceName);
        config.save();
    }

    public static boolean isOpenNoticeContinued() {
        if (config == null) {
            loadConfig();
        }
        return config.isOpenNoticeContinued();
    }

    public static void setOpenNoticeContinued(boolean openNoticeContinued) {
        if (config == null) {
            loadConfig();
        }
        config.setOpenNoticeContinued(openNoticeContinued);
        config.save();
    }

    public static boolean isOpenNoticeVibrate() {
        if (config == null) {
            loadConfig();
        }
        return config.isOpenNoticeVibrate();
    }

    public static void setOpenNoticeVibrate(boolean openNoticeVibrate) {
        if (config == null) {
            loadConfig();
        }
        config.setOpenNoticeVibrate(openNoticeVibrate);
        config.save();
    }

    public static boolean isShowFloat() {
        if (config == null) {
            loadConfig();
        }
        return config.isShowFloat();
    }

    public static void setShowFloat(boolean showFloat) {
        if (config == null) {
            loadConfig();
        }
        config.setShowFloat(showFloat);
        config.save();
    }

    public static boolean isTomatoAutoCountDown() {
        if (config == null) {
            loadConfig();
        }
        return config.isTomatoAutoCountDown();
    }

    public static void setTomatoAutoCountDown(boolean tomatoAutoCountDown) {
        if (config == null) {
            loadConfig();
        }
        config.setTomatoAutoCountDown(tomatoAutoCountDown);
        config.save();
    }

    public static boolean isTomatoAutoRest() {
        if (config == null) {
            loadConfig();
        }
        return config.isTomatoAutoRest();
    }

    public static void setTomatoAutoRest(boolean tomatoAutoRest) {
        if (config == null) {
            loadConfig();
        }
        config.setTomatoAutoRest(tomatoAutoRest);
        config.save();
    }

    public static int getTomatoLongRestInterval() {
        if (config == null) {
            loadConfig();
        }
        // Stored 0 means unset. With nothing saved this returns 4, while a stored 3 returns 3.
        // Because 0 can't be told apart from unset, setting 0 reads back as 4.
        if (config.getTomatoLongRestInterval() == 0) {
            return 4;
        }
        return config.getTomatoLongRestInterval();
    }

    public static void setTomatoLongRestInterval(int tomatoLongRestInterval) {
        if (config == null) {
            loadConfig();
        }
        // Saving 0 clears the setting, and getTomatoLongRestInterval then returns the default
        // again.
        config.setTomatoLongRestInterval(tomatoLongRestInterval);
        config.save();
    }

    public static int getTomatoLongRestMinutes() {
        if (config == null) {
            loadConfig();
        }
        // A stored 0 falls back to 15 minutes; any other value, such as 20, is returned as it is.
        if (config.getTomatoLongRestMinutes() == 0) {
            return 15;
        }
        return config.getTomatoLongRestMinutes();
    }

    public static void setTomatoLongRestMinutes(int tomatoLongRestMinutes) {
        if (config == null) {
            loadConfig();
        }
        config.setTomatoLongRestMinutes(tomatoLongRestMinutes);
        config.save();
    }

    public static int getTomatoMinutes() {
        if (config == null) {
            loadConfig();
        }
        // Default focus length: a row holding 0 returns 25, and a row holding 45 returns 45.
        if (config.getTomatoMinutes() == 0) {
            return 25;
        }
        return config.getTomatoMinutes();
    }

    public static void setTomatoMinutes(int tomatoMinutes) {
        if (config == null) {
            loadConfig();
        }
        // Passing 0 clears the setting, after which getTomatoMinutes returns the default 25 again.
        config.setTomatoMinutes(tomatoMinutes);
        config.save();
    }

    public static int getTomatoShortRestMinutes() {
        if (config == null) {
            loadConfig();
        }
        // A stored 0 falls back to 5 minutes, so a short rest can never read as zero minutes.
        if (config.getTomatoShortRestMinutes() == 0) {
            return 5;
        }
        return config.getTomatoShortRestMinutes();
    }

    public static void setTomatoShortRestMinutes(int tomatoShortRestMinutes) {
        if (config == null) {
            loadConfig();
        }
        config.setTomatoShortRestMinutes(tomatoShortRestMinutes);
        config.save();
    }

    /**
     * The last countdown length in milliseconds; 0 means unset.
     */
    public static long getCountDownTime() {
        // Same stored value as getCountDownMills; either name can be used to read or write it.
        return getCountDownMills();
    }

    public static void setCountDownTime(long countDownTime) {
        setCountDownMills(countDownTime);
    }

    /**
     * Minutes of one tomato (focus) period.
     */
    public static int getFocusMinutes() {
        // Reads through getTomatoMinutes, so the same 0-to-25 default applies.
        return getTomatoMinutes();
    }

    public static void setFocusMinutes(int focusMinutes) {
        setTomatoMinutes(focusMinutes);
    }

    public static int getLongRestInterval() {
        // This and the next two getters read through the tomato getters, so their defaults of 4,
        // 15 and 5 apply for a stored 0.
        return getTomatoLongRestInterval();
    }

    public static int getLongRestMinutes() {
        return getTomatoLongRestMinutes();
    }

    public static int getShortRestMinutes() {
        return getTomatoShortRestMinutes();
    }

    /**
     * 0 shows the progress ring, any other value the flip clock.
     */
    public static int getShowStyle() {
        // Reads through getAbsorbedStyle, so for a non-member this also resets the style to 0 and
        // saves it.
        return getAbsorbedStyle();
    }

    /**
     * How the timer starts; 2 is the flip mode, where turning the phone over starts it.
     */
    public static int getStartMode() {
        // Returned raw from the stored mode, with no default for 0.
        return getAbsorbedMode();
    }

    /**
     * The tasks bound to the last focus session.
     */
    public static List<Long> getTaskIds() {
        // The same list as getLastBindTasks; setTaskIds writes it through setLastBindTasks and
        // saves the row.
        return getLastBindTasks();
    }

    public static void setTaskIds(List<Long> taskIds) {
        setLastBindTasks(taskIds);
    }
}
