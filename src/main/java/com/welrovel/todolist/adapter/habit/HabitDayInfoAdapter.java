/*
 * Shows one ClockedHistory per row with a randomly tinted point, the habit title, a CircleLineView
 * progress ring in the same color, and a status text.
 */
package com.welrovel.todolist.adapter.habit;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.view.CircleLineView;

import org.jetbrains.annotations.NotNull;

import config.AppConfig;

import java.util.List;

public class HabitDayInfoAdapter extends BaseQuickAdapter<ClockedHistory, BaseViewHolder> {
    public HabitDayInfoAdapter(List<ClockedHistory> data) {
        super(R.layout.item_habit_day_info, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull ClockedHistory item) {
        // The index is 0 to 30, picked again on each bind, so the point and the ring share a color
        // only within one bind.
        int color = AppConfig.themeColorsSubset.get((int) (Math.random() * 31));
        ImageView imageView = helper.findView(R.id.point);
        imageView.setImageTintList(ColorStateList.valueOf(color));

        helper.setText(R.id.habit_title, item.getHabitTitle());
        CircleLineView lineView = helper.findView(R.id.clocked_progress);
        lineView.setColor(color);


        // A completed entry shows full progress and "完成" whatever its counts are.
        if (item.isComplete()) {
            helper.setText(R.id.clocked_status, "完成");
            lineView.setProgress(100, 0);
        } else {
            // The percentage is computed in float and then truncated. For example, 3 of 4 gives 75
            // and 2 of 3 gives 66. The status then reads like "3/4" followed by the unit.
            lineView.setProgress((int) (item.getCompleteNum() * 100.0F / item.getTotalNum()), 0);
            helper.setText(R.id.clocked_status, NumberFormatUtils.formatNumber(item.getCompleteNum()) + "/"
                    + NumberFormatUtils.formatNumber(item.getTotalNum()) + item.getHabitUnit());
        }
    }
}
