/*
 * Holds per-node layout values (a weight, an x position and a parent id) that are set only through
 * the constructors or setters. CHILD_DISTANCE is fixed at half the screen width when the class
 * first loads, so later screen changes don't update it.
 */
package com.welrovel.todolist.entity;

import com.blankj.utilcode.util.ScreenUtils;

public class TaskTemp {

    /**
     * 子节点水平间距
     */
    public static final int CHILD_DISTANCE = ScreenUtils.getScreenWidth() / 2;

    private double weight;

    private int x;

    private long parentId;

    /**
     * Leaves x, weight and parentId at zero, while TaskTemp(int) sets only x.
     */
    public TaskTemp() {
    }

    public TaskTemp(int x) {
        this.x = x;
    }

    public long getParentId() {
        return parentId;
    }

    public double getWeight() {
        return weight;
    }

    public int getX() {
        return x;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setX(int x) {
        this.x = x;
    }

}
