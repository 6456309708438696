/*
 * Wires the four permission rows of CooperationPermissionDialog. Each row view is found by id,
 * stored in its own field and given a debounced click listener that calls the matching dialog
 * method. The dialog has no bound view fields, only click methods, so unbind just clears the
 * target and the four listeners.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CooperationPermissionDialog_ViewBinding implements Unbinder {
    private CooperationPermissionDialog target;

    /**
     * These are kept only so unbind can detach the listeners; their declaration order differs from
     * the binding order, which has no effect.
     */
    private View editAllView;
    private View editInviteView;
    private View editSelfView;
    private View previewView;

    @UiThread
    public CooperationPermissionDialog_ViewBinding(final CooperationPermissionDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the method when the layout lacks
        // the id.
        view = Utils.findRequiredView(source, R.id.edit_invite_layout, "method 'editInviteLayout'");
        editInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editInviteLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_all_layout, "method 'editAllLayout'");
        editAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editAllLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_self_layout, "method 'editSelfLayout'");
        editSelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editSelfLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.preview_layout, "method 'previewLayout'");
        previewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.previewLayout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is checked and nulled in place, so a second call still throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener holds the dialog through the captured target; removing them releases it
        // from the views.
        editInviteView.setOnClickListener(null);
        editInviteView = null;
        editAllView.setOnClickListener(null);
        editAllView = null;
        editSelfView.setOnClickListener(null);
        editSelfView = null;
        previewView.setOnClickListener(null);
        previewView = null;
    }
}
