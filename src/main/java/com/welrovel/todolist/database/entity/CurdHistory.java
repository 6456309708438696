/*
 * Records one create, update, delete or restore action on a stored entity as a row: which entity
 * by clientId, which kind by the tableType string, which action by an ACTION_TYPE_* code, and the
 * user it belongs to. The three-argument constructor fills all four from its arguments and the
 * application's current user; the setters let each be changed afterwards.
 */
package com.welrovel.todolist.database.entity;

import com.welrovel.todolist.MyApplication;

public class CurdHistory extends BaseLitePal {

    /**
     * 新增操作
     */
    public static final int ACTION_TYPE_ADD = 1;

    /**
     * 修改操作
     */
    public static final int ACTION_TYPE_UPDATE = 2;

    /**
     * 删除操作
     */
    public static final int ACTION_TYPE_DELETE = 3;

    /**
     * 恢复操作
     */
    public static final int ACTION_TYPE_RESTORE = 4;

    /**
     * 实体ID
     */
    private long clientId;

    /**
     * 实体类型
     */
    private String tableType;

    /**
     * 操作类型
     */
    private int actionType;

    /**
     * 用户id
     */
    private int userId;

    /**
     * Leaves every field at its default: clientId 0, tableType null, actionType 0, which matches
     * none of the ACTION_TYPE_* codes, and userId 0.
     */
    public CurdHistory() {
    }

    /**
     * actionType is stored as passed, with no check that it is one of the four codes.
     */
    public CurdHistory(long clientId, String tableType, int actionType) {
        this.clientId = clientId;
        this.tableType = tableType;
        this.actionType = actionType;
        // The null check guards the second getCurrentUser call; when it returns null, userId keeps
        // its default of 0.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            this.userId = MyApplication.getInstance().getCurrentUser().getUserId();
        }
    }

    public int getActionType() {
        return actionType;
    }

    public long getClientId() {
        return clientId;
    }

    public String getTableType() {
        return tableType;
    }

    public int getUserId() {
        return userId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * userId is left out of the text, so two records that differ only by user print the same.
     */
    @Override
    public String toString() {
        return "CurdHistory{" +
                "clientId=" + clientId +
                ", tableType=" + tableType +
                ", actionType=" + actionType +
                '}';
    }
}
