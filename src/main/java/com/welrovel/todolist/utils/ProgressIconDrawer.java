/*
 * Draws a square progress icon into a new bitmap. At progress 100 it draws a check mark; otherwise
 * it draws a faint circular track with an arc for the progress share, plus a small cross for the
 * dark special list. Both drawing methods share one Paint, one RectF and the size, stroke and
 * check-point fields, and each call sets color and stroke before drawing. drawSmallProgressIcon
 * writes 20 dp size and 2 dp strokes into those fields, so later calls on the same instance,
 * including drawProgressIcon, keep the smaller values.
 */
package com.welrovel.todolist.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

public class ProgressIconDrawer {

    /**
     * The defaults give a 24 dp bitmap with 2.5 dp strokes; inset is an extra margin between the
     * bitmap edge and the ring, set to zero.
     */
    private float strokeWidth = ConvertUtils.dp2px(2.5f);
    private float checkStrokeWidth = ConvertUtils.dp2px(2.5f);

    private int progressColor;
    private int trackColor;
    private int size = ConvertUtils.dp2px(24);
    private int inset = ConvertUtils.dp2px(0);

    // 大勾勾三个点的坐标
    private int checkX1 = 0;
    private int checkY1 = 0;
    private int checkX2 = 0;
    private int checkY2 = 0;
    private int checkX3 = 0;
    private int checkY3 = 0;

    private Paint paint = new Paint();
    private RectF arcRect;

    public ProgressIconDrawer() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
    }

    public Bitmap drawProgressIcon(Context context, int progress, boolean isTask, boolean isSpecialTaskListDark) {
        // Tasks get the primary color on a white track. Other lists use dark grey for the dark
        // special list or the primary color otherwise, and their track is that color at half
        // alpha.
        if (isTask) {
            progressColor = SkinCompatResources.getColor(context, R.color.colorPrimary);
            trackColor = SkinCompatResources.getColor(context, R.color.white);
        } else {
            if (isSpecialTaskListDark) {
                progressColor = SkinCompatResources.getColor(context, R.color.darkGrey);
            } else {
                progressColor = SkinCompatResources.getColor(context, R.color.colorPrimary);
            }
            trackColor = ColorUtils.setAlphaComponent(progressColor, 0.5f);

        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (progress == 100) {
            // 大勾勾的长短
            int longerLength = (int) (size / 2 - inset - strokeWidth);
            // 设置三个坐标点，根据图形整体调整位置
            checkX1 = size / 2 - longerLength + ConvertUtils.dp2px(3f);
            // At one pixel per dp, size 24 and stroke 2.5 give longerLength (int)(12 - 2.5) = 9.
            // The check then runs from (6, 13) down to (10, 17) and up to (19, 8).
            checkY1 = size / 2 + ConvertUtils.dp2px(1f);
            checkX2 = size / 2 - ConvertUtils.dp2px(2f);
            checkY2 = size / 2 + ConvertUtils.dp2px(5f);
            checkX3 = size / 2 + longerLength - ConvertUtils.dp2px(2f);
            checkY3 = size / 2 - longerLength + ConvertUtils.dp2px(5f);
            paint.setStrokeWidth(checkStrokeWidth);
            paint.setColor(progressColor);
            // 绘制大勾
            canvas.drawLine(checkX1, checkY1, checkX2, checkY2, paint);
            canvas.drawLine(checkX2, checkY2, checkX3, checkY3, paint);
        } else {
            // The stroke width keeps the radius inside the bitmap, and arcRect below uses the same
            // margins so the arc lies on the track; at 24 px with a 2.5 px stroke, both have
            // radius 9.5.
            float radius = size / 2 - strokeWidth - inset;
            // 圆环轨道
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(trackColor);
            // The track is drawn first so the progress arc drawn next covers it. The arc starts at
            // -90 degrees, the top, and sweeps clockwise by whole degrees, so progress 33 gives
            // 360 * 33 / 100 = 118.
            canvas.drawCircle(size / 2, size / 2, radius, paint);
            // 进度条
            paint.setColor(progressColor);
            // 圆环矩形位置
            arcRect.set(strokeWidth + inset, strokeWidth + inset, size - strokeWidth - inset, size - strokeWidth - inset);
            // 根据进度绘制进度条
            canvas.drawArc(arcRect, -90, 360 * progress / 100, false, paint);

            // 绘制一个小叉的图标
            if (isSpecialTaskListDark) {
                // The cross has arms reaching 2 dp from the center in each direction and uses the
                // progress color and current stroke width.
                if (progress < 100) {
                    int centerXY = (int) (size / 2f);
                    int smallCheck = ConvertUtils.dp2px(2f);
                    canvas.drawLine(centerXY - smallCheck, centerXY - smallCheck, centerXY + smallCheck, centerXY + smallCheck, paint);
                    canvas.drawLine(centerXY + smallCheck, centerXY - smallCheck, centerXY - smallCheck, centerXY + smallCheck, paint);
                }
            }
        }
        return bitmap;
    }

    public Bitmap drawSmallProgressIcon(Context context, int progress, boolean isTask, boolean isSpecialTaskListDark) {
        // These assignments overwrite instance fields, not locals, so they persist after this
        // call.
        strokeWidth = ConvertUtils.dp2px(2f);
        checkStrokeWidth = ConvertUtils.dp2px(2f);
        size = ConvertUtils.dp2px(20);

        if (isTask) {
            progressColor = SkinCompatResources.getColor(context, R.color.colorPrimary);
            trackColor = SkinCompatResources.getColor(context, R.color.white);
        } else {
            if (isSpecialTaskListDark) {
                progressColor = SkinCompatResources.getColor(context, R.color.darkGrey);
            } else {
                progressColor = SkinCompatResources.getColor(context, R.color.colorPrimary);
            }
            trackColor = ColorUtils.setAlphaComponent(progressColor, 0.5f);

        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (progress == 100) {
            // 大勾勾的长短
            int longerLength = (int) (size / 2 - inset - strokeWidth);
            // 设置三个坐标点，根据图形整体调整位置
            checkX1 = size / 2 - longerLength + ConvertUtils.dp2px(2f);
            // At one pixel per dp, size 20 and stroke 2 give longerLength 8 and check points (4,
            // 11), (8, 15) and (16, 7); the first point is offset by 2 dp instead of 3.
            checkY1 = size / 2 + ConvertUtils.dp2px(1f);
            checkX2 = size / 2 - ConvertUtils.dp2px(2f);
            checkY2 = size / 2 + ConvertUtils.dp2px(5f);
            checkX3 = size / 2 + longerLength - ConvertUtils.dp2px(2f);
            checkY3 = size / 2 - longerLength + ConvertUtils.dp2px(5f);
            paint.setStrokeWidth(checkStrokeWidth);
            paint.setColor(progressColor);
            // 绘制大勾
            canvas.drawLine(checkX1, checkY1, checkX2, checkY2, paint);
            canvas.drawLine(checkX2, checkY2, checkX3, checkY3, paint);
        } else {
            // At 20 px with a 2 px stroke, the track and arc both have radius 8.
            float radius = size / 2 - strokeWidth - inset;
            // 圆环轨道
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(trackColor);
            canvas.drawCircle(size / 2, size / 2, radius, paint);
            // 进度条
            paint.setColor(progressColor);
            // 圆环矩形位置
            arcRect.set(strokeWidth + inset, strokeWidth + inset, size - strokeWidth - inset, size - strokeWidth - inset);
            // 根据进度绘制进度条
            canvas.drawArc(arcRect, -90, 360 * progress / 100, false, paint);

            // 绘制一个小叉的图标
            if (isSpecialTaskListDark) {
                if (progress < 100) {
                    int centerXY = (int) (size / 2f);
                    int smallCheck = ConvertUtils.dp2px(2f);
                    canvas.drawLine(centerXY - smallCheck, centerXY - smallCheck, centerXY + smallCheck, centerXY + smallCheck, paint);
                    canvas.drawLine(centerXY + smallCheck, centerXY - smallCheck, centerXY - smallCheck, centerXY + smallCheck, paint);
                }
            }
        }
        return bitmap;
    }



}
