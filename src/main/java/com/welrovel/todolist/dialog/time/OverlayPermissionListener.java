/*
 * Links the overlay permission tip to the time dialog. Confirming asks the system for
 * draw-overlays permission through a callback that wraps this listener. Cancelling opens the
 * stored dialog's reminder picker directly.
 */
package com.welrovel.todolist.dialog.time;

import com.blankj.utilcode.util.PermissionUtils;
import com.welrovel.todolist.dialog.PermissionTipDialog;

class OverlayPermissionListener implements PermissionTipDialog.PermissionTipListener {

    final TaskTimeSetDialog dialog;

    OverlayPermissionListener(TaskTimeSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        PermissionUtils.requestDrawOverlays(
                new OverlayPermissionRequestCallback(this));
    }

    @Override
    public void cancel() {
        dialog.showNoticeDialog();
    }
}
