/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. The y axis.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis of a line chart (left or right).
 */
public class YAxis extends AxisBase {

    /**
     * Where the labels of a y axis go; beside the chart, outside its area, is the one place
     * drawn.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    /** Places the labels; they are always drawn outside the chart (see {@link YAxisLabelPosition}). */
    public void setPosition(YAxisLabelPosition position) {
    }
}
