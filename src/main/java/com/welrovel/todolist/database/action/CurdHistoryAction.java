/*
 * Records CurdHistory entries, each tied to a clientId, tableType and actionType, and merges,
 * queries and deletes them in LitePal. addHistory checks an incoming entry against stored ones
 * before saving. An update or restore is dropped when an actionType 1 entry exists for the same
 * row. A delete first removes that row's entries of every other type. An entry whose triple is
 * already stored is not saved again. The remove, delete and clear methods all end in
 * deleteHistoryByAction or deleteHistoryByType, and the user queries read the id of
 * MyApplication's current user at call time.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

import org.litepal.LitePal;

public class CurdHistoryAction {

    public static void addHistory(CurdHistory curdHistory) {
        LogUtils.d("CurdHistoryAction", "addHistory:  " + curdHistory.toString());
        // 需要过滤合并历史
        if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_UPDATE || curdHistory.getActionType() == CurdHistory.ACTION_TYPE_RESTORE) {
            // 如果已经有新建过了，那么忽略
            CurdHistory history = LitePal.where("clientId = ? and tableType = ? and actionType = ?",
                            curdHistory.getClientId() + "", curdHistory.getTableType(), "1")
                    .findFirst(CurdHistory.class);
            // Stops without saving, so a row that already has an actionType 1 entry never gains an
            // update or restore entry. The numbers are passed as strings because LitePal
            // conditions take String arguments.
            if (history != null) {
                return;
            }
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            // 如果是删除操作，那么直接删除该数据相关的其他操作历史
            LitePal.deleteAll(CurdHistory.class, "clientId = ? and tableType = ? and actionType != ?",
                    curdHistory.getClientId() + "", curdHistory.getTableType(), "3");
        }
        // 查找唯一操作
        CurdHistory history = findHistory(curdHistory);
        // Saves only when no entry with the same clientId, tableType and actionType exists. For
        // example, two updates of one row leave one entry, which keeps the first call's other
        // field values.
        if (history == null) {
            curdHistory.save();
        }
    }

    public static void deleteHistoryByType(long clientId, String tableType) {
        LogUtils.d("CurdHistoryAction", "deleteHistory:  " + tableType + "  " + clientId);
        // Removes the row's entries of every type; when nothing matches, zero rows are deleted.
        LitePal.deleteAll(CurdHistory.class, "clientId = ? and tableType = ?",
                clientId + "", tableType);
    }

    public static void deleteHistoryByAction(long clientId, String tableType, int actionType) {
        LogUtils.d("CurdHistoryAction", "deleteHistory:  " + tableType + "  " + clientId);
        LitePal.deleteAll(CurdHistory.class, "clientId = ? and tableType = ? and actionType = ?",
                clientId + "", tableType, actionType + "");
    }

    public static void deleteHistory(CurdHistory curdHistory) {
        LogUtils.d("deleteHistory:  " + curdHistory.toString());
        curdHistory.delete();
    }

    /**
     * 查找同一操作历史
     * @param curdHistory 操作历史
     * @return 操作历史
     */
    public static CurdHistory findHistory(CurdHistory curdHistory) {
        // findFirst returns null when nothing matches, and only the first entry when several do.
        return LitePal.where("clientId = ? and tableType = ? and actionType = ?", curdHistory.getClientId() + "",
                curdHistory.getTableType(), curdHistory.getActionType() + "")
                .findFirst(CurdHistory.class);
    }

    public static List<CurdHistory> getUserHistories() {
        // Returns every tableType and actionType of the current user, or an empty list.
        return LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .find(CurdHistory.class);
    }

    public static List<CurdHistory> getUnsyncedTaskHistories() {
        // Limited to the Task table name and to actionType 1 or 2, so other tables and types are
        // left out.
        return LitePal.where("userId = ? and tableType = ? and (actionType = ? or actionType = ?)",
                MyApplication.getInstance().getCurrentUser().getUserId() + "", Task.class.getSimpleName(), "1",
                "2")
                .find(CurdHistory.class);
    }

    /**
     * The pending operations of the current user.
     */
    public static List<CurdHistory> getCurdHistoryList() {
        return getUserHistories();
    }

    /**
     * Removes the pending operation of this type for one row.
     */
    public static void removeHistory(long clientId, String tableType, int actionType) {
        // Every three-argument remove, delete and clear method here deletes by exact actionType
        // through deleteHistoryByAction.
        deleteHistoryByAction(clientId, tableType, actionType);
    }

    public static void removeHistory(CurdHistory curdHistory) {
        deleteHistory(curdHistory);
    }

    /**
     * Removes every pending operation for one row.
     */
    public static void removeHistories(Long clientId, String tableType) {
        // The Long parameter is unboxed into deleteHistoryByType's long, so a null clientId throws
        // NullPointerException.
        deleteHistoryByType(clientId, tableType);
    }

    public static void deleteActionHistory(long clientId, String tableType, int actionType) {
        deleteHistoryByAction(clientId, tableType, actionType);
    }

    public static void deleteAllHistory(Long clientId, String tableType) {
        deleteHistoryByType(clientId, tableType);
    }

    public static void clearHistoryOfType(long clientId, String tableType, int actionType) {
        deleteHistoryByAction(clientId, tableType, actionType);
    }

    public static void clearHistory(Long clientId, String tableType) {
        deleteHistoryByType(clientId, tableType);
    }

    public static void deleteClientHistory(long clientId, String tableType, int actionType) {
        deleteHistoryByAction(clientId, tableType, actionType);
    }

    public static void deleteClientHistories(Long clientId, String tableType) {
        deleteHistoryByType(clientId, tableType);
    }
}
