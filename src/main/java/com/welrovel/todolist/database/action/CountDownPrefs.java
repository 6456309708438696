/*
 * Static read-through accessors for the focus timer settings. Each call goes straight to
 * ConfigSettingAbsorbedAction, so nothing is cached here and a value saved elsewhere shows on the
 * next call.
 */
package com.welrovel.todolist.database.action;

/**
 * The focus timer's preferences as the statistics timer screens read them; they are kept in the
 * ConfigSettingAbsorbed row.
 */
public class CountDownPrefs {

    /**
     * The stored focus mode of ConfigSettingAbsorbed: 0 normal, 1 focus only (leaving the app is
     * watched), 2 flip clock.
     */
    public static int getAbsorbedMode() {
        return ConfigSettingAbsorbedAction.getAbsorbedMode();
    }

    /**
     * Returns the same stored focus mode as getAbsorbedMode, so the two can be used
     * interchangeably.
     */
    public static int getModel() {
        return ConfigSettingAbsorbedAction.getAbsorbedMode();
    }

    /**
     * 0 shows the progress ring, any other value the flip clock.
     */
    public static int getCountDownStyle() {
        return ConfigSettingAbsorbedAction.getAbsorbedStyle();
    }

    /**
     * The background voice played while focusing: "no_voice", "default_voice" or a file.
     */
    public static String getVoice() {
        return ConfigSettingAbsorbedAction.getBackgroundVoice();
    }

    /**
     * Writes straight to the stored row, so the next getVoice or playRepeat call reads the new
     * value.
     */
    public static void setVoice(String voice) {
        ConfigSettingAbsorbedAction.setBackgroundVoice(voice);
    }

    /**
     * The sound played when a period ends.
     */
    public static String getFinishSound() {
        return ConfigSettingAbsorbedAction.getNoticeVoice();
    }

    /**
     * Whether the end-of-period notice should also vibrate, read from the same stored row.
     */
    public static boolean isVibrate() {
        return ConfigSettingAbsorbedAction.isOpenNoticeVibrate();
    }
}
