/*
 * Connects CommonTipDialog to its layout. The constructor stores the three TextViews on the dialog
 * and routes clicks on the confirm and cancel buttons to its confirm() and cancel(), and unbind
 * undoes all of it. The button views are kept in fields so unbind can clear their click listeners.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CommonTipDialog_ViewBinding implements Unbinder {
    private CommonTipDialog target;

    private View confirmBtnView;

    private View cancelBtnView;

    @UiThread
    public CommonTipDialog_ViewBinding(final CommonTipDialog target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        View view;
        // The button view is fetched once and used both as the field value and as the click
        // target; findRequiredView throws when the id is missing.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
        this.confirmBtnView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps triggers
        // confirm() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancel'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
        this.cancelBtnView = view;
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
        CommonTipDialog target = this.target;
        // The target is nulled first, so any second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.confirmBtn = null;
        target.cancelBtn = null;

        // Removing the listeners drops the anonymous classes' captured reference to the dialog.
        this.confirmBtnView.setOnClickListener(null);
        this.confirmBtnView = null;
        this.cancelBtnView.setOnClickListener(null);
        this.cancelBtnView = null;
    }
}
