/*
 * Holds one account's profile: id, nickname, email, mobile, avatar, member type with an expiry
 * time, registration type and time, and a list of linked OpenInfo entries. Every field has a plain
 * getter and setter, and getOpenId scans the linked entries for the one of a given type.
 */
package com.welrovel.todolist.database.entity;

import java.util.List;

public class User extends BaseLitePal {

    /**
     * Named values for memberType. The setter does not check against them, so memberType can hold
     * any string, including null.
     */
    public static final String NORMAL = "NORMAL";
    public static final String YEAR = "YEAR";
    public static final String MONTH = "MONTH";
    public static final String PERMANENT = "PERMANENT";

    private int userId;
    private String nickName;
    private String email;
    private String mobile;
    private String avatar;
    private String memberType;
    /**
     * Stored as a long like registerTime, and the unit is not fixed in this class.
     */
    private long memberExpiredTime;
    private String registerType;
    private long registerTime;
    /**
     * May be null or empty, and getOpenId returns null in both cases.
     */
    private List<OpenInfo> openInfos;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMemberType() {
        return memberType;
    }

    public long getMemberExpiredTime() {
        return memberExpiredTime;
    }

    public String getRegisterType() {
        return registerType;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public List<OpenInfo> getOpenInfos() {
        return openInfos;
    }

    /**
     * Walks the list in order and returns the first match, so with two entries of the same type
     * the earlier one wins. For example, entries typed A then B make getOpenId("B") return the
     * second entry's id. Each entry's type must be non-null because equals is called on it, and a
     * null argument matches nothing, so the result is null.
     */
    public String getOpenId(String type) {
        if (openInfos != null && openInfos.size() > 0) {
            for (OpenInfo openInfo : openInfos) {
                if (openInfo.getType().equals(type)) {
                    return openInfo.getOpenId();
                }
            }
        }
        return null;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setMemberExpiredTime(long memberExpiredTime) {
        this.memberExpiredTime = memberExpiredTime;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setOpenInfos(List<OpenInfo> openInfos) {
        this.openInfos = openInfos;
    }


}
