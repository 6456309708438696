/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). It hands on to Android's own
 * Geocoder: places for a keyword, and the places at a point.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Place search: keyword suggestions and places around a point, looked up with the device's
 * geocoder off the main thread and answered on the main thread; a geocoder that can't be reached
 * is a failure.
 */
public class TencentSearch {

    /**
     * Runs the lookups one after another, so answers come in the order of the requests.
     */
    private static final Executor LOOKUPS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "place search");
        // A lookup never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * How many places a suggestion lists, as the service's first page does.
     */
    private static final int SUGGESTIONS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Geocoder geocoder;

    /**
     * @param key    the service key
     * @param secret the key's signing secret
     */
    public TencentSearch(Context context, String key, String secret) {
        // The key and secret are ignored, unlike the service's client, which needs them to be let
        // in and to sign each request.
        geocoder = new Geocoder(context);
    }

    /**
     * Suggests places for a keyword: the places that the geocoder finds by that name.
     */
    public void suggestion(SuggestionParam param, HttpResponseListener<BaseObject> listener) {
        lookUp(listener, () -> {
            SuggestionResultObject result = new SuggestionResultObject();
            for (Address address : orNone(geocoder.getFromLocationName(param.keyword, SUGGESTIONS))) {
                SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
                data.title = name(address);
                data.address = line(address);
                data.latLng = new LatLng(address.getLatitude(), address.getLongitude());
                result.data.add(data);
            }
            return result;
        });
    }

    /**
     * Looks up the places at a point, when the request asks for them: those that the geocoder
     * finds there, one page of them.
     */
    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        lookUp(listener, () -> {
            Geo2AddressResultObject result = new Geo2AddressResultObject();
            // Unlike the service, which also answers the address of the point itself, this fills
            // only the places list, and only when they are asked for.
            if (param.withPois) {
                int count = param.poiOptions != null ? param.poiOptions.pageSize : SUGGESTIONS;
                for (Address address : orNone(geocoder.getFromLocation(param.location.getLatitude(), param.location.getLongitude(), count))) {
                    Poi poi = new Poi();
                    poi.title = name(address);
                    poi.address = line(address);
                    poi.latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    result.result.pois.add(poi);
                }
            }
            return result;
        });
    }

    /**
     * A lookup that reaches the geocoder.
     */
    private interface Lookup {
        BaseObject run() throws IOException;
    }

    private void lookUp(HttpResponseListener<BaseObject> listener, Lookup lookup) {
        LOOKUPS.execute(() -> {
            try {
                BaseObject result = lookup.run();
                mainHandler.post(() -> listener.onSuccess(0, result));
            } catch (IOException e) {
                mainHandler.post(() -> listener.onFailure(-1, e.getMessage(), e));
            }
        });
    }

    /**
     * The geocoder's answer; it may answer null for no places.
     */
    private static List<Address> orNone(List<Address> addresses) {
        return addresses != null ? addresses : Collections.emptyList();
    }

    /**
     * A place's name: the geocoder's feature name, else its first address line.
     */
    private static String name(Address address) {
        return address.getFeatureName() != null ? address.getFeatureName() : line(address);
    }

    private static String line(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }
}
