package com.welrovel.todolist.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.i_2;
import androidx.annotation.l1_2;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.c_2;
import butterknife.internal.g_2;

import com.welrovel.todolist.R;

/**
 * Binds AbsorbedCompleteView fields and routes confirm_btn clicks to confirmBtn().
 */
public class AbsorbedCompleteView_ViewBinding implements Unbinder {
    private AbsorbedCompleteView target;

    private View confirmButton;

    @l1_2
    public AbsorbedCompleteView_ViewBinding(AbsorbedCompleteView target) {
        // Uses the view itself as the source, because the layout is inflated into it.
        this(target, target);
    }

    @l1_2
    public AbsorbedCompleteView_ViewBinding(AbsorbedCompleteView target, View source) {
        this.target = target;

        target.taskList = g_2.f(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
        target.timeInfo = g_2.f(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        target.totalTime = g_2.f(source, R.id.total_time, "field 'totalTime'", TextView.class);
        target.noTaskTip = g_2.f(source, R.id.no_task_tip, "field 'noTaskTip'", TextView.class);
        target.contentLayout = g_2.f(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        // The click view is kept so b() can detach its listener.
        View view = g_2.e(source, R.id.confirm_btn, "method 'confirmBtn'");
        confirmButton = view;
        view.setOnClickListener(new c_2() {
            @Override
            public void b(View v) {
                target.confirmBtn();
            }
        });
    }

    @Override
    @i_2
    public void b() {
        AbsorbedCompleteView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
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
