/*
 * Keeps one display preference, a divider color int, in a LitePal entity with a plain getter and
 * setter.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

public class ConfigSettingContent extends LitePalSupport {

    /**
     * 分割线颜色
     */
    private int dividerColor;

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }
}
