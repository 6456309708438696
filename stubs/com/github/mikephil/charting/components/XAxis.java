/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. The x axis.
 */
package com.github.mikephil.charting.components;

/**
 * The horizontal axis of a line chart.
 */
public class XAxis extends AxisBase {

    /**
     * Where the labels of the x axis go; below the chart is the one place drawn.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    /** Places the labels; they are always drawn below the chart (see {@link XAxisPosition}). */
    public void setPosition(XAxisPosition position) {
    }
}
