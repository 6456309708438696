/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. One slice of a pie.
 */
package com.github.mikephil.charting.data;

/**
 * One slice of a pie chart: its value and its label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
