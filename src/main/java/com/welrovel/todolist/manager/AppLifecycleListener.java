/*
 * Bridges app foreground and background events to the sync manager: going to the background pauses
 * its device polling, and returning to the foreground resumes it.
 */
package com.welrovel.todolist.manager;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;

class AppLifecycleListener implements Utils.OnAppStatusChangedListener {

    final CloudSyncManager manager;

    AppLifecycleListener(CloudSyncManager manager) {
        this.manager =manager;
    }

    @Override
    public void onForeground(Activity activity) {
        manager.resumeSync();
    }

    @Override
    public void onBackground(Activity activity) {
        manager.pauseSync();
    }
}
