/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service that is not
 * served in the API the app calls: written from the app's calls alone (activities/map,
 * fragment/taskView/TaskMapFragment, manager/PermissionManager). It hands on to Android's own
 * LocationManager for the fix and to its Geocoder for the place the fix names.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.location.LocationManagerCompat;
import androidx.core.os.CancellationSignal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Location requests, answered from the device's best enabled location provider: a fresh fix, with
 * the place that the geocoder finds there, or an error when location is off, not allowed, or no
 * fix comes in time.
 */
public class TencentLocationManager {

    /**
     * The error code of the answer: no fix could be had.
     */
    private static final int ERROR_NO_FIX = 1;

    private static final String NO_FIX_REASON = "No location fix: location is not available";

    private static final TencentLocation NO_FIX = new Fix(0, 0, null);

    /**
     * Takes the fixes and looks up their places, off the main thread.
     */
    private static final Executor LOOKUPS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "location");
        // A lookup never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private final LocationManager locationManager;

    private final Geocoder geocoder;

    /**
     * One handler per looper that answers go to.
     */
    private final Map<Looper, Handler> handlers = new HashMap<>();

    /**
     * The cancellation of each listener's requests, until removeUpdates.
     */
    private final Map<TencentLocationListener, CancellationSignal> requests = new HashMap<>();

    private TencentLocationManager(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
        geocoder = new Geocoder(context);
    }

    /**
     * A manager of the application's location service (the stand-in keeps no state that callers
     * share, so each call makes one).
     */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    /**
     * Tells the SDK whether the user agreed to the location service's privacy policy; the
     * stand-in sends nothing anywhere, so it needs no consent.
     */
    public static void setUserAgreePrivacy(boolean agree) {
    }

    /**
     * Asks for one fresh fix; the answer comes to the listener on the looper.
     *
     * @param request request options; the app passes null for the defaults
     */
    public synchronized void requestSingleFreshLocation(Object request, TencentLocationListener listener, Looper looper) {
        Handler handler = handlers.computeIfAbsent(looper, Handler::new);
        CancellationSignal signal = requests.computeIfAbsent(listener, l -> new CancellationSignal());
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            answer(null, listener, handler, signal);
            return;
        }
        try {
            LocationManagerCompat.getCurrentLocation(locationManager, provider, signal, LOOKUPS,
                    location -> answer(location, listener, handler, signal));
        } catch (SecurityException e) {
            answer(null, listener, handler, signal);
        }
    }

    /**
     * Drops the answers still due to the listener.
     */
    public synchronized void removeUpdates(TencentLocationListener listener) {
        CancellationSignal signal = requests.remove(listener);
        if (signal != null) {
            signal.cancel();
        }
        for (Handler handler : handlers.values()) {
            handler.removeCallbacksAndMessages(listener);
        }
    }

    /**
     * Posts the fix, or "no fix" for null, with the place that the geocoder finds at it.
     */
    private void answer(Location location, TencentLocationListener listener, Handler handler, CancellationSignal signal) {
        TencentLocation fix = location == null ? NO_FIX
                : new Fix(location.getLatitude(), location.getLongitude(), placeAt(location));
        int error = location == null ? ERROR_NO_FIX : TencentLocation.ERROR_OK;
        handler.postAtTime(() -> {
            if (!signal.isCanceled()) {
                // Only onLocationChanged is ever called here; onStatusUpdate never is, unlike the
                // real SDK, which reports state changes of sources such as GPS and Wi-Fi there.
                listener.onLocationChanged(fix, error, location == null ? NO_FIX_REASON : "");
            }
        }, listener, SystemClock.uptimeMillis());
    }

    /**
     * The geocoder's address of the point, or null when it has none or can't be reached.
     */
    private Address placeAt(Location location) {
        try {
            List<Address> places = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return places == null || places.isEmpty() ? null : places.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A fix: its position, and the city, name and address of the place there (empty when none).
     */
    private static final class Fix implements TencentLocation {

        private final double latitude;

        private final double longitude;

        private final Address place;

        Fix(double latitude, double longitude, Address place) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.place = place;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getCity() {
            return place == null || place.getLocality() == null ? "" : place.getLocality();
        }

        @Override
        public String getName() {
            return place == null || place.getFeatureName() == null ? "" : place.getFeatureName();
        }

        @Override
        public String getAddress() {
            return place == null || place.getMaxAddressLineIndex() < 0 ? "" : place.getAddressLine(0);
        }
    }
}
