/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). It hands on to Android's own
 * Geocoder: places for a keyword, and the places at a point.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a keyword suggestion request: the suggested places.
 */
public class SuggestionResultObject extends BaseObject {

    public List<SuggestionData> data = new ArrayList<>();

    /**
     * One suggested place: its name, full address and position.
     */
    public static class SuggestionData {

        public String title;

        public String address;

        public LatLng latLng;
    }
}
