package com.welrovel.todolist.http.entity;

/**
 * The short user record the server puts into a comment: who wrote it, by nickname and avatar.
 */
public class UserInfoSimple {

    private String nickName;

    /**
     * 头像地址
     */
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    /**
     * Either field is null when the server leaves it out.
     */
    public String getNickName() {
        return nickName;
    }
}
