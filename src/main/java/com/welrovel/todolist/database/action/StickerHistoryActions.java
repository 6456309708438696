/*
 * Records sticker paths in LitePal. Each addSticker call inserts a row, even for a repeated path,
 * and deleteStickerByPath removes all rows with that path. getStickerHistory lists the rows
 * highest id first.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.StickerHistory;

import java.util.List;

import org.litepal.LitePal;

public class StickerHistoryActions {

    public static void addSticker(String path) {
        StickerHistory stickerHistory = new StickerHistory(path);
        stickerHistory.save();
    }

    public static void deleteStickerByPath(String path) {
        LitePal.deleteAll(StickerHistory.class, "path = ?", path);
    }

    public static List<StickerHistory> getStickerHistory() {
        return LitePal.order("id desc").find(StickerHistory.class);
    }

}
