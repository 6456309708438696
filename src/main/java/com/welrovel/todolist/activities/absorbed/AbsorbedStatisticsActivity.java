/*
 * Keeps a StatisticsPeriod holding the chosen kind of period and which one is shown. Each tab or
 * arrow handler changes that state and then calls refresh. refresh derives the range, updates the
 * tabs and label, loads the focus segments inside the range and passes them to the chart manager.
 * The manager computes the total and the per-project distribution, and its callback writes them to
 * the total text and the list adapter. Charts and list are set up once in onCreate, before the
 * first refresh.
 */
package com.welrovel.todolist.activities.absorbed;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.absorbed.DistributeMoreActivity;
import com.welrovel.todolist.adapter.absorbed.DistributionAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.entity.DistributionInfo;
import com.welrovel.todolist.manager.chart.AbsorbedChartManager;
import com.welrovel.todolist.manager.chart.StatisticsPeriod;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Focus statistics of one week, month or year: the total focus time, its course over the period
 * (line chart) and its distribution over the projects (pie chart and list) through
 * AbsorbedChartManager. The arrows step to the previous and next period; "more" opens the whole
 * distribution.
 */
public class AbsorbedStatisticsActivity extends BaseToolBarActivity {

    @BindView(R.id.week)
    TextView week;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.year)
    TextView year;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.distribute_list)
    RecyclerView distributeList;

    /**
     * Holds the last computed total and distribution, which the callback and distributeMore read.
     */
    private final AbsorbedChartManager chartManager = new AbsorbedChartManager();
    private DistributionAdapter distributionAdapter;
    /**
     * Shared by every handler. refresh reads the range to show from it, so it must be changed
     * before refresh is called.
     */
    private final StatisticsPeriod period = new StatisticsPeriod();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_absorbed_statistics;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.statistics);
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
        // Charts are configured before the first refresh draws into them.
        chartManager.initPieChart(pieChart);
        chartManager.initLineChart(this, lineChart);
        distributeList.setLayoutManager(new LinearLayoutManager(this));
        distributionAdapter = new DistributionAdapter(new ArrayList<>());
        distributeList.setAdapter(distributionAdapter);
        refresh();
    }

    private void refresh() {
        long start = period.getStart();
        // The end is computed by the period from this start.
        long end = period.getEnd(start);
        period.show(this, week, month, year, dateInfo, start);
        // Only segments between start and end are loaded, so the charts see nothing outside the
        // period.
        List<AbsorbedInfo> infos = AbsorbedAction.findAbsorbedInfosInRange(start, end);
        // Distribution type 0: by project.
        chartManager.updateCharts(this, start, end, pieChart, lineChart, infos, 0, period.getShowType(), () -> {
            totalTime.setText(DateUtils.formatDurationLocalized(chartManager.getTotalTime()));
            List<DistributionInfo> list = chartManager.getDistributionList();
            // A null list is shown as empty. Otherwise a copy goes to the adapter, so later
            // changes to the manager's list do not reach it.
            distributionAdapter.setList(list == null ? new ArrayList<>() : new ArrayList<>(list));
        });
        // Also set outside the callback, from the total the manager holds at this point.
        totalTime.setText(DateUtils.formatDurationLocalized(chartManager.getTotalTime()));
    }

    @OnClick(R.id.week)
    void week() {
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
        // Moves the period one step back; refresh then recomputes the range, labels and charts.
        period.previous();
        refresh();
    }

    @OnClick(R.id.btn_next)
    void btnNext() {
        period.next();
        refresh();
    }

    @OnClick(R.id.distribute_more)
    void distributeMore() {
        // Hands data to the next screen through static fields. distributionInfos is cleared so no
        // value from an earlier opening stays in it. distributionList gets the manager's current
        // list itself, not a copy.
        DistributeMoreActivity.distributionInfos = null;
        DistributeMoreActivity.distributionList = chartManager.getDistributionList();
        ActivityUtils.startActivity(DistributeMoreActivity.class);
    }
}
