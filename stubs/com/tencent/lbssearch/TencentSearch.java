/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). Every search answers an empty
 * result.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

/**
 * Place search: keyword suggestions and places around a point. The stand-in reaches no server: it
 * answers each request on the main thread with a successful, empty result.
 */
public class TencentSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param key    the service key
     * @param secret the key's signing secret
     */
    public TencentSearch(Context context, String key, String secret) {
    }

    /**
     * Suggests places for a keyword; answers a SuggestionResultObject with no places.
     */
    public void suggestion(SuggestionParam param, HttpResponseListener<BaseObject> listener) {
        answer(new SuggestionResultObject(), listener);
    }

    /**
     * Looks up the address and nearby places of a point; answers a Geo2AddressResultObject with no
     * places.
     */
    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        answer(new Geo2AddressResultObject(), listener);
    }

    private void answer(BaseObject result, HttpResponseListener<BaseObject> listener) {
        mainHandler.post(() -> listener.onSuccess(0, result));
    }
}
