/*
 * Describes a purchasable item by code, price, and a start and end time, with string constants for
 * the item codes.
 */
package com.welrovel.todolist.http.entity;

import com.google.gson.annotations.SerializedName;

public class Product {

    public static final String MONTH_MEMBER = "MONTH_MEMBER";
    public static final String YEAR_MEMBER = "YEAR_MEMBER";
    public static final String PERMANENT_MEMBER = "PERMANENT_MEMBER";
    /**
     * STORE is a fourth code beside the three listed at itemCode. itemCode itself is an unchecked
     * String, so compare it to these constants with equals.
     */
    public static final String STORE = "STORE";

    /**
     * Gson reads and writes this field under the JSON key class, a name a Java field cannot take.
     */
    @SerializedName("class")
    private String classX;
    private long endTime;
    private String itemCode;  // MONTH_MEMBER --- 月会员, YEAR_MEMBER --- 年会员,PERMANENT_MEMBER --- 永久会员
    private int price;
    private long startTime;

    public String getClassX() {
        return classX;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getItemCode() {
        return itemCode;
    }

    public int getPrice() {
        return price;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
