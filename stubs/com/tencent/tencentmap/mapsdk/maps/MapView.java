/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment, manager/PermissionManager). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map's view. The stand-in draws nothing; a tap on it is reported to the map's click listener
 * with the camera's target, as it has no projection from screen to map.
 */
public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> map.performClick());
    }

    /**
     * The map shown by this view (never null in the stand-in).
     */
    public TencentMap getMap() {
        return map;
    }

    /** Host lifecycle: the host's onStart. */
    public void onStart() {
    }

    /** Host lifecycle: the host's onResume. */
    public void onResume() {
    }

    /** Host lifecycle: the host's onPause. */
    public void onPause() {
    }

    /** Host lifecycle: the host's onStop. */
    public void onStop() {
    }

    /** Host lifecycle: the host's onDestroy; drops the markers. */
    public void onDestroy() {
        map.clear();
    }
}
