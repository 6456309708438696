/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment, manager/PermissionManager). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps;

/**
 * Which of the map's own controls are shown; the stand-in draws none, so the choice changes nothing.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
