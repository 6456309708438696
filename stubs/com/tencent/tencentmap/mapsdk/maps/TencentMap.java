/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap), a renderer that is not served in the
 * API the app calls: written from the app's calls alone (activities/map, fragment/taskView/
 * TaskMapFragment, manager/PermissionManager). It draws no map.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: its type, camera, markers, location layer and listeners. The stand-in draws nothing; it
 * keeps the camera and the markers, reports each camera move to the camera listener on the main
 * thread, and has no device location.
 */
public class TencentMap {

    /**
     * The normal (day) map type; the app passes 1013 for the dark one.
     */
    public static final int MAP_TYPE_NORMAL = 1000;

    /**
     * Hears the location shown by the map's location layer.
     */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * Hears camera moves.
     */
    public interface OnCameraChangeListener {
        /** The camera is moving. */
        void onCameraChange(CameraPosition cameraPosition);

        /** The camera has stopped at this position. */
        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    /**
     * Hears taps on markers.
     */
    public interface OnMarkerClickListener {
        /**
         * @return true when the tap was handled and the map's own handling must not run
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Hears taps on the map.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final UiSettings uiSettings = new UiSettings();

    private final List<Marker> markers = new ArrayList<>();

    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 10);

    private OnCameraChangeListener onCameraChangeListener;

    private OnMapClickListener onMapClickListener;

    TencentMap() {
    }

    /**
     * Sets the map type (MAP_TYPE_NORMAL, or 1013 for the dark map); the stand-in draws none.
     */
    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Sets how the device location is drawn; the stand-in draws none.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /**
     * Shows or hides the device location layer; the stand-in has no location to show.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Sets the listener of the location layer; the stand-in never has a location to report.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Sets the listener of marker taps; the stand-in draws no markers, so none is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * Moves the camera at once; the camera listener hears of it on the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        CameraPosition position = cameraPosition;
        mainHandler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
                onCameraChangeListener.onCameraChangeFinished(position);
            }
        });
    }

    /**
     * Adds a marker and returns it.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
    }

    /**
     * Reports a tap on the map view to the click listener, at the camera's target.
     */
    void performClick() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(cameraPosition.target);
        }
    }
}
