/*
 * Turns a list of focus records over a date range into two charts: a line chart of time per
 * calendar bucket (weekday, day of month, month, or day within a custom range, picked by showType
 * 1–4) and a pie chart of time per project, priority or tag (picked by changeType 0–2).
 * updateCharts pre-fills the buckets, clips each record to the range, sums the time into both
 * maps, then hands them to renderLineChart and renderPieChart. Those two build MPAndroidChart data
 * and post the actual drawing to the UI thread through DelayUtils. initLineChart has to run before
 * renderLineChart, because it installs the AbsorbedMarkerView that renderLineChart casts and
 * fills. The public totals and distributionList are overwritten on every update and read back
 * through the getters.
 */
package com.welrovel.todolist.manager.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.AbsorbedChartInfo;
import com.welrovel.todolist.entity.DistributionInfo;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.AbsorbedMarkerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 专注图表渲染管理器
 */
public class AbsorbedChartManager {

    /**
     * Animation length passed to animateX and animateY; MPAndroidChart takes it in milliseconds.
     */
    public static final int ANIMATION_DURATION = 500;

    /**
     * Sum of every pie category's time, written by renderPieChart and reset to 0 when there are no
     * categories. A record linked to tasks in two projects adds to both categories, so this can be
     * larger than totalTime.
     */
    public long totalValue;
    /**
     * Sum of the clipped durations of all records in the range, including records with no tasks.
     * It is reset at the start of each updateCharts call.
     */
    public long totalTime;
    /**
     * Rebuilt as a new list on each renderPieChart call and ordered by time, largest first. It
     * also keeps the categories that are too small to get a pie slice.
     */
    public List<DistributionInfo> distributionList;

    public List<DistributionInfo> getDistributionList() {
        return distributionList;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Called after the pie chart, or the grey empty ring, has been handed to the UI thread.
     */
    public interface ChartCallback {
        void onComplete();
    }

    /**
     * 初始化所有日历桶为 0，确保折线图数据连续
     */
    private void fillEmptySlots(HashMap<Long, Long> dateAbsorbedTimeMap, int showType,
                                long startDate, long endDate) {
        // The bucket keys must match what addOverlapDuration derives for the same showType, since
        // records only add to keys that already exist. If the week-start setting matches none of
        // the three constants, no weekday keys are added and every record is dropped from the week
        // line.
        if (showType == 1) {
            // week
            int firstDayOfWeek = ConfigSettingAction.getFirstDayOfWeek();
            // The three branches store the same seven keys and differ only in insertion order;
            // the map keeps insertion order, so the order shown on the chart follows this order.
            if (firstDayOfWeek == ConfigSetting.CALENDAR_WEEK_START_SUN) {
                dateAbsorbedTimeMap.put(1L, 0L);
                dateAbsorbedTimeMap.put(2L, 0L);
                dateAbsorbedTimeMap.put(3L, 0L);
                dateAbsorbedTimeMap.put(4L, 0L);
                dateAbsorbedTimeMap.put(5L, 0L);
                dateAbsorbedTimeMap.put(6L, 0L);
                dateAbsorbedTimeMap.put(7L, 0L);
            } else if (firstDayOfWeek == ConfigSetting.CALENDAR_WEEK_START_SAT) {
                dateAbsorbedTimeMap.put(7L, 0L);
                dateAbsorbedTimeMap.put(1L, 0L);
                dateAbsorbedTimeMap.put(2L, 0L);
                dateAbsorbedTimeMap.put(3L, 0L);
                dateAbsorbedTimeMap.put(4L, 0L);
                dateAbsorbedTimeMap.put(5L, 0L);
                dateAbsorbedTimeMap.put(6L, 0L);
            } else if (firstDayOfWeek == ConfigSetting.CALENDAR_WEEK_START_MON) {
                dateAbsorbedTimeMap.put(2L, 0L);
                dateAbsorbedTimeMap.put(3L, 0L);
                dateAbsorbedTimeMap.put(4L, 0L);
                dateAbsorbedTimeMap.put(5L, 0L);
                dateAbsorbedTimeMap.put(6L, 0L);
                dateAbsorbedTimeMap.put(7L, 0L);
                dateAbsorbedTimeMap.put(1L, 0L);
            }
        } else if (showType == 2) {
            // month — dynamic days in month
            int daysInMonth = DateUtils.getDaysInMonth(startDate);
            // One key per day of the month containing startDate, for example keys 1 to 30 for a
            // 30-day month.
            for (long day = 1; day <= daysInMonth; day++) {
                dateAbsorbedTimeMap.put(day, 0L);
            }
        } else if (showType == 3) {
            // year
            for (int month = 1; month <= 12; month++) {
                // The cast is needed because an int cannot autobox to the map's Long key type.
                dateAbsorbedTimeMap.put((long) month, 0L);
            }
        } else if (showType == 4) {
            // range
            long cursor = DateUtils.getStartOfDay(startDate);
            // Keys are start-of-day timestamps. A day is included when its start is before
            // endDate, so a range from day 1 00:00 to day 3 00:00 yields day 1 and day 2, and an
            // endDate of day 3 23:59 also yields day 3.
            while (DateUtils.getStartOfDay(cursor) < endDate) {
                dateAbsorbedTimeMap.put(cursor, 0L);
                // The loop condition normalises cursor back to the start of the day on every pass.
                cursor = DateUtils.addDays(cursor, 1);
            }
        }
    }

    /**
     * Adds the duration of an absorbed record to the line chart bucket it belongs to.
     * A record outside a single day is bucketed by its start day, the range start or the day of the range end.
     */
    private void addOverlapDuration(HashMap<Long, Long> map,
                                    long startDate, long endDate,
                                    int showType,
                                    AbsorbedInfo absorbedInfo) {
        // Four cases decide the bucket and the duration. A same-day record counts whole on its
        // start day. A record starting before the range counts from startDate to its own end. A
        // multi-day record inside the range counts whole on its start day (23:00 to 01:00 puts all
        // 2 hours on the first day). A record running past the range counts from its start to
        // endDate, on endDate's day.
        long bucketStart;
        long duration;
        if (DateUtils.isSameDay(absorbedInfo.getStartTime(), absorbedInfo.getEndTime())) {
            bucketStart = absorbedInfo.getStartTime();
            duration = absorbedInfo.getEndTime() - absorbedInfo.getStartTime();
        } else if (startDate > absorbedInfo.getStartTime()) {
            // Started before the query range: count from the range start
            bucketStart = startDate;
            duration = absorbedInfo.getEndTime() - startDate;
        } else if (endDate >= absorbedInfo.getEndTime()) {
            bucketStart = absorbedInfo.getStartTime();
            duration = absorbedInfo.getEndTime() - absorbedInfo.getStartTime();
        } else {
            // Ends after the query range: count up to the range end
            bucketStart = DateUtils.getStartOfDay(endDate);
            duration = endDate - absorbedInfo.getStartTime();
        }
        // A zero bucket timestamp is not counted at all.
        if (bucketStart != 0) {
            long bucketTime = 0;
            // Turns the bucket timestamp into the same key form fillEmptySlots used: weekday
            // number, day of month, month number, or start-of-day millis.
            if (showType == 1) {
                bucketTime = DateUtils.getDayOfWeek(bucketStart);
            } else if (showType == 2) {
                bucketTime = DateUtils.getDayOfMonth(bucketStart);
            } else if (showType == 3) {
                bucketTime = DateUtils.getMonth(bucketStart);
            } else if (showType == 4) {
                bucketTime = DateUtils.getStartOfDay(bucketStart);
            }
            // Only pre-filled keys accumulate, so a bucket outside the displayed slots never adds
            // a new point. The containsKey check also keeps get from returning null before
            // unboxing.
            if (map.containsKey(bucketTime)) {
                map.put(bucketTime, map.get(bucketTime) + duration);
            }
        }
    }

    /**
     * Aggregates records between startDate and endDate (milliseconds) and renders both charts.
     * showType chooses the line buckets (1 week, 2 month, 3 year, 4 custom range), and changeType
     * chooses the pie grouping (0 project, 1 priority, 2 tag).
     */
    public void updateCharts(Context context, final long startDate, final long endDate,
                             PieChart pieChart, LineChart lineChart,
                             final List<AbsorbedInfo> absorbedInfoList,
                             int changeType, int showType,
                             ChartCallback chartCallback) {
        // Keyed by display text (project path, priority name or tag name), so two categories with
        // the same text merge into one slice.
        HashMap<String, Long> pieChartDataMap = new HashMap<>();
        // Must be a LinkedHashMap: renderLineChart assigns x positions in iteration order, and a
        // plain HashMap would scramble the order of days and weekdays.
        HashMap<Long, Long> dateAbsorbedTimeMap = new LinkedHashMap<>();

        // Pre-fill all day/month buckets with 0 so the line chart gets continuous data
        fillEmptySlots(dateAbsorbedTimeMap, showType, startDate, endDate);

        // With no records the line still shows a zero point for every bucket, and the empty map
        // sends renderPieChart down its grey-ring path, which also resets totalValue.
        if (absorbedInfoList == null || absorbedInfoList.size() == 0) {
            totalTime = 0;
            renderLineChart(lineChart, context, dateAbsorbedTimeMap, showType,
                    DateUtils.getMonth(startDate));
            renderPieChart(pieChart, context, pieChartDataMap, chartCallback);
            return;
        }

        // Reset here so repeated updates do not add onto the previous result.
        totalTime = 0;

        for (AbsorbedInfo absorbedInfo : absorbedInfoList) {
            // Compute the actual duration within the query range
            long duration = absorbedInfo.getEndTime() - absorbedInfo.getStartTime();
            long overlapLeft = startDate;
            long overlapRight = endDate;
            if (overlapLeft > absorbedInfo.getStartTime()) {
                duration -= (overlapLeft - absorbedInfo.getStartTime());
            }
            if (overlapRight < absorbedInfo.getEndTime()) {
                duration -= (absorbedInfo.getEndTime() - overlapRight);
            }

            // line chart data
            addOverlapDuration(dateAbsorbedTimeMap, startDate, endDate, showType, absorbedInfo);

            // Counted before the task check, so records with no tasks appear in totalTime and the
            // line chart but in no pie slice.
            totalTime += duration;

            if (absorbedInfo.getTaskIds() == null || absorbedInfo.getTaskIds().size() == 0) {
                continue;
            }

            // Each record adds its clipped duration once per distinct project among its tasks.
            // Three tasks in two projects therefore add the duration to two slices.
            if (changeType == 0) {
                // project distribution:按项目统计
                List<Long> projectIdList = new ArrayList<>();
                for (Long taskId : absorbedInfo.getTaskIds()) {
                    // Projects are de-duplicated by id per record. A project with an empty path is
                    // skipped and not remembered, so it is looked up again for the record's next
                    // task.
                    long projectId = TaskRepository.getProjectId(taskId);
                    if (projectIdList.contains(projectId)) {
                        continue;
                    }
                    String projectPath = ProjectRepository.getProjectPath(projectId);
                    if (TextUtils.isEmpty(projectPath)) {
                        continue;
                    }
                    projectIdList.add(projectId);
                    // Accumulates into an existing slice or starts a new one with this duration.
                    if (pieChartDataMap.containsKey(projectPath)) {
                        pieChartDataMap.put(projectPath, pieChartDataMap.get(projectPath) + duration);
                    } else {
                        pieChartDataMap.put(projectPath, duration);
                    }
                }
            } else if (changeType == 1) {
                // priority distribution:按优先级统计
                List<String> priorityList = new ArrayList<>();
                // Priorities are de-duplicated by name within one record, so two high-priority
                // tasks count the record once under that priority.
                for (Long taskId : absorbedInfo.getTaskIds()) {
                    String priority = TaskRepository.getPriorityName(taskId);
                    if (TextUtils.isEmpty(priority) || priorityList.contains(priority)) {
                        continue;
                    }
                    priorityList.add(priority);
                    if (pieChartDataMap.containsKey(priority)) {
                        pieChartDataMap.put(priority, pieChartDataMap.get(priority) + duration);
                    } else {
                        pieChartDataMap.put(priority, duration);
                    }
                }
            } else if (changeType == 2) {
                // tag distribution:按标签统计
                List<Long> tagIdList = new ArrayList<>();
                // Loads each task and walks its tag ids. Tags are de-duplicated by id across all
                // of the record's tasks, so a tag shared by two tasks counts once. Two different
                // tag ids with the same name both add to one slice.
                for (Long taskId : absorbedInfo.getTaskIds()) {
                    Task task = TaskRepository.getTask(taskId);
                    if (task == null || task.getTagList() == null || task.getTagList().size() <= 0) {
                        continue;
                    }
                    for (Long tagId : task.getTagList()) {
                        if (tagIdList.contains(tagId)) {
                            continue;
                        }
                        String tagName = TagActions.getTagName(tagId);
                        if (TextUtils.isEmpty(tagName)) {
                            continue;
                        }
                        tagIdList.add(tagId);
                        if (pieChartDataMap.containsKey(tagName)) {
                            pieChartDataMap.put(tagName, pieChartDataMap.get(tagName) + duration);
                        } else {
                            pieChartDataMap.put(tagName, duration);
                        }
                    }
                }
            }
        }

        // The month of startDate is passed only to build the month view's "M月D日" marker text.
        renderLineChart(lineChart, context, dateAbsorbedTimeMap, showType,
                DateUtils.getMonth(startDate));
        renderPieChart(pieChart, context, pieChartDataMap, chartCallback);
    }

    /**
     * LineChart基本设置
     */
    public void initLineChart(Context context, LineChart lineChart) {

        // Left padding of 40dp leaves room for the duration labels. renderLineChart sets these
        // offsets again for each showType.
        lineChart.setViewPortOffsets(ConvertUtils.dp2px(40), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20));
        lineChart.getDescription().setEnabled(false);
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setFocusable(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setPinchZoom(false);
        // set an alternative background color
        lineChart.setDrawGridBackground(false);

        // The marker background is picked from the night mode at init time; a later mode switch is
        // only picked up by calling this method again.
        AbsorbedMarkerView mv = new AbsorbedMarkerView(context, R.layout.layout_mark_view);
        if (MyApplication.getInstance().isNightMode()) {
            mv.getBackgroundView().setBackgroundResource(R.drawable.background_market_item_night);
        } else {
            mv.getBackgroundView().setBackgroundResource(R.drawable.background_market_item);
        }
        // Set the marker to the chart
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));

        YAxis leftAxis = lineChart.getAxisLeft();
        // Asks for about five duration labels without forcing exactly five.
        leftAxis.setLabelCount(5, false);
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorPrimary));
        leftAxis.setTextSize(7f);

        // Only the left axis carries durations, so the right axis is hidden.
        lineChart.getAxisRight().setEnabled(false);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * PieChart基本设置
     */
    public void initPieChart(PieChart pieChart) {
        // 设置中心圆的上下左右偏移
        pieChart.setExtraOffsets(0.f, 10.f, 0.f, 10.f);
        // 设置实体是否显示在饼状图上
        pieChart.setDrawEntryLabels(true);
        // 不显示描述
        pieChart.getDescription().setEnabled(false);
        // 设置摩擦力
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        // 显示中间圆
        pieChart.setDrawHoleEnabled(true);
        // 设置中心区域为透明
        pieChart.setHoleColor(Color.TRANSPARENT);
        // 设置半透明圈的透明度
        pieChart.setTransparentCircleAlpha(110);
        // 设置中心圆半径
        pieChart.setHoleRadius(62f);
        // 设置中心圆外部半透明圆环半径大小
        pieChart.setTransparentCircleRadius(70f);
        // 不显示中间文字
        pieChart.setDrawCenterText(false);
        // 设置初始角度
        pieChart.setRotationAngle(0);
        // 点击高亮
        pieChart.setHighlightPerTapEnabled(true);
        // 显示的是百分比
        pieChart.setUsePercentValues(true);
        // 图例不绘制在图表内
        Legend l = pieChart.getLegend();
        l.setDrawInside(false);
        // 设置图例为不可见，使用自定义的图例
        l.setEnabled(false);

    }

    /**
     * 配置折线图数据
     *
     * @param showType 显示类型
     * @param dataMap  数据
     * @param month    月份
     */
    @SuppressLint("UseSparseArrays")
    public void renderLineChart(LineChart chart, Context context, HashMap<Long, Long> dataMap, int showType,
                                int month) {

        // The range view gets 30dp on the right instead of 20dp so the last "yyyy/MM/dd" label is
        // not clipped.
        if (showType == 4) {
            chart.setViewPortOffsets(ConvertUtils.dp2px(40), ConvertUtils.dp2px(20), ConvertUtils.dp2px(30), ConvertUtils.dp2px(20));
        } else {
            chart.setViewPortOffsets(ConvertUtils.dp2px(40), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20));
        }

        // Entries become points at index 0..n-1 in map order. The x value is the list index, not
        // the map key, so the formatters and the marker look labels up by index.
        List<AbsorbedChartInfo> infoList = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : dataMap.entrySet()) {
            AbsorbedChartInfo absorbedInfo = new AbsorbedChartInfo();
            String label = "";
            String dateInfo = "";
            if (showType == 1) {
                // Math.toIntExact throws if a key does not fit in an int; weekday keys 1–7 always
                // fit.
                label = DateUtils.getWeekDayLabel(Math.toIntExact(entry.getKey()));
                dateInfo = DateUtils.getWeekDayName(Math.toIntExact(entry.getKey()));
            } else if (showType == 2) {
                label = String.valueOf(entry.getKey());
                // For month 3 and key 15 the marker text is "3月15日".
                dateInfo = month + "月" + entry.getKey() + "日";
            } else if (showType == 3) {
                label = String.valueOf(entry.getKey());
                dateInfo = entry.getKey() + "月";
            } else if (showType == 4) {
                // In range mode the key is a start-of-day millisecond timestamp, formatted
                // directly.
                label = TimeUtils.millis2String(entry.getKey(), "yyyy/MM/dd");
                dateInfo = TimeUtils.millis2String(entry.getKey(), "yyyy年MM月dd日");
            }
            absorbedInfo.setLabel(label);
            absorbedInfo.setDateInfo(dateInfo);
            absorbedInfo.setTime(entry.getValue());
            infoList.add(absorbedInfo);
        }


        // The cast relies on initLineChart having installed an AbsorbedMarkerView. The marker gets
        // the same infoList, so a tapped index maps to its label and time.
        AbsorbedMarkerView currentMarkerView = (AbsorbedMarkerView) chart.getMarker();
        currentMarkerView.setInfoList(infoList);

        XAxis xAxis = chart.getXAxis();
        // Requests one label fewer than there are points, for example six for the seven weekday
        // points.
        xAxis.setLabelCount(infoList.size() - 1);
        xAxis.setAxisMinimum(0f);
        xAxis.setXOffset(0f);
        // The float x value is truncated to a list index, and indices past the end get no label.
        // The range view labels only the first and last points. The month view labels even
        // indices, i.e. days 1, 3, 5, since index 0 is day 1 (index 4 shows "5").
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if ((int) value < infoList.size()) {

                    // 如果是选择范围，只显示开始和结束时间
                    if (showType == 4) {
                        if ((int) value == 0 || (int) value == infoList.size() - 1) {
                            return infoList.get((int) value).getLabel();
                        } else {
                            return "";
                        }
                    }

                    if (showType == 2) {
                        if ((int) value % 2 == 0) {
                            return infoList.get((int) value).getLabel();
                        } else {
                            return "";
                        }
                    }
                    return infoList.get((int) value).getLabel();
                }
                return "";
            }
        });
        // The y values are raw durations in the records' time units, formatted for the axis by
        // DateUtils.
        chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return DateUtils.formatAxisDuration((long) value);
            }
        });

        // Clears any fixed maximum so the y axis rescales to the new data.
        chart.getAxisLeft().resetAxisMaximum();
        // create a dataset and give it a type
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < infoList.size(); i++) {
            AbsorbedChartInfo ci = infoList.get(i);
            // Builds one point per bucket: x is the index, y is the summed duration.
            values.add(new Entry(i, ci.getTime()));
        }

        LineDataSet d = new LineDataSet(values, "时长");
        d.setMode(LineDataSet.Mode.LINEAR);
        d.setCubicIntensity(0.2f);
        d.setDrawFilled(true);
        d.setDrawCircles(false);
        d.setLineWidth(2f);
        d.setCircleRadius(2.5f);
        // A transparent highlight hides the crosshair lines on tap, so only the marker is shown.
        d.setHighLightColor(Color.TRANSPARENT);
        // This later mode call is the one in effect, so the line is drawn as a horizontal Bezier.
        d.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        // 设置点
        d.setCircleColor(SkinCompatResources.getColor(context, R.color.colorPrimaryDark));

        d.setColor(SkinCompatResources.getColor(context, R.color.colorPrimaryDark));
        d.setFillDrawable(SkinCompatResources.getDrawable(context, R.drawable.bg_chart_fade));
        // Fills down to the left axis minimum, so the gradient reaches the bottom of the plot.
        d.setFillFormatter((dataSet, dataProvider) -> axisMinimumOf(chart, dataSet, dataProvider));
        dataSets.add(d); // add the data sets

        // create a data object with the data sets
        LineData lineData = new LineData(dataSets);
        lineData.setValueFormatter(new LargeValueFormatter());

        lineData.setDrawValues(false);

        // Data is built on the caller's thread; only the chart update is posted to the UI thread.
        DelayUtils.runOnUiThread(() -> showLineChart(chart, lineData));

    }

    /**
     * Ignores the dataset and provider arguments and reads the axis minimum each time the fill is
     * drawn.
     */
    private static float axisMinimumOf(LineChart chart, ILineDataSet iLineDataProvider, LineDataProvider dataProvider) {
        return chart.getAxisLeft().getAxisMinimum();
    }

    private static void showLineChart(LineChart chart, LineData lineData) {
        // Starts the horizontal reveal, then assigns the data and redraws.
        chart.animateX(ANIMATION_DURATION);
        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * 配置饼状图数据
     *
     * @param dataMap 数据
     */
    public void renderPieChart(PieChart pieChart, Context context, HashMap<String, Long> dataMap, ChartCallback chartCallback) {
        // A new list is created on every call, so a reference obtained earlier through
        // getDistributionList keeps the old entries.
        distributionList = new ArrayList<>();
        // The grey ring and the callback are posted as two separate UI-thread tasks, while
        // totalValue is reset to 0 right away on this thread.
        if (dataMap == null || dataMap.size() == 0) {
            showEmptyPieAsync(context, pieChart);
            DelayUtils.runOnUiThread(() -> invokeCallback(chartCallback));
            totalValue = 0;
            return;
        }

        // Sorted largest first so the slices and distributionList share the same order. List.sort
        // is stable, so ties keep the HashMap's unspecified order.
        List<Map.Entry<String, Long>> entryList = new ArrayList<>(dataMap.entrySet());
        // value降序
        entryList.sort((o1, o2) -> compareByValueDesc(o1, o2));

        ArrayList<PieEntry> yVals = new ArrayList<>();
        // This local shadows the field until it is copied into it below.
        long totalValue = 0;
        for (Map.Entry<String, Long> entry : entryList) {
            totalValue += entry.getValue();
        }
        this.totalValue = totalValue;

        for (Map.Entry<String, Long> entry : entryList) {
            String x = entry.getKey();
            long totalTime = entry.getValue();
            // Names longer than five characters keep four characters plus "...", so "Personal"
            // shows as "Pers..." while a five-character name stays whole.
            if (x.length() > 5) {
                x = x.substring(0, 4) + "...";
            }
            // The real share of the total, e.g. 30 out of 120 gives 25.0.
            double currentRatio = 100.0F * totalTime / totalValue;
            // The slice label shows the real time, computed before any inflation below.
            String key = x + " " + DateUtils.formatDuration(totalTime);
            // With a total of 1000, a value of 10 (1%) is not above 10 and gets no slice, while 20
            // (2%) is drawn as 25. Because the chart uses percent values, drawn shares can then
            // differ from currentRatio.
            if (totalTime > totalValue * 0.01f) {
                // 丢弃占比极小的分类,所有的占比低于2.5%,则按2.5%处理
                if (totalTime < totalValue * 0.025f) {
                    totalTime = (long) (totalValue * 0.025f);
                }
                yVals.add(new PieEntry(totalTime, key));
            }
            // The list keeps the untruncated name, the real time and the real ratio, including
            // categories that got no slice.
            DistributionInfo distributionInfo = new DistributionInfo();
            distributionInfo.setTitle(entry.getKey());
            distributionInfo.setTime(entry.getValue());
            distributionInfo.setProportion(currentRatio);
            distributionList.add(distributionInfo);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        PieData data = buildPieData(pieChart, context, dataSet);
        // Replaces the value text colour set in buildPieData with the skin-aware colour.
        data.setValueTextColor(SkinCompatResources.getColor(context, R.color.darkGrey));

        // set data
        DelayUtils.runOnUiThread(() -> showPieChart(pieChart, data, chartCallback));

    }

    /**
     * Tolerates a null callback on the empty-pie path.
     */
    private static void invokeCallback(ChartCallback cb) {
        if (cb != null) {
            cb.onComplete();
        }
    }

    /**
     * Compares the second entry to the first, which gives descending order by time.
     */
    private static int compareByValueDesc(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
        return o2.getValue().compareTo(o1.getValue());
    }

    /**
     * Colours come from the night or day Material palette; MPAndroidChart reuses them by index
     * when there are more slices than colours.
     */
    private PieData buildPieData(PieChart pieChart, Context context, PieDataSet dataSet) {
        dataSet.setSliceSpace(3F);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        int[] colorTemplate;
        if (MyApplication.getInstance().isNightMode()) {
            colorTemplate = ColorTemplate.MATERIAL_COLORS_NIGHT;
        } else {
            colorTemplate = ColorTemplate.MATERIAL_COLORS;
        }
        for (int color : colorTemplate) {
            colors.add(color);
        }

        dataSet.setColors(colors);
        //饼图上方文字是否显示在饼图里面
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        //文字位置
        dataSet.setValueLineColor(ContextCompat.getColor(context, R.color.divider));
        // Category labels are drawn outside the slices, joined to them by value lines.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextColor(ContextCompat.getColor(context, R.color.darkGrey));
        // 不显示value
        data.setDrawValues(false);
        return data;
    }

    /**
     * Clearing highlights keeps a selection from the old data from pointing at a new slice. The
     * callback runs only after the chart has been invalidated.
     */
    private static void showPieChart(PieChart pieChart, PieData data, ChartCallback chartCallback) {
        pieChart.animateY(ANIMATION_DURATION, Easing.EaseInOutQuad);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawEntryLabels(true);
        pieChart.setData(data);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
        if (chartCallback != null) {
            chartCallback.onComplete();
        }
    }

    /**
     * 显示一个全灰的圆环图
     */
    private static void showEmptyPieChart(Context context, PieChart pieChart) {
        // A single entry of value 1 fills the whole ring with the background colour, and no labels
        // are drawn.
        ArrayList<PieEntry> yVals = new ArrayList<>();
        PieEntry data = new PieEntry(1f, "");
        yVals.add(data);

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        int backgroundLightColor = SkinCompatResources.getColor(context, R.color.backgroundLight);
        colors.add(backgroundLightColor);

        dataSet.setColors(colors);
        //饼图上方文字是否显示在饼图里面
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);

        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);

        // With a null chart nothing is drawn, but renderPieChart still posts the callback.
        if (pieChart != null) {
            pieChart.animateY(ANIMATION_DURATION, Easing.EaseInOutQuad);
            pieChart.setDrawCenterText(false);
            pieChart.setDrawEntryLabels(false);
            pieChart.setData(pieData);
            // undo all highlights
            pieChart.highlightValues(null);
            pieChart.invalidate();
        }

    }

    /**
     * Posts the empty ring to the UI thread so it matches the threading of the non-empty path.
     */
    private void showEmptyPieAsync(Context context, PieChart pieChart) {
        DelayUtils.runOnUiThread(() -> showEmptyPieChart(context ,pieChart));
    }
}
