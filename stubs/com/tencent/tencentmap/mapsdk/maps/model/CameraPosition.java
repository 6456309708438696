/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Where the map's camera looks: its target point and zoom level.
 */
public class CameraPosition {

    /**
     * The point at the centre of the map.
     */
    public final LatLng target;

    /**
     * The zoom level (larger is closer).
     */
    public final float zoom;

    /**
     * Unlike the real SDK's, this position has no tilt or bearing.
     */
    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
