/*
 * Draws three translucent circles in the primary colour that grow from the centre and fade while a
 * repeating linear animator runs. startRipple creates the animator, and each update stores the
 * phase and redraws. stopRipple cancels it, resets the phase and redraws blank, and detaching from
 * the window stops it too.
 */
package com.welrovel.todolist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

/**
 * Breathing rings behind the record button while speech is being recorded: rings grow from the
 * centre and fade out, one after another, until stopRipple.
 */
public class RippleBackground extends View {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator animator;

    /**
     * Phase of the first ring, 0..1; the others follow at equal distances.
     */
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void startRipple() {
        if (isRippleRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Repeats until cancelled, running the phase from 0 to 1 every 2400 ms at a steady rate.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onRippleUpdate);
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            // onDraw checks for a null animator, so the next frame draws nothing.
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    public boolean isRippleRunning() {
        return animator != null && animator.isRunning();
    }

    private void onRippleUpdate(ValueAnimator animation) {
        phase = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 120 dp square, and resolveSize keeps that unless the parent gives an exact size
        // or a smaller limit.
        int size = ConvertUtils.dp2px(120);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Saved so the per-ring alpha set below does not stay on the paint after drawing.
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Rings are a third of a cycle apart: at phase 0.5 they sit at 0.5, 0.833 and 0.167 of
            // the maximum radius.
            float p = (phase + i / (float) RIPPLE_COUNT) % 1f;
            // Alpha falls from 120 at the centre to 0 at the edge, so at p = 0.5 it is 60.
            paint.setAlpha((int) (120 * (1f - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
