/*
 * Supplies the geometry behind touch editing of a Sticker. It tests whether a touch lands inside
 * the sticker's mapped corner quad, and it clamps a requested zoom so the drawn bitmap stays
 * between a minimum edge and the screen width. It also turns a requested rotation into one that
 * snaps to 0, ±90 or ±180 degrees. Before hit testing, containsPoint widens small stickers to a
 * minimum touch area by rewriting the sticker's mappedPoints, so it changes sticker state.
 * accumulatedDrift is kept between rotation calls, so each snap result depends on the calls made
 * before it.
 */
package com.welrovel.todolist.view.stickerMake;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.view.imageStyle.AngleUtil;
import com.welrovel.todolist.view.stickerMake.entity.Sticker;
import com.welrovel.todolist.view.stickerMake.entity.TextSticker;

/**
 * 贴纸几何计算：命中测试、缩放限制、角度吸附
 */
class StickerGeometry {

    /**
     * Both caps come from ScreenUtils.getScreenWidth(), so the width limit and the height limit are always equal.
     */
    private static final float MAX_WIDTH = ScreenUtils.getScreenWidth();
    private static final float MAX_HEIGHT = ScreenUtils.getScreenWidth();
    /**
     * Sizes below are in dp and go through ConvertUtils.dp2px before being compared with pixel
     * sizes.
     */
    private static final float MIN_SIZE = 20; // 最小宽高
    /**
     * Smallest touch area, in dp, that padToMinSize gives to each side of a sticker.
     */
    private static final float MIN_PADDING = 50; // 控制范围最小尺寸
    /**
     * Smallest edge, in dp, that a shrinking image sticker may reach.
     */
    private static final float MIN_EDGE = 5;
    /**
     * Smallest edge, in dp, for a TextSticker, which is checked before the image limit.
     */
    private static final float MIN_TEXT_EDGE = 12;
    private static final float SNAP_THRESHOLD = 3;
    /**
     * Degrees of requested rotation absorbed since the last snap. It starts at 10, which is
     * already at least 3, so no change is held back until the first snap sets it to 0.
     */
    private float accumulatedDrift = 10;

    /**
     * 判断点 p3 在线段 p1-p2 的哪一侧
     */
    private double crossProduct(double x1, double y1, double x2, double y2, double x3, double y3) {
        // A positive result puts p3 on one side of the line and a negative result on the other.
        // Zero means the three points are collinear.
        return (x1 - x3) * (y2 - y3) - (x2 - x3) * (y1 - y3);
    }

    /**
     * Returns the direction, in degrees in the range (-180, 180], of the vector from the pivot
     * (pX, pY) to (x, y).
     */
    private float angleOf(float x, float y, float pX, float pY) {
        double deltaY = y - pY;
        double deltaX = x - pX;
        double result = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(result);
    }

    /**
     * 接近 0、±90、±180 度时吸附到整角；未吸附时先累计小幅变化再放行
     */
    private float snapAngle(float currentAngle, float requestChangeAngle) {
        // Each window covers 3 to 8 degrees short of a target angle and fires only when this step
        // moves into the last 3 degrees. For example, current 5 with request -2.5 gives 2.5 <= 3,
        // so it returns -5 and lands exactly on 0.
        if ((currentAngle > -8 && currentAngle < -3 && currentAngle + requestChangeAngle >= -3)
                || currentAngle < 8 && currentAngle > 3 && currentAngle + requestChangeAngle <= 3) {
            // Resetting the drift makes the next 3 degrees of requested turning return 0, which
            // holds the sticker on the angle it just snapped to.
            accumulatedDrift = 0;
            return 0 - currentAngle;
        }
        if ((currentAngle > -98 && currentAngle < -93 && currentAngle + requestChangeAngle >= -93)
                || currentAngle < -82 && currentAngle > -87 && currentAngle + requestChangeAngle <= -87) {
            accumulatedDrift = 0;
            return -90 - currentAngle;
        }
        // Near 180 the snap fires only when turning upward from 172..177; the negative side is
        // handled by the next branch.
        if (currentAngle > 172 && currentAngle < 177 && currentAngle + requestChangeAngle >= 177) {
            accumulatedDrift = 0;
            return 180 - currentAngle;
        }
        if (currentAngle < -172 && currentAngle > -177 && currentAngle + requestChangeAngle <= -177) {
            accumulatedDrift = 0;
            return -180 - currentAngle;
        }
        if ((currentAngle > 82 && currentAngle < 87 && currentAngle + requestChangeAngle >= 87)
                || (currentAngle < 98 && currentAngle > 93 && currentAngle + requestChangeAngle <= 93)) {
            accumulatedDrift = 0;
            return 90 - currentAngle;
        }
        // This branch is the hold after a snap. After a snap to 0, requests of 1, 1 and 1 push
        // drift to 1, 2 and 3 and each returns 0; the fourth request of 1 passes through. The
        // drift then stays at 3 or more until the next snap.
        if (accumulatedDrift < 3) {
            accumulatedDrift += Math.abs(requestChangeAngle);
            return 0;
        }
        return requestChangeAngle;
    }

    /**
     * 计算两点连线的旋转角度（度）
     */
    float rotationAngle(float sx, float sy, float dx, float dy) {
        return (float) AngleUtil.calculateRotation(sx, sy, dx, dy);
    }

    /**
     * 根据 scaleFactor 计算实际允许的缩放倍率（已含最大/最小限制）
     */
    float fitScale(Context activity, Sticker sticker, float scaleFactor) {
        // These are the sticker's displayed size in pixels: the bitmap size times the current
        // scale.
        float zoomWidth = sticker.getBitmap().getWidth() * sticker.getScale();
        float zoomHeight = sticker.getBitmap().getHeight() * sticker.getScale();
        float sc = scaleFactor;

        // A factor above 1 is a zoom in. A factor of 1 or less goes to the shrink path below.
        if (sc > 1) {
            // If either displayed edge is already past the cap, growth is refused entirely.
            if (zoomWidth > MAX_WIDTH || zoomHeight > MAX_HEIGHT) {
                return 1;
            }
            float tempWidth = zoomWidth * sc;
            float tempHeight = zoomHeight * sc;
            float tempScaleFactor = sc;
            if (tempWidth > MAX_WIDTH) {
                // This picks the factor that makes the edge exactly MAX_WIDTH. For example, a 200
                // px bitmap at scale 2 shows 400 px; with a 1080 px cap and a request of 3, it
                // gives 1080/2/200 = 2.7.
                tempScaleFactor = MAX_WIDTH / sticker.getScale() / sticker.getBitmap().getWidth();
            }
            float widthScaleFactor = tempScaleFactor;
            tempScaleFactor = sc;
            if (tempHeight > MAX_HEIGHT) {
                tempScaleFactor = MAX_HEIGHT / sticker.getScale() / sticker.getBitmap().getHeight();
            }
            float heightScaleFactor = tempScaleFactor;
            // The smaller of the two factors is returned so that neither edge passes its cap.
            return widthScaleFactor > heightScaleFactor ? heightScaleFactor : widthScaleFactor;
        }
        // Once both displayed edges are under 20dp, further shrinking is refused.
        if (zoomWidth < ConvertUtils.dp2px(MIN_SIZE) && zoomHeight < ConvertUtils.dp2px(MIN_SIZE)) {
            return 1;
        }
        float minEdge = (sticker instanceof TextSticker) ? ConvertUtils.dp2px(MIN_TEXT_EDGE) : ConvertUtils.dp2px(MIN_EDGE);
        float tempWidth = zoomWidth * sc;
        float tempHeight = zoomHeight * sc;
        float tempScaleFactor = sc;
        if (tempWidth < minEdge) {
            tempScaleFactor = minEdge / sticker.getScale() / sticker.getBitmap().getWidth();
        }
        float widthScaleFactor = tempScaleFactor;
        tempScaleFactor = sc;
        if (tempHeight < minEdge) {
            tempScaleFactor = minEdge / sticker.getScale() / sticker.getBitmap().getHeight();
        }
        float heightScaleFactor = tempScaleFactor;
        // The larger factor is returned so that both edges stay at or above minEdge. For example,
        // suppose minEdge is 15 px and the sticker shows 100x30 px. A request of 0.4 would make
        // the height 12 px, so the height factor becomes 15/30 = 0.5, and 0.5 is returned.
        return widthScaleFactor > heightScaleFactor ? widthScaleFactor : heightScaleFactor;
    }

    /**
     * 强制填补贴纸到最小控制范围，更新映射顶点
     *
     * @return true 表示控制范围被撑大并已更新映射顶点
     */
    boolean padToMinSize(Context activity, Sticker sticker) {
        // The displayed size is truncated to whole pixels before it is compared with the padding
        // size.
        int zoomWidth = (int) (sticker.getBitmap().getWidth() * sticker.getScale());
        int zoomHeight = (int) (sticker.getBitmap().getHeight() * sticker.getScale());
        // 针对很小的图，强制填补控制范围
        float[] tempMappedPoints = sticker.getPoints().clone();
        // The padding is worked out in unscaled bitmap units, which is why it is divided by the
        // scale: the matrix multiplies it back. For example, if 50dp is 150 px, a 40 px bitmap at
        // scale 1 gets x = (150 - 40)/2 = 55, so its corners move from 0 and 40 to -55 and 95.
        float x = 0, y = 0;
        if (zoomWidth < ConvertUtils.dp2px(MIN_PADDING)) {
            x = ((float) ConvertUtils.dp2px(MIN_PADDING) - zoomWidth) / 2 / sticker.getScale();
            // 左侧点向左移动
            tempMappedPoints[0] = tempMappedPoints[0] - x;
            tempMappedPoints[6] = tempMappedPoints[6] - x;
            // 右侧点向右移动
            tempMappedPoints[2] = tempMappedPoints[2] + x;
            tempMappedPoints[4] = tempMappedPoints[4] + x;
        }
        if (zoomHeight < ConvertUtils.dp2px(MIN_PADDING)) {
            y = ((float) ConvertUtils.dp2px(MIN_PADDING) - zoomHeight) / 2 / sticker.getScale();
            // 上侧点向上移动
            tempMappedPoints[1] = tempMappedPoints[1] - y;
            tempMappedPoints[3] = tempMappedPoints[3] - y;
            // 下侧点向下移动
            tempMappedPoints[5] = tempMappedPoints[5] + y;
            tempMappedPoints[7] = tempMappedPoints[7] + y;
        }
        // Only mappedPoints is overwritten, from the padded clone, so sticker.points keeps its
        // real size. When no padding is needed, mappedPoints is left as it is.
        if (x != 0 || y != 0) {
            sticker.getMatrix().mapPoints(sticker.getMappedPoints(), tempMappedPoints);
            return true;
        }
        return false;
    }

    /**
     * 计算吸附后的旋转角度
     *
     * @param s                     当前贴纸（用于读取矩阵）
     * @param requestChangeDegrees  请求变化的角度
     * @return 经过吸附处理的变化角度
     */
    float snapRotation(Sticker s, float requestChangeDegrees) {
        float[] values = s.getMatrixValues();
        // For a rotation by θ, an Android matrix holds cos θ times the scale in MSCALE_X and -sin
        // θ times the scale in MSKEW_X. Negating the atan2 result therefore gives θ in degrees. If
        // the matrix is null, the values are all zero and the angle reads as 0.
        float currentAngle = (float) (Math.atan2(values[Matrix.MSKEW_X],
                values[Matrix.MSCALE_X]) * (180 / Math.PI));
        currentAngle *= -1;
        return snapAngle(currentAngle, requestChangeDegrees);
    }

    /**
     * 触摸驱动的角度吸附
     *
     * @param s           贴纸
     * @param event       触摸事件
     * @param tempX       拖动点 X
     * @param tempY       拖动点 Y
     * @param lastPointX  上一个锚定点 X
     * @param lastPointY  上一个锚定点 Y
     * @return 经过吸附处理的旋转角度
     */
    float rotateByTouch(Sticker s, MotionEvent event, float tempX, float tempY,
                        float lastPointX, float lastPointY) {
        // The change is the angle swept around the anchor between the previous drag point and this
        // event. No wrapping is applied, so a move across the ±180 line produces a difference near
        // ±360.
        float preAngle = angleOf(tempX, tempY, lastPointX, lastPointY);
        float angle = angleOf(event.getX(), event.getY(), lastPointX, lastPointY);
        float[] values = s.getMatrixValues();
        float currentAngle = (float) (Math.atan2(values[Matrix.MSKEW_X],
                values[Matrix.MSCALE_X]) * (180 / Math.PI));
        currentAngle *= -1;
        return snapAngle(currentAngle, (angle - preAngle));
    }

    /**
     * 用交叉积做命中测试
     */
    boolean containsPoint(Context activity, double x, double y, Sticker sticker) {
        // This call refreshes mappedPoints with the padded touch area when the sticker is small,
        // so tiny stickers can still be hit.
        padToMinSize(activity, sticker);
        float[] mappedPoints = sticker.getMappedPoints();
        // Point (x, y) lies between the top and bottom edges when its cross products against them
        // have opposite signs or one is zero. Both edges run in the same direction, left to right.
        double a1 = crossProduct(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3], x, y);
        double a2 = crossProduct(mappedPoints[6], mappedPoints[7], mappedPoints[4], mappedPoints[5], x, y);
        boolean a = a1 * a2 <= 0;
        // The same test is applied to the left and right edges, both running bottom to top.
        // Passing both tests means the point is inside the quad, and a point on an edge counts as
        // inside.
        double b1 = crossProduct(mappedPoints[6], mappedPoints[7], mappedPoints[0], mappedPoints[1], x, y);
        double b2 = crossProduct(mappedPoints[4], mappedPoints[5], mappedPoints[2], mappedPoints[3], x, y);
        boolean b = b1 * b2 <= 0;
        return a && b;
    }

    /**
     * 双指操作: 计算两指间连线角度
     */
    float pointerAngle(MotionEvent event, int firstPointerId, int secondPointerId) {
        // The pointer ids are turned into indexes for this event because indexes shift as fingers
        // go down and up. Both ids must still be present in the event.
        double dX = event.getX(event.findPointerIndex(secondPointerId)) - event.getX(event.findPointerIndex(firstPointerId));
        double dY = event.getY(event.findPointerIndex(secondPointerId)) - event.getY(event.findPointerIndex(firstPointerId));
        double radians = Math.atan2(dY, dX);
        return (float) Math.toDegrees(radians);
    }
}
