/*
 * Connects FourQuadrantsPopup to its inflated view with ButterKnife. The constructor fills the
 * popup's toggle icon and title fields and hooks debounced click listeners on four rows that call
 * taskFilter, sortTask, editQuadrants and showComplete. The four row views are kept here only so
 * unbind can remove their listeners. unbind clears the two fields, detaches each listener and
 * nulls the stored target; a second call throws IllegalStateException.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FourQuadrantsPopup_ViewBinding implements Unbinder {
    private FourQuadrantsPopup target;

    
    private View taskFilterView;
    
    private View sortTaskView;
    
    private View editQuadrantsView;
    
    private View showCompleteView;
    
    @UiThread
    public FourQuadrantsPopup_ViewBinding(final FourQuadrantsPopup target, View source) {
        this.target = target;

        View view;
        target.showCompleteIcon = Utils.findRequiredViewAsType(source, R.id.show_complete_icon, "field 'showCompleteIcon'", ImageView.class);
        target.showCompleteTitle = Utils.findRequiredViewAsType(source, R.id.show_complete_title, "field 'showCompleteTitle'", TextView.class);
        // These rows have no field in the popup, so findRequiredView without a cast is enough.
        view = Utils.findRequiredView(source, R.id.task_filter, "method 'taskFilter'");
        taskFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.taskFilter();
            }
        });
        view = Utils.findRequiredView(source, R.id.sort_task, "method 'sortTask'");
        sortTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortTask();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_quadrants, "method 'editQuadrants'");
        editQuadrantsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editQuadrants();
            }
        });
        view = Utils.findRequiredView(source, R.id.show_complete, "method 'showComplete'");
        showCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showComplete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FourQuadrantsPopup target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.showCompleteIcon = null;
        target.showCompleteTitle = null;
        // Detaching each listener matters because every anonymous listener holds the popup through
        // the captured target.
        taskFilterView.setOnClickListener(null);
        taskFilterView = null;
        sortTaskView.setOnClickListener(null);
        sortTaskView = null;
        editQuadrantsView.setOnClickListener(null);
        editQuadrantsView = null;
        showCompleteView.setOnClickListener(null);
        showCompleteView = null;
    }
}
