/*
 * Connects the cancel and confirm views in the dialog's layout to the target's cancel() and
 * confirm() methods through debounced click listeners. It keeps each view so that unbind() can
 * detach its listener. unbind() may run only once; a second call throws IllegalStateException.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HuaweiTipDialog_ViewBinding implements Unbinder {
    private HuaweiTipDialog target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public HuaweiTipDialog_ViewBinding(HuaweiTipDialog target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException, with "method 'cancel'" in the message, if the layout has
        // no view with this id, so a missing id fails at bind time rather than on a click.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
