/*
 * Holds one task of the day view together with its drawing state: the task entity, a lane value,
 * position, width, height, an editable start and end time, an expanded flag and the view that
 * shows it. The owning view changes position, height and times while the user drags, and the times
 * are written back to the task later. The overlap test compares vertical pixel extents, not the
 * stored times.
 */
package com.welrovel.todolist.view.taskDay;

import android.view.View;

import com.welrovel.todolist.database.entity.Task;

/**
 * 任务项数据模型。
 * 保存任务的基本信息、布局信息以及视图对象引用。
 * 可用于任务布局计算、渲染和拖拽操作。
 */
public class TaskItemModel {
    /**
     * 对应任务实体封装
     */
    private Task task;
    /**
     * 用于计算显示颜色
     */
    private int lane;
    /**
     * x坐标
     */
    private float x;
    /**
     * y坐标
     */
    private float y;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private float height;
    /**
     * 是否被选中
     */
    private boolean expanded;
    /**
     * 对应的View
     */
    private View view;

    // 🔧 getter / setter
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getLane() {
        return lane;
    }

    public void setLane(int lane) {
        this.lane = lane;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The sum is truncated by the int cast: with y 10.7 and height 5.6 the bottom is 16, not 16.3.
     */
    public int getBottom() {
        return (int) (y + height);
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    // 判断两个item时间是否重叠
    public boolean overlaps(TaskItemModel item) {
        // Intervals are half-open, so edges that only touch do not count. With this at y 10 and
        // height 20 (bottom 30): an item at y 25 overlaps through the first clause, but an item at
        // y 30 fails both clauses.
        return (this.getY() < item.getY() && this.getBottom() > item.getY()) ||
                (this.getY() >= item.getY() && this.getY() < item.getBottom());
    }
}
