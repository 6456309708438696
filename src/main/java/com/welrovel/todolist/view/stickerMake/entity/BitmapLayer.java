/*
 * Holds a bitmap together with a visibility flag. The flag defaults to false.
 */
package com.welrovel.todolist.view.stickerMake.entity;

import android.graphics.Bitmap;

/**
 * 带可见性的位图图层
 */
public class BitmapLayer {
    private Bitmap bitmap;
    private boolean visible;

    public BitmapLayer() {}

    public BitmapLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 复制图层，位图复制为新的不可变 ARGB_8888 位图
     */
    public BitmapLayer copy() {
        // The copy takes the visibility flag. A null bitmap stays null on the copy.
        BitmapLayer copy = new BitmapLayer();
        copy.setVisible(this.visible);
        if (this.bitmap != null) {
            copy.setBitmap(this.bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
        return copy;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
