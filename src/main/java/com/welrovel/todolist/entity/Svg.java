package com.welrovel.todolist.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Plain holder for a parsed vector image: its drawable, its size and its path list. Nothing here
 * keeps width and height in step with the drawable.
 */
public class Svg {

    /**
     * Left out of the JSON form (Gson skips transient fields); it can be drawn again from the paths.
     */
    private transient Drawable drawable;
    private int width;
    private int height;
    /**
     * Stored by reference; the setter keeps the caller's list, so later changes to that list show
     * up here.
     */
    private List<PathData> paths;

    public Drawable getDrawable() {
        return drawable;
    }

    public int getHeight() {
        return height;
    }

    public List<PathData> getPaths() {
        return paths;
    }

    public int getWidth() {
        return width;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaths(List<PathData> paths) {
        this.paths = paths;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
