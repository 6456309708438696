package com.welrovel.todolist.dialog.time;

import com.blankj.utilcode.util.PermissionUtils;

class PermissionRequestListener implements PermissionUtils.f_2 {

    final OverlayPermissionListener listener;

    PermissionRequestListener(OverlayPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Both result callbacks are empty, so the notice dialog is not reopened after the request.
     */
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
