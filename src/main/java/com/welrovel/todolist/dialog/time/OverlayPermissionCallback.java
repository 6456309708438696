/*
 * Result callback for the draw-overlay request made by PermissionRequestListener; it holds that
 * listener, and the grant and denial handlers run no code.
 */
package com.welrovel.todolist.dialog.time;

import com.blankj.utilcode.util.PermissionUtils;

class OverlayPermissionCallback implements PermissionUtils.SimpleCallback {

    final PermissionRequestListener requestListener;

    OverlayPermissionCallback(PermissionRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onGranted() {
    }
}
