/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment, manager/PermissionManager). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/**
 * A change of the map's camera, made by CameraUpdateFactory and applied by TencentMap.moveCamera.
 */
public class CameraUpdate {

    private final CameraPosition position;

    private final float zoom;

    /**
     * @param position the new camera position, or null to keep the target and change only the zoom
     * @param zoom     the new zoom when position is null
     */
    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    /**
     * The camera position after this change, from the current one.
     */
    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position : CameraPosition.fromLatLngZoom(current.target, zoom);
    }
}
