/*
 * Saves a chosen sort mode and a second sort mode as a LitePal row, together with a user id, a
 * project id and a date. The SORT_MODE constants give the values the two mode fields take.
 */
package com.welrovel.todolist.database.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 任务排序模式数据保存
 */
public class TaskSort extends LitePalSupport {

    /**
     * Sort mode values run from 0 to 8. A newly built row has sortMode and secondSortMode at 0,
     * which is SORT_MODE_DEFAULT.
     */
    public final static int SORT_MODE_DEFAULT = 0;

    public final static int SORT_MODE_GROUP = 1;

    public final static int SORT_MODE_TIME = 2;

    public final static int SORT_MODE_LEVEL = 3;

    public final static int SORT_MODE_TITLE = 4;

    public final static int SORT_MODE_TAG = 5;

    public final static int SORT_MODE_PROJECT = 6;

    public final static int SORT_MODE_ADDRESS = 7;

    public final static int SORT_MODE_END_TIME = 8;

    private int userId;

    /**
     * 项目id
     */
    private long projectId;

    /**
     * 日期
     */
    private int date;

    /**
     * 排序模式
     */
    private int sortMode;

    /**
     * 第二排序模式
     */
    private int secondSortMode;

    public int getUserId() {
        return userId;
    }

    public long getProjectId() {
        return projectId;
    }

    public int getDate() {
        return date;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public int getSecondSortMode() {
        return secondSortMode;
    }

    public void setSecondSortMode(int secondSortMode) {
        this.secondSortMode = secondSortMode;
    }

    /**
     * A negative long, so it differs from every sort mode value from 0 to 8.
     */
    public static final long SORT_FOUR_QUADRANTS = -3;
}
