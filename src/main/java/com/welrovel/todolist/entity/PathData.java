/*
 * Holds a byte array with an int color value. The String constructor encodes the text as UTF-8
 * bytes and leaves color at 0.
 */
package com.welrovel.todolist.entity;

import java.nio.charset.StandardCharsets;

public class PathData {

    /**
     * Public, and the array reference is stored as given, so changes made through either reference
     * show in both.
     */
    public byte[] data;
    public int color;

    public PathData(byte[] data) {
        this.data = data;
    }

    public PathData(byte[] data, int color) {
        this.data = data;
        this.color = color;
    }

    /**
     * A null string throws NullPointerException from getBytes before any field is set.
     */
    public PathData(String data) {
        this(data.getBytes(StandardCharsets.UTF_8));
    }


    public int getColor() {
        return color;
    }

    public byte[] getData() {
        return data;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
