/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. Turns values into the text that charts draw.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Turns a value (an axis position or a data value) into the text drawn for it. The app
 * overrides {@link #getFormattedValue(float)}.
 */
public abstract class ValueFormatter {

    /** The value with at most one decimal, e.g. 12.5 or 3. */
    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value) instead.
        return new DecimalFormat("0.#").format(value);
    }
}
