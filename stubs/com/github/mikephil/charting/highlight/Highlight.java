/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. The highlighted point.
 */
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value: which data set, which entry, and where it was drawn.
 */
public class Highlight {

    private final int dataSetIndex;
    private final int entryIndex;
    private final float drawX;
    private final float drawY;

    public Highlight(int dataSetIndex, int entryIndex, float drawX, float drawY) {
        this.dataSetIndex = dataSetIndex;
        this.entryIndex = entryIndex;
        this.drawX = drawX;
        this.drawY = drawY;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /** Position of the entry in its data set. */
    public int getEntryIndex() {
        return entryIndex;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
