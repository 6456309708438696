/*
 * Holds a single int count, countExcludeSelf, which reads 0 until a setter assigns it.
 */
package com.welrovel.todolist.http.entity;

public class DeviceCount {

    private int countExcludeSelf;

    public int getCountExcludeSelf() {
        return countExcludeSelf;
    }

    public void setCountExcludeSelf(int countExcludeSelf) {
        this.countExcludeSelf = countExcludeSelf;
    }
}
