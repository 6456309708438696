/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. The chart that a fill formatter is asked about.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;

/**
 * A chart that draws lines; a fill formatter may read its axis.
 */
public interface LineDataProvider {
    YAxis getAxisLeft();
}
