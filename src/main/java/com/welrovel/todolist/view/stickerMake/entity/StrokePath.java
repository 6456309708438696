/*
 * Holds one brush stroke as a Path, the Paint to draw it with, and an integer width. The
 * constructor sets nothing, so each field stays null or 0 until its setter is called.
 */
package com.welrovel.todolist.view.stickerMake.entity;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 笔刷使用
 */
public class StrokePath {

    public int strokeWidth;
    public Path path;
    public Paint paint;

    public StrokePath() {
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
