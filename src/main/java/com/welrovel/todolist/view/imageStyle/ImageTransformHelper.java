/*
 * Turns touch input into size and rotation changes for an image layer. Scale requests are clamped
 * between a dp minimum and the screen size, small layers get padded draw points, touches are
 * tested against the layer's drawn quadrilateral, and pointer movement becomes rotation deltas.
 * Those deltas go through snapAngle, whose snapAccumulator carries a post-snap hold from one call
 * to the next. Corner arrays hold tl, tr, br, bl as x/y pairs.
 */
package com.welrovel.todolist.view.imageStyle;

import android.content.Context;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;

import layer.ImageLayerBase;

class ImageTransformHelper {
    private static final float minSmallSize = 20;
    private static final float minLargeSize = 50;
    private static final float minScaleSize = 5;
    private static final float snapTolerance = 12;
    private static final float snapMargin = 3;
    /**
     * Screen pixels read once when the class loads, while the size constants above are in dp.
     */
    private static final float maxWidth = ScreenUtils.getScreenWidth();
    private static final float maxHeight = ScreenUtils.getScreenHeight();
    /**
     * Starts above snapMargin so that no rotation is held back before the first snap.
     */
    private float snapAccumulator = 10;

    /**
     * The sign tells which side of the line through the first two points the third lies on, and
     * zero means it lies on that line.
     */
    private double crossProduct(double x1, double y1, double x2, double y2, double x3, double y3) {
        return (x1 - x3) * (y2 - y3) - (x2 - x3) * (y1 - y3);
    }


    private float angleBetweenPoints(float cx, float cy, float tx, float ty) {
        return (float) Math.toDegrees(Math.atan2(cy - ty, cx - tx));
    }

    /**
     * Within 3 to 8 degrees of 0, ±90 or ±180, a drag crossing the inner 3-degree edge is replaced
     * so the angle lands exactly on the target: current 5 with drag -2.5 returns -5. After a snap,
     * drags return 0 until their absolute sum reaches snapMargin, so three 1-degree drags are
     * swallowed.
     */
    private float snapAngle(float currentAngle, float dragAngle) {
        if ((currentAngle > -8 && currentAngle < -3 && currentAngle + dragAngle >= -3)
                || (currentAngle < 8 && currentAngle > 3 && currentAngle + dragAngle <= 3)) {
            snapAccumulator = 0;
            dragAngle = 0 - currentAngle;
        } else if ((currentAngle > -98 && currentAngle < -93 && currentAngle + dragAngle >= -93)
                || (currentAngle < -82 && currentAngle > -87 && currentAngle + dragAngle <= -87)) {
            snapAccumulator = 0;
            dragAngle = -90 - currentAngle;
        } else if (currentAngle > 172 && currentAngle < 177 && currentAngle + dragAngle >= 177) {
            snapAccumulator = 0;
            dragAngle = 180 - currentAngle;
        } else if (currentAngle < -172 && currentAngle > -177 && currentAngle + dragAngle <= -177) {
            snapAccumulator = 0;
            dragAngle = -180 - currentAngle;
        } else if ((currentAngle > 82 && currentAngle < 87 && currentAngle + dragAngle >= 87)
                || (currentAngle < 98 && currentAngle > 93 && currentAngle + dragAngle <= 93)) {
            snapAccumulator = 0;
            dragAngle = 90 - currentAngle;
        } else if (snapAccumulator < snapMargin) {
            snapAccumulator += Math.abs(dragAngle);
            dragAngle = 0;
        }

        return dragAngle;
    }

    float distance(float x1, float y1, float x2, float y2) {
        return (float) GeometryUtils.distance(x1, y1, x2, y2);
    }

    /**
     * When growing, returns 1 if either side already exceeds the screen, else cuts each axis
     * factor to fit (800 px wide, screen 1080, request 1.5 gives 1.35) and takes the smaller. When
     * shrinking, returns 1 if both sides are under 20 dp, else lifts each factor so its side stays
     * at least 5 dp and takes the larger.
     */
    float getFitScale(Context context, ImageLayerBase selectedLayer, float scale) {
        // current size of the layer
        float width = (selectedLayer.getBitmap().getWidth() * selectedLayer.getScale());
        float height = (selectedLayer.getBitmap().getHeight() * selectedLayer.getScale());


        if (scale > 1) {
            if (width > maxWidth) {
                scale = 1;
            } else if (height > maxHeight) {
                scale = 1;
            } else {
                float sx = scale;
                if (width * sx > maxWidth) {
                    sx = maxWidth / selectedLayer.getScale() / selectedLayer.getBitmap().getWidth();
                }
                float sy = scale;
                if (height * sy > maxHeight) {
                    sy = maxHeight / selectedLayer.getScale() / selectedLayer.getBitmap().getHeight();
                }
                scale = Math.min(sx, sy);
            }
        } else {
            if (width < ConvertUtils.dp2px(minSmallSize) && height < ConvertUtils.dp2px(minSmallSize)) {
                scale = 1;
            } else {
                float sx = scale;
                float minScaleSize = ConvertUtils.dp2px(ImageTransformHelper.minScaleSize);
                if (width * sx < minScaleSize) {
                    sx = minScaleSize / selectedLayer.getScale() / selectedLayer.getBitmap().getWidth();
                }
                float sy = scale;
                if (height * sy < minScaleSize) {
                    sy = minScaleSize / selectedLayer.getScale() / selectedLayer.getBitmap().getHeight();
                }
                scale = Math.max(sx, sy);
            }
        }

        return scale;
    }

    /**
     * Widens each short axis to 50 dp by moving both edges out by half the shortfall divided by
     * the layer scale: 30 px wide against 100 px moves each side by 35 / scale. Edits a copy so
     * the source points stay intact, and returns false with draw points untouched when neither
     * side is short.
     */
    boolean enforceMinSize(Context context, ImageLayerBase selectedLayer) {
        int w = (int) (selectedLayer.getBitmap().getWidth() * selectedLayer.getScale());
        int h = (int) (selectedLayer.getBitmap().getHeight() * selectedLayer.getScale());
        float[] f = selectedLayer.getSourcePoints().clone();
        float offSetX = 0;
        float offSetY = 0;
        // enforce min size
        if (w < ConvertUtils.dp2px(minLargeSize)) {
            offSetX = ((float) ConvertUtils.dp2px(minLargeSize) - w) / 2 / selectedLayer.getScale();
            // tl
            f[0] -= offSetX;
            // bl
            f[6] -= offSetX;
            // tr
            f[2] += offSetX;
            // br
            f[4] += offSetX;
        }

        if (h < ConvertUtils.dp2px(minLargeSize)) {
            offSetY = ((float) ConvertUtils.dp2px(minLargeSize) - h) / 2 / selectedLayer.getScale();
            // tl
            f[1] -= offSetY;
            // tr
            f[3] -= offSetY;
            // br
            f[5] += offSetY;
            // bl
            f[7] += offSetY;
        }

        if (offSetX == 0 && offSetY == 0) {
            return false;
        }
        // set points to draw with
        selectedLayer.getMatrix().mapPoints(selectedLayer.getDrawPoints(), f);
        return true;
    }

    float snapRotation(ImageLayerBase selectedLayer, float dragAngle) {
        float[] values = selectedLayer.getMatrixValues();
        // The current rotation is taken in radians from the first two matrix values and converted
        // to degrees for snapAngle.
        double angle = Math.atan2(values[1], values[0]);

        // invert angle
        return snapAngle((float) (angle * (180 / Math.PI)) * -1, dragAngle);
    }

    /*
        Rotation of the touch around the centre since the last touch position,
        passed through the angle snapping.
     */
    float rotateByTouch(ImageLayerBase selectedLayer, MotionEvent event,
                        float lastTouchX, float lastTouchY,
                        float centerX, float centerY) {
        float startTouchX = event.getX();
        float startTouchY = event.getY();

        // Rotation is the change in the touch's angle around the centre: a last touch right of it
        // (0°) and a current touch below it (90°) give 90.
        float dragAngle = angleBetweenPoints(startTouchX, startTouchY, centerX, centerY);
        float startAngle = angleBetweenPoints(lastTouchX, lastTouchY, centerX, centerY);
        dragAngle -= startAngle;


        float[] values = selectedLayer.getMatrixValues();
        double angle = Math.atan2(values[1], values[0]);

        // invert angle
        return snapAngle((float) (angle * (180 / Math.PI)) * -1, dragAngle);
    }

    boolean containsPoint(Context context, double touchX, double touchY, ImageLayerBase selectedLayer) {
        float[] f = selectedLayer.getDrawPoints();
        // Opposite edges run the same way, so a point between them gets opposite signs, and a
        // product of 0 counts a point on an edge as inside.
        double AB = crossProduct(f[0], f[1], f[2], f[3], touchX, touchY);
        double CD = crossProduct(f[6], f[7], f[4], f[5], touchX, touchY);
        double BC = crossProduct(f[6], f[7], f[0], f[1], touchX, touchY);
        double DA = crossProduct(f[4], f[5], f[2], f[3], touchX, touchY);
        return AB * CD <= 0 && BC * DA <= 0;
    }

    float getPointerAngle(MotionEvent event,
                          int pointerId1, int pointerId2) {
        // Gives the degrees of the line from the first pointer to the second, and both ids must be
        // present in the event.
        float deltaX = event.getX(event.findPointerIndex(pointerId2)) - event.getX(event
                .findPointerIndex(pointerId1));
        float deltaY = event.getY(event.findPointerIndex(pointerId2)) - event.getY(event
                .findPointerIndex(pointerId1));
        double rad = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(rad);
    }
}
