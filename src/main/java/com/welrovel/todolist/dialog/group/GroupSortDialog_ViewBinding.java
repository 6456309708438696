/*
 * Binds GroupSortDialog's groupList as a SwipeRecyclerView and attaches debouncing click listeners
 * to the cancel and confirm buttons, which call the dialog's cancel() and confirm(). The two
 * buttons have no dialog fields, so only this class keeps them, for unbind. unbind nulls target
 * first, so a second call throws.
 */
package com.welrovel.todolist.dialog.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class GroupSortDialog_ViewBinding implements Unbinder {
    private GroupSortDialog target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public GroupSortDialog_ViewBinding(final GroupSortDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // SwipeRecyclerView.
        target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", SwipeRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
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
        GroupSortDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.groupList = null;

        // Removing the listeners drops their captured reference to the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
