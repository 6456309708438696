/*
 * Holds a saved background choice as a LitePal row whose @Expose fields Gson can serialise. It
 * keeps the background id, its url, an update time, and two alpha values, one for the background
 * and one for the content drawn over it.
 */
package com.welrovel.todolist.database.entity;

import com.google.gson.annotations.Expose;

/**
 * Plain data with no checks. Alpha ranges and the url format are left to the code that sets them.
 */
public class ThemeBackground extends BaseLitePal {

    /**
     * 背景id
     */
    @Expose
    private long backgroundId;

    /**
     * 背景透明度
     */
    @Expose
    private int backgroundAlpha;

    /**
     * 内容透明度
     */
    @Expose
    private int contentAlpha;

    @Expose
    private long updateTime;

    @Expose
    private String url;

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public long getBackgroundId() {
        return backgroundId;
    }

    public int getContentAlpha() {
        return contentAlpha;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    public void setBackgroundId(long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setContentAlpha(int contentAlpha) {
        this.contentAlpha = contentAlpha;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
