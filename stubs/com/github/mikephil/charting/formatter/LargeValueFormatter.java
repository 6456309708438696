/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. Shortens large values.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Shortens large values with a suffix: 1500 gives "1.5k", 2300000 gives "2.3m".
 */
public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double shown = value;
        int step = 0;
        while (Math.abs(shown) >= 1000 && step < SUFFIXES.length - 1) {
            shown /= 1000;
            step++;
        }
        return new DecimalFormat("0.#").format(shown) + SUFFIXES[step];
    }
}
