/*
 * Holds a long lastInvokeTimeExcludeSelf and an int loopPeriod as two independent primitives;
 * neither is checked or derived from the other, and both read 0 until set.
 */
package com.welrovel.todolist.http.entity;

public class DeviceLastTime {

    private long lastInvokeTimeExcludeSelf;
    private int loopPeriod;

    public long getLastInvokeTimeExcludeSelf() {
        return lastInvokeTimeExcludeSelf;
    }

    public int getLoopPeriod() {
        return loopPeriod;
    }

    public void setLastInvokeTimeExcludeSelf(long lastInvokeTimeExcludeSelf) {
        this.lastInvokeTimeExcludeSelf = lastInvokeTimeExcludeSelf;
    }

    public void setLoopPeriod(int loopPeriod) {
        this.loopPeriod = loopPeriod;
    }
}
