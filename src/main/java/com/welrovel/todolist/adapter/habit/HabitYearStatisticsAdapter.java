/*
 * Shows one row per month with a "月" label and a HabitMonthInfoView that loads that month from its
 * year and month.
 */
package com.welrovel.todolist.adapter.habit;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.HabitMonthInfo;
import com.welrovel.todolist.view.HabitMonthInfoView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HabitYearStatisticsAdapter extends BaseQuickAdapter<HabitMonthInfo, BaseViewHolder> {

    public HabitYearStatisticsAdapter(List<HabitMonthInfo> data) {
        super(R.layout.item_habit_year_statistics, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull HabitMonthInfo item) {
        // The label is the month number followed by 月; for example, 3 gives "3月".
        helper.setText(R.id.month_info, item.getMonth() + "月");
        HabitMonthInfoView infoView = helper.findView(R.id.habit_month_info_view);
        // The view gets only the year and month and fills in the month's days itself.
        infoView.loadMonth(item.getYear(), item.getMonth());
    }
}
