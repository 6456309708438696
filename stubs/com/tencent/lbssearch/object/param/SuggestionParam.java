/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). It hands on to Android's own
 * Geocoder: places for a keyword, and the places at a point.
 */
package com.tencent.lbssearch.object.param;

/**
 * A keyword suggestion request.
 */
public class SuggestionParam {

    /**
     * What the user typed; TencentSearch looks it up.
     */
    public final String keyword;

    private final String region;

    /**
     * @param keyword what the user typed
     * @param region  the city to search in, or null for anywhere
     */
    public SuggestionParam(String keyword, String region) {
        this.keyword = keyword;
        this.region = region;
    }
}
