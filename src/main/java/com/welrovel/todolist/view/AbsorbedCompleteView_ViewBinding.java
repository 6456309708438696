/*
 * Connects AbsorbedCompleteView's annotated fields and its confirm handler to the views of the
 * inflated layout. The constructor looks up each required view by id and assigns it to the target.
 * It then routes confirm button clicks to confirmBtn() through a debouncing listener. unbind()
 * reverses all of this, and a second unbind() throws because the target reference is already null.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedCompleteView_ViewBinding implements Unbinder {
    private AbsorbedCompleteView target;

    private View confirmButton;

    @UiThread
    public AbsorbedCompleteView_ViewBinding(AbsorbedCompleteView target) {
        // The one-argument form searches the target view itself for its children.
        this(target, target);
    }

    @UiThread
    public AbsorbedCompleteView_ViewBinding(AbsorbedCompleteView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has a different type.
        target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
        target.noTaskTip = Utils.findRequiredViewAsType(source, R.id.no_task_tip, "field 'noTaskTip'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        // The click view is kept so unbind() can detach its listener.
        View view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
        confirmButton = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a burst of taps
        // calls confirmBtn() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedCompleteView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first is what marks the binding as used up for any later unbind()
        // call.
        this.target = null;

        target.taskList = null;
        target.timeInfo = null;
        target.totalTime = null;
        target.noTaskTip = null;
        target.contentLayout = null;

        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}
