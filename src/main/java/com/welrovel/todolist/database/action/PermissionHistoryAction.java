package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.PermissionHistory;

import org.litepal.LitePal;

/**
 * When each permission was last requested, so a refused request is not repeated too often.
 */
public class PermissionHistoryAction {

    /**
     * The time of the last request for the permission key, 0 when it was never requested.
     */
    public static long getLastRequestTime(String permission) {
        PermissionHistory history = LitePal.where("permission = ?", permission).findFirst(PermissionHistory.class);
        if (history == null) {
            return 0;
        }
        return history.getLastCheckTime();
    }

    /**
     * Stores now as the last request time of the permission key, one row per key.
     */
    public static void saveRequestTime(String permission) {
        PermissionHistory history = LitePal.where("permission = ?", permission).findFirst(PermissionHistory.class);
        // The key's row is created only on the first request. Later calls reuse it, so this method
        // never adds a second row for one key.
        if (history == null) {
            history = new PermissionHistory();
            history.setPermission(permission);
        }
        // Wall-clock milliseconds, the same value that getLastRequestTime returns.
        history.setLastCheckTime(System.currentTimeMillis());
        history.save();
    }
}
