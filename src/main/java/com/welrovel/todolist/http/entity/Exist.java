/*
 * Wraps one int flag named exist, which reads 0 until set.
 */
package com.welrovel.todolist.http.entity;

public class Exist {

    private int exist;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }
}
