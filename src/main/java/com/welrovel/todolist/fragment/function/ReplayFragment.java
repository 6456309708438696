/*
 * Shows review statistics for tasks and habits over a chosen day, week, month, year or custom
 * range, and lets the user move between ranges and open the lists behind each number. The shared
 * state is the dateType plus the startTime/endTime pair. Every change of range goes through
 * updateDateInfo, which relabels the header, recomputes the all-time totals on the calling thread
 * and calls requestReload. requestReload loads the range counts and habit stats on a worker, posts
 * them back through applyLoadedData, then has ReplayChartHelper draw the pie and trend charts and
 * fill the distribution list through updateDistributeList. A sequence number tagged on each load
 * lets only the newest load, while still attached, write to the views, and every query is narrowed
 * by the SQL fragment from buildTaskFilter, which is cached until a FilterChangedEvent arrives.
 */
package com.welrovel.todolist.fragment.function;

import android.content.Context;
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

import filter.FilterConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.CommonTaskInfoActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.habit.statistics.HabitStatisticsActivity;
import com.welrovel.todolist.adapter.absorbed.DistributeMoreActivity;
import com.welrovel.todolist.adapter.absorbed.DistributionAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.entity.DistributionInfo;
import com.welrovel.todolist.entity.ReplayHabitStats;
import com.welrovel.todolist.manager.chart.ReplayChartHelper;
import com.welrovel.todolist.popup.ChoiceMonthOrDayPopup;
import com.welrovel.todolist.popup.ChoiceTimePopup;
import com.welrovel.todolist.popup.ChoiceWeekPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;

import event.FilterChangedEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * The range, date type and tab live on the fragment instance rather than on its view. A recreated
 * view therefore keeps the previously chosen range and type, and only a startTime of 0 makes
 * setupViews fall back to today.
 */
public class ReplayFragment extends Fragment {

    /**
     * 按天
     */
    public static final int TYPE_DAY = 0;

    /**
     * 按周
     */
    public static final int TYPE_WEEK = 1;

    /**
     * 按月
     */
    public static final int TYPE_MONTH = 2;

    /**
     * 按年
     */
    public static final int TYPE_YEAR = 3;

    /**
     * 自定义时间
     */
    public static final int TYPE_CUSTOM = 4;

    /**
     * 按项目分布
     */
    public static final int TAB_PROJECT = 0;

    /**
     * 按标签分布
     */
    public static final int TAB_TAG = 1;

    /**
     * Views bound by ButterKnife.bind in onCreateView; the view code below assumes that binding
     * has already run.
     */
    @BindView(R.id.date_info)
    TextView dateInfo;
    /**
     * Range counts, written by applyLoadedData from the background load for startTime to endTime.
     */
    @BindView(R.id.complete_num)
    TextView completeNum;
    @BindView(R.id.un_complete_num)
    TextView unCompleteNum;
    /**
     * All-time totals that ignore the range, written synchronously by updateTotalCounts.
     */
    @BindView(R.id.total_complete_num)
    TextView totalCompleteNum;
    @BindView(R.id.total_un_complete_num)
    TextView totalUnCompleteNum;
    /**
     * Date type selectors; updateTimeTypeStyles highlights the one matching dateType in the
     * primary color.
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
    /**
     * Pie chart drawn by ReplayChartHelper.renderCharts, grouped by the tab in distributeTab.
     */
    @BindView(R.id.distribution_chart)
    PieChart distributionChart;
    /**
     * Tab buttons that set distributeTab and trigger a reload.
     */
    @BindView(R.id.distribution_project)
    TextView distributionProject;
    @BindView(R.id.distribution_tag)
    TextView distributionTag;
    /**
     * Shows at most five distribution rows; the full list goes to DistributeMoreActivity.
     */
    @BindView(R.id.distribute_data)
    RecyclerView distributeData;
    /**
     * Visible only when the last chart render produced a non-empty distribution list.
     */
    @BindView(R.id.distribute_more)
    TextView distributeMore;
    /**
     * Hidden by updateHabitStats when the loaded habit stats are null or report no data.
     */
    @BindView(R.id.habit_clocked_layout)
    LinearLayout habitClockedLayout;
    @BindView(R.id.habit_clocked_more)
    TextView habitClockedMore;
    @BindView(R.id.habit_clocked_complete_num)
    TextView habitClockedCompleteNum;
    @BindView(R.id.habit_clocked_missed_num)
    TextView habitClockedMissedNum;
    @BindView(R.id.habit_clocked_rate)
    TextView habitClockedRate;
    @BindView(R.id.trend_line_chart)
    LineChart trendLineChart;
    @BindView(R.id.trend_layout)
    LinearLayout trendLayout;
    /**
     * Habit ranking, capped at five rows; a row opens HabitExpandActivity when it carries a task
     * id.
     */
    @BindView(R.id.habit_clocked_data)
    RecyclerView habitClockedData;

    /**
     * Adapter for the distribution rows; setupViews replaces it with a new empty one each time it
     * runs.
     */
    private DistributionAdapter distributeAdapter;
    /**
     * Adapter for the habit ranking rows, also rebuilt by each setupViews call.
     */
    private DistributionAdapter habitAdapter;
    /**
     * Last habit result applied to the UI. The two habit detail click handlers read its lists, so
     * it stays null until the first load has been applied.
     */
    private ReplayHabitStats habitStats;
    /**
     * Draws both charts and keeps the last distribution list that distributeMore and
     * updateDistributeList read; setupViews creates a new one each time it runs.
     */
    private ReplayChartHelper chartManager;

    /**
     * Period that the arrows, the picker and the header label work in; it holds one of the TYPE_
     * constants.
     */
    private int dateType = TYPE_DAY;
    /**
     * Passed to renderCharts to choose the pie grouping, TAB_PROJECT or TAB_TAG.
     */
    private int distributeTab = TAB_PROJECT;
    /**
     * Range bounds in epoch milliseconds, with 0 meaning no range has been chosen yet. The
     * background load reads these fields when it runs, not when it was requested.
     */
    private long startTime;
    private long endTime;
    /**
     * True for a freshly created view, so the next onResume runs the full setup and load.
     */
    private boolean needLoad = true;

    /**
     * 缓存的过滤条件字符串
     */
    public String taskFilterCache = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        needLoad = true;
        // Registration is paired with unregister in onDestroyView. greenrobot EventBus rejects
        // registering the same subscriber twice, so the pair has to stay balanced across view
        // recreation.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_replay, container, false);
        // Binding has to come before setupViews, which dereferences the bound views.
        ButterKnife.bind(this, view);
        // setupViews also sets the range to today when no range has been chosen yet. So does
        // onResume on its first run after creation, which happens after refreshAllState has
        // already loaded with the range set here.
        setupViews();
        refreshAllState();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Bumping the sequence makes any load still in flight fail isRequestValid, so no result is
        // written into views that are being torn down.
        loadSequence++;
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterChangedEvent event) {
        // Dropping the cache forces buildTaskFilter to read FilterConfig again, so the totals and
        // the range data are recomputed with the new filter.
        taskFilterCache = null;
        updateTotalCounts();
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // The data changed but the filter did not, so the cached filter string is kept.
        updateTotalCounts();
        requestReload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after the view is created the views are re-initialised, the range
        // set to today if none was chosen yet, and the data loaded again into the new adapters and
        // charts. Later resumes only repaint the selected date type and tab highlights.
        if (needLoad) {
            LogUtils.d("startLoad : ReplayFragment");
            needLoad = false;
            setupViews();
            refreshAllState();
        } else {
            updateTimeTypeStyles();
            updateTabStyles();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 创建实例
     */
    public static ReplayFragment newInstance() {
        // No arguments are passed, so a new instance starts from the field defaults: the day type,
        // the project tab and no range.
        return new ReplayFragment();
    }

    /**
     * Repaints both selectors, then relabels the header for the current range; updateDateInfo also
     * starts the reload.
     */
    private void refreshAllState() {
        updateTimeTypeStyles();
        updateTabStyles();
        updateDateInfo();
    }

    /**
     * 更新日期显示等信息并刷新图表
     */
    private void updateDateInfo() {
        // Each branch only sets the header text, and the totals and reload at the end are shared
        // by all of them. The named labels compare startTime for exact equality with computed
        // period starts, so they depend on startTime being exactly a period start, as the arrow
        // and picker code sets it.
        if (dateType == TYPE_DAY) {
            // 时间显示
            if (TimeUtils.isToday(startTime)) {
                dateInfo.setText(R.string.today);
            } else if (DateUtils.isYesterday(startTime)) {
                dateInfo.setText(R.string.yesterday);
            } else if (DateUtils.isTomorrow(startTime)) {
                dateInfo.setText(R.string.tomorrow);
            } else if (DateUtils.isThisYear(startTime)) {
                dateInfo.setText(TimeUtils.millis2String(startTime, "MM月dd日"));
            } else {
                dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年MM月dd日"));
            }
        } else if (dateType == TYPE_WEEK) {
            // 时间显示
            if (DateUtils.getWeekStartByOffset(System.currentTimeMillis(), 0) == startTime) {
                dateInfo.setText(R.string.this_week);
            } else if (DateUtils.getWeekStartByOffset(System.currentTimeMillis(), -1) == startTime) {
                dateInfo.setText(R.string.last_week);
            } else if (DateUtils.getWeekStartByOffset(System.currentTimeMillis(), 1) == startTime) {
                dateInfo.setText(R.string.next_week);
            } else {
                dateInfo.setText(DateUtils.formatWeekRange(startTime));
            }
        } else if (dateType == TYPE_MONTH) {
            // 时间显示
            if (DateUtils.getMonthStartMillis(System.currentTimeMillis()) == startTime) {
                dateInfo.setText(R.string.this_month);
            } else if (DateUtils.getMonthStartByOffset(System.currentTimeMillis(), -1) == startTime) {
                dateInfo.setText(R.string.last_month);
            } else if (DateUtils.getMonthStartByOffset(System.currentTimeMillis(), 1) == startTime) {
                dateInfo.setText(R.string.next_month);
            } else {
                if (DateUtils.isThisYear(startTime)) {
                    dateInfo.setText(TimeUtils.millis2String(startTime, "MM月"));
                } else {
                    dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年MM月"));
                }
            }
        } else if (dateType == TYPE_YEAR) {
            // 时间显示
            if (DateUtils.isThisYear(startTime)) {
                dateInfo.setText(R.string.this_year);
            } else {
                dateInfo.setText(TimeUtils.millis2String(startTime, "yyyy年"));
            }
        } else if (dateType == TYPE_CUSTOM) {
            // Shows both ends of a custom range, each dropping the year only when it falls in the
            // current year. For example, a range from a day last year to a day this year shows the
            // year on the start only.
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
            dateInfo.setText(start + " - " + end);
        }

        // The totals are recomputed here on the UI thread, while the range data follows
        // asynchronously through requestReload.
        updateTotalCounts();
        requestReload();
    }

    /**
     * 刷新选并中的日期类型展示
     */
    private void updateTimeTypeStyles() {
        // Resets all five selectors to unselected, then highlights the one for dateType. A value
        // outside the constants leaves none of them highlighted.
        day.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        day.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        week.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        week.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        month.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        month.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        year.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        year.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        selfDate.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        selfDate.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        switch (dateType) {
            case TYPE_DAY:
                day.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                day.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case TYPE_WEEK:
                week.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                week.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case TYPE_MONTH:
                month.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                month.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case TYPE_YEAR:
                year.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                year.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case TYPE_CUSTOM:
                selfDate.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                selfDate.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            default:
                break;
        }
    }

    /**
     * 刷新分布标签选中状态
     */
    private void updateTabStyles() {
        // Same reset-then-highlight pattern for the two distribution tabs.
        distributionProject.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        distributionProject.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        distributionTag.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        distributionTag.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        switch (distributeTab) {
            case TAB_PROJECT:
                distributionProject.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                distributionProject.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case TAB_TAG:
                distributionTag.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                distributionTag.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
        }
    }

    /**
     * 下一时间周期
     */
    @OnClick(R.id.next_date)
    void nextDate() {
        // Day steps shift both bounds by 86,400,000 ms (24 × 60 × 60 × 1000). For example, a start
        // at midnight moves to the same clock time on the next calendar day.
        if (dateType == TYPE_DAY) {
            startTime += 24 * 60 * 60 * 1000L;
            endTime += 24 * 60 * 60 * 1000L;
        } else if (dateType == TYPE_WEEK) {
            // The new start comes from the offset helper, and the end is then derived from that
            // new start, so both bounds always describe the same week; month and year follow the
            // same order.
            startTime = DateUtils.getWeekStartByOffset(startTime, 1);
            endTime = DateUtils.getWeekEndMillis(startTime);
        } else if (dateType == TYPE_MONTH) {
            startTime = DateUtils.getMonthStartByOffset(startTime, 1);
            endTime = DateUtils.getMonthEndMillis(startTime);
        } else if (dateType == TYPE_YEAR) {
            startTime = DateUtils.getYearStartByOffset(startTime, 1);
            endTime = DateUtils.getYearEndMillis(startTime);
        } else if (dateType == TYPE_CUSTOM) {
            // A custom range has no fixed length, so the arrow opens the range picker instead. The
            // updateDateInfo call below then reloads the unchanged range, and the picker's
            // listener reloads again once a range is chosen.
            dateInfo();
        }
        updateDateInfo();
    }

    /**
     * 上一时间周期
     */
    @OnClick(R.id.pre_date)
    void preDate() {
        // Mirrors nextDate with negative offsets; a custom range again opens the picker.
        if (dateType == TYPE_DAY) {
            startTime -= 24 * 60 * 60 * 1000L;
            endTime -= 24 * 60 * 60 * 1000L;
        } else if (dateType == TYPE_WEEK) {
            startTime = DateUtils.getWeekStartByOffset(startTime, -1);
            endTime = DateUtils.getWeekEndMillis(startTime);
        } else if (dateType == TYPE_MONTH) {
            startTime = DateUtils.getMonthStartByOffset(startTime, -1);
            endTime = DateUtils.getMonthEndMillis(startTime);
        } else if (dateType == TYPE_YEAR) {
            startTime = DateUtils.getYearStartByOffset(startTime, -1);
            endTime = DateUtils.getYearEndMillis(startTime);
        } else if (dateType == TYPE_CUSTOM) {
            dateInfo();
        }
        updateDateInfo();
    }

    /**
     * 选择时间
     */
    @OnClick(R.id.date_info)
    void dateInfo() {
        // Each date type opens its own picker preset from the current startTime. Each listener
        // rebuilds both bounds from the picked value before calling updateDateInfo.
        if (dateType == TYPE_DAY) {
            ChoiceMonthOrDayPopup choiceDayPopup = new ChoiceMonthOrDayPopup(getContext());
            choiceDayPopup.setListener((year, month, day) -> {
                // Both bounds are recomputed from the picked date, so the range always spans that
                // whole day.
                long time = DateUtils.getDateMillis(year, month - 1, day);
                startTime = DateUtils.getDayStartMillis(time);
                endTime = DateUtils.getDayEndMillis(time);
                updateDateInfo();
            });
            choiceDayPopup
                    .showWithDate(dateInfo
                            , DateUtils.getYear(startTime)
                            , DateUtils.getMonth(startTime)
                            , DateUtils.getDayOfMonth(startTime)
                            , true);
        } else if (dateType == TYPE_WEEK) {
            ChoiceWeekPopup choiceWeekPopup = new ChoiceWeekPopup(getContext());
            choiceWeekPopup.setOnDateSelectedListener((year, month, week) -> {
                // The week is resolved from year, month and week-of-month, then normalized with
                // offset 0, so startTime matches the equality checks in updateDateInfo.
                long time = DateUtils.getWeekStartOf(year, month - 1, week);
                startTime = DateUtils.getWeekStartByOffset(time, 0);
                endTime = DateUtils.getWeekEndMillis(time);
                updateDateInfo();
            });
            choiceWeekPopup.show(dateInfo, DateUtils.getYear(startTime), DateUtils.getMonth(startTime), DateUtils.getWeekOfMonth(startTime));
        } else if (dateType == TYPE_MONTH) {
            ChoiceMonthOrDayPopup choiceMonthPopup = new ChoiceMonthOrDayPopup(getContext());
            choiceMonthPopup.setListener((year, month, day) -> {
                // Any picked day is ignored, and the month range is built from its first day.
                long time = DateUtils.getDateMillis(year, month - 1, 1);
                startTime = DateUtils.getMonthStartMillis(time);
                endTime = DateUtils.getMonthEndMillis(time);
                updateDateInfo();
            });
            choiceMonthPopup
                    .showWithDate(dateInfo
                            , DateUtils.getYear(startTime)
                            , DateUtils.getMonth(startTime)
                            , 0
                            , false);
        } else if (dateType == TYPE_YEAR) {
            ChoiceMonthOrDayPopup choiceYearPopup = new ChoiceMonthOrDayPopup(getContext());
            choiceYearPopup.setListener((year, month, day) -> {
                // Only the picked year is used; month and day are fixed to the year's first day.
                long time = DateUtils.getDateMillis(year, 0, 1);
                startTime = DateUtils.getYearStartMillis(time);
                endTime = DateUtils.getYearEndMillis(time);
                updateDateInfo();
            });
            choiceYearPopup
                    .showWithYear(dateInfo
                            , DateUtils.getYear(startTime));
        } else if (dateType == TYPE_CUSTOM) {
            ChoiceTimePopup choiceTimePopup = new ChoiceTimePopup(getContext());
            choiceTimePopup.setListener((start, end) -> {
                // A start after the end is rejected with a toast and leaves the range untouched,
                // while equal bounds are accepted. Picked values are stored as they are, without
                // rounding to a day start or end.
                if (start > end) {
                    ToastUtils.showShort("结束日期需要大于开始日期");
                    return;
                }
                startTime = start;
                endTime = end;

                updateDateInfo();
            });
            choiceTimePopup
                    .showWithTimes(dateInfo, startTime, endTime);
        }
    }

    /**
     * 选择日
     */
    @OnClick(R.id.day)
    void day() {
        // Switching type resets the range to the period containing now, not the period around the
        // previous startTime, then restyles the selectors and reloads.
        dateType = TYPE_DAY;
        updateTimeTypeStyles();
        startTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
        endTime = DateUtils.getDayEndMillis(System.currentTimeMillis());
        updateDateInfo();
    }

    /**
     * 选择周
     */
    @OnClick(R.id.week)
    void week() {
        dateType = TYPE_WEEK;
        updateTimeTypeStyles();
        startTime = DateUtils.getWeekStartByOffset(System.currentTimeMillis(), 0);
        endTime = DateUtils.getWeekEndMillis(System.currentTimeMillis());
        updateDateInfo();
    }

    /**
     * 选择月
     */
    @OnClick(R.id.month)
    void month() {
        dateType = TYPE_MONTH;
        updateTimeTypeStyles();
        startTime = DateUtils.getMonthStartMillis(System.currentTimeMillis());
        endTime = DateUtils.getMonthEndMillis(System.currentTimeMillis());
        updateDateInfo();
    }

    /**
     * 选择年
     */
    @OnClick(R.id.year)
    void year() {
        dateType = TYPE_YEAR;
        updateTimeTypeStyles();
        startTime = DateUtils.getYearStartMillis(System.currentTimeMillis());
        endTime = DateUtils.getYearEndMillis(System.currentTimeMillis());
        updateDateInfo();
    }

    /**
     * 自定义时间
     */
    @OnClick(R.id.self_date)
    void selfDate() {
        dateType = TYPE_CUSTOM;
        updateTimeTypeStyles();
        // Custom starts at the first of the current month and ends at the present moment. For
        // example, on the 15th it covers the first 14 days plus today up to now.
        startTime = DateUtils.getMonthStartMillis(System.currentTimeMillis());
        endTime = System.currentTimeMillis();
        updateDateInfo();
    }

    /**
     * 查看已完成任务
     */
    @OnClick(R.id.complete_num_layout)
    void completeNumLayout() {
        // The task list is handed to CommonTaskInfoActivity through a static field set just before
        // the start. The query runs here on the UI thread with the current range and filter.
        CommonTaskInfoActivity.sharedTaskList = TaskRepository.getCompleteTasks(startTime, endTime, buildTaskFilter());
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    /**
     * 查看未完成任务
     */
    @OnClick(R.id.un_complete_num_layout)
    void unCompleteNumLayout() {
        CommonTaskInfoActivity.sharedTaskList = TaskRepository.getUnCompleteTasks(startTime, endTime, buildTaskFilter());
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    /**
     * 查看总共完成数量
     */
    @OnClick(R.id.total_complete_num_layout)
    void totalCompleteNumLayout() {
        // The all-time variants take only the filter and ignore startTime and endTime.
        CommonTaskInfoActivity.sharedTaskList = TaskRepository.getTotalCompleteTasks(buildTaskFilter());
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    /**
     * 查看总共未完成数量
     */
    @OnClick(R.id.total_un_complete_num_layout)
    void totalUnCompleteNumLayout() {
        CommonTaskInfoActivity.sharedTaskList = TaskRepository.getTotalUnCompleteTasks(buildTaskFilter());
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    /**
     * 切换分布列表类型 ： 项目
     */
    @OnClick(R.id.distribution_project)
    void distributionProject() {
        // Only the grouping changes, but the whole reload runs again, including the counts and the
        // habit stats.
        distributeTab = TAB_PROJECT;
        updateTabStyles();
        requestReload();
    }

    /**
     * 切换分布列表类型 ： 标签
     */
    @OnClick(R.id.distribution_tag)
    void distributionTag() {
        distributeTab = TAB_TAG;
        updateTabStyles();
        requestReload();
    }

    /**
     * 显示全部任务分布
     */
    @OnClick(R.id.distribute_more)
    void distributeMore() {
        // Uses the list from the most recent finished chart render.
        DistributeMoreActivity.distributionInfos = chartManager.getDistributionList();
        ActivityUtils.startActivity(DistributeMoreActivity.class);
    }

    @OnClick(R.id.habit_clocked_more)
    void habitClockedMore() {
        ActivityUtils.startActivity(HabitStatisticsActivity.class);
    }

    @OnClick(R.id.habit_clocked_complete_layout)
    void habitClockedCompleteLayout() {
        // Nothing opens until a load has been applied and its completed habit list is non-empty.
        if (habitStats == null || habitStats.completeHabits.isEmpty()) {
            return;
        }
        CommonTaskInfoActivity.sharedTaskList = habitStats.completeHabits;
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    @OnClick(R.id.habit_clocked_missed_layout)
    void habitClockedMissedLayout() {
        // Same guard for the missed habit list.
        if (habitStats == null || habitStats.missedHabits.isEmpty()) {
            return;
        }
        CommonTaskInfoActivity.sharedTaskList = habitStats.missedHabits;
        ActivityUtils.startActivity(CommonTaskInfoActivity.class);
    }

    /**
     * 避免旧请求回写 UI 的递增序号
     */
    private volatile int loadSequence = 0;

    /**
     * 判断当前异步结果是否仍然有效
     */
    private boolean isRequestValid(int seq) {
        // A result counts only if no newer load or onDestroyView has bumped the sequence since it
        // started, and the fragment still has a view and a context. For example, loads 4 and 5
        // started back to back leave loadSequence at 5, so the results of load 4 are dropped.
        return seq == loadSequence && isAdded() && getView() != null && getContext() != null;
    }

    /**
     * 初始化布局样式
     */
    private void setupViews() {
        // Clipping to the rounded outline makes the selector backgrounds painted by
        // updateTimeTypeStyles and updateTabStyles appear rounded.
        day.setOutlineProvider(roundOutlineProvider);
        day.setClipToOutline(true);
        week.setOutlineProvider(roundOutlineProvider);
        week.setClipToOutline(true);
        month.setOutlineProvider(roundOutlineProvider);
        month.setClipToOutline(true);
        year.setOutlineProvider(roundOutlineProvider);
        year.setClipToOutline(true);
        selfDate.setOutlineProvider(roundOutlineProvider);
        selfDate.setClipToOutline(true);

        distributionProject.setOutlineProvider(roundOutlineProvider);
        distributionProject.setClipToOutline(true);
        distributionTag.setOutlineProvider(roundOutlineProvider);
        distributionTag.setClipToOutline(true);

        // A new helper and new empty adapters are created on every call, so the call from onResume
        // replaces those made in onCreateView.
        chartManager = new ReplayChartHelper();
        chartManager.setupPieChart(distributionChart);
        chartManager.setupLineChart(getContext(), trendLineChart);

        distributeData.setLayoutManager(new LinearLayoutManager(getContext()));
        distributeAdapter = new DistributionAdapter(new ArrayList<>());
        distributeData.setAdapter(distributeAdapter);

        habitClockedData.setLayoutManager(new LinearLayoutManager(getContext()));
        habitAdapter = new DistributionAdapter(new ArrayList<>());
        // Rows whose task id is 0, or which are missing, do nothing. Other rows open
        // HabitExpandActivity with the id under the key taskId.
        habitAdapter.setOnItemClickListener((adapter, view, position) -> {
            DistributionInfo item = habitAdapter.getItemOrNull(position);
            if (item == null || item.getTaskId() == 0L) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", item.getTaskId());
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        });
        habitClockedData.setAdapter(habitAdapter);

        // Only a setup with no range yet sets today; later calls keep the chosen range.
        if (startTime == 0L) {
            startTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
            endTime = DateUtils.getDayEndMillis(System.currentTimeMillis());
        }
    }

    /**
     * 请求重新加载 charts 和列表，图表绘制在后台完成。
     */
    private void requestReload() {
        // The pre-increment gives this load a new number and invalidates every earlier load at
        // once.
        final int seq = ++loadSequence;
        DelayUtils.runInBackground(() -> {
            // These three queries run on the worker and build the filter there. They read
            // startTime and endTime as they stand at that moment.
            List taskList = TaskRepository.getCompleteTasks(startTime, endTime, buildTaskFilter());
            int incomplete = TaskRepository.getUnCompleteCount(startTime, endTime, buildTaskFilter());
            ReplayHabitStats hStats = chartManager.computeHabitStats(startTime, endTime, buildTaskFilter());

            // 立即更新计数 + habit UI
            DelayUtils.runOnUiThread(() -> applyLoadedData(seq, taskList, incomplete, hStats));

            // 图表绘制在后台完成
            if (getActivity() == null) {
                // Without an activity the charts are skipped. The counts already posted are still
                // checked by isRequestValid before they are used.
                return;
            }
            // The task list already loaded is reused for the charts. The callback carries seq, so
            // the list update is dropped, like the counts, once a newer load has started.
            chartManager.renderCharts(getActivity(), startTime, endTime, distributionChart, trendLineChart, taskList, distributeTab, dateType, () -> updateDistributeList(seq));
        });
    }

    /**
     * 立即更新计数和 habit 统计（核心数据加载后调用）
     */
    private void applyLoadedData(int seq, List taskList, int incomplete, ReplayHabitStats hStats) {
        // Drops stale results before any view is touched.
        if (!isRequestValid(seq)) {
            return;
        }
        // The completed count is the size of the loaded list, while the incomplete count comes
        // straight from the count query.
        completeNum.setText(taskList.size() + "");
        unCompleteNum.setText(incomplete + "");
        updateHabitStats(hStats);
    }

    /**
     * 分布图表完成后，更新分布列表（图表在后台线程已计算完毕）。
     */
    private void updateDistributeList(int seq) {
        // Same staleness check as applyLoadedData, applied once the charts have finished.
        if (!isRequestValid(seq)) {
            return;
        }
        // The full list is handed to DistributeMoreActivity through a static field, set again by
        // distributeMore. The "more" screen shows the whole list, not only the top five shown here.
        DistributeMoreActivity.distributionInfos = chartManager.getDistributionList();

        if (chartManager.getDistributionList() != null && chartManager.distributionList.size() > 0) {
            distributeMore.setVisibility(View.VISIBLE);
            // 只显示前五项到列表
            if (chartManager.getDistributionList().size() > 5) {
                List<DistributionInfo> distributionInfos = new ArrayList<>();
                for (DistributionInfo distributionInfo : chartManager.getDistributionList()) {
                    if (distributionInfos.size() >= 5) {
                        break;
                    }
                    distributionInfos.add(distributionInfo);
                }
                distributeAdapter.setList(distributionInfos);
            } else {
                distributeAdapter.setList(chartManager.getDistributionList());
            }
        } else {
            // An empty or null list hides the more link and clears the rows.
            distributeMore.setVisibility(View.GONE);
            distributeAdapter.setList(new ArrayList<>());
        }
    }

    /**
     * 更新未完成任务总数与完成任务总数
     */
    private void updateTotalCounts() {
        // Both totals apply the current filter but no date range, and they run synchronously on
        // the calling thread.
        totalCompleteNum.setText(TaskRepository.getTotalCompleteCount(buildTaskFilter()) + "");
        totalUnCompleteNum.setText(TaskRepository.getTotalUnCompleteCount(buildTaskFilter()) + "");
    }

    /**
     * 更新习惯打卡统计区域的 UI
     */
    private void updateHabitStats(ReplayHabitStats stats) {
        Context ctx = getContext();
        // Returns early when the fragment has no context or the bound rate view is gone, leaving
        // habitStats unchanged.
        if (ctx == null || habitClockedRate == null) {
            return;
        }
        this.habitStats = stats;
        // At this point habitStats is already set, so with null stats the detail handlers return
        // at once.
        if (stats == null || !stats.hasData()) {
            habitClockedLayout.setVisibility(View.GONE);
            habitAdapter.setList(new ArrayList<>());
            return;
        }
        habitClockedLayout.setVisibility(View.VISIBLE);
        habitClockedCompleteNum.setText(stats.completeCount + "");
        habitClockedMissedNum.setText(stats.missedCount + "");
        // The rate is formatted by NumberFormatUtils and placed into the habit_clocked_rate string
        // resource.
        habitClockedRate.setText(ctx.getString(R.string.habit_clocked_rate, NumberFormatUtils.formatDecimal(stats.getRate())));

        // 最多显示前五项
        if (stats.rankingList.size() > 5) {
            List<DistributionInfo> top5 = new ArrayList<>();
            for (DistributionInfo info : stats.rankingList) {
                if (top5.size() >= 5) {
                    break;
                }
                top5.add(info);
            }
            habitAdapter.setList(top5);
        } else {
            habitAdapter.setList(stats.rankingList);
        }
    }

    /**
     * 构建进行数据过滤的过滤条件字符串
     */
    public String buildTaskFilter() {
        // A cached string skips the FilterConfig and unused-project lookups. The
        // ProjectRepository.getProjectFilter part is appended fresh on every call, cached or not.
        if (taskFilterCache != null) {
            return taskFilterCache + ProjectRepository.getProjectFilter();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Clauses are built only when the filter type is 2; otherwise none are added and only the
        // project filter follows. Each present category adds one " and (...)" group, so categories
        // combine with AND while ids within a category combine with OR.
        if (FilterConfig.getFilterType() == 2) {
            // 标签不为空
            List<Long> tagIds = FilterConfig.getTagIds();
            if (tagIds != null && tagIds.size() > 0) {
                // For tag ids 3 and 7 this builds " and (id in (select task_id from task_taglist
                // where tagList in (select tagid from tag where (tagId = 3) or (tagId = 7))))".
                // The three closing parentheses appended after the last id close the nested
                // selects and the group.
                stringBuilder.append(" and (");
                stringBuilder.append("id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                for (int i = 0; i < tagIds.size(); i++) {
                    stringBuilder.append("(");
                    stringBuilder.append("tagId = ");
                    stringBuilder.append(tagIds.get(i));
                    stringBuilder.append(")");
                    if (i < tagIds.size() - 1) {
                        stringBuilder.append(" or ");
                    } else {
                        stringBuilder.append(")");
                        stringBuilder.append(")");
                        stringBuilder.append(")");
                    }
                }
            }

            // 项目不为空
            List<Long> projectIds = FilterConfig.getProjectIds();
            if (projectIds != null && projectIds.size() > 0) {
                // Ids that ProjectRepository reports as unused are removed from the list
                // FilterConfig returned. If every id is removed, the check below adds no project
                // clause.
                List<Long> unUsedProjectIds = new ArrayList<>();
                for (Long id : projectIds) {
                    if (ProjectRepository.isProjectIdUnused(id)) {
                        unUsedProjectIds.add(id);
                    }
                }
                projectIds.removeAll(unUsedProjectIds);
            }
            if (projectIds != null && projectIds.size() > 0) {
                // For project ids 1 and 2 this builds " and (projectId = 1 or projectId = 2)".
                stringBuilder.append(" and (");
                for (int i = 0; i < projectIds.size(); i++) {
                    stringBuilder.append("projectId = ");
                    stringBuilder.append(projectIds.get(i));
                    if (i < projectIds.size() - 1) {
                        stringBuilder.append(" or ");
                    } else {
                        stringBuilder.append(")");
                    }
                }
            }

            // 负责人不为空
            List<Integer> executors = FilterConfig.getExecutorIds();
            if (executors != null && executors.size() > 0) {
                // Same nested shape as the tag clause, matching tasks through task_executors and
                // userinfo by userId.
                stringBuilder.append(" and (");
                stringBuilder.append("id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                for (int i = 0; i < executors.size(); i++) {
                    stringBuilder.append("(");
                    stringBuilder.append("userId = ");
                    stringBuilder.append(executors.get(i));
                    stringBuilder.append(")");
                    if (i < executors.size() - 1) {
                        stringBuilder.append(" or ");
                    } else {
                        stringBuilder.append(")");
                        stringBuilder.append(")");
                        stringBuilder.append(")");
                    }
                }
            }

            // 优先级不为空
            List<Integer> priorities = FilterConfig.getLevels();
            if (priorities != null && priorities.size() > 0) {
                // For levels 1 and 3 this builds " and (level = 1 or level = 3)".
                stringBuilder.append(" and (");
                for (int i = 0; i < priorities.size(); i++) {
                    stringBuilder.append("level = ");
                    stringBuilder.append(priorities.get(i));
                    if (i < priorities.size() - 1) {
                        stringBuilder.append(" or ");
                    } else {
                        stringBuilder.append(")");
                    }
                }
            }
        }
        // The cache holds only the FilterConfig part, so later cached calls still pick up the
        // current project filter.
        taskFilterCache = stringBuilder.toString();
        return taskFilterCache + ProjectRepository.getProjectFilter();
    }

    /**
     * 圆角轮廓
     */
    ViewOutlineProvider roundOutlineProvider = new ViewOutlineProvider() {
        // Rounds the view's drawing rect with a 250dp corner radius converted to pixels by
        // SizeUtils; setupViews enables clipping to this outline.
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, SizeUtils.dp2px(250.0F));
        }
    };
}
