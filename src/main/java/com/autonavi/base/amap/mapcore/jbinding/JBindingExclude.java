package com.autonavi.base.amap.mapcore.jbinding;

public interface JBindingExclude
{
    // XORs each byte of the value with the mask's low byte.
    private static int applyXorMaskExclude(int n) {
        final int[] array = new int[4];
        array[3] = (n >> 24 & 0xFF);
        array[2] = (n >> 16 & 0xFF);
        array[1] = (n >> 8 & 0xFF);
        array[0] = (n & 0xFF);
        for (int i = 0; i < array.length; ++i) {
            array[i] ^= 0xAADD38B8;
        }
        // The & 0xFF discards mask bits above the low byte; applying this method twice restores
        // the input.
        return (array[0] & 0xFF) | (array[1] & 0xFF) << 8 | (array[2] & 0xFF) << 16 | (array[3] & 0xFF) << 24;
    }
}
