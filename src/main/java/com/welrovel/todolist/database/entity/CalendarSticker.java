/*
 * LitePal entity for a sticker placed on a calendar day: its id and date, overlay text with a
 * colour, and two sticker strings for the date and decoration layers. The two Bitmap fields are
 * marked ignore, so they live only on the in-memory object and are never written to the table.
 */
package com.welrovel.todolist.database.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import org.litepal.annotation.Column;

public class CalendarSticker extends BaseLitePal {

    private int userId;

    /**
     * 贴纸id
     */
    @Expose
    private long stickerId;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    /**
     * 贴纸日期
     */
    @Expose
    private long time;

    /**
     * 嵌字内容
     */
    @Expose
    private String textContent;

    /**
     * 嵌字颜色
     */
    @Expose
    private long textColor;

    /**
     * 日期贴纸
     */
    @Expose
    private String topSticker;

    /**
     * 装饰贴纸
     */
    @Expose
    private String bottomSticker;

    /**
     * 日期贴纸图片，不入库
     */
    @Column(ignore = true)
    private Bitmap topStickerBitmap;

    /**
     * 装饰贴纸图片，不入库
     */
    @Column(ignore = true)
    private Bitmap bottomStickerBitmap;

    public String getBottomSticker() {
        return bottomSticker;
    }

    public Bitmap getBottomStickerBitmap() {
        return bottomStickerBitmap;
    }

    public long getStickerId() {
        return stickerId;
    }

    /**
     * Stored as long but handled as int: the setter widens and this getter narrows, so a colour
     * int such as 0xFFFF0000 round-trips unchanged even though it is negative.
     */
    public int getTextColor() {
        return (int) textColor;
    }

    public String getTextContent() {
        return textContent;
    }

    public long getTime() {
        return time;
    }

    public String getTopSticker() {
        return topSticker;
    }

    public Bitmap getTopStickerBitmap() {
        return topStickerBitmap;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setBottomSticker(String bottomSticker) {
        this.bottomSticker = bottomSticker;
    }

    public void setBottomStickerBitmap(Bitmap bottomStickerBitmap) {
        this.bottomStickerBitmap = bottomStickerBitmap;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTopSticker(String topSticker) {
        this.topSticker = topSticker;
    }

    public void setTopStickerBitmap(Bitmap topStickerBitmap) {
        this.topStickerBitmap = topStickerBitmap;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CalendarSticker{" +
                "userId=" + userId +
                ", stickerId=" + stickerId +
                ", updateTime=" + updateTime +
                ", time=" + time +
                ", textContent='" + textContent + '\'' +
                ", textColor=" + textColor +
                ", topSticker='" + topSticker + '\'' +
                ", bottomSticker='" + bottomSticker + '\'' +
                '}';
    }
}
