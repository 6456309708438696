package com.welrovel.todolist.activities.habit.statistics;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.CommonTaskInfoActivity;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.absorbed.DistributionAdapter;
import com.welrovel.todolist.entity.ReplayHabitStats;
import com.welrovel.todolist.manager.chart.ReplayChartHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;

import skin.support.content.res.SkinCompatResources;

/**
 * Habit check-in statistics of one week, month or year (ReplayChartHelper.computeHabitStats): the
 * check-ins done and missed, the rate and every habit's ranking. The counts open the habits behind
 * them in CommonTaskInfoActivity; the arrows step to the previous and next period.
 */
public class HabitStatisticsActivity extends BaseToolBarActivity {

    private static final int TYPE_WEEK = 1;
    private static final int TYPE_MONTH = 2;
    private static final int TYPE_YEAR = 3;

    @BindView(R.id.week)
    TextView week;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.year)
    TextView year;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.habit_clocked_complete_num)
    TextView habitClockedCompleteNum;
    @BindView(R.id.habit_clocked_missed_num)
    TextView habitClockedMissedNum;
    @BindView(R.id.habit_clocked_rate)
    TextView habitClockedRate;
    @BindView(R.id.habit_list)
    RecyclerView habitList;

    private final ReplayChartHelper chartHelper = new ReplayChartHelper();
    private DistributionAdapter habitAdapter;
    private ReplayHabitStats habitStats;
    private int showType = TYPE_WEEK;
    private int offset = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_habit_statistics;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.habit);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        habitList.setLayoutManager(new LinearLayoutManager(this));
        habitAdapter = new DistributionAdapter(new ArrayList<>());
        habitList.setAdapter(habitAdapter);
        refresh();
    }

    private long periodStart() {
        long now = System.currentTimeMillis();
        if (showType == TYPE_WEEK) {
            return DateUtils.getWeekStartOffset(now, offset);
        } else if (showType == TYPE_MONTH) {
            return DateUtils.getMonthStartByOffset(now, offset);
        }
        return DateUtils.getYearStartByOffset(now, offset);
    }

    private long periodEnd(long start) {
        if (showType == TYPE_WEEK) {
            return DateUtils.getWeekEndMillis(start);
        } else if (showType == TYPE_MONTH) {
            return DateUtils.getMonthEndMillis(start);
        }
        return DateUtils.getYearEndMillis(start);
    }

    private void refresh() {
        updateTabs();
        long start = periodStart();
        long end = periodEnd(start);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        if (showType == TYPE_WEEK) {
            dateInfo.setText(DateUtils.formatWeekRange(start));
        } else if (showType == TYPE_MONTH) {
            dateInfo.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            dateInfo.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        }
        DelayUtils.execute(() -> {
            // No extra task filter: every habit counts.
            ReplayHabitStats stats = chartHelper.computeHabitStats(start, end, "");
            runOnUiThread(() -> showStats(stats));
        });
    }

    private void showStats(ReplayHabitStats stats) {
        if (isFinishing() || habitList == null) {
            return;
        }
        habitStats = stats;
        if (stats == null) {
            habitClockedCompleteNum.setText("0");
            habitClockedMissedNum.setText("0");
            habitClockedRate.setText(getString(R.string.habit_clocked_rate, NumberFormatUtils.formatDecimal(0)));
            habitAdapter.setList(new ArrayList<>());
            return;
        }
        habitClockedCompleteNum.setText(stats.completeCount + "");
        habitClockedMissedNum.setText(stats.missedCount + "");
        habitClockedRate.setText(getString(R.string.habit_clocked_rate, NumberFormatUtils.formatDecimal(stats.getRate())));
        habitAdapter.setList(new ArrayList<>(stats.rankingList));
    }

    private void updateTabs() {
        TextView[] tabs = {week, month, year};
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i + 1 == showType;
            tabs[i].setTextColor(SkinCompatResources.getColor(this, selected ? R.color.colorPrimary : R.color.darkGrey));
        }
    }

    @OnClick(R.id.week)
    void week() {
        showType = TYPE_WEEK;
        offset = 0;
        refresh();
    }

    @OnClick(R.id.month)
    void month() {
        showType = TYPE_MONTH;
        offset = 0;
        refresh();
    }

    @OnClick(R.id.year)
    void year() {
        showType = TYPE_YEAR;
        offset = 0;
        refresh();
    }

    @OnClick(R.id.btn_pre)
    void btnPre() {
        offset--;
        refresh();
    }

    @OnClick(R.id.btn_next)
    void btnNext() {
        offset++;
        refresh();
    }

    @OnClick(R.id.habit_clocked_complete_layout)
    void habitClockedCompleteLayout() {
        if (habitStats == null || habitStats.completeHabits.isEmpty()) {
            return;
        }
        CommonTaskInfoActivity.sharedTaskList = habitStats.completeHabits;
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    @OnClick(R.id.habit_clocked_missed_layout)
    void habitClockedMissedLayout() {
        if (habitStats == null || habitStats.missedHabits.isEmpty()) {
            return;
        }
        CommonTaskInfoActivity.sharedTaskList = habitStats.missedHabits;
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }
}
