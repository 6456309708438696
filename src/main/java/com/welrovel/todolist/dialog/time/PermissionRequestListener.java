/*
 * Answers the overlay-permission tip from HabitTimeSetDialog: confirming requests draw-overlay
 * permission with an OverlayPermissionCallback, and cancelling opens that dialog's reminder
 * picker.
 */
package com.welrovel.todolist.dialog.time;

import com.blankj.utilcode.util.PermissionUtils;
import com.welrovel.todolist.dialog.PermissionTipDialog;

class PermissionRequestListener implements PermissionTipDialog.PermissionTipListener {

    final HabitTimeSetDialog dialog;

    PermissionRequestListener(HabitTimeSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        PermissionUtils.requestDrawOverlays(new OverlayPermissionCallback(this));
    }

    @Override
    public void cancel() {
        dialog.showNoticeDialog();
    }
}
