/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. The chart's legend.
 */
package com.github.mikephil.charting.components;

/**
 * The legend below a chart: a colour square and a label for each line or slice.
 */
public class Legend extends ComponentBase {

    private boolean drawInside;

    /** Whether the legend is drawn over the chart rather than below it. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }
}
