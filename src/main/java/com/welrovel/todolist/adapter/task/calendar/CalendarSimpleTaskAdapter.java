/*
 * Shows each task of a calendar day as a title on a rounded 3 dp background tinted with the skin's
 * primary color.
 */
package com.welrovel.todolist.adapter.task.calendar;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 日历 无时间任务简易列表 adapter
 */
public class CalendarSimpleTaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {
    public CalendarSimpleTaskAdapter(List<Task> data) {
        super(R.layout.item_task_day_no_time_simple, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Task task) {
        // A new GradientDrawable is built on each bind, so every row gets its own background
        // instance whose color follows the current skin.
        holder.setText(R.id.task_title, task.getTitle());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(3.0F));
        gradientDrawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        holder.findView(R.id.task_title).setBackground(gradientDrawable);
    }
}
