/*
 * LitePal row for one icon: its code, the url its image is loaded from, and a type string that
 * tells general icons apart from calendar stickers.
 */
package com.welrovel.todolist.database.entity;

/**
 * 类型图标，服务器提供的图标及日历贴纸
 */
public class TypeIcon extends BaseLitePal {

    /**
     * 图标编码，本地贴纸为 "local"
     */
    private String code;

    /**
     * 图标地址
     */
    private String url;

    /**
     * 图标类型，null 为通用图标，"calendar" 为日历贴纸
     */
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * ProjectIconAdapter passes this value to ImageUtils.loadImage.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
