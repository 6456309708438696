/*
 * Implements PermissionUtils.SimpleCallback for a permission request and keeps the
 * OverlayPermissionListener passed to its constructor.
 */
package com.welrovel.todolist.dialog.time;

import com.blankj.utilcode.util.PermissionUtils;

class OverlayPermissionRequestCallback implements PermissionUtils.SimpleCallback {

    final OverlayPermissionListener listener;

    OverlayPermissionRequestCallback(OverlayPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onGranted() {
    }
}
