/*
 * Pairs a primitive long orderNo, which is 0 when unset, with a status string that nothing here
 * checks.
 */
package com.welrovel.todolist.http.entity;

public class OrderInfo {

    private long orderNo;
    private String status;

    public long getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
