/*
 * Holds the quick floating-window preferences as a LitePal entity: the task display style, which
 * quick actions and hints are shown, where the floating ball sits and how its icon looks. Setters
 * store values unchecked, and floatBallPosition is a public field, so it can also be set directly
 * without the setter.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 快速浮窗设置
 */
public class ConfigSettingFast extends LitePalSupport {

    /**
     * 任务展示风格
     */
    private int taskStyle;

    /**
     * 开启快速任务
     */
    private boolean fastTask;

    /**
     * 显示快速完成
     */
    private boolean showFastComplete;

    /**
     * 显示提示
     */
    private boolean showTip;

    /**
     * 显示快速详情
     */
    private boolean showFastDetail;

    /**
     * 隐藏快速浮窗
     */
    private boolean hideFloat;

    /**
     * 悬浮球在屏幕左侧
     */
    private boolean showLeft;

    /**
     * 快速浮窗显示位置
     */
    public int floatBallPosition;

    /**
     * 悬浮球在屏幕上的Y坐标
     */
    private int floatBallY;

    /**
     * 图标透明度
     */
    private int iconAlpha;

    /**
     * 图标颜色
     */
    private int iconColor;

    /**
     * 快速添加
     */
    private boolean quickAdd;

    /**
     * 快速减少
     */
    private boolean quickReduce;

    public boolean isFastTask() {
        return fastTask;
    }

    public void setFastTask(boolean fastTask) {
        this.fastTask = fastTask;
    }

    public boolean isShowFastComplete() {
        return showFastComplete;
    }

    public void setShowFastComplete(boolean showFastComplete) {
        this.showFastComplete = showFastComplete;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public boolean isShowFastDetail() {
        return showFastDetail;
    }

    public void setShowFastDetail(boolean showFastDetail) {
        this.showFastDetail = showFastDetail;
    }

    public boolean isHideFloat() {
        return hideFloat;
    }

    public void setHideFloat(boolean hideFloat) {
        this.hideFloat = hideFloat;
    }

    /**
     * A boolean side flag kept beside the int floatBallPosition and floatBallY; the class does not
     * keep them in step, so each one is set on its own.
     */
    public boolean isShowLeft() {
        return showLeft;
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
    }

    /**
     * Reads the public field directly; this class defines no codes for it, and a new instance
     * returns 0.
     */
    public int getFloatBallPosition() {
        return floatBallPosition;
    }

    public void setFloatBallPosition(int floatBallPosition) {
        this.floatBallPosition = floatBallPosition;
    }

    /**
     * Holds the vertical coordinate only; it is 0 on a new instance.
     */
    public int getFloatBallY() {
        return floatBallY;
    }

    public void setFloatBallY(int floatBallY) {
        this.floatBallY = floatBallY;
    }

    public int getTaskStyle() {
        return taskStyle;
    }

    public void setTaskStyle(int taskStyle) {
        this.taskStyle = taskStyle;
    }

    /**
     * An int stored unchanged, with no range applied here.
     */
    public int getIconAlpha() {
        return iconAlpha;
    }

    public void setIconAlpha(int iconAlpha) {
        this.iconAlpha = iconAlpha;
    }

    /**
     * Returns the stored int exactly as set; it is 0 on a new instance.
     */
    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public boolean isQuickAdd() {
        return quickAdd;
    }

    public void setQuickAdd(boolean quickAdd) {
        this.quickAdd = quickAdd;
    }

    public boolean isQuickReduce() {
        return quickReduce;
    }

    public void setQuickReduce(boolean quickReduce) {
        this.quickReduce = quickReduce;
    }
}
