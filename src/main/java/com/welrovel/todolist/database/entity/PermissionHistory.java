/*
 * Records when a permission, keyed by its identifier string, was last checked; the time is a plain
 * long and the class adds no logic to it.
 */
package com.welrovel.todolist.database.entity;

/**
 * 权限检查记录
 */
public class PermissionHistory extends BaseLitePal {

    /**
     * 权限唯一标识
     */
    private String permission;

    /**
     * 上次检查时间
     */
    private long lastCheckTime;

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public String getPermission() {
        return permission;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
