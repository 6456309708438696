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
 * A thin ring that shows a percentage: a faint full ring in the colour, and over it an arc from
 * the top, clockwise, for the progress.
 */
public class CircleLineView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    /**
     * Percentage drawn, 0..100.
     */
    private int progress;

    public CircleLineView(Context context) {
        this(context, null);
    }

    public CircleLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = ConvertUtils.dp2px(3);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        setColor(Color.GRAY);
    }

    /**
     * Colour of the arc; the ring under it is the same colour, faint.
     */
    public void setColor(int color) {
        progressPaint.setColor(color);
        // An alpha of 40 out of 255 keeps the ring's hue at about a sixth of full strength.
        backPaint.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    /**
     * @param progress    percentage, 0..100; values outside are clamped
     * @param minProgress the least percentage drawn, so that a small share that was cut to a
     *                    whole number (e.g. 0.4% to 0) still shows as a sliver; 0 for none
     */
    public void setProgress(int progress, int minProgress) {
        // minProgress is applied before clamping: setProgress(0, 2) draws 2%, and setProgress(130,
        // 2) draws 100%.
        this.progress = Math.max(0, Math.min(100, Math.max(progress, minProgress)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same inset as AdCircleProgress. For example, a 60 by 60 view with a 6px stroke gives
        // bounds from 3,3 to 57,57.
        float half = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(bounds, backPaint);
        if (progress > 0) {
            // Starts at the top and sweeps 3.6 degrees per percent. At 0 only the faint ring
            // shows.
            canvas.drawArc(bounds, -90, progress * 3.6f, false, progressPaint);
        }
    }
}
