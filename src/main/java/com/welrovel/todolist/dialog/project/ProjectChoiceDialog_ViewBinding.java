/*
 * Connects a ProjectChoiceDialog to its layout: it fills dataList and searchLayout and routes
 * clicks on the clear and close buttons to btnClear and cancel through debounced listeners. unbind
 * clears the dialog's fields and both listeners, and may be called only once.
 */
package com.welrovel.todolist.dialog.project;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class ProjectChoiceDialog_ViewBinding implements Unbinder {
    private ProjectChoiceDialog target;
    /**
     * The two views that received click listeners, kept so unbind can detach them.
     */
    private View view2131362069;
    private View view2131362074;

    /**
     * Both field lookups and both button lookups are required, so a missing id fails with an
     * exception that quotes the description string.
     */
    @UiThread
    public ProjectChoiceDialog_ViewBinding(ProjectChoiceDialog target, View source) {
        this.target = target;

        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_clear, "method 'btnClear'");
        view2131362069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
        view2131362074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    /**
     * A second call throws IllegalStateException. target is cleared before the dialog's fields and
     * the two listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        ProjectChoiceDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dataList = null;
        target.searchLayout = null;

        view2131362069.setOnClickListener(null);
        view2131362069 = null;
        view2131362074.setOnClickListener(null);
        view2131362074 = null;
    }
}
