/*
 * Describes a project invitation as a plain bean: the inviter (id, nickname, avatar), the project
 * (id, name, icon) and the invitation token, permission and expiry. Its setters and getters do no
 * validation.
 */
package com.welrovel.todolist.http.entity;

/**
 * 邀请码信息
 */
public class InvitationCode {

    /**
     * The trailing colon is part of the constant, so a startsWith check, or a substring taken
     * after the prefix, must use its full length.
     */
    public static final String QR_CODE_HEAD = "yimuqr:"; // 二维码前缀标识

    /**
     * expireTime, inviter and projectId are boxed types, so each is null until set, and unboxing
     * an unset one into a long or int throws NullPointerException.
     */
    private Long expireTime;
    private Integer inviter;
    private String inviterAvatar;
    private String inviterNickName;
    /**
     * permission is kept as free-form text; no values are checked here.
     */
    private String permission;
    private String projectIconUrl; // 项目图标地址
    private Long projectId; // 项目id
    private String projectName; // 项目名称
    private String token; // 项目邀请码

    public Long getExpireTime() {
        return expireTime;
    }

    public Integer getInviter() {
        return inviter;
    }

    public String getInviterAvatar() {
        return inviterAvatar;
    }

    public String getInviterNickName() {
        return inviterNickName;
    }

    public String getPermission() {
        return permission;
    }

    public String getProjectIconUrl() {
        return projectIconUrl;
    }

    public Long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getToken() {
        return token;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setInviter(Integer inviter) {
        this.inviter = inviter;
    }

    public void setInviterAvatar(String inviterAvatar) {
        this.inviterAvatar = inviterAvatar;
    }

    public void setInviterNickName(String inviterNickName) {
        this.inviterNickName = inviterNickName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setProjectIconUrl(String projectIconUrl) {
        this.projectIconUrl = projectIconUrl;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
