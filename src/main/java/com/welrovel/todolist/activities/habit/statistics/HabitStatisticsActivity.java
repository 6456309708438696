/*
 * Shows habit check-in figures for a chosen week, month or year. A StatisticsPeriod holds the
 * selected span type and position. Every button changes it and calls refresh, which labels the
 * period at once, computes the statistics in a task handed to DelayUtils.execute, and posts the
 * result back to the UI thread. showStats fills the counts, the rate and the ranking, and keeps
 * the result so the two count rows can open the habits behind them. A null result shows zeros and
 * an empty list.
 */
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
import com.welrovel.todolist.manager.chart.StatisticsPeriod;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

import java.util.ArrayList;

/**
 * Habit check-in statistics of one week, month or year (ReplayChartHelper.computeHabitStats): the
 * check-ins done and missed, the rate and every habit's ranking. The counts open the habits behind
 * them in CommonTaskInfoActivity; the arrows step to the previous and next period.
 */
public class HabitStatisticsActivity extends BaseToolBarActivity {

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

    /**
     * Kept for the activity's lifetime; refresh always reads the current state of period.
     */
    private final ReplayChartHelper chartHelper = new ReplayChartHelper();
    private DistributionAdapter habitAdapter;
    /**
     * Last statistics shown; null until the first result arrives, which the two count-row handlers
     * check before opening anything.
     */
    private ReplayHabitStats habitStats;
    private final StatisticsPeriod period = new StatisticsPeriod();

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
        // The adapter starts with an empty list so the screen can draw before the first result;
        // showStats replaces that list.
        habitList.setLayoutManager(new LinearLayoutManager(this));
        habitAdapter = new DistributionAdapter(new ArrayList<>());
        habitList.setAdapter(habitAdapter);
        refresh();
    }

    private void refresh() {
        // start and end are captured as locals before the task is queued, so the computation uses
        // the period as it stood when refresh ran, even if a button moves it meanwhile.
        long start = period.getStart();
        long end = period.getEnd(start);
        // The labels change right away, ahead of the slower statistics.
        period.show(this, week, month, year, dateInfo, start);
        DelayUtils.execute(() -> {
            // No extra task filter: every habit counts.
            ReplayHabitStats stats = chartHelper.computeHabitStats(start, end, "");
            // Views may only be touched on the UI thread, so the result is posted there.
            runOnUiThread(() -> showStats(stats));
        });
    }

    private void showStats(ReplayHabitStats stats) {
        // The result can arrive after the activity has begun finishing or its views were unbound
        // (habitList null), and it is then dropped.
        if (isFinishing() || habitList == null) {
            return;
        }
        // Stored even when null, so the count rows stop opening an earlier period's habits.
        habitStats = stats;
        if (stats == null) {
            habitClockedCompleteNum.setText("0");
            habitClockedMissedNum.setText("0");
            // A zero rate still goes through formatDecimal, so it is shown in the same format as
            // any other rate.
            habitClockedRate.setText(getString(R.string.habit_clocked_rate, NumberFormatUtils.formatDecimal(0)));
            habitAdapter.setList(new ArrayList<>());
            return;
        }
        // The counts become text through concatenation; an int passed straight to setText would be
        // taken as a string resource id.
        habitClockedCompleteNum.setText(stats.completeCount + "");
        habitClockedMissedNum.setText(stats.missedCount + "");
        habitClockedRate.setText(getString(R.string.habit_clocked_rate, NumberFormatUtils.formatDecimal(stats.getRate())));
        // The ranking is copied, so the adapter never shares its list with the stats object.
        habitAdapter.setList(new ArrayList<>(stats.rankingList));
    }

    @OnClick(R.id.week)
    void week() {
        // Each span button only changes the type; refresh then recomputes from the period's new
        // start.
        period.setShowType(StatisticsPeriod.TYPE_WEEK);
        refresh();
    }

    @OnClick(R.id.month)
    void month() {
        period.setShowType(StatisticsPeriod.TYPE_MONTH);
        refresh();
    }

    @OnClick(R.id.year)
    void year() {
        period.setShowType(StatisticsPeriod.TYPE_YEAR);
        refresh();
    }

    @OnClick(R.id.btn_pre)
    void btnPre() {
        // The arrows move the period and recompute; the period decides the new start.
        period.previous();
        refresh();
    }

    @OnClick(R.id.btn_next)
    void btnNext() {
        period.next();
        refresh();
    }

    @OnClick(R.id.habit_clocked_complete_layout)
    void habitClockedCompleteLayout() {
        // An empty group opens nothing. Otherwise the list is handed over in a static field before
        // the activity starts, since it is not put into the intent.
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
