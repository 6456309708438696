/*
 * Holds an order number with its orderInfo text. orderNo is a boxed Long, so it is null until set,
 * unlike the primitive long in OrderInfo.
 */
package com.welrovel.todolist.http.entity;

/**
 * 订单实体
 */
public class Order {

    private String orderInfo;
    private Long orderNo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public Long getOrderNo() {
        return orderNo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }
}
