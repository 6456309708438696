/*
 * Thin entry points for the statistics screen: each method forwards its arguments unchanged to a
 * setup or drawing method inherited from ReplayChartHelper, and holds no state of its own.
 */
package com.welrovel.todolist.manager.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

/**
 * The review charts of the statistics screen: the distribution pie and the trend line, drawn by
 * ReplayChartHelper.
 */
public class StatisticsChartManager extends ReplayChartHelper {

    public void initPieChart(PieChart pieChart) {
        setupPieChart(pieChart);
    }

    public void initLineChart(Context context, LineChart lineChart) {
        setupLineChart(context, lineChart);
    }

    /**
     * start and end bound the period whose tasks are charted; distributionMode, mode and callback
     * pass through to showReplayCharts untouched, so their meaning is whatever ReplayChartHelper
     * gives them.
     */
    public void setChartData(Context context, long start, long end, PieChart pieChart, LineChart lineChart, List<Task> taskList, int distributionMode, int mode, Callback2 callback) {
        showReplayCharts(context, start, end, pieChart, lineChart, taskList, distributionMode, mode, callback);
    }
}
