/*
 * Lists one row per day of habit history, labelled with a short date and the full weekday name.
 * Each row holds a nested list of that day's ClockedHistory entries drawn by HabitDayInfoAdapter.
 * Tapping a row opens HabitDayDetailDialog for that day, and the class also takes on
 * BaseQuickAdapter's load-more support.
 */
package com.welrovel.todolist.adapter.habit;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.dialog.habit.HabitDayDetailDialog;
import com.welrovel.todolist.entity.HabitDayInfo;
import com.welrovel.todolist.utils.DateUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HabitDayAdapter extends BaseQuickAdapter<HabitDayInfo, BaseViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {
    public HabitDayAdapter(List<HabitDayInfo> data) {
        super(R.layout.item_habit_day, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull HabitDayInfo item) {
        // The date label and the weekday are both derived from the same day millis, so they always
        // agree.
        helper.setText(R.id.day_info, DateUtils.formatDateLabelShort(getContext(), item.getDayMills())
                + "  " + DateUtils.getWeekdayFullName(DateUtils.getDayOfWeekValue(item.getDayMills())));

        RecyclerView recyclerView = helper.findView(R.id.info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // A new child adapter is built on every bind so a recycled row shows only this day's
        // entries.
        recyclerView.setAdapter(new HabitDayInfoAdapter(item.getClockedHistoryList()));

        helper.findView(R.id.total_layout).setOnClickListener(view -> showDetailDialog(item, view));
    }

    /**
     * 显示详情dialog
     */
    private void showDetailDialog(HabitDayInfo dayInfo, View view) {
        HabitDayDetailDialog dialog = HabitDayDetailDialog.newInstance()
                .setDayInfo(dayInfo);
        // The context is cast to AppCompatActivity to reach its fragment manager, and the dialog
        // is shown under the "clockedDetail" tag.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "clockedDetail");
    }
}
