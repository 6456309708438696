/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. Colour lists for charts.
 */
package com.github.mikephil.charting.utils;

/**
 * Colour lists that charts and the lists beside them take their colours from, by position.
 */
public final class ColorTemplate {

    /** Distinct colours from the Material Design palette (500 shades), for light backgrounds. */
    public static final int[] MATERIAL_COLORS = {
            rgb("#2196F3"), rgb("#FF9800"), rgb("#4CAF50"), rgb("#F44336"), rgb("#9C27B0"),
            rgb("#00BCD4"), rgb("#FFC107"), rgb("#795548"), rgb("#3F51B5"), rgb("#8BC34A")
    };

    /** The same hues in lighter shades (300), which read better on dark backgrounds. */
    public static final int[] MATERIAL_COLORS_NIGHT = {
            rgb("#64B5F6"), rgb("#FFB74D"), rgb("#81C784"), rgb("#E57373"), rgb("#BA68C8"),
            rgb("#4DD0E1"), rgb("#FFD54F"), rgb("#A1887F"), rgb("#7986CB"), rgb("#AED581")
    };

    private ColorTemplate() {
    }

    /** The opaque colour of a "#RRGGBB" string. */
    public static int rgb(String hex) {
        return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
    }
}
