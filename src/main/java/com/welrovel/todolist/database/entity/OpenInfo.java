/*
 * Keeps one third-party login record through LitePal: the login type, the identifier that login
 * returns and the nickname that goes with it. It is a plain holder with getters and setters and no
 * checks on any value.
 */
package com.welrovel.todolist.database.entity;

/**
 * 三方登录信息
 */
public class OpenInfo extends BaseLitePal {

    /**
     * 登录类型
     */
    private String type;

    /**
     * 唯一标识
     */
    private String openId;

    /**
     * 标识对应的昵称
     */
    private String openNickName;

    public String getOpenId() {
        return openId;
    }

    public String getOpenNickName() {
        return openNickName;
    }

    public String getType() {
        return type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenNickName(String openNickName) {
        this.openNickName = openNickName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
