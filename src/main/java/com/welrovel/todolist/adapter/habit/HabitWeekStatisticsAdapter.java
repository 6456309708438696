/*
 * Binds each habit's weekly statistics. A point and the HabitWeekInfoView share one random theme
 * color, and the view receives the habit's day list.
 */
package com.welrovel.todolist.adapter.habit;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.HabitStatisticsWeekInfo;
import com.welrovel.todolist.view.HabitWeekInfoView;

import org.jetbrains.annotations.NotNull;

import config.AppConfig;

import java.util.List;

public class HabitWeekStatisticsAdapter extends BaseQuickAdapter<HabitStatisticsWeekInfo, BaseViewHolder> {

    public HabitWeekStatisticsAdapter(List<HabitStatisticsWeekInfo> data) {
        super(R.layout.item_habit_week_statistics, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull HabitStatisticsWeekInfo item) {
        // The index is 0 to 30, so one of the first 31 theme colors is chosen again on each bind.
        int color = AppConfig.themeColorsSubset.get((int) (Math.random() * 31));
        ImageView imageView = helper.findView(R.id.point);
        imageView.setImageTintList(ColorStateList.valueOf(color));

        helper.setText(R.id.habit_title, item.getHabitTitle());

        HabitWeekInfoView infoView = helper.findView(R.id.week_info);
        infoView.setColor(color);
        infoView.setData(item.getDayList());
    }
}
