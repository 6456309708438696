/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. Writes pie values as percentages.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

/**
 * Writes a value with one decimal and, when its pie chart shows percentages
 * ({@link PieChart#setUsePercentValues}), a percent sign: "12.5 %".
 */
public class PercentFormatter extends ValueFormatter {

    private final PieChart pieChart;

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        // Ungrouped; MPAndroidChart writes 1234.5 as "1,234.5".
        String text = new DecimalFormat("0.0").format(value);
        return pieChart != null && pieChart.isUsePercentValuesEnabled() ? text + " %" : text;
    }
}
