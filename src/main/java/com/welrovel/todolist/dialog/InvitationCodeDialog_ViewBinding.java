/*
 * Fills four display fields of InvitationCodeDialog from the inflated layout and routes the join
 * and cancel buttons to confirm() and cancel(). unbind reverses both by nulling the dialog's
 * fields and removing the listeners. The fields are assigned directly, so they must be
 * package-visible in the dialog, and code that reads them after unbind sees null.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the invitation details of InvitationCodeDialog and routes its join and cancel buttons.
 */
public class InvitationCodeDialog_ViewBinding implements Unbinder {
    private InvitationCodeDialog target;

    private View confirmBtnView;

    private View cancelBtnView;

    @UiThread
    public InvitationCodeDialog_ViewBinding(final InvitationCodeDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup also checks the view's class, so an id that points at a different widget
        // type throws at bind time with the field named in the message.
        target.projectIcon = Utils.findRequiredViewAsType(source, R.id.project_icon, "field 'projectIcon'", ImageView.class);
        target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
        target.inviterName = Utils.findRequiredViewAsType(source, R.id.inviter_name, "field 'inviterName'", TextView.class);
        target.permissionInfo = Utils.findRequiredViewAsType(source, R.id.permission_info, "field 'permissionInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so a double tap on join calls confirm() once.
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
        // The local copy keeps the dialog reachable for nulling its fields after this.target is
        // cleared.
        InvitationCodeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.projectIcon = null;
        target.projectName = null;
        target.inviterName = null;
        target.permissionInfo = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
