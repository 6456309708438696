/*
 * A plain holder filled through its setters; nothing checks the values, and both coordinates are
 * 0.0 until set.
 */
package com.welrovel.todolist.entity;

/**
 * A place offered in the place search list: short name, full address and coordinates.
 */
public class Address {

    /**
     * 地点名称
     */
    private String simpleAddress;
    /**
     * 详细地址
     */
    private String detailAddress;
    /**
     * Stored exactly as given, with no range enforced, so any double is kept.
     */
    private double longitude;
    private double latitude;

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
