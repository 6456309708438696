/*
 * Fills DayTaskView's annotated view fields by looking each one up by id in a source view. Every
 * lookup is required, so a missing or wrongly typed view fails at bind time. unbind nulls those
 * fields and may run only once.
 */
package com.welrovel.todolist.view.taskDay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class DayTaskView_ViewBinding implements Unbinder {
    private DayTaskView target;

    @UiThread
    public DayTaskView_ViewBinding(DayTaskView target) {
        // Uses the target as its own source view, matching the bind call on the inflated root in
        // initView.
        this(target, target);
    }

    @UiThread
    public DayTaskView_ViewBinding(DayTaskView target, View source) {
        this.target = target;

        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", RecyclerView.class);
        target.addTaskTimeLayout = Utils.findRequiredViewAsType(source, R.id.add_task_time_layout, "field 'addTaskTimeLayout'", LinearLayout.class);
        target.timeTitle = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'timeTitle'", TextView.class);
        target.addLayout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'addLayout'", RelativeLayout.class);
        target.addContent = Utils.findRequiredViewAsType(source, R.id.add_content, "field 'addContent'", TextView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        // No cast is needed because the field is typed as a plain View.
        target.currentTimeLine = Utils.findRequiredView(source, R.id.current_time_line, "field 'currentTimeLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DayTaskView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.timeLayout = null;
        target.addTaskTimeLayout = null;
        target.timeTitle = null;
        target.addLayout = null;
        target.addContent = null;
        target.timeInfo = null;
        target.currentTimeLine = null;
    }
}
