/*
 * Stores a per-user upload count for one day: dayInfo names the day as a string and num holds the
 * count, both set by callers without checks.
 */
package com.welrovel.todolist.database.entity;

/**
 * 按天记录上传数
 */
public class FileUpload extends BaseLitePal {

    private String dayInfo;

    private int num;

    private int userId;

    public String getDayInfo() {
        return dayInfo;
    }

    public int getNum() {
        return num;
    }

    public int getUserId() {
        return userId;
    }

    public void setDayInfo(String dayInfo) {
        this.dayInfo = dayInfo;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
