/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). It hands on to Android's own
 * Geocoder: places for a keyword, and the places at a point.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a point lookup.
 */
public class Geo2AddressResultObject extends BaseObject {

    public AddressResult result = new AddressResult();

    /**
     * What was found at the point: the places around it.
     */
    public static class AddressResult {

        public List<Poi> pois = new ArrayList<>();
    }
}
