/*
 * Stores five on/off sharing switches as one LitePal row, each read and written through a plain
 * getter and setter with no checks; a new instance has all five false.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * Subclass of LitePalSupport, so each private boolean becomes a table column and saving and
 * deleting come from LitePal.
 */
public class ConfigSettingShare extends LitePalSupport {

    // 分享开关
    private boolean showContent;
    /**
     * Kept independent of showContent: this class accepts both flags true or false in any
     * combination.
     */
    private boolean showFullContent;
    private boolean showTag;
    private boolean showTime;
    private boolean showAddress;

    public boolean isShowAddress() {
        return showAddress;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShowFullContent() {
        return showFullContent;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowAddress(boolean showAddress) {
        this.showAddress = showAddress;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setShowFullContent(boolean showFullContent) {
        this.showFullContent = showFullContent;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
