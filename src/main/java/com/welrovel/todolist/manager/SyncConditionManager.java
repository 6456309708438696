package com.welrovel.todolist.manager;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Decides whether an automatic cloud sync may run now; an explicit sync request does not ask.
 */
public class SyncConditionManager {

    private SyncConditionManager() {
    }

    /**
     * A sync needs a network connection; without one it would only fail and fill the retry queue.
     */
    public static boolean isSyncAllowed() {
        // Only connectivity is checked; metered or slow networks still count as allowed.
        return NetworkUtils.isConnected();
    }
}
