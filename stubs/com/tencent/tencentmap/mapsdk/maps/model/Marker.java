/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * A marker on the map, made by TencentMap.addMarker.
 */
public class Marker {

    private final LatLng position;

    private final String title;

    private final String snippet;

    /**
     * A marker as the options describe it.
     */
    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }
}
