/*
 * Carries a long clientId together with an int userId; both are primitives, so either one reads 0
 * if never set.
 */
package com.welrovel.todolist.http.entity;

public class DeleteEntity {

    private long clientId;
    private int userId;

    public long getClientId() {
        return clientId;
    }

    public int getUserId() {
        return userId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
