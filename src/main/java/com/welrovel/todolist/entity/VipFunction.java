package com.welrovel.todolist.entity;

/**
 * One row of the VIP comparison list: the function and what free and VIP users get.
 */
public class VipFunction {

    private String title;
    /**
     * 免费用户
     */
    private String freeContent;
    /**
     * VIP 用户
     */
    private String vipContent;

    /**
     * Each column holds the text shown for that row.
     */
    public VipFunction(String title, String freeContent, String vipContent) {
        this.title = title;
        this.freeContent = freeContent;
        this.vipContent = vipContent;
    }

    public String getTitle() {
        return title;
    }

    public String getFreeContent() {
        return freeContent;
    }

    public String getVipContent() {
        return vipContent;
    }
}
