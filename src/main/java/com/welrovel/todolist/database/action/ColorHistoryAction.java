/*
 * Keeps each user's recently used colors in LitePal, scoped by the current user's id from
 * MyApplication. addColorHistory stores a color once per user, getColorHistories reads back the
 * newest ones, and clearColorHistory removes them. All three need a current user to be set.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.ColorHistory;

import java.util.List;

import org.litepal.LitePal;

public class ColorHistoryAction {
    public static void addColorHistory(ColorHistory colorHistory) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // A color already stored for this user is left as it is, so picking it again neither adds
        // a duplicate nor moves it to the front.
        ColorHistory localColorHistory = LitePal.where("color = ? and userId = ?", "" + colorHistory.getColor(), "" + userId).findFirst(ColorHistory.class);
        if (localColorHistory == null) {
            colorHistory.setUserId(userId);
            colorHistory.save();
        }
    }

    /**
     * Deletes every row for the current user, not only the seven returned by getColorHistories.
     */
    public static void clearColorHistory() {
        List<ColorHistory> colorHistories = LitePal.where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId()).find(ColorHistory.class);
        if (colorHistories != null) {
            for (ColorHistory colorHistory : colorHistories) {
                colorHistory.delete();
            }
        }
    }

    public static List<ColorHistory> getColorHistories() {
        // Newest first by row id, so with ten stored colors the last seven added come back.
        return LitePal.where("userId = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId()).order("id desc").limit(7).find(ColorHistory.class);
    }
}
