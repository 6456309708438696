package com.welrovel.todolist.dialog.time;

import com.blankj.utilcode.util.h0_2;

/**
 * Callback for the overlay permission request; both results are ignored, so nothing follows the
 * request.
 */
class OverlayPermissionCallback implements h0_2.f_2 {

    final PermissionRequestListener requestListener;

    OverlayPermissionCallback(PermissionRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
