/*
 * Hooks GroupMorePopup up to its layout with ButterKnife. rename_group and delete_group are stored
 * in the popup's fields, so showAsDropDown can hide them, and they also get click listeners.
 * add_task, move_task_to and group_sort are click targets only. Every listener is debounced and
 * forwards to the popup method of the same name. The five clickable views are held here so unbind
 * can detach them, and unbind may run only once.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class GroupMorePopup_ViewBinding implements Unbinder {
    private GroupMorePopup target;

    
    private View renameGroupView;
    
    private View deleteGroupView;
    
    private View addTaskView;
    
    private View moveTaskToView;
    
    private View groupSortView;
    
    @UiThread
    public GroupMorePopup_ViewBinding(final GroupMorePopup target, View source) {
        this.target = target;

        View view;
        // The same view serves as the field and the click target, so it is looked up once and cast
        // to LinearLayout.
        view = Utils.findRequiredView(source, R.id.rename_group, "field 'renameGroup' and method 'renameGroup'");
        target.renameGroup = Utils.castView(view, R.id.rename_group, "field 'renameGroup'", LinearLayout.class);
        renameGroupView = view;
        // The debouncing listener ignores extra clicks until the main thread has processed the
        // first, so one quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.renameGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_group, "field 'deleteGroup' and method 'deleteGroup'");
        target.deleteGroup = Utils.castView(view, R.id.delete_group, "field 'deleteGroup'", LinearLayout.class);
        deleteGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteGroup();
            }
        });
        // add_task has no field in the popup; only this binding keeps the view.
        view = Utils.findRequiredView(source, R.id.add_task, "method 'addTask'");
        addTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addTask();
            }
        });
        view = Utils.findRequiredView(source, R.id.move_task_to, "method 'moveTaskTo'");
        moveTaskToView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moveTaskTo();
            }
        });
        view = Utils.findRequiredView(source, R.id.group_sort, "method 'groupSort'");
        groupSortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.groupSort();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMorePopup target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.renameGroup = null;
        target.deleteGroup = null;
        // Listeners are removed before the references are dropped. Each one captured target, so a
        // listener left attached would keep the popup reachable from the layout.
        renameGroupView.setOnClickListener(null);
        renameGroupView = null;
        deleteGroupView.setOnClickListener(null);
        deleteGroupView = null;
        addTaskView.setOnClickListener(null);
        addTaskView = null;
        moveTaskToView.setOnClickListener(null);
        moveTaskToView = null;
        groupSortView.setOnClickListener(null);
        groupSortView = null;
    }
}
