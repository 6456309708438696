/*
 * Lists ClockedDetail entries as a timeline. Each row shows a point tinted with the shared color,
 * the time formatted as year, month, day, hour and minute with Chinese markers, and the content
 * text.
 */
package com.welrovel.todolist.adapter.habit;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.ClockedDetail;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HabitDetailChildAdapter extends BaseQuickAdapter<ClockedDetail, BaseViewHolder> {

    /**
     * The tint used for every row's point. It defaults to 0 until setColor is called, which
     * HabitDayDetailAdapter does before attaching the adapter.
     */
    private int color;

    public HabitDetailChildAdapter(List<ClockedDetail> data) {
        super(R.layout.item_habit_day_detail_child, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull ClockedDetail item) {
        ImageView imageView = helper.findView(R.id.point);
        imageView.setImageTintList(ColorStateList.valueOf(color));

        helper.setText(R.id.clocked_time, TimeUtils.millis2String(item.getTime(), "yyyy年MM月dd日 HH:mm"));
        helper.setText(R.id.clocked_status, item.getContent());
    }

    public void setColor(int color) {
        this.color = color;
    }
}
