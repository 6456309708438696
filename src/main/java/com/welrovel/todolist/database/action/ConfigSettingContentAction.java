/*
 * Keeps the single content-settings row, here its divider color, in a lazily filled static field.
 * ensureConfigSettingContent loads the first row or inserts a blank one, so these accessors work
 * even on an empty table.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSettingContent;

import org.litepal.LitePal;

/**
 * @describe：内容设置
 */
public class ConfigSettingContentAction {

    private static ConfigSettingContent cachedContent;

    public static int getDividerColor() {
        if (cachedContent == null) {
            ensureConfigSettingContent();
        }
        return cachedContent.getDividerColor();
    }

    /**
     * Always queries and replaces the cached instance; the accessors call it only while the cache
     * is null, so a direct call refreshes it from the table.
     */
    public static void ensureConfigSettingContent() {
        cachedContent = LitePal.findFirst(ConfigSettingContent.class);
        if (cachedContent == null) {
            cachedContent = new ConfigSettingContent();
            cachedContent.save();
        }
    }

    public static void setDividerColor(int dividerColor) {
        if (cachedContent == null) {
            ensureConfigSettingContent();
        }
        cachedContent.setDividerColor(dividerColor);
        cachedContent.save();
    }
}
