/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * A point on the map, in degrees.
 */
public class LatLng {

    private final double latitude;

    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
