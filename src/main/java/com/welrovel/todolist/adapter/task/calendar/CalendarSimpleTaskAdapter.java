package com.welrovel.todolist.adapter.task.calendar;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.s_2;
import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

import skin.support.content.res.d_2;

/**
 * 日历 无时间任务简易列表 adapter
 */
public class CalendarSimpleTaskAdapter extends r_2<Task, BaseViewHolder> {
    public CalendarSimpleTaskAdapter(List<Task> data) {
        super(R.layout.item_task_day_no_time_simple, data);
    }

    @Override
    protected void q0(@NonNull BaseViewHolder holder, @NonNull Task task) {
        holder.setText(R.id.task_title, task.getTitle());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(s_2.w(3.0F));
        gradientDrawable.setColor(d_2.c(z0(), R.color.colorPrimary));
        holder.findView(R.id.task_title).setBackground(gradientDrawable);
    }
}
