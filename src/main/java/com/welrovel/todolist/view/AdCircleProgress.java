/*
 * Holds a clamped percentage and two stroke paints. Each setter changes state and calls
 * invalidate, and onDraw recomputes a centred square from the current size on every pass, so the
 * ring follows layout changes without stored geometry.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Round progress indicator: an unfinished ring with the finished part drawn over it from the
 * top, clockwise. Used for a project's completion and for file upload and download progress,
 * both as percentages.
 */
public class AdCircleProgress extends View {

    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    /**
     * Percentage, 0..100.
     */
    private float progress;

    public AdCircleProgress(Context context) {
        this(context, null);
    }

    public AdCircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both paints get one stroke width, so the finished arc lies exactly over the ring.
        float stroke = ConvertUtils.dp2px(2.5f);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(stroke);
        unfinishedPaint.setColor(Color.LTGRAY);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(stroke);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.DKGRAY);
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    /**
     * @param progress percentage, 0..100; values outside are clamped
     */
    public void setProgress(float progress) {
        // Clamping keeps the sweep within 0..360 degrees; for example, 130 becomes 100, a full
        // circle.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress of an upload or download, in percent.
     */
    public void setAdProgress(int progress) {
        // The int is widened to float and goes through the same clamping.
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes straddle their path, so the oval is inset by half the stroke, or its outer half
        // would be clipped. For a 100 by 60 view the square is 60, giving left 20 plus half and an
        // oval 60 minus one stroke wide.
        float half = finishedPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(bounds, unfinishedPaint);
        // -90 starts at twelve o'clock, and each percent is 3.6 degrees, so 25 sweeps 90 degrees
        // to three o'clock.
        if (progress > 0) {
            canvas.drawArc(bounds, -90, progress * 3.6f, false, finishedPaint);
        }
    }
}
