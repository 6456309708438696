/*
 * Connects GroupMoveDialog's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each required id, casts it to the field's widget type and stores it in the
 * dialog. It also attaches debouncing click listeners that call groupName(), confirm() and
 * cancel(). unbind clears all of that and works only once.
 */
package com.welrovel.todolist.dialog.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class GroupMoveDialog_ViewBinding implements Unbinder {
    private GroupMoveDialog target;

    /**
     * Clickable views are kept here so unbind can detach their listeners after the dialog's fields
     * are nulled.
     */
    private View groupNameView;
    private View confirmView;
    private View cancelView;

    @UiThread
    public GroupMoveDialog_ViewBinding(final GroupMoveDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.group_name, "field 'groupName' and method 'groupName'");
        target.groupName = Utils.castView(view, R.id.group_name, "field 'groupName'", TextView.class);
        groupNameView = view;
        // The anonymous listener captures target, so the view keeps the dialog reachable until
        // unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.groupName();
            }
        });
        // findRequiredViewAsType combines the lookup and the cast for fields that have no click
        // handler.
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancel'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        target.iconMore = Utils.findRequiredViewAsType(source, R.id.icon_more, "field 'iconMore'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMoveDialog target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.groupName = null;
        target.loadingLayout = null;
        target.confirmBtn = null;
        target.cancelBtn = null;
        target.iconMore = null;

        groupNameView.setOnClickListener(null);
        groupNameView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
