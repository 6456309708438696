package com.welrovel.todolist.manager;

import android.app.Activity;

import com.blankj.utilcode.util.z0_2;

/**
 * Forwards app foreground and background changes to the sync manager's polling.
 */
class AppLifecycleListener implements z0_2.d_2 {

    final CloudSyncManager manager;

    AppLifecycleListener(CloudSyncManager manager) {
        this.manager =manager;
    }

    @Override
    public void f(Activity activity) {
        // Only resumes if pauseSync or skipIfBackground marked polling to resume.
        manager.resumeSync();
    }

    @Override
    public void i(Activity activity) {
        manager.pauseSync();
    }
}
