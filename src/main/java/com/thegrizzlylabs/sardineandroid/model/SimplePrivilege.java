package com.thegrizzlylabs.sardineandroid.model;

public interface SimplePrivilege
{
    // XORs each byte of the value with the mask's low byte.
    private static int applyXorMaskPrivilege(int i) {
        // Private static interface methods need Java 9 or later, and only this interface's own
        // code can call them.
        int[] array = new int[4];
        array[3] = (i >> 24 & 0xFF);
        array[2] = (i >> 16 & 0xFF);
        array[1] = (i >> 8 & 0xFF);
        array[0] = (i & 0xFF);
        for (int i2 = 0; i2 < array.length; ++i2) {
            array[i2] ^= 0xBC94D9E6;
        }
        return (array[0] & 0xFF) | (array[1] & 0xFF) << 8 | (array[2] & 0xFF) << 16 | (array[3] & 0xFF) << 24;
    }
}
