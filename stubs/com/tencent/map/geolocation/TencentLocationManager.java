/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device service that is not
 * served in the API the app calls: written from the app's calls alone (activities/map,
 * fragment/taskView/TaskMapFragment, manager/PermissionManager). It never has a location fix.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Location requests. The stand-in has no location source: each request is answered with an error
 * and a location that holds no fix (position 0, 0 and empty names).
 */
public class TencentLocationManager {

    /**
     * The error code of the answer: no fix could be had.
     */
    private static final int ERROR_NO_FIX = 1;

    private static final String NO_FIX_REASON = "No location fix: location is not available";

    private static final TencentLocation NO_FIX = new TencentLocation() {
        @Override
        public double getLatitude() {
            return 0;
        }

        @Override
        public double getLongitude() {
            return 0;
        }

        @Override
        public String getCity() {
            return "";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getAddress() {
            return "";
        }
    };

    private static TencentLocationManager instance;

    /**
     * One handler per looper that answers go to.
     */
    private final Map<Looper, Handler> handlers = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Tells the SDK whether the user agreed to the location service's privacy policy; the
     * stand-in sends nothing anywhere, so it needs no consent.
     */
    public static void setUserAgreePrivacy(boolean agree) {
    }

    /**
     * Asks for one fresh fix; the answer (always "no fix") comes to the listener on the looper.
     *
     * @param request request options; the app passes null for the defaults
     */
    public synchronized void requestSingleFreshLocation(Object request, TencentLocationListener listener, Looper looper) {
        Handler handler = handlers.computeIfAbsent(looper, Handler::new);
        handler.postAtTime(() -> listener.onLocationChanged(NO_FIX, ERROR_NO_FIX, NO_FIX_REASON),
                listener, SystemClock.uptimeMillis());
    }

    /**
     * Drops the answers still due to the listener.
     */
    public synchronized void removeUpdates(TencentLocationListener listener) {
        for (Handler handler : handlers.values()) {
            handler.removeCallbacksAndMessages(listener);
        }
    }
}
