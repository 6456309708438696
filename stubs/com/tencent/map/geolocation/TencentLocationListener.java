/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service that is not
 * served in the API the app calls: written from the app's calls alone (activities/map,
 * fragment/taskView/TaskMapFragment, manager/PermissionManager). It hands on to Android's own
 * LocationManager for the fix and to its Geocoder for the place the fix names.
 */
package com.tencent.map.geolocation;

/**
 * Hears location fixes and the state of the location sources.
 */
public interface TencentLocationListener {

    /**
     * @param location the fix
     * @param error    TencentLocation.ERROR_OK for a fix, another code when there is none
     * @param reason   what went wrong, when error is not ERROR_OK
     */
    void onLocationChanged(TencentLocation location, int error, String reason);

    /**
     * @param name   the location source, e.g. GPS or Wi-Fi
     * @param status its new state
     * @param desc   a description of the state
     */
    void onStatusUpdate(String name, int status, String desc);
}
