/*
 * Each provider gets one builder method that assembles a route-plan URI in a StringBuilder, and
 * two aliases that only forward to it. The builder adds start coordinates only when hasStart
 * allows, always adds the destination and the caller's package name, then passes the text to open.
 * open pins the intent to that provider's package and launches it from any Context. A failed
 * launch shows a short toast instead of throwing, so callers may check the isXxxInstalled methods
 * first but need not.
 */
package com.welrovel.todolist.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

/**
 * Opens route planning to a place in an installed map app (AMap/Gaode, Baidu Maps, Tencent Maps)
 * through the apps' public URI schemes. Coordinates are GCJ-02 latitude and longitude; a start of
 * 0, 0 (or no start name) means "from my location". The open..., open...Navigation and
 * navigate... names are synonyms from callers of different ages.
 */
public class MapAppUtils {

    /**
     * These package names serve both for the install checks and as the intent's target package, so
     * a scheme URI never resolves to a different app.
     */
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";

    private MapAppUtils() {
    }

    /**
     * Delegates to the utility library's lookup by package name; no map activity is started here.
     */
    public static boolean isGaodeInstalled() {
        return AppUtils.isAppInstalled(PACKAGE_GAODE);
    }

    public static boolean isBaiduInstalled() {
        return AppUtils.isAppInstalled(PACKAGE_BAIDU);
    }

    public static boolean isTencentInstalled() {
        return AppUtils.isAppInstalled(PACKAGE_TENCENT);
    }

    /**
     * Only the exact point 0,0 counts as no start; one nonzero axis is enough, so (0, 116.4) is
     * sent as a real start.
     */
    private static boolean hasStart(double startLat, double startLng) {
        return startLat != 0 || startLng != 0;
    }

    /**
     * Null becomes the empty string, so the query never holds the word null; Uri.encode escapes
     * characters such as &, | and spaces that would otherwise split or break the query.
     */
    private static String encode(String text) {
        return Uri.encode(text == null ? "" : text);
    }

    /**
     * setPackage limits resolution to the one map app, so no chooser appears.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start the
     * activity. An uninstalled app ends in ActivityNotFoundException and so in the toast.
     */
    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.blankj.utilcode.util.ToastUtils.showShort("Map app not available");
        }
    }

    // ------------------------------------------------------------------ AMap / Gaode

    public static void navigateGaode(Context context, double startLat, double startLng, String startName,
                                     double endLat, double endLng, String endName) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(encode(context.getPackageName()));
        // Coordinates use Java's default double-to-text form, so 31.2 is written as 31.2, but
        // magnitudes below 0.001 would come out in exponent form.
        if (hasStart(startLat, startLng)) {
            uri.append("&slat=").append(startLat).append("&slon=").append(startLng)
                    .append("&sname=").append(encode(startName));
        }
        // The destination is always sent, with dev=0 and t=0 appended as fixed values.
        uri.append("&dlat=").append(endLat).append("&dlon=").append(endLng)
                .append("&dname=").append(encode(endName)).append("&dev=0&t=0");
        open(context, uri.toString(), PACKAGE_GAODE);
    }

    public static void openGaode(Context context, double startLat, double startLng, String startName,
                                 double endLat, double endLng, String endName) {
        // Alias: it forwards every argument to navigateGaode unchanged.
        navigateGaode(context, startLat, startLng, startName, endLat, endLng, endName);
    }

    public static void openGaodeNavigation(Context context, double startLat, double startLng, String startName,
                                           double endLat, double endLng, String endName) {
        navigateGaode(context, startLat, startLng, startName, endLat, endLng, endName);
    }

    // ------------------------------------------------------------------ Baidu Maps

    public static void navigateBaidu(Context context, double startLat, double startLng, String startName,
                                     double endLat, double endLng, String endName) {
        // Baidu packs the point and name into one origin value joined by |, and falls back to the
        // name start when none is given. The trailing & is added only with the origin, so the
        // query never starts with or doubles an &.
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (hasStart(startLat, startLng)) {
            uri.append("origin=latlng:").append(startLat).append(',').append(startLng)
                    .append("|name:").append(encode(TextUtils.isEmpty(startName) ? "start" : startName)).append('&');
        }
        // coord_type=gcj02 declares the coordinates' system; the comma between them stays
        // unescaped while the name is encoded.
        uri.append("destination=latlng:").append(endLat).append(',').append(endLng)
                .append("|name:").append(encode(endName))
                .append("&coord_type=gcj02&mode=driving&src=").append(encode(context.getPackageName()));
        open(context, uri.toString(), PACKAGE_BAIDU);
    }

    public static void openBaidu(Context context, double startLat, double startLng, String startName,
                                 double endLat, double endLng, String endName) {
        navigateBaidu(context, startLat, startLng, startName, endLat, endLng, endName);
    }

    public static void openBaiduNavigation(Context context, double startLat, double startLng, String startName,
                                           double endLat, double endLng, String endName) {
        navigateBaidu(context, startLat, startLng, startName, endLat, endLng, endName);
    }

    // ------------------------------------------------------------------ Tencent Maps

    public static void navigateTencent(Context context, double startLat, double startLng, String startName,
                                       double endLat, double endLng, String endName) {
        // Unlike the other two builders, the no-start case here sends an explicit
        // fromcoord=CurrentLocation instead of leaving the start out.
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (hasStart(startLat, startLng)) {
            uri.append("&from=").append(encode(startName))
                    .append("&fromcoord=").append(startLat).append(',').append(startLng);
        } else {
            uri.append("&fromcoord=CurrentLocation");
        }
        // The referer carries the caller's package name, as sourceApplication and src do for the
        // other two apps.
        uri.append("&to=").append(encode(endName))
                .append("&tocoord=").append(endLat).append(',').append(endLng)
                .append("&referer=").append(encode(context.getPackageName()));
        open(context, uri.toString(), PACKAGE_TENCENT);
    }

    public static void openTencent(Context context, double startLat, double startLng, String startName,
                                   double endLat, double endLng, String endName) {
        navigateTencent(context, startLat, startLng, startName, endLat, endLng, endName);
    }

    public static void openTencentNavigation(Context context, double startLat, double startLng, String startName,
                                             double endLat, double endLng, String endName) {
        navigateTencent(context, startLat, startLng, startName, endLat, endLng, endName);
    }
}
