/*
 * LitePal row recording one color the user has used, together with the id of the user it belongs
 * to.
 */
package com.welrovel.todolist.database.entity;

/**
 * 颜色使用记录
 */
public class ColorHistory extends BaseLitePal {

    /**
     * 颜色
     */
    private int color;

    /**
     * 用户id
     */
    private int userId;

    /**
     * Leaves both color and userId at 0.
     */
    public ColorHistory() {
    }

    /**
     * The userId stays 0 until setUserId is called.
     */
    public ColorHistory(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
