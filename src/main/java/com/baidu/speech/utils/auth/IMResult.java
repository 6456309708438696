package com.baidu.speech.utils.auth;

public interface IMResult
{
    // XORs each byte of the value with the mask's low byte.
    private static int applyXorMaskResult(int n) {
        int[] array = new int[4];
        array[3] = (n >> 24 & 0xFF);
        array[2] = (n >> 16 & 0xFF);
        array[1] = (n >> 8 & 0xFF);
        array[0] = (n & 0xFF);
        for (int i = 0; i < array.length; ++i) {
            array[i] ^= 0x927DCEA2;
        }
        // Bytes are rejoined in the order they were split, so each keeps its position; XOR undoes
        // itself.
        return (array[0] & 0xFF) | (array[1] & 0xFF) << 8 | (array[2] & 0xFF) << 16 | (array[3] & 0xFF) << 24;
    }

    boolean isValid();
}
