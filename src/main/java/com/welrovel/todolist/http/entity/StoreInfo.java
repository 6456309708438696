/*
 * Keeps raw total and used store amounts, which the getters scale down by 1024.
 */
package com.welrovel.todolist.http.entity;

public class StoreInfo {

    private int totalStore;
    private int usedStore;

    /**
     * Integer division truncates: after setTotalStore(3000) this returns 2, and feeding 2 back to
     * the setter loses the scale.
     */
    public int getTotalStore() {
        return totalStore / 1024;
    }
    public int getUsedStore() {
        return usedStore / 1024;
    }

    public void setTotalStore(int totalStore) {
        this.totalStore = totalStore;
    }

    public void setUsedStore(int usedStore) {
        this.usedStore = usedStore;
    }
}
