/*
 * Holds a user's id, nickname, avatar, member type, remark and permission, plus myId, the current
 * user's own id. Fields go through plain accessors, equals compares userId alone, and toString
 * prints a subset of the fields.
 */
package com.welrovel.todolist.database.entity;

public class UserInfo extends BaseLitePal {
    private int userId;
    private String nickName;
    private String avatar;
    private String memberType;
    private String remark;
    /**
     * Permission and memberType are free strings, and this class defines no allowed values for
     * them.
     */
    private String permission;
    // 我的id
    private int myId;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getRemark() {
        return remark;
    }

    public String getPermission() {
        return permission;
    }

    public int getMyId() {
        return myId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    @Override
    public boolean equals(Object o) {
        // Two objects are equal when their userId values match, whatever their other fields, so
        // List.contains or indexOf finds an entry by id alone. Because getClass is compared, a
        // subclass instance never equals a plain UserInfo.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        return userId == userInfo.userId;
    }

    @Override
    public String toString() {
        // Leaves out memberType and permission. Null strings print as 'null', so a null avatar
        // shows avatar='null'.
        return "UserInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", remark='" + remark + '\'' +
                ", myId=" + myId +
                '}';
    }
}
