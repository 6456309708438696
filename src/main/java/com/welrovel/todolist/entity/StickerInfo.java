/*
 * Holds two Android Bitmaps, a top one and a bottom one, by reference. Both are null until set,
 * and nothing here copies or recycles them.
 */
package com.welrovel.todolist.entity;

import android.graphics.Bitmap;

public class StickerInfo {

    private Bitmap topBitmap;
    private Bitmap bottomBitmap;

    public Bitmap getBottomBitmap() {
        return bottomBitmap;
    }

    public Bitmap getTopBitmap() {
        return topBitmap;
    }

    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    public void setTopBitmap(Bitmap topBitmap) {
        this.topBitmap = topBitmap;
    }
}
