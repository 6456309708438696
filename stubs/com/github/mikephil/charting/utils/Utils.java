/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. Number formatting.
 */
package com.github.mikephil.charting.utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formatting helper for chart values.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The number rounded to digitCount decimals, with thousands grouped when separateThousands is
     * true, e.g. (12345.6f, 0, true) gives "12,346".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setGroupingUsed(separateThousands);
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        return format.format(number);
    }
}
