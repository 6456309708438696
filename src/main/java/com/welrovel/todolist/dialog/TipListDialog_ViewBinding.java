/*
 * Assigns TipListDialog's list view and routes its confirm button to confirm(); unbind clears
 * both. The list must be bound before onCreateView sets its layout manager, and ButterKnife.bind
 * ensures that by running this constructor first.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the tip list of TipListDialog and routes its confirm button.
 */
public class TipListDialog_ViewBinding implements Unbinder {
    private TipListDialog target;

    private View confirmBtnView;

    @UiThread
    public TipListDialog_ViewBinding(final TipListDialog target, View source) {
        this.target = target;

        View view;
        // Throws at bind time if the layout has no RecyclerView under this id.
        target.tipList = Utils.findRequiredViewAsType(source, R.id.tip_list, "field 'tipList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmBtnView = view;
        // Debounced, so a double tap calls confirm() once.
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
        TipListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw.
        this.target = null;

        target.tipList = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
