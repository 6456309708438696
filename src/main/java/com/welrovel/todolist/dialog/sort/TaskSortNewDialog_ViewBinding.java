/*
 * Connects TaskSortNewDialog to its inflated layout. The constructor assigns both sort grids to
 * the dialog's fields and attaches click listeners that call cancel and confirm. unbind reverses
 * this and may run only once per instance.
 */
package com.welrovel.todolist.dialog.sort;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskSortNewDialog_ViewBinding implements Unbinder {

    private TaskSortNewDialog target;

    private View btnCloseView;
    private View btnCompleteView;

    @UiThread
    public TaskSortNewDialog_ViewBinding(TaskSortNewDialog target, View source) {
        this.target = target;

        // The required lookups throw if the ID is absent or the view is not a RecyclerView, so the
        // layout must contain both lists with these types.
        target.firstSortList = Utils.findRequiredViewAsType(source, R.id.first_sort_list, "field 'firstSortList'", RecyclerView.class);
        target.secondSortList = Utils.findRequiredViewAsType(source, R.id.second_sort_list, "field 'secondSortList'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
        btnCloseView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskSortNewDialog target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstSortList = null;
        target.secondSortList = null;
        // Removing the listeners means the buttons no longer reach the dialog through them.
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}
