/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

/**
 * An image for the map (a marker or the location icon), made by BitmapDescriptorFactory from a
 * resource or a bitmap.
 */
public class BitmapDescriptor {

    private final int resourceId;

    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
