/*
 * Holds one saved place: a point name, a full address, longitude and latitude, a position weight,
 * an update time and the owning user id. Fields marked @Expose take part in Gson JSON when the
 * Gson instance is built with excludeFieldsWithoutExposeAnnotation. userId carries no mark, so
 * such JSON leaves it out. All state is plain fields read and written through getters and setters.
 */
package com.welrovel.todolist.database.entity;

import com.google.gson.annotations.Expose;

/**
 * 描述：地点实体类
 *
 */
public class TaskAddress extends BaseLitePal {

    /**
     * 用户id
     */
    private int userId;

    /**
     * 地点id
     */
    @Expose
    private long addressId;

    /**
     * 地点名
     */
    @Expose
    private String poiAddress;

    /**
     * 完整地址
     */
    @Expose
    private String totalAddress;

    /**
     * 经度
     */
    @Expose
    private double longitude;

    /**
     * 纬度
     */
    @Expose
    private double latitude;

    /**
     * 位置权重
     */
    @Expose
    private double positionWeight;

    /**
     * A name kept apart from poiAddress and totalAddress; like them it is null until set.
     */
    @Expose
    private String name;

    /**
     * 更新时间
     */
    @Expose
    private long updateTime;

    public long getAddressId() {
        return addressId;
    }

    /**
     * Latitude and longitude default to 0.0, so a place that was never given coordinates reads as
     * 0,0.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public double getPositionWeight() {
        return positionWeight;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public void setPositionWeight(double positionWeight) {
        this.positionWeight = positionWeight;
    }

    public String getTotalAddress() {
        return totalAddress;
    }

    public void setTotalAddress(String totalAddress) {
        this.totalAddress = totalAddress;
    }

    /**
     * userId is an int here, while TaskImport keeps its user id as a long.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Lists every field, including userId, which has no @Expose mark. String fields
        // print as the text null when unset.
        return "TaskAddress{" +
                "userId=" + userId +
                ", addressId=" + addressId +
                ", poiAddress='" + poiAddress + '\'' +
                ", totalAddress='" + totalAddress + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", positionWeight=" + positionWeight +
                ", name='" + name + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
