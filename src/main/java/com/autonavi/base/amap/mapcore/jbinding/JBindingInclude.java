package com.autonavi.base.amap.mapcore.jbinding;

public interface JBindingInclude
{
    // XORs each byte of the value with the mask's low byte.
    private static int applyXorMaskInclude(int i) {
        int[] array = new int[4];
        // Shifts sign-extend, but each & 0xFF keeps only eight bits, so negative inputs split
        // correctly.
        array[3] = (i >> 24 & 0xFF);
        array[2] = (i >> 16 & 0xFF);
        array[1] = (i >> 8 & 0xFF);
        array[0] = (i & 0xFF);
        for (int i2 = 0; i2 < array.length; ++i2) {
            array[i2] ^= 0xC9CA610C;
        }
        return (array[0] & 0xFF) | (array[1] & 0xFF) << 8 | (array[2] & 0xFF) << 16 | (array[3] & 0xFF) << 24;
    }
}
