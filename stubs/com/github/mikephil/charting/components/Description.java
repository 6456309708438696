/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. The chart's description.
 */
package com.github.mikephil.charting.components;

/**
 * The description of a chart. The app gives it no text and switches it off, so nothing is drawn
 * for it.
 */
public class Description extends ComponentBase {
}
