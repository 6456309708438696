/*
 * Keeps theme preferences as a LitePal row: the last background id, light and dark theme colours,
 * the last light and dark theme names, and a VIP flag. It also holds the night mode, with a start
 * and end time stored as plain strings. mode takes one of MODE_SYSTEM, MODE_SELF or MODE_CLOSE.
 */
package com.welrovel.todolist.database.entity;

public class ThemeSetting extends BaseLitePal {

    /**
     * lastBackground, themeColor and themeDarkColor are public, so they can be changed without
     * going through their setters.
     */
    public long lastBackground;

    public int themeColor;

    public int themeDarkColor;

    private String lastTheme;

    private String lastDarkTheme;

    /**
     * 夜间模式
     * 0 跟随系统
     * 1 自定义启用时间
     * 2 关闭
     */
    private int mode;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * vip 标记
     */
    private boolean isVip;

    /**
     * A row whose mode was never set holds 0, which is MODE_SYSTEM.
     */
    public static final int MODE_SYSTEM = 0;

    public static final int MODE_SELF = 1;

    public static final int MODE_CLOSE = 2;

    public String getEndTime() {
        return endTime;
    }

    public long getLastBackground() {
        return lastBackground;
    }

    public String getLastDarkTheme() {
        return lastDarkTheme;
    }

    public String getLastTheme() {
        return lastTheme;
    }

    public int getMode() {
        return mode;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getThemeDarkColor() {
        return themeDarkColor;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLastBackground(long lastBackground) {
        this.lastBackground = lastBackground;
    }

    public void setLastDarkTheme(String lastDarkTheme) {
        this.lastDarkTheme = lastDarkTheme;
    }

    public void setLastTheme(String lastTheme) {
        this.lastTheme = lastTheme;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setThemeDarkColor(int themeDarkColor) {
        this.themeDarkColor = themeDarkColor;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

}
