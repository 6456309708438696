/*
 * Turns a list of completed tasks into two replay charts, and separately computes habit completion
 * statistics. showReplayCharts first creates zero-count time buckets for the chosen mode. It then
 * counts each task's completion time into those buckets and tallies tasks per project or per tag,
 * passing the buckets to renderLineChart and the tallies to renderPieChart. setupLineChart and
 * setupPieChart configure the views beforehand, and renderLineChart depends on the
 * ReplayMarkerView that setupLineChart installs. Chart data is applied through
 * DelayUtils.runOnUiThread, and renderPieChart rebuilds the distributionList that
 * getDistributionList returns, while computeHabitStats reads habits and clock-in records to count
 * due, completed and missed days.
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
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.DistributionInfo;
import com.welrovel.todolist.entity.ReplayHabitStats;
import com.welrovel.todolist.entity.ReplyChartInfo;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.ReplayMarkerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Instances carry only distributionList as state, and each renderPieChart call replaces it.
 */
public class ReplayChartHelper {

    /**
     * Animation length in milliseconds, shared by the line chart's X animation and both pie chart
     * Y animations.
     */
    public static final int ANIMATION_DURATION = 500;

    /**
     * Per-title counts and percentages from the latest renderPieChart call, including titles too
     * small to get a slice; null until renderPieChart first runs and empty after an empty tally.
     */
    public List<DistributionInfo> distributionList;

    public List<DistributionInfo> getDistributionList() {
        return distributionList;
    }

    /**
     * Precondition: setupLineChart has run on lineChart, because rendering casts its marker to
     * ReplayMarkerView. distributionMode 0 tallies by project and 1 by tag; any other value leaves
     * the tally empty, so the pie shows its placeholder. mode picks the line chart buckets: 0 hour
     * of day, 1 weekday, 2 day of month, 3 month, 4 each day from start to end.
     */
    public void showReplayCharts(Context context, long start, long end, PieChart pieChart, LineChart lineChart, List<Task> taskList, int distributionMode, int mode, Callback2 callback) {
        HashMap<String, Integer> distributionMap = new HashMap<>();
        // A LinkedHashMap keeps the buckets in the order initBuckets inserts them, and that order
        // becomes the x-axis order.
        HashMap<Long, Integer> lineMap = new LinkedHashMap<>();
        initBuckets(lineMap, mode, start, end);
        if (taskList != null && !taskList.isEmpty()) {
            for (Task task : taskList) {
                // Every task feeds the line chart whatever distributionMode is; completions that
                // map to no prepared bucket are dropped.
                countCompletedTask(lineMap, mode, task);

                if (distributionMode == 0) {
                    // 按分类统计
                    List<Long> tempProjectIdList = new ArrayList<>();
                    // Each task adds one to the count of its project, keyed by project name, so
                    // projects sharing a name merge into one slice and tasks whose project has no
                    // name are left out of the tally.
                    long projectId = task.getProjectId();
                    if (!tempProjectIdList.contains(projectId)) {
                        String projectName = ProjectRepository.getProjectName(projectId);
                        if (!TextUtils.isEmpty(projectName)) {
                            tempProjectIdList.add(projectId);
                            if (distributionMap.containsKey(projectName)) {
                                Integer count = distributionMap.get(projectName);
                                distributionMap.put(projectName, count + 1);
                            } else {
                                distributionMap.put(projectName, 1);
                            }
                        }
                    }
                } else if (distributionMode == 1) {
                    // 按标签统计
                    List<Long> tempTagList = new ArrayList<>();
                    if (task.getTagList() != null && task.getTagList().size() > 0) {
                        // tempTagList holds the tags already counted for this task, so a tag id
                        // repeated in one task's list counts once; counts are keyed by tag name,
                        // so distinct tags with the same name merge, and tags with an empty name
                        // are skipped.
                        for (Long tagId : task.getTagList()) {
                            if (!tempTagList.contains(tagId)) {
                                String tagName = TagActions.getTagNameById(tagId);
                                if (!TextUtils.isEmpty(tagName)) {
                                    tempTagList.add(tagId);
                                    if (distributionMap.containsKey(tagName)) {
                                        Integer count = distributionMap.get(tagName);
                                        distributionMap.put(tagName, count + 1);
                                    } else {
                                        distributionMap.put(tagName, 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The month of start is used only for the mode 2 tooltip text; other modes ignore it.
        renderLineChart(lineChart, context, lineMap, mode, DateUtils.getMonthOf(start));
        renderPieChart(pieChart, context, distributionMap, callback);

    }

    /**
     * Pre-creates every bucket with a zero count so periods without completions still appear as
     * points; countCompletedTask only increments keys created here. Modes outside 0 to 4 leave the
     * map empty.
     */
    private void initBuckets(HashMap<Long, Integer> lineMap, int mode, long startTime, long endTime) {
        if (mode == 1) {
            // week
            switch (ConfigSettingAction.getCalendarWeekStart()) {
                // Keys 1 to 7 are inserted in display order: 1 first for a Sunday start, 2 first
                // for a Monday start with 1 last, 7 first for a Saturday start. A week-start
                // setting matching none of these cases leaves the map empty.
                case ConfigSetting.CALENDAR_WEEK_START_SUN: {
                    lineMap.put(1L, 0);
                    for (long i = 2; i <= 6; i++) {
                        lineMap.put(i, 0);
                    }
                    lineMap.put(7L, 0);
                    break;
                }
                case ConfigSetting.CALENDAR_WEEK_START_MON: {
                    for (long i = 2; i <= 6; i++) {
                        lineMap.put(i, 0);
                    }
                    lineMap.put(7L, 0);
                    lineMap.put(1L, 0);
                    break;
                }
                case ConfigSetting.CALENDAR_WEEK_START_SAT: {
                    lineMap.put(7L, 0);
                    lineMap.put(1L, 0);
                    for (long i = 2; i <= 6; i++) {
                        lineMap.put(i, 0);
                    }
                    break;
                }
            }
            return;
        }
        if (mode == 0) {
            // day
            for (long i = 0L; i <= 23L; i++) {
                lineMap.put(i, 0);
            }
            return;
        }
        if (mode == 2) {
            // month
            int maxDayOfMonth = DateUtils.getMaxDayOfMonth(startTime);
            // The number of day buckets comes from DateUtils.getMaxDayOfMonth for startTime, so
            // they follow the month that contains the range start.
            for (long i = 1L; i <= maxDayOfMonth; i++) {
                lineMap.put(i, 0);
            }
            return;
        }
        if (mode == 3) {
            // year
            for (long i = 1L; i <= 12L; i++) {
                lineMap.put(i, 0);
            }
            return;
        }
        if (mode == 4) {
            // date range, one bucket per day
            long tempStart = DateUtils.getStartOfDay(startTime);
            // Keys are day-start timestamps. Example: startTime at 10:00 on day D and endTime at
            // the start of D+2 give buckets D and D+1; D+2 is excluded because its start is not
            // below endTime.
            while (DateUtils.getStartOfDay(tempStart) < endTime) {
                lineMap.put(tempStart, 0);
                tempStart = DateUtils.addDaysMillis(tempStart, 1);
            }
        }
    }

    /**
     * Maps the completion time to the same kind of key initBuckets made for this mode and adds
     * one. Key 0 is the fallback for unknown modes, which have no buckets, so nothing is counted
     * then; in mode 4 a completion on a day outside the range likewise finds no bucket.
     */
    private void countCompletedTask(HashMap<Long, Integer> lineMap, int mode, Task task) {
        long completedTime = task.getCompleteTime();
        Long key = 0L;
        if (mode == 1) {
            key = (long) DateUtils.getDayOfWeekValue(completedTime);
        } else if (mode == 0) {
            key = (long) DateUtils.getHourOfDay(completedTime);
        } else if (mode == 2) {
            key = (long) DateUtils.getDayOfMonth(completedTime);
        } else if (mode == 3) {
            key = (long) DateUtils.getMonthOf(completedTime);
        } else if (mode == 4) {
            key = DateUtils.getStartOfDay(completedTime);
        }
        // Only existing buckets are incremented, so a stray completion never adds a new x-axis
        // point.
        if (lineMap.containsKey(key)) {
            lineMap.put(key, lineMap.get(key) + 1);
        }
    }

    /**
     * Converts the bucket map, in its iteration order, into ReplyChartInfo rows shared by the
     * tooltip marker, the axis labels and the plotted points, all matched by position. Plotted x
     * values are list indexes 0 to n-1, not the bucket keys.
     */
    @SuppressLint("UseSparseArrays")
    public void renderLineChart(LineChart lineChart, Context context, HashMap<Long, Integer> data, int mode, int month) {
        // extra right padding in mode 4
        if (mode == 4) {
            // Mode 4 gets 30dp of right padding instead of 20dp, leaving room for its last date
            // label at the right edge.
            lineChart.setViewPortOffsets(ConvertUtils.dp2px(40), ConvertUtils.dp2px(20), ConvertUtils.dp2px(30), ConvertUtils.dp2px(20));
        } else {
            lineChart.setViewPortOffsets(ConvertUtils.dp2px(40), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20));
        }
        List<ReplyChartInfo> chartInfoList = new ArrayList<>();
        for (HashMap.Entry<Long, Integer> entry : data.entrySet()) {
            ReplyChartInfo chartInfo = new ReplyChartInfo();
            String key = "";
            String dateInfo = "";
            if (mode == 1) {
                // Weekday keys are narrowed to int for the name lookups; the short name becomes
                // the axis label and the full name the tooltip text.
                key = DateUtils.getWeekdayShortName(Math.toIntExact(entry.getKey()));
                dateInfo = DateUtils.getWeekdayFullName(Math.toIntExact(entry.getKey()));
            } else if (mode == 0) {
                key = entry.getKey() + "";
                // Builds the hour range with two-digit hours: 8 gives 08:00-09:00, 9 gives
                // 09:00-10:00, and 23 gives 23:00-24:00.
                if (entry.getKey() < 9) {
                    dateInfo = "0" + key + ":00" + "-" + "0" + (entry.getKey() + 1) + ":00";
                } else if (entry.getKey() < 10) {
                    dateInfo = "0" + key + ":00" + "-" + (entry.getKey() + 1) + ":00";
                } else {
                    dateInfo = key + ":00" + "-" + (entry.getKey() + 1) + ":00";
                }
            } else if (mode == 2) {
                key = entry.getKey() + "";
                dateInfo = DateUtils.formatMonthDay( month, Integer.parseInt(entry.getKey() + ""));
            } else if (mode == 3) {
                key = entry.getKey() + "";
                dateInfo = DateUtils.formatMonthName(Integer.parseInt(entry.getKey() + ""));
            } else if (mode == 4) {
                // Mode 4 keys are day-start millis, formatted as a slash date for the axis label
                // and as a Chinese-style date for the tooltip.
                key = TimeUtils.millis2String(entry.getKey(), "yyyy/MM/dd");
                dateInfo = TimeUtils.millis2String(entry.getKey(), "yyyy年MM月dd日");
            }
            chartInfo.setLabel(key);
            chartInfo.setDateInfo(dateInfo);
            chartInfo.setNum(entry.getValue());
            chartInfoList.add(chartInfo);
        }
        // The cast needs the ReplayMarkerView installed by setupLineChart, which receives the rows
        // built above.
        ReplayMarkerView replayMarkerView = (ReplayMarkerView) lineChart.getMarker();
        replayMarkerView.setInfoList(chartInfoList);

        XAxis xAxis = lineChart.getXAxis();
        // Requests one label per bucket minus one; the formatter below then blanks the labels that
        // should not show.
        xAxis.setLabelCount(chartInfoList.size() - 1);
        xAxis.setAxisMinimum(0F);
        xAxis.setXOffset(0F);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Truncate the axis value to a list index.
                int index = (int) v;
                // Indexes past the last bucket get an empty label.
                if (index >= chartInfoList.size()) {
                    return "";
                }

                // In mode 4, only the first and last labels are shown.
                if (mode == 4 && index != 0 && index != chartInfoList.size() - 1) {
                    return "";
                }

                // Modes 2 and 0 label only even indexes: in mode 0 hours 0, 2, up to 22; in mode 2
                // indexes 0, 2, 4 are days 1, 3, 5.
                if (mode == 2 && index % 2 != 0) {
                    return "";
                }
                if (mode == 0 && index % 2 != 0) {
                    return "";
                }
                return chartInfoList.get(index).getLabel();
            }
        });
        YAxis yAxis = lineChart.getAxisLeft();
        // Clears any fixed maximum so the left axis rescales to the new counts.
        yAxis.resetAxisMaximum();

        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < chartInfoList.size(); i++) {
            ReplyChartInfo chartInfo = chartInfoList.get(i);
            // Each point's x is its bucket position and its y the completion count.
            values.add(new Entry(i, chartInfo.getNum()));
        }
        LineDataSet lineDataSet = new LineDataSet(values, context.getString(R.string.duration));
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(2.5f);
        // A transparent highlight color hides the highlight lines when a point is tapped.
        lineDataSet.setHighLightColor(Color.TRANSPARENT);
        // This later setMode call replaces LINEAR, so the line is drawn as a horizontal Bezier;
        // with circles off, the circle radius and color take effect only if circles are turned
        // back on.
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setCircleColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        lineDataSet.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.bg_chart_fade));
        // The shaded area reaches down to the left axis minimum; see fillBaseline.
        lineDataSet.setFillFormatter((dataSet, dataProvider) -> fillBaseline(lineChart, dataSet, dataProvider));

        iLineDataSets.add(lineDataSet);

        LineData data1 = new LineData(iLineDataSets);
        data1.setValueFormatter(new LargeValueFormatter());
        data1.setDrawValues(false);

        // Starting the animation, setting the data and redrawing are handed to
        // DelayUtils.runOnUiThread together.
        DelayUtils.runOnUiThread(() -> animateLineChart(lineChart, data1));

    }

    /**
     * The X animation reveals the new line from left to right over ANIMATION_DURATION milliseconds
     * once the data is set and the chart redrawn.
     */
    private static void animateLineChart(LineChart lineChart, LineData data1) {
        lineChart.animateX(ANIMATION_DURATION);
        lineChart.setData(data1);
        lineChart.invalidate();
    }

    /**
     * Configuration that must precede renderLineChart: it installs the ReplayMarkerView that
     * renderLineChart casts and fills, and turns off scaling, the right axis and the legend. The
     * marker background is picked here, so it reflects the night mode setting at setup time.
     */
    public void setupLineChart(Context context, LineChart lineChart) {

        // Same offsets renderLineChart uses for every mode except 4.
        lineChart.setViewPortOffsets(ConvertUtils.dp2px(40), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20), ConvertUtils.dp2px(20));

        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setFocusable(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        ReplayMarkerView markerView = new ReplayMarkerView(context, R.layout.layout_mark_view);
        if (MyApplication.getInstance().isNightMode()) {
            markerView.getBackgroundView().setBackgroundResource(R.drawable.background_market_item_night);
        } else {
            markerView.getBackgroundView().setBackgroundResource(R.drawable.background_market_item);
        }
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));

        YAxis yAxis = lineChart.getAxisLeft();
        // Five left-axis labels, not forced, so the library may choose rounder steps.
        yAxis.setLabelCount(5, false);
        yAxis.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(false);
        yAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorPrimary));
        yAxis.setTextSize(7f);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Configures the pie: a transparent 62% hole inside a 70% translucent ring, percentage values,
     * entry labels on and legend off.
     */
    public void setupPieChart(PieChart pieChart) {
        pieChart.setExtraOffsets(0, 10, 0, 10);

        pieChart.setDrawEntryLabels(true);

        pieChart.getDescription().setEnabled(false);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(62F);
        pieChart.setTransparentCircleRadius(70F);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0F);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setUsePercentValues(true);
        Legend l = pieChart.getLegend();
        l.setDrawInside(false);
        l.setEnabled(false);
    }

    /**
     * Resets distributionList, then draws one slice per title above 1% of the total in descending
     * count order and calls callback after the chart is updated. A null or empty map shows the
     * placeholder pie and still calls callback.
     */
    public void renderPieChart(PieChart pieChart, Context context, HashMap<String, Integer> timeMap, Callback2 callback) {
        distributionList = new ArrayList<>();
        if (timeMap == null || timeMap.size() == 0) {
            showEmptyState(context, pieChart);
            // The placeholder and the callback are both handed to DelayUtils.runOnUiThread, the
            // placeholder first.
            DelayUtils.runOnUiThread(() -> notifyCallback(callback));
            return;
        }
        List<HashMap.Entry<String, Integer>> entryList = new ArrayList<>(timeMap.entrySet());
        // Descending count order sets both the slice order and the order of distributionList.
        entryList.sort((o1, o2) -> o2.getValue().compareTo(o1.getValue()));
        ArrayList<PieEntry> entries = new ArrayList<>();

        long total = 0L;
        for (HashMap.Entry<String, Integer> entry : entryList) {
            total += entry.getValue();
        }
        for (HashMap.Entry<String, Integer> entry : entryList) {
            long value = entry.getValue();
            String key = entry.getKey();
            // Shortens labels: a name longer than five characters becomes its first four plus an
            // ellipsis, so "Shopping" becomes "Shop...". distributionList still gets the full
            // name.
            if (key.length() > 5) {
                key = key.substring(0, 4) + "...";
            }
            // 占比
            double percent = (float)value * 100 / total;
            // 标签内容
            String label = key + " " + value;
            // 小于总数1%的不显示
            if ((float)value > 0.01f * (float)total) {
                // 超过总数2.5%，正常显示
                if ((float)value < 0.025f * (float)total) {
                    // 小于总数2.5%，改为显示总数2.5%的数值
                    value = (long) (0.025f * (float)total);
                }
                // Example with a total of 200: a count of 2 is exactly 1% and gets no slice; a
                // count of 3 (1.5%) is drawn at (long)(0.025 * 200) = 5 while its label still says
                // 3; counts of 5 or more are drawn as they are. percent comes from the real count,
                // so 3 gives 1.5.
                entries.add(new PieEntry(value, label));
            }


            // 数据
            DistributionInfo distributionInfo = new DistributionInfo();
            // Every title, including those too small for a slice, is recorded with its real count
            // and percentage.
            distributionInfo.setTitle(entry.getKey());
            distributionInfo.setNum(entry.getValue());
            distributionInfo.setProportion(percent);
            distributionList.add(distributionInfo);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        
        PieData data = createPieData(pieChart, context, dataSet);
        // Overrides the value text color set in createPieData with the skin-aware color lookup.
        data.setValueTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.darkGrey));

        DelayUtils.runOnUiThread(() -> animatePieChart(pieChart, data, callback));
    }

    /**
     * Styles the data set and wraps it: colors from the night or day palette, reused in order when
     * there are more slices than colors; entry labels outside the slices joined by divider-colored
     * lines; values hidden.
     */
    private PieData createPieData(PieChart pieChart, Context context, PieDataSet dataSet) {
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        int[] COLORFUL_COLORS;
        if (MyApplication.getInstance().isNightMode()) {
            COLORFUL_COLORS = ColorTemplate.MATERIAL_COLORS_NIGHT;
        } else {
            COLORFUL_COLORS = ColorTemplate.MATERIAL_COLORS;
        }
        for (int c : COLORFUL_COLORS) colors.add(c);

        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineColor(ContextCompat.getColor(context, R.color.divider));
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextColor(ContextCompat.getColor(context, R.color.darkGrey));

        data.setDrawValues(false);
        return data;
    }

    /**
     * Turns center text and entry labels back on, since showEmptyPieChart switches them off, then
     * sets the data, clears any earlier highlight and redraws before calling callback.
     */
    private static void animatePieChart(PieChart pieChart, PieData data, Callback2 callback) {
        pieChart.animateY(ANIMATION_DURATION, Easing.EaseInOutQuad);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawEntryLabels(true);

        pieChart.setData(data);
        pieChart.highlightValues(null);

        pieChart.invalidate();
        if (callback != null) {
            callback.onFinish();
        }

    }

    private void showEmptyState(Context context, PieChart pieChart) {
        DelayUtils.runOnUiThread(() -> showEmptyPieChart(context, pieChart));
    }

    /**
     * Draws one full slice of value 1 in the background color, with center text, entry labels and
     * values hidden, so an empty period shows a plain ring. A null pieChart is skipped.
     */
    private static void showEmptyPieChart(Context context, PieChart pieChart) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(1f, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(skin.support.content.res.SkinCompatResources.getColor(context, R.color.backgroundLight));
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        if (pieChart != null) {
            pieChart.animateY(ANIMATION_DURATION, Easing.EaseInOutQuad);
            pieChart.setDrawCenterText(false);
            pieChart.setDrawEntryLabels(false);
            pieChart.setData(data);
            pieChart.highlightValues(null);
            pieChart.invalidate();
        }
    }

    private static void notifyCallback(Callback2 callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Returning the left axis minimum makes the line's fill reach the bottom of the axis, whatever
     * that minimum is.
     */
    private static float fillBaseline(LineChart chart, ILineDataSet dataSet, LineDataProvider dataProvider) {

        return chart.getAxisLeft().getAxisMinimum();
    }

    /**
     * Called after the pie chart is updated or replaced by its empty placeholder; the line chart
     * does not report.
     */
    public interface Callback2 {
        void onFinish();
    }

    /**
     * For each habit active in the range, counts the days it was due and the days it was
     * completed, from start's day to end's day clipped at today. completeCount and missedCount get
     * the totals; completeHabits gets habits with any completion and missedHabits those with any
     * miss, so one habit may be in both; rankingList gets per-habit rates. An empty
     * ReplayHabitStats comes back when the clipped range is empty or no habits are found.
     */
    public ReplayHabitStats computeHabitStats(long start, long end, String loginId) {
        ReplayHabitStats stats = new ReplayHabitStats();
        long todayStart = DateUtils.getStartOfDay(System.currentTimeMillis());
        long startDay = DateUtils.getStartOfDay(start);
        long endDay = DateUtils.getStartOfDay(end);
        // Clipping at today keeps future days from counting as missed; a range ending next week
        // stops at today's start.
        endDay = Math.min(endDay, todayStart);
        if (endDay < startDay) {
            return stats;
        }

        // The habit list is looked up once, for the end day, not for each day in the range.
        List<Task> habits = TaskRepository.findHabitsOnDay(end, loginId);
        if (habits == null || habits.isEmpty()) {
            return stats;
        }

        List<Long> habitIds = new ArrayList<>();
        for (Task habit : habits) {
            // Keeps habits with no end time (zero or less) or one at or after the range start; the
            // loop below skips the rest by the same rule.
            if (habit.getEndTime() <= 0 || habit.getEndTime() >= startDay) {
                habitIds.add(habit.getTaskId());
            }
        }

        // One query covers every kept habit, from the first day's start to the end of the last
        // day.
        List<ClockedHistory> records = ClockedHistoryRepository.findByTaskIdsInRange(habitIds, startDay, DateUtils.getDayEndMillis(endDay));
        Set<String> completedPairs = new HashSet<>();
        Set<String> recordPairs = new HashSet<>();
        for (ClockedHistory record : records) {
            // Records are keyed by task id and day start, matching the keys built in the day loop.
            // recordPairs holds days with a positive completion number, and completedPairs holds
            // days the record marks complete.
            String key = record.getTaskId() + "_" + DateUtils.getStartOfDay(record.getTime());
            if (record.getCompleteNum() > 0) {
                recordPairs.add(key);
            }
            if (record.isComplete()) {
                completedPairs.add(key);
            }
        }

        RepeatTaskManager repeatTaskManager = RepeatTaskManager.getInstance();
        for (Task habit : habits) {
            if (habit.getEndTime() > 0 && habit.getEndTime() < startDay) {
                continue;
            }
            // For tasks RepeatTaskManager treats as habits, any recorded completion marks the day
            // done; for others the day needs a record marked complete.
            boolean countRecordedNum = repeatTaskManager.isHabitTask(habit);
            // Counting starts at the later of the range start and the habit's start day.
            long habitStart = Math.max(startDay, DateUtils.getStartOfDay(habit.getStartTime()));
            long habitEnd = endDay;

            int complete = 0;
            int dueDays = 0;
            for (long day = habitStart; day <= habitEnd; day = DateUtils.addDaysMillis(day, 1)) {
                // Days on or after a set end time are not counted.
                if (habit.getEndTime() > 0 && day >= habit.getEndTime()) {
                    continue;
                }
                String key = habit.getTaskId() + "_" + day;
                boolean hasRecord = recordPairs.contains(key);
                // the repeat rule is only consulted when there is no record for the day
                if (!hasRecord && !repeatTaskManager.isRepeatOnDate(habit, day)) {
                    continue;
                }

                // Every due day in the range is counted. The missed figure is dueDays minus
                // complete, worked out below.
                dueDays++;
                boolean completed = countRecordedNum ? hasRecord : completedPairs.contains(key);
                if (completed) {
                    complete++;
                }
            }

            // Habits with no due days in the range are left out of every total and list.
            if (dueDays <= 0) {
                continue;
            }
            stats.completeCount += complete;
            stats.missedCount += dueDays - complete;

            if (complete > 0) {
                stats.completeHabits.add(habit);
            }
            if (complete < dueDays) {
                stats.missedHabits.add(habit);
            }

            DistributionInfo distributionInfo = new DistributionInfo();
            distributionInfo.setTitle(habit.getTitle());
            distributionInfo.setTaskId(habit.getTaskId());
            distributionInfo.setNum(complete);
            distributionInfo.setMode(DistributionInfo.MODE_HABIT);
            // Completion rate as a percentage: 3 completed out of 4 due gives 75.0.
            distributionInfo.setProportion(complete * 100d / dueDays);
            stats.rankingList.add(distributionInfo);
        }

        // Highest completion rate first.
        stats.rankingList.sort(ReplayChartHelper::compareByProportion);
        return stats;
    }

    private static int compareByProportion(DistributionInfo o1, DistributionInfo o2) {
        // Arguments are compared in swapped order so the sort is descending.
        return Double.compare(o2.getProportion(), o1.getProportion());
    }

    /**
     * 同 {@link #showReplayCharts(Context, long, long, PieChart, LineChart, List, int, int, Callback2)}
     */
    public void renderCharts(Context context, long start, long end, PieChart pieChart, LineChart lineChart, List<Task> taskList, int distributionMode, int mode, Callback2 callback) {
        showReplayCharts(context, start, end, pieChart, lineChart, taskList, distributionMode, mode, callback);
    }
}
