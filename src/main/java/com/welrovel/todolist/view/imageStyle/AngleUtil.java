package com.welrovel.todolist.view.imageStyle;

/**
 * Angles between touch points for rotating stickers and images.
 */
public final class AngleUtil {

    private AngleUtil() {
    }

    /**
     * Angle in degrees, -180..180, of the point (x1, y1) seen from (x2, y2), measured from the
     * positive x axis; y grows downward on screen, so positive angles turn clockwise.
     */
    public static double calculateRotation(float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }
}
