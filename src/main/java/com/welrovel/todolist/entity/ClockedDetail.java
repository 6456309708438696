package com.welrovel.todolist.entity;

/**
 * One check-in of a habit day as stored in the JSON array of ClockedHistory: when and what.
 */
public class ClockedDetail {

    /**
     * 打卡时间
     */
    private long time;
    /**
     * 打卡内容
     */
    private String content;

    /**
     * This is 0 if the time was never set.
     */
    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
