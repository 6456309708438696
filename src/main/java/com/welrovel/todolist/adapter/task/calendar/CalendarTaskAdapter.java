/*
 * Lists calendar-day tasks, each as a title on a rounded primary-color background. Completed tasks
 * are drawn with strikethrough text.
 */
package com.welrovel.todolist.adapter.task.calendar;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 日历 无时间任务列表 adapter
 */
public class CalendarTaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {
    public CalendarTaskAdapter(List<Task> data) {
        super(R.layout.item_task_day_no_time, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Task task) {
        holder.setText(R.id.task_title, task.getTitle());
        TextView title = holder.findView(R.id.task_title);
        // The background is rebuilt on every bind, so the color is re-read from the current skin
        // each time.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(3.0F));
        gradientDrawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        title.setBackground(gradientDrawable);

        // Both branches are needed: recycled views keep their paint flags, so the strikethrough
        // must be cleared explicitly for tasks that are not complete.
        if (task.isComplete()) {
            title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
