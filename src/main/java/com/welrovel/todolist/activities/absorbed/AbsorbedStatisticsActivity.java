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
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Focus statistics of one week, month or year: the total focus time, its course over the period
 * (line chart) and its distribution over the projects (pie chart and list) through
 * AbsorbedChartManager. The arrows step to the previous and next period; "more" opens the whole
 * distribution.
 */
public class AbsorbedStatisticsActivity extends BaseToolBarActivity {

    /**
     * The period types of AbsorbedChartManager: 1 week, 2 month, 3 year.
     */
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
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.distribute_list)
    RecyclerView distributeList;

    private final AbsorbedChartManager chartManager = new AbsorbedChartManager();
    private DistributionAdapter distributionAdapter;
    private int showType = TYPE_WEEK;
    /**
     * Periods before (negative) or after the current one.
     */
    private int offset = 0;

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
        chartManager.initPieChart(pieChart);
        chartManager.initLineChart(this, lineChart);
        distributeList.setLayoutManager(new LinearLayoutManager(this));
        distributionAdapter = new DistributionAdapter(new ArrayList<>());
        distributeList.setAdapter(distributionAdapter);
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
        List<AbsorbedInfo> infos = AbsorbedAction.findAbsorbedInfosInRange(start, end);
        // Distribution type 0: by project.
        chartManager.updateCharts(this, start, end, pieChart, lineChart, infos, 0, showType, () -> {
            totalTime.setText(DateUtils.formatDurationLocalized(chartManager.getTotalTime()));
            List<DistributionInfo> list = chartManager.getDistributionList();
            distributionAdapter.setList(list == null ? new ArrayList<>() : new ArrayList<>(list));
        });
        totalTime.setText(DateUtils.formatDurationLocalized(chartManager.getTotalTime()));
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

    @OnClick(R.id.distribute_more)
    void distributeMore() {
        DistributeMoreActivity.distributionInfos = null;
        DistributeMoreActivity.distributionList = chartManager.getDistributionList();
        ActivityUtils.startActivity(DistributeMoreActivity.class);
    }
}
