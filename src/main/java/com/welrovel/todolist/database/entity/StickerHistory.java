/*
 * LitePal row recording one sticker the user has used, by its image path, with no user id.
 */
package com.welrovel.todolist.database.entity;

/**
 * 贴纸使用记录
 */
public class StickerHistory extends BaseLitePal {

    /**
     * 贴纸图片路径
     */
    private String path;

    public StickerHistory() {
    }

    public StickerHistory(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
