/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment, manager/PermissionManager). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps;

/**
 * Global setup of the map SDK.
 */
public final class TencentMapInitializer {

    private TencentMapInitializer() {
    }

    /**
     * Tells the SDK whether the user agreed to the map service's privacy policy; the stand-in
     * sends nothing anywhere, so it needs no consent.
     */
    public static void setAgreePrivacy(boolean agree) {
    }
}
