/*
 * Stores one search keyword with a type code, one of the three TYPE constants for icon, address or
 * task search, and the id of the user who searched.
 */
package com.welrovel.todolist.database.entity;

/**
 * 搜索记录
 */
public class SearchHistory extends BaseLitePal {

    /**
     * 图标
     */
    public final static int TYPE_ICON = 0;

    /**
     * 位置
     */
    public final static int TYPE_ADDRESS = 1;

    /**
     * 任务
     */
    public final static int TYPE_TASK = 2;

    /**
     * 搜索关键字
     */
    private String searchKey;

    /**
     * 搜索类型
     */
    private int type;

    /**
     * 用户id
     */
    private int userId;


    /**
     * Leaves userId at 0; setUserId has to be called before saving if the record should belong to
     * a user.
     */
    public SearchHistory(String searchKey, int type) {
        this.searchKey = searchKey;
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
