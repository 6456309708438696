package com.welrovel.todolist.view.imageStyle;

/**
 * Measures between touch points for rotating and scaling stickers and images.
 */
public final class AngleUtil {

    private AngleUtil() {
    }

    /**
     * Distance between the points (x1, y1) and (x2, y2). Its caller (StickerGeometry.rotationAngle)
     * takes it as the span between two fingers, or from the finger to the anchor corner, and
     * divides spans by it to get the scale factor.
     */
    public static double calculateRotation(float x1, float y1, float x2, float y2) {
        // Never negative, and 0 when both points coincide, so a caller that divides by it must
        // allow for 0.
        return Math.hypot(x1 - x2, y1 - y2);
    }
}
