/*
 * Handles the tip shown when remote sync is switched off: confirming hides the failed-task row,
 * and cancelling undoes the switch.
 */
package com.welrovel.todolist.activities.data;

import android.view.View;

import com.welrovel.todolist.dialog.CommonTipDialog;

class CloudTipCallback implements CommonTipDialog.ConfirmListener {

    private final DataManagerActivity activity;

    CloudTipCallback(DataManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.failedTaskList.setVisibility(View.GONE);
    }

    @Override
    public void cancel() {
        // setChecked fires the switch's listener again, which saves remote sync as on and shows
        // the row.
        activity.switchRemote.setChecked(true);
    }
}
