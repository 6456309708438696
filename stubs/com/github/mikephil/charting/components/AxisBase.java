/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. What the x and y axes share.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis: its range, its labels and lines. The range is worked out from the data unless a
 * minimum is set.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private int axisLineColor = Color.GRAY;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private boolean customAxisMinimum;
    /** The range drawn, set by the chart from its data before drawing. */
    public float axisMinimum;
    public float axisMaximum;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** About how many labels the axis shows. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** How many labels the axis shows; exactly that many, evenly spaced, when force is true. */
    public void setLabelCount(int count, boolean force) {
        // Only clamped below, to 1; MPAndroidChart keeps the count between 2 and 25.
        labelCount = Math.max(1, count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The formatter set, or one that writes values with at most one decimal. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
            };
        }
        return valueFormatter;
    }

    /** Fixes the lower end of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        customAxisMinimum = true;
        axisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return customAxisMinimum;
    }

    /** The lower end of the axis as last drawn (or as set). */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Lets the upper end of the axis follow the data. No maximum can be fixed here, so it always
     * does and there is nothing to undo.
     */
    public void resetAxisMaximum() {
    }
}
