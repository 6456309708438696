/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). It hands on to Android's own
 * Geocoder: places for a keyword, and the places at a point.
 */
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * A request for the address of a point and, optionally, the places around it.
 */
public class Geo2AddressParam {

    /**
     * The point; TencentSearch reads this request's fields.
     */
    public final LatLng location;

    public boolean withPois;

    public PoiOptions poiOptions;

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    /**
     * Asks for the places around the point as well.
     */
    public Geo2AddressParam getPoi(boolean withPois) {
        this.withPois = withPois;
        return this;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions poiOptions) {
        this.poiOptions = poiOptions;
        return this;
    }

    /**
     * Which places around the point are listed.
     */
    public static class PoiOptions {

        /**
         * pageIndex, radius and policy are kept but never read, so each answer is the geocoder's
         * first places, unlike the service.
         */
        private int pageIndex;

        public int pageSize;

        private int radius;

        private int policy;

        /**
         * @param pageIndex the page of places, from 1
         */
        public PoiOptions setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        /**
         * @param pageSize places per page
         */
        public PoiOptions setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * @param radius search radius in metres
         */
        public PoiOptions setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * @param policy the service's ranking policy number
         */
        public PoiOptions setPolicy(int policy) {
            this.policy = policy;
            return this;
        }
    }
}
