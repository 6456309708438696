/*
 * Wires the views of AbsorbedCompleteDialog for ButterKnife. The constructor fills the task list,
 * time labels and no-task tip by id, and attaches a debounced listener that calls confirmBtn.
 * unbind can run once; it clears those fields and removes the listener.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedCompleteDialog_ViewBinding implements Unbinder {
    private AbsorbedCompleteDialog target;

    /**
     * Kept only so unbind can remove the confirm button's listener.
     */
    private View confirmBtnView;

    @UiThread
    public AbsorbedCompleteDialog_ViewBinding(AbsorbedCompleteDialog target, View source) {
        this.target = target;

        View view;
        // Every lookup is required; a missing id or a wrong view type throws IllegalStateException
        // while binding.
        target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
        target.noTaskTip = Utils.findRequiredViewAsType(source, R.id.no_task_tip, "field 'noTaskTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
        confirmBtnView = view;
        // Debouncing drops rapid repeat taps, so onConfirm is not reported twice for one burst.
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
        AbsorbedCompleteDialog target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.taskList = null;
        target.timeInfo = null;
        target.totalTime = null;
        target.noTaskTip = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
