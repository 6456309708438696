/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service that is not
 * served in the API the app calls: written from the app's calls alone (activities/map,
 * fragment/taskView/TaskMapFragment, manager/PermissionManager). It hands on to Android's own
 * LocationManager for the fix and to its Geocoder for the place the fix names.
 */
package com.tencent.map.geolocation;

/**
 * A location fix: position and the place it names.
 */
public interface TencentLocation {

    /**
     * The error code of a successful fix.
     */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    /** The city of the fix. */
    String getCity();

    /** The name of the place at the fix. */
    String getName();

    /** The full address of the fix. */
    String getAddress();
}
