/*
 * Wires CancellationDialog's confirm and cancel buttons to its confirm() and cancel() methods, and
 * unbind undoes that. It writes no fields into the dialog and keeps only its own view references,
 * so it can clear the listeners later.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Routes the confirm and cancel buttons of CancellationDialog.
 */
public class CancellationDialog_ViewBinding implements Unbinder {
    private CancellationDialog target;

    private View confirmBtnView;

    private View cancelBtnView;

    @UiThread
    public CancellationDialog_ViewBinding(final CancellationDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException naming the method if the layout lacks
        // this id, so a renamed button fails at bind time.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CancellationDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call throw; removing the click listeners
        // then stops the views from reaching the dialog.
        this.target = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
