/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment, manager/PermissionManager). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/**
 * Makes camera changes.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Moves the camera to the position.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.zoom);
    }

    /**
     * Keeps the camera's target and sets its zoom level.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
