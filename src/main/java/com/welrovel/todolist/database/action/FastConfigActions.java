/*
 * Reads and writes the single stored row of quick-task and float-ball settings through LitePal.
 * Every getter and setter first calls ensureFastConfigLoaded. That method reloads the first
 * ConfigSettingFast row into the shared static field, or creates and saves a default row when the
 * table is empty. Each setter changes one field and saves the whole row at once, so the change is
 * stored immediately and the next read from any caller sees it.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSettingFast;

import org.litepal.LitePal;

public class FastConfigActions {

    /**
     * Holds whichever row ensureFastConfigLoaded fetched last. Every method here reloads it before
     * use, so it is overwritten on each access and a copy kept elsewhere does not stay in step
     * with it.
     */
    private static ConfigSettingFast fastConfig;

    /**
     * Reloads before writing so the save updates the stored row rather than an older copy. Every
     * setter below follows the same load, set, save order.
     */
    public static void setTaskStyle(int taskStyle) {
        ensureFastConfigLoaded();
        fastConfig.setTaskStyle(taskStyle);
        fastConfig.save();
    }

    public static int getFloatBallPosition() {
        ensureFastConfigLoaded();
        return fastConfig.getFloatBallPosition();
    }

    public static int getFloatBallY() {
        ensureFastConfigLoaded();
        return fastConfig.getFloatBallY();
    }

    public static int getIconAlpha() {
        ensureFastConfigLoaded();
        return fastConfig.getIconAlpha();
    }

    public static int getIconColor() {
        ensureFastConfigLoaded();
        return fastConfig.getIconColor();
    }

    /**
     * The value is read from the freshly loaded row, so it reflects the latest save from any code
     * path.
     */
    public static int getTaskStyle() {
        ensureFastConfigLoaded();
        return fastConfig.getTaskStyle();
    }

    /**
     * Queries the database on each call instead of caching, so values saved to the same row by
     * other code are picked up. When no row exists yet, a new ConfigSettingFast with its own field
     * defaults is saved, which gives it an id; later findFirst calls then return that row instead
     * of creating another.
     */
    public static void ensureFastConfigLoaded() {
        fastConfig = LitePal.findFirst(ConfigSettingFast.class);
        // An empty table is the only case in which a row is created here.
        if (fastConfig == null) {
            fastConfig = new ConfigSettingFast();
            fastConfig.save();
        }
    }

    public static boolean isFastTask() {
        ensureFastConfigLoaded();
        return fastConfig.isFastTask();
    }

    public static boolean isHideFloat() {
        ensureFastConfigLoaded();
        return fastConfig.isHideFloat();
    }

    public static boolean isQuickAdd() {
        ensureFastConfigLoaded();
        return fastConfig.isQuickAdd();
    }

    public static boolean isQuickReduce() {
        ensureFastConfigLoaded();
        return fastConfig.isQuickReduce();
    }

    public static boolean isShowFastComplete() {
        ensureFastConfigLoaded();
        return fastConfig.isShowFastComplete();
    }

    public static boolean isShowFastDetail() {
        ensureFastConfigLoaded();
        return fastConfig.isShowFastDetail();
    }

    public static boolean isShowLeft() {
        ensureFastConfigLoaded();
        return fastConfig.isShowLeft();
    }

    public static boolean isShowTip() {
        ensureFastConfigLoaded();
        return fastConfig.isShowTip();
    }

    public static void setFastTask(boolean fastTask) {
        ensureFastConfigLoaded();
        fastConfig.setFastTask(fastTask);
        fastConfig.save();
    }

    public static void setFloatBallPosition(int floatBallPosition) {
        ensureFastConfigLoaded();
        fastConfig.setFloatBallPosition(floatBallPosition);
        fastConfig.save();
    }

    public static void setFloatBallY(int floatBallY) {
        ensureFastConfigLoaded();
        fastConfig.setFloatBallY(floatBallY);
        fastConfig.save();
    }

    public static void setHideFloat(boolean hideFloat) {
        ensureFastConfigLoaded();
        fastConfig.setHideFloat(hideFloat);
        fastConfig.save();
    }

    public static void setIconAlpha(int iconAlpha) {
        ensureFastConfigLoaded();
        fastConfig.setIconAlpha(iconAlpha);
        fastConfig.save();
    }

    public static void setIconColor(int iconColor) {
        ensureFastConfigLoaded();
        fastConfig.setIconColor(iconColor);
        fastConfig.save();
    }

    public static void setQuickAdd(boolean quickAdd) {
        ensureFastConfigLoaded();
        fastConfig.setQuickAdd(quickAdd);
        fastConfig.save();
    }

    public static void setQuickReduce(boolean quickReduce) {
        ensureFastConfigLoaded();
        fastConfig.setQuickReduce(quickReduce);
        fastConfig.save();
    }

    public static void setShowFastComplete(boolean showFastComplete) {
        ensureFastConfigLoaded();
        fastConfig.setShowFastComplete(showFastComplete);
        fastConfig.save();
    }

    public static void setShowFastDetail(boolean showFastDetail) {
        ensureFastConfigLoaded();
        fastConfig.setShowFastDetail(showFastDetail);
        fastConfig.save();
    }

    public static void setShowLeft(boolean showLeft) {
        ensureFastConfigLoaded();
        fastConfig.setShowLeft(showLeft);
        fastConfig.save();
    }

    public static void setShowTip(boolean showTip) {
        ensureFastConfigLoaded();
        fastConfig.setShowTip(showTip);
        fastConfig.save();
    }

    /**
     * Whether the fast task list shows completed tasks.
     */
    public static boolean isFastComplete() {
        // Gives the same value as isShowFastComplete and goes through that method, so the row is
        // reloaded too.
        return isShowFastComplete();
    }
}
