/*
 * Connects the tag menu's three items to the popup's edit, share and delete methods, and removes
 * those connections again. The constructor looks up each view by id, failing at once if one is
 * missing, and gives it a DebouncingOnClickListener so a burst of taps runs the handler only once.
 * unbind clears the listeners and references, and a second call throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TagManagerPopup_ViewBinding implements Unbinder {
    /**
     * Held so unbind can tell whether bindings are still active.
     */
    private TagManagerPopup target;

    private View editView;

    private View taskView;

    private View deleteView;

    @UiThread
    public TagManagerPopup_ViewBinding(TagManagerPopup target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.edit();
            }
        });
        // The task item is routed to share, which opens the tag's task list.
        view = Utils.findRequiredView(source, R.id.task, "method 'share'");
        taskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the views makes any later unbind call throw instead of touching
        // released views.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        editView.setOnClickListener(null);
        editView = null;
        taskView.setOnClickListener(null);
        taskView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
