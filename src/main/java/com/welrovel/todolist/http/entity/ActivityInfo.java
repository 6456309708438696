package com.welrovel.todolist.http.entity;

/**
 * One in-app activity (promotion) as the activity endpoint lists it: name, remark, the page it
 * opens and whether it is running.
 */
public class ActivityInfo {

    private String name;

    private String remark;

    /**
     * 活动页面地址
     */
    private String url;

    /**
     * 是否有效
     */
    private boolean useful;

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    /**
     * False when the reply leaves the field out, since an absent boolean keeps its default.
     */
    public boolean isUseful() {
        return useful;
    }
}
