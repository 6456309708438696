/*
 * Shows task statistics for a chosen period. One row of tabs picks a day, week, month, year or
 * custom range, and the previous and next buttons or the date label move or re-pick that range; a
 * second row groups the completed tasks by project or by tag. Range changes end in updateDateInfo,
 * which relabels the period, refreshes the all-time totals and starts a background load.
 * loadChartData queries the counts, posts them to the UI thread and hands the completed tasks to
 * StatisticsChartManager, which fills the pie and line charts and calls back into
 * showDistribution. dateType, distributionType, startTime and endTime are shared state read by
 * both the click handlers and the background load.
 */
package com.welrovel.todolist.fragment.statistics;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.absorbed.DistributionAdapter;
import com.welrovel.todolist.adapter.absorbed.DistributeMoreActivity;
import com.welrovel.todolist.database.action.TaskStatsAction;
import com.welrovel.todolist.entity.DistributionInfo;
import com.welrovel.todolist.manager.chart.StatisticsChartManager;
import com.welrovel.todolist.popup.ChoiceMonthOrDayPopup;
import com.welrovel.todolist.popup.ChoiceTimePopup;
import com.welrovel.todolist.popup.ChoiceWeekPopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ReplayFragment extends Fragment {

    /**
     * Values held in dateType; they pick which tab is highlighted, how the label is built and how
     * previous and next move the range, and they are also passed to the chart manager.
     */
    public static final int MODE_DAY = 0;
    public static final int MODE_WEEK = 1;
    public static final int MODE_MONTH = 2;
    public static final int MODE_YEAR = 3;
    public static final int MODE_CUSTOM = 4;
    /**
     * Values held in distributionType, passed to the chart manager to choose how the completed
     * tasks are grouped in the pie chart.
     */
    public static final int DISTRIBUTION_PROJECT = 0;
    public static final int DISTRIBUTION_TAG = 1;

    /**
     * The view fields stay null until ButterKnife.bind runs in onCreateView, so none of the
     * methods below may touch views before that.
     */
    @BindView(R.id.day)
    TextView day;
    @BindView(R.id.week)
    TextView week;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.year)
    TextView year;
    @BindView(R.id.self_date)
    TextView selfDate;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.distribution_project)
    TextView distributionProject;
    @BindView(R.id.distribution_tag)
    TextView distributionTag;
    @BindView(R.id.distribution_chart)
    PieChart distributionChart;
    @BindView(R.id.distribute_more)
    TextView distributeMore;
    @BindView(R.id.distribute_data)
    RecyclerView distributeData;

    @BindView(R.id.trend_line_chart)
    LineChart trendLineChart;
    @BindView(R.id.trend_layout)
    LinearLayout trendLayout;

    @BindView(R.id.total_complete_num)
    TextView totalCompleteNum;
    @BindView(R.id.total_un_complete_num)
    TextView totalUnCompleteNum;
    @BindView(R.id.complete_num)
    TextView completeNum;
    @BindView(R.id.un_complete_num)
    TextView unCompleteNum;

    /**
     * Adapter for the short list under the pie chart; showDistribution gives it at most five
     * entries.
     */
    private DistributionAdapter distributeAdapter;

    /**
     * Created again on every initViews call; it holds the distribution list that showDistribution
     * and distributeMore read.
     */
    private StatisticsChartManager chartManager;

    // 时间筛选方式
    private int dateType = MODE_DAY;
    // 任务分布类型
    private int distributionType = DISTRIBUTION_PROJECT;
    /**
     * Bounds of the shown period in epoch milliseconds. Both bounds go to the TaskStatsAction
     * queries and the chart manager. In the preset modes they come from matching start and end
     * helpers, and in custom mode they are whatever the range picker returned.
     */
    private long startTime;
    private long endTime;
    // 是否第一次进入该 Fragment
    private boolean firstLoad = true;

    // 圆角裁剪
    ViewOutlineProvider roundOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(250.0F));
        }
    };

    /**
     * Takes no arguments; all starting state is set by initViews when the view is created.
     */
    public static ReplayFragment newInstance() {
        return new ReplayFragment();
    }

    /**
     * Repaints both tab rows and then calls updateDateInfo, which also starts a data load, so each
     * call both relabels and reloads.
     */
    private void refreshViews() {
        /**
         * 时间范围选择
         *  */
        updateDateTabs();

        /**
         * 完成任务的任务分布
         */
        updateDistributionTabs();

        updateDateInfo();
    }

    /**
     * 设置时间显示信息
     */
    private void updateDateInfo() {
        // Near days get relative names; any other day shows month and day, and the year is added
        // only when it is not the current year.
        if (dateType == MODE_DAY) {
            if (TimeUtils.isToday(startTime)) {
                dateInfo.setText("今天");
            } else if (DateUtils.isYesterday(startTime)) {
                dateInfo.setText("昨天");
            } else if (DateUtils.isTomorrow(startTime)) {
                dateInfo.setText("明天");
            } else if (DateUtils.isThisYear(startTime)){
                dateInfo.setText(TimeUtils.millis2String(startTime, "MM月dd日"));
            } else {
                dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年MM月dd日"));
            }
        } else if (dateType == MODE_WEEK) {
            // The label is chosen by exact equality with the start of this, last or next week.
            // This matches because every week path sets startTime through getOffsetWeekStartTime.
            if (DateUtils.getOffsetWeekStartTime(System.currentTimeMillis(), 0) == startTime) {
                dateInfo.setText("本周");
            } else if (DateUtils.getOffsetWeekStartTime(System.currentTimeMillis(), -1) == startTime) {
                dateInfo.setText("上周");
            } else if (DateUtils.getOffsetWeekStartTime(System.currentTimeMillis(), 1) == startTime) {
                dateInfo.setText("下周");
            } else if (DateUtils.isThisYear(startTime)) {
                dateInfo.setText(TimeUtils.millis2String(startTime, "MM月") + "第" + DateUtils.getWeekOfMonth(startTime) + "周");
            } else {
                // Weeks outside this year put the year and month on the first line and the week
                // number on the second.
                dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年MM月") + "\n第" + DateUtils.getWeekOfMonth(startTime) + "周");
            }
        } else if (dateType == MODE_MONTH) {
            if (DateUtils.getMonthStartTime(System.currentTimeMillis()) == startTime) {
                dateInfo.setText("本月");
            } else if (DateUtils.getOffsetMonthStartTime(System.currentTimeMillis(), -1) == startTime) {
                dateInfo.setText("上月");
            } else if (DateUtils.getOffsetMonthStartTime(System.currentTimeMillis(), 1) == startTime) {
                dateInfo.setText("下月");
            } else if (DateUtils.isThisYear(startTime)) {
                dateInfo.setText(TimeUtils.millis2String(startTime, "MM月"));
            } else {
                dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年MM月"));
            }
        } else if (dateType == MODE_YEAR) {
            if (DateUtils.isThisYear(startTime)) {
                dateInfo.setText("今年");
            } else {
                dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年"));
            }
        } else if (dateType == MODE_CUSTOM) {
            // A custom range shows its start and end on two lines, and each gets a year only when
            // it falls outside the current year.
            String start;
            if (DateUtils.isThisYear(startTime)) {
                start = TimeUtils.millis2String(startTime, "MM月dd日");
            } else {
                start = TimeUtils.millis2String(startTime, "yyyy年MM月dd日");
            }
            String end;
            if (DateUtils.isThisYear(endTime)) {
                end = TimeUtils.millis2String(endTime, "MM月dd日");
            } else {
                end = TimeUtils.millis2String(endTime, "yyyy年MM月dd日");
            }
            dateInfo.setText(start + "\n" + end);
        }
        // The totals are all-time counts that do not depend on the range, yet they are re-read on
        // every relabel on the calling thread.
        showTotals();
        // Every path that relabels the period also reloads the charts, so the label and the data
        // stay on the same range.
        loadDataAsync();
    }


    /**
     * 更新时间选择tab的变化
     */
    private void updateDateTabs() {
        // All five tabs are first reset to unselected, otherwise the previously chosen tab would
        // stay highlighted; colours come through SkinCompatResources so they follow the current
        // skin.
        day.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        day.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));
        week.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        week.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));
        month.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        month.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));
        year.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        year.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));
        selfDate.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        selfDate.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));

        // A dateType outside the five modes leaves every tab unselected.
        switch (dateType) {
            case MODE_DAY:
                day.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                day.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
            case MODE_WEEK:
                week.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                week.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
            case MODE_MONTH:
                month.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                month.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
            case MODE_YEAR:
                year.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                year.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
            case MODE_CUSTOM:
                selfDate.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                selfDate.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
        }
    }

    /**
     * 设置任务分布tab变化
     */
    private void updateDistributionTabs() {
        // Same reset-then-highlight pattern as updateDateTabs, for the two distribution tabs.
        distributionProject.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        distributionProject.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));
        distributionTag.setTextColor(SkinCompatResources.getColor(getContext(),R.color.black));
        distributionTag.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.transparent));
        switch (distributionType) {
            case DISTRIBUTION_PROJECT:
                distributionProject.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                distributionProject.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
            case DISTRIBUTION_TAG:
                distributionTag.setTextColor(SkinCompatResources.getColor(getContext(),R.color.white));
                distributionTag.setBackgroundColor(SkinCompatResources.getColor(getContext(),R.color.colorPrimary));
                break;
        }
    }

    /**
     * Sets up the tab rounding, builds a fresh chart manager and configures both charts, and
     * starts the list with an empty adapter. Each call returns the range to today in day mode and
     * drops any earlier choice, but distributionType is left as it was.
     */
    private void initViews() {
        day.setOutlineProvider(roundOutline);
        day.setClipToOutline(true);
        week.setOutlineProvider(roundOutline);
        week.setClipToOutline(true);
        month.setOutlineProvider(roundOutline);
        month.setClipToOutline(true);
        year.setOutlineProvider(roundOutline);
        year.setClipToOutline(true);
        selfDate.setOutlineProvider(roundOutline);
        selfDate.setClipToOutline(true);
        distributionProject.setOutlineProvider(roundOutline);
        distributionProject.setClipToOutline(true);
        distributionTag.setOutlineProvider(roundOutline);
        distributionTag.setClipToOutline(true);
        chartManager = new StatisticsChartManager();
        chartManager.initPieChart(distributionChart);
        chartManager.initLineChart(getContext(), trendLineChart);
        distributeData.setLayoutManager(new LinearLayoutManager(getContext()));
        distributeAdapter = new DistributionAdapter(new ArrayList<>());
        distributeData.setAdapter(distributeAdapter);
        // Only the period is reset here; distributionType keeps its previous value.
        dateType = MODE_DAY;
        startTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        endTime = DateUtils.getDayEndTime(System.currentTimeMillis());
    }

    /**
     * A tab click always jumps to the period containing now, not to the one being viewed; for
     * example, viewing last month and tapping week shows this week.
     */
    @OnClick(R.id.day)
    void day() {
        dateType = MODE_DAY;
        updateDateTabs();
        // The range must be set before updateDateInfo, because the label and the load both read
        // dateType and the range together.
        startTime = DateUtils.getDayStartTime(System.currentTimeMillis());
        endTime = DateUtils.getDayEndTime(System.currentTimeMillis());
        updateDateInfo();
    }

    @OnClick(R.id.week)
    void week() {
        dateType = MODE_WEEK;
        updateDateTabs();
        startTime = DateUtils.getOffsetWeekStartTime(System.currentTimeMillis(), 0);
        endTime = DateUtils.getWeekEndTime(System.currentTimeMillis());
        updateDateInfo();
    }

    @OnClick(R.id.month)
    void month() {
        dateType = MODE_MONTH;
        updateDateTabs();
        startTime = DateUtils.getMonthStartTime(System.currentTimeMillis());
        endTime = DateUtils.getMonthEndTime(System.currentTimeMillis());
        updateDateInfo();
    }

    @OnClick(R.id.year)
    void year() {
        dateType = MODE_YEAR;
        updateDateTabs();
        startTime = DateUtils.getYearStartTime(System.currentTimeMillis());
        endTime = DateUtils.getYearEndTime(System.currentTimeMillis());
        updateDateInfo();
    }

    /**
     * A custom range starts at the beginning of the current month and ends at the current moment.
     */
    @OnClick(R.id.self_date)
    void selfDate() {
        dateType = MODE_CUSTOM;
        updateDateTabs();
        startTime = DateUtils.getMonthStartTime(System.currentTimeMillis());
        endTime = System.currentTimeMillis();
        updateDateInfo();
    }

    /**
     * Switching the grouping reloads the charts for the same range without relabeling it.
     */
    @OnClick(R.id.distribution_project)
    void distributionProject() {
        distributionType = DISTRIBUTION_PROJECT;
        updateDistributionTabs();
        loadDataAsync();
    }

    @OnClick(R.id.distribution_tag)
    void distributionTag() {
        distributionType = DISTRIBUTION_TAG;
        updateDistributionTabs();
        loadDataAsync();
    }

    /**
     * 筛选日期
     */
    @OnClick(R.id.date_info)
    void dateInfo() {
        // Opens the picker that fits the current mode, seeded from startTime; the picker's
        // callback sets the new range and calls updateDateInfo.
        if (dateType == MODE_DAY) {
            ChoiceMonthOrDayPopup choiceMonthOrDayPopup = new ChoiceMonthOrDayPopup(getContext());
            choiceMonthOrDayPopup.setListener((year, month, day) -> onDayPicked(year, month, day));
            choiceMonthOrDayPopup.showWithDate(dateInfo, DateUtils.getYear(startTime), DateUtils.getMonth(startTime), DateUtils.getDayOfMonth(startTime), true);
        } else if (dateType == MODE_WEEK) {
            ChoiceWeekPopup choiceWeekPopup = new ChoiceWeekPopup(getContext());
            choiceWeekPopup.setOnDateSelectedListener((year, month, day) -> onWeekPicked(year, month, day));
            // The week picker gets the week of the month in its third argument instead of a day of
            // the month.
            choiceWeekPopup.show(dateInfo, DateUtils.getYear(startTime), DateUtils.getMonth(startTime), DateUtils.getWeekOfMonth(startTime));
        } else if (dateType == MODE_MONTH) {
            ChoiceMonthOrDayPopup choiceMonthOrDayPopup = new ChoiceMonthOrDayPopup(getContext());
            choiceMonthOrDayPopup.setListener((year, month, day) -> onMonthPicked(year, month, day));
            // Month mode reuses the day-and-month popup, passing 0 for the day and false where day
            // mode passes true.
            choiceMonthOrDayPopup.showWithDate(dateInfo, DateUtils.getYear(startTime), DateUtils.getMonth(startTime), 0, false);
        } else if (dateType == MODE_YEAR) {
            ChoiceMonthOrDayPopup choiceMonthOrDayPopup = new ChoiceMonthOrDayPopup(getContext());
            choiceMonthOrDayPopup.setListener((year, month, day) -> onYearPicked(year, month, day));
            choiceMonthOrDayPopup.showWithYear(dateInfo, DateUtils.getYear(startTime));
        } else if (dateType == MODE_CUSTOM) {
            ChoiceTimePopup choiceTimePopup = new ChoiceTimePopup(getContext());
            choiceTimePopup.setListener((start, end) -> onRangePicked(start, end));
            choiceTimePopup.showWithTimes(dateInfo, startTime, endTime);
        }
    }

    /**
     * 日期选择器回调，选择的某天
     */
    private void onDayPicked(int year, int month, int day) {
        // The picked month is lowered by one before the time is built, so a picked 3 becomes 2;
        // this matches the 0 used for the first month in onYearPicked.
        long time = DateUtils.getTimeOfDate(year, month - 1, day);
        startTime = DateUtils.getDayStartTime(time);
        endTime = DateUtils.getDayEndTime(time);
        updateDateInfo();
    }

    /**
     * 日期选择器回调，选择的某一周
     */
    private void onWeekPicked(int year, int month, int day) {
        // The week is reduced to a single time, and both bounds are then derived from it, so the
        // range is always a whole week.
        long time = DateUtils.getTimeOfWeek(year, month - 1, day);
        startTime = DateUtils.getOffsetWeekStartTime(time, 0);
        endTime = DateUtils.getWeekEndTime(time);
        updateDateInfo();
    }

    /**
     * 日期选择器回调，选择的某个月
     */
    private void onMonthPicked(int year, int month, int day) {
        // The picked day is ignored and day 1 is used, so the range covers the whole picked month.
        long time = DateUtils.getTimeOfDate(year, month - 1, 1);
        startTime = DateUtils.getMonthStartTime(time);
        endTime = DateUtils.getMonthEndTime(time);
        updateDateInfo();
    }

    /**
     * 日期选择器回调，选择的某年
     */
    private void onYearPicked(int year, int month, int day) {
        // Only the year is used; month 0 and day 1 give a time inside that year, from which both
        // bounds are derived.
        long time = DateUtils.getTimeOfDate(year, 0, 1);
        startTime = DateUtils.getYearStartTime(time);
        endTime = DateUtils.getYearEndTime(time);
        updateDateInfo();
    }

    /**
     * 日期选择器回调，自定义选择的区间
     */
    private void onRangePicked(long start, long end) {
        // Equal bounds are accepted. A reversed range only shows a toast, and the range, label and
        // charts stay as they were.
        if (start > end) {
            ToastUtils.showShort("结束日期需要大于开始日期");
            return;
        }
        startTime = start;
        endTime = end;
        updateDateInfo();
    }

    /**
     * 展示完成情况相关信息
     */
    private void showCompleteCount(List completedTaskList, int unCompletedTaskNum) {
        // Numbers are joined to an empty string because TextView.setText(int) would treat an int
        // as a resource id.
        completeNum.setText("" + completedTaskList.size());
        unCompleteNum.setText("" + unCompletedTaskNum);
    }

    /**
     * 展示任务分布相关信息
     */
    private void showDistribution() {
        // 加载更多的详情
        DistributeMoreActivity.distributionList = chartManager.getDistributionList();
        // A null or empty list hides the "more" link and clears the adapter. A longer list shows
        // only its first five entries; for example, 8 entries give the adapter 5, while the static
        // list set above keeps all 8 for the detail screen. A list of five or fewer is passed to
        // the adapter unchanged.
        if (chartManager.getDistributionList() == null || chartManager.distributionList.size() <= 0) {
            distributeMore.setVisibility(View.GONE);
            distributeAdapter.setList(new ArrayList<>());
        } else {
            distributeMore.setVisibility(View.VISIBLE);
            if (chartManager.getDistributionList().size() > 5) {
                List<DistributionInfo> distributionInfoList = new ArrayList<>();
                for (DistributionInfo info : chartManager.getDistributionList()) {
                    if (distributionInfoList.size() >= 5) {
                        break;
                    }
                    distributionInfoList.add(info);
                }
                distributeAdapter.setList(distributionInfoList);
            } else {
                distributeAdapter.setList(chartManager.getDistributionList());
            }
        }
    }

    /**
     * 加载并设置图表和列表数据
     */
    private void loadChartData() {
        // Runs on the background thread started by loadDataAsync. Both queries use the range as it
        // is when this runs. The counts are posted to the UI thread because views may only be
        // changed there, and the chart manager gets the completed tasks, both types and a callback
        // to showDistribution.
        List completedTaskList = TaskStatsAction.getCompleteTaskList(startTime, endTime);
        int unCompleteNum = TaskStatsAction.getUnCompleteTaskNum(startTime, endTime);
        DelayUtils.runOnUiThread(() -> showCompleteCount(completedTaskList, unCompleteNum));
        chartManager.setChartData(getActivity(), startTime, endTime, distributionChart, trendLineChart,
                completedTaskList, distributionType, dateType, () -> showDistribution());
    }

    /**
     * 开启新的线程，异步操作，加载图标信息
     */
    private void loadDataAsync() {
        // Each call starts its own background job that reads the current range and types when it
        // runs.
        DelayUtils.runInBackground(() -> loadChartData());
    }

    /**
     * Both totals are queried on the calling thread, which is the UI thread on every path shown
     * here.
     */
    private void showTotals() {
        totalCompleteNum.setText("" + TaskStatsAction.getTotalCompleteNum());
        totalUnCompleteNum.setText("" + TaskStatsAction.getTotalUnCompleteNum());
    }

    /**
     * 切换至上一时间
     */
    @OnClick(R.id.pre_date)
    void preDate() {
        // A day step moves both bounds by 1000*60*60*24 = 86,400,000 ms; the product fits in an
        // int before it widens to long. Week, month and year move the start with an offset helper
        // and then recompute the end from the new start.
        if (dateType == MODE_DAY) {
            startTime = startTime - 1000 *60 * 60 * 24;
            endTime = endTime - 1000 *60 * 60 * 24;
        } else if (dateType == MODE_WEEK) {
            startTime = DateUtils.getOffsetWeekStartTime(startTime, -1);
            // The end is derived from the start just updated, so these two lines must stay in this
            // order.
            endTime = DateUtils.getWeekEndTime(startTime);
        } else if (dateType == MODE_MONTH) {
            startTime = DateUtils.getOffsetMonthStartTime(startTime, -1);
            endTime = DateUtils.getMonthEndTime(startTime);
        } else if (dateType == MODE_YEAR) {
            startTime = DateUtils.getOffsetYearStartTime(startTime, -1);
            endTime = DateUtils.getYearEndTime(startTime);
        } else if (dateType == MODE_CUSTOM) {
            // In custom mode there is no fixed step, so the range picker opens instead, and
            // updateDateInfo below still reloads the unchanged range.
            dateInfo();
        }
        updateDateInfo();
    }

    /**
     * 切换至下一时间
     */
    @OnClick(R.id.next_date)
    void nextDate() {
        // Mirror of preDate: a day step moves both bounds forward by 86,400,000 ms, and the other
        // modes move the start and then recompute the end from it.
        if (dateType == MODE_DAY) {
            startTime = startTime + 1000 *60 * 60 * 24;
            endTime = endTime + 1000 *60 * 60 * 24;
        } else if (dateType == MODE_WEEK) {
            startTime = DateUtils.getOffsetWeekStartTime(startTime, 1);
            endTime = DateUtils.getWeekEndTime(startTime);
        } else if (dateType == MODE_MONTH) {
            startTime = DateUtils.getOffsetMonthStartTime(startTime, 1);
            endTime = DateUtils.getMonthEndTime(startTime);
        } else if (dateType == MODE_YEAR) {
            startTime = DateUtils.getOffsetYearStartTime(startTime, 1);
            endTime = DateUtils.getYearEndTime(startTime);
        } else if (dateType == MODE_CUSTOM) {
            // As in preDate, custom mode opens the range picker, and the unchanged range is
            // relabeled and reloaded.
            dateInfo();
        }
        updateDateInfo();
    }

    /**
     * 任务分布加载更多
     */
    @OnClick(R.id.distribute_more)
    void distributeMore() {
        // Data reaches the detail screen through static fields of DistributeMoreActivity rather
        // than the Intent, so they are set before startActivity.
        DistributeMoreActivity.distributionInfos = null;
        DistributeMoreActivity.distributionList = chartManager.getDistributionList();
        ActivityUtils.startActivity(DistributeMoreActivity.class);
    }

    @
    Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Resetting firstLoad makes the first onResume after each view creation run the full setup
        // again.
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_replay, container, false);
        // Binding must come before initViews, because initViews and refreshViews use the bound
        // view fields.
        ButterKnife.bind(this, view);
        initViews();
        refreshViews();
        return view;
    }

    @
    Override
    public void onStart() {
        // Adds nothing to the base behaviour; loading is driven from onCreateView and onResume.
        super.onStart();
    }

    @
    Override
    public void onResume() {
        super.onResume();
        // The first resume rebuilds the views and loads the data again; later resumes only
        // repaint the tabs, so skin colour changes take effect.
        if (firstLoad) {
            LogUtils.d("startLoad : ReplayFragment");
            firstLoad = false;
            initViews();
            refreshViews();
        } else {
            updateDateTabs();
            updateDistributionTabs();
        }
    }
}
