/*
 * Stores and fetches theme backgrounds through LitePal. Each background gets a generated
 * backgroundId on its first save, and its image file is removed when the record is deleted.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.FileUtils;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.ThemeBackground;

import java.util.List;

import org.litepal.LitePal;

public class ThemeBackgroundHelper {

    /**
     * 保存主题背景
     */
    public static void saveBackground(ThemeBackground themeBackground) {
        // A backgroundId of 0 marks a background that has never been given an id. Only then is a
        // new one drawn, so saving the same background again keeps its id.
        if (themeBackground.getBackgroundId() == 0L) {
            themeBackground.setBackgroundId(nextBackgroundId());
        }
        themeBackground.setUpdateTime(System.currentTimeMillis());
        themeBackground.save();
    }

    /**
     * 删除主题背景
     */
    public static void deleteBackground(ThemeBackground themeBackground) {
        // Deletes the image file at the stored url first, then the database row.
        FileUtils.delete(themeBackground.getUrl());
        themeBackground.delete();
    }

    /**
     * 下一个背景id
     */
    public static long nextBackgroundId() {
        return IdGenerator.generateId(ThemeBackground.class, "backgroundId");
    }

    /**
     * 通过背景id获取主题背景
     */
    public static ThemeBackground findBackgroundById(long backgroundId) {
        // backgroundId is passed as a string argument, and findFirst yields null when no row
        // matches.
        return LitePal.where("backgroundId = ?", backgroundId + "").findFirst(ThemeBackground.class);
    }

    /**
     * 获取所有主题背景
     */
    public static List<ThemeBackground> getAllBackgrounds() {
        return LitePal.order("id desc").find(ThemeBackground.class);
    }

    /**
     * The background with this id, null for none.
     */
    public static ThemeBackground getBackground(long backgroundId) {
        return findBackgroundById(backgroundId);
    }
}
