/*
 * Stand-in for the Tencent place search service (com.tencent.lbssearch), a server that is not
 * served in the API the app calls: written from the app's calls alone (activities/map/
 * PositionSettingActivity, adapter/location/SuggestionAdapter). It hands on to Android's own
 * Geocoder: places for a keyword, and the places at a point.
 */
package com.tencent.lbssearch.httpresponse;

/**
 * Hears the answer to a search request, on the main thread.
 *
 * @param <T> the kind of answer
 */
public interface HttpResponseListener<T> {

    /**
     * @param statusCode the answer's status, 0 for success
     * @param object     the answer
     */
    void onSuccess(int statusCode, T object);

    /**
     * @param statusCode the failure's status
     * @param message    what went wrong
     * @param throwable  the cause, or null
     */
    void onFailure(int statusCode, String message, Throwable throwable);
}
