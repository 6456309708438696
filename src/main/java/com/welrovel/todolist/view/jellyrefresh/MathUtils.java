package com.welrovel.todolist.view.jellyrefresh;

/**
 * Math utils.
 */
class MathUtils {

    /**
     * Static method to clamp the given number to be within the given bounds.
     *
     * @param number The number to be clamped.
     * @param min    The minimum bound.
     * @param max    The maximum bound.
     * @return The clamped value.
     */
    public static float clampFloat(float number, float min, float max) {
        // Bounds may be passed in either order. Example: clampFloat(15, 10, 0) returns 10. NaN
        // fails the first comparison, so the lower bound is returned.
        float minBound = Math.min(min, max);
        float maxBound = Math.max(min, max);
        return (number > minBound) ? ((number < maxBound) ? number : maxBound) : minBound;
    }

    /**
     * Static method to clamp the given number to be within the given bounds.
     *
     * @param number The number to be clamped.
     * @param min    The minimum bound.
     * @param max    The maximum bound.
     * @return The clamped value.
     */
    public static int clampInt(int number, int min, int max) {
        // Same as clampFloat; equal bounds always return that bound.
        int minBound = Math.min(min, max);
        int maxBound = Math.max(min, max);
        return (number > minBound) ? ((number < maxBound) ? number : maxBound) : minBound;
    }
}
