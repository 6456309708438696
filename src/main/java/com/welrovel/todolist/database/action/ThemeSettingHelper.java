/*
 * Keeps the app's theme preferences in a single ThemeSetting row, held in a static field that is
 * loaded on first access. Every getter and setter first calls loadSetting when the field is null,
 * which reads the first stored row or creates and saves one with defaults. Setters change the
 * cached object and save it at once. A few getters fill blank or zero values with defaults only in
 * memory, and those values reach the database with the next setter's save.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.welrovel.todolist.database.entity.ThemeChild;
import com.welrovel.todolist.database.entity.ThemeSetting;

import org.litepal.LitePal;
import com.welrovel.todolist.MyApplication;

public class ThemeSettingHelper {

    private static ThemeSetting themeSetting;

    public static String getEndTime() {
        if (themeSetting == null) {
            loadSetting();
        }
        return themeSetting.getEndTime();
    }

    public static long getLastBackground() {
        if (themeSetting == null) {
            loadSetting();
        }
        return themeSetting.getLastBackground();
    }

    public static String getLastDarkTheme() {
        if (themeSetting == null) {
            loadSetting();
        }
        // A blank value becomes darkDefault. The default row built in loadSetting never sets a
        // dark theme, so a fresh install reports darkDefault here.
        if (TextUtils.isEmpty(themeSetting.getLastDarkTheme())) {
            themeSetting.setLastDarkTheme("darkDefault");
        }
        return themeSetting.getLastDarkTheme();
    }

    public static String getLastTheme() {
        if (themeSetting == null) {
            loadSetting();
        }
        if (TextUtils.isEmpty(themeSetting.getLastTheme())) {
            themeSetting.setLastTheme("default");
        }
        return themeSetting.getLastTheme();
    }

    public static int getMode() {
        if (themeSetting == null) {
            loadSetting();
        }
        return themeSetting.getMode();
    }

    public static String getStartTime() {
        if (themeSetting == null) {
            loadSetting();
        }
        return themeSetting.getStartTime();
    }

    public static int getThemeColor() {
        if (themeSetting == null) {
            loadSetting();
        }
        return themeSetting.getThemeColor();
    }

    public static int getThemeDarkColor() {
        if (themeSetting == null) {
            loadSetting();
        }
        // Zero means no dark color is stored yet. The fixed fallback is set only in memory and is
        // written when a later setter saves the row.
        if (themeSetting.getThemeDarkColor() == 0) {
            themeSetting.setThemeDarkColor(-11035399);
        }
        return themeSetting.getThemeDarkColor();
    }

    /**
     * Calling this again replaces the cached object with a fresh read of the first row, which
     * discards any defaults filled in memory but not yet saved.
     */
    public static void loadSetting() {
        themeSetting = LitePal.findFirst(ThemeSetting.class);
        if (themeSetting == null) {
            themeSetting = new ThemeSetting();
            themeSetting.setMode(ThemeSetting.MODE_SYSTEM);
            themeSetting.setStartTime("20:00");
            themeSetting.setEndTime("7:00");
            themeSetting.setLastTheme("default");
            themeSetting.save();
        }
    }

    public static boolean isVip() {
        if (themeSetting == null) {
            loadSetting();
        }
        return themeSetting.isVip();
    }

    public static void setEndTime(String endTime) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setEndTime(endTime);
        themeSetting.save();
    }

    public static void setLastBackground(long lastBackground) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setLastBackground(lastBackground);
        themeSetting.save();
    }

    public static void setLastDarkTheme(String lastDarkTheme) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setLastDarkTheme(lastDarkTheme);
        themeSetting.save();
    }

    public static void setLastTheme(String lastTheme) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setLastTheme(lastTheme);
        // Only the exact string default clears the vip flag. Any other theme leaves the flag as it
        // was.
        if ("default".equals(lastTheme)) {
            // 主题设为默认时候 修改会员信息
            themeSetting.setVip(false);
        }
        themeSetting.save();
    }

    /**
     * Applies a chosen theme: its title becomes the last theme and its type becomes the theme
     * color. Titles starting with dark also update the dark color and dark theme, so the last dark
     * choice is kept after switching to a light theme. The vip flag is overwritten with the
     * child's enabled state.
     */
    public static void updateTheme(ThemeChild themeChild) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setLastTheme(themeChild.getTitle());
        themeSetting.setThemeColor(themeChild.getType());
        if (themeChild.getTitle().startsWith("dark")) {
            themeSetting.setThemeDarkColor(themeChild.getType());
            themeSetting.setLastDarkTheme(themeChild.getTitle());
        }
        themeSetting.setVip(themeChild.isEnabled());
        themeSetting.save();
    }

    public static void setMode(int mode) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setMode(mode);
        themeSetting.save();
    }

    public static void setStartTime(String startTime) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setStartTime(startTime);
        themeSetting.save();
    }

    public static void setVip(boolean isVip) {
        if (themeSetting == null) {
            loadSetting();
        }
        themeSetting.setVip(isVip);
        themeSetting.save();
    }

    /**
     * Saves the given object directly and does not update the cached instance, so getters keep
     * returning the cached values until loadSetting reloads them.
     */
    public static void saveSetting(ThemeSetting setting) {
        setting.save();
    }

    /**
     * The id of the background last chosen, 0 for none.
     */
    public static long getBackgroundId() {
        return getLastBackground();
    }

    /**
     * 1 while the app shows its night theme, else 0.
     */
    public static int getNightMode() {
        // Reads night mode from the application, not from the stored mode setting.
        return MyApplication.getInstance().isNightMode() ? 1 : 0;
    }

    /**
     * 1 while a dark theme is in use, else 0.
     */
    public static int getThemeId() {
        // Gives the same result as getNightMode and reads nothing from the stored theme row.
        return getNightMode();
    }
}
