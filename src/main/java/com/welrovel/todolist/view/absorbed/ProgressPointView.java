package com.welrovel.todolist.view.absorbed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The focus timer's ring of 60 points, one per second of the running minute (or per sixtieth of
 * the session): setProgress(n) lights the first n points clockwise from the top, the others stay
 * faint.
 */
public class ProgressPointView extends View {

    private static final int POINT_COUNT = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color = Color.WHITE;

    /**
     * Number of lit points, 0..60.
     */
    private int progress;

    public ProgressPointView(Context context) {
        this(context, null);
    }

    public ProgressPointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress lit points, 0..60; values outside are clamped
     */
    public void setProgress(int progress) {
        // Keeps progress in 0..60 for onDraw; for example 75 becomes 60 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(POINT_COUNT, progress));
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The point radius is 1% of the shorter side and at least 1px; a 300px view gets 3px
        // points.
        float pointRadius = Math.max(1f, size / 100f);
        // The ring is inset by one point radius so that points at the edge stay inside the view.
        float ringRadius = size / 2f - pointRadius;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < POINT_COUNT; i++) {
            // The -90 degrees puts point 0 at the top. Each point is 6 degrees on, and because y
            // grows downward the points run clockwise.
            double angle = Math.toRadians(i * 360.0 / POINT_COUNT - 90);
            float x = (float) (cx + ringRadius * Math.cos(angle));
            float y = (float) (cy + ringRadius * Math.sin(angle));
            paint.setColor(color);
            // The alpha must come after setColor, which also sets the alpha. Unlit points are
            // drawn at 60/255.
            paint.setAlpha(i < progress ? 255 : 60);
            canvas.drawCircle(x, y, pointRadius, paint);
        }
    }
}
