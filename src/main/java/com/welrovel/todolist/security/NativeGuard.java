/*
 * Loads a native library once during class initialization and hands out host strings that the
 * library returns for a small set of indexes. Each result is cached per index until tampering is
 * reported or clearCaches runs. Native calls are made only when loading succeeded, and each is
 * wrapped so that a failure falls back to an empty string or does nothing.
 */
package com.welrovel.todolist.security;

import android.content.Context;

import com.welrovel.todolist.MyApplication;

import java.util.concurrent.ConcurrentHashMap;

public class NativeGuard {

    private static boolean sLoaded = false;

    static {
        try {
            System.loadLibrary("apisecurity");
            sLoaded = true;
            nativeArm(true);
        } catch (Throwable t) {
            sLoaded = false;
        }
    }

    public static final int IDX_HOST_MAIN = 0;
    public static final int IDX_HOST_MAIN_GOOGLE = 1;
    public static final int IDX_HOST_ASSIST = 2;
    public static final int IDX_HOST_IMAGE = 3;

    private static final ConcurrentHashMap<Integer, String> sHostCache = new ConcurrentHashMap<>();

    /**
     * The first result for an index is cached even when it is empty, so a failed lookup keeps
     * returning "" until the cache is cleared.
     */
    public static String host(int idx) {
        String cached = sHostCache.get(idx);
        if (cached != null) return cached;
        String value = "";
        try {
            if (sLoaded) {
                String r = nativeGetHost(ctx(), idx);
                if (r != null) value = r;
            }
        } catch (Throwable ignored) {
        }
        sHostCache.put(idx, value);
        return value;
    }

    public static String host() {
        return host(IDX_HOST_MAIN);
    }

    /**
     * Clears the cache after notifying native code, so later host calls query the library again.
     */
    public static void reportTamper() {
        try {
            if (sLoaded) nativeReportTamper();
        } catch (Throwable ignored) {
        }
        clearCaches();
    }

    public static void clearCaches() {
        sHostCache.clear();
    }

    private static Context ctx() {
        return MyApplication.getInstance();
    }

    private static native String nativeGetHost(Context context, int idx);

    private static native void nativeReportTamper();

    private static native void nativeArm(boolean strict);
}
