/*
 * Plain holder for one purchase record: order number, classX, item name, a creation time,
 * quantity, paid amount, status and payment account type, with no logic beyond getters and
 * setters.
 */
package com.welrovel.todolist.entity;

public class VipInfo {

    /**
     * A long, so order numbers beyond the int range fit without overflow.
     */
    private long orderNo;

    private String classX;

    private String itemName;

    /**
     * Kept as the long value received, with no conversion here.
     */
    private long gmtCreate;

    private int quantity;

    /**
     * Stored as a whole number in an int, with no unit or conversion applied here.
     */
    private int paidMoney;

    private String status;

    private String payAccountType;

    public String getClassX() {
        return classX;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public String getItemName() {
        return itemName;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public int getPaidMoney() {
        return paidMoney;
    }

    public String getPayAccountType() {
        return payAccountType;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaidMoney(int paidMoney) {
        this.paidMoney = paidMoney;
    }

    public void setPayAccountType(String payAccountType) {
        this.payAccountType = payAccountType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
