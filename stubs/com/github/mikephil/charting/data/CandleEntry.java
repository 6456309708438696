/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. A candle point, which markers read the high of.
 */
package com.github.mikephil.charting.data;

/**
 * A point with a high value; the app's markers show the high of such points.
 */
public class CandleEntry extends Entry {

    public CandleEntry(float x, float high) {
        super(x, high);
    }

    public float getHigh() {
        return getY();
    }
}
