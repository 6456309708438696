/*
 * Binds each habit's month statistics. The title sits on a pill-shaped background in a random
 * theme color, and the same color and the habit's day list go to HabitStatisticsMonthInfoView.
 */
package com.welrovel.todolist.adapter.habit;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.HabitStatisticsMonthInfo;
import com.welrovel.todolist.view.HabitStatisticsMonthInfoView;

import org.jetbrains.annotations.NotNull;

import config.AppConfig;

import java.util.List;

public class HabitMonthStatisticsAdapter extends BaseQuickAdapter<HabitStatisticsMonthInfo, BaseViewHolder> {

    public HabitMonthStatisticsAdapter(List<HabitStatisticsMonthInfo> data) {
        super(R.layout.item_habit_month_statistics, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull HabitStatisticsMonthInfo item) {
        // The index is 0 to 30, so one of the first 31 theme colors is chosen again on every bind.
        int color = AppConfig.themeColorsSubset.get((int) (Math.random() * 31));
        helper.setText(R.id.habit_title, item.getHabitTitle());

        GradientDrawable background = new GradientDrawable();
        // 设置形状为矩形
        background.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角半径
        background.setCornerRadius(ConvertUtils.dp2px(250));
        // 设置填充颜色
        background.setColor(color);
        // 应用背景
        helper.findView(R.id.habit_title).setBackground(background);

        HabitStatisticsMonthInfoView infoView = helper.findView(R.id.habit_month_info_view);
        // The view gets the same color as the title background so the two match within a row.
        infoView.setColor(color);
        infoView.setData(item.getDayList());
    }
}
