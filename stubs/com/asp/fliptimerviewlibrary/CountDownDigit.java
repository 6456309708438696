/*
 * Replacement for FlipTimerView (com.asp.fliptimerviewlibrary), which is not served: written
 * from the app's own calls. One digit card of a flip clock.
 */
package com.asp.fliptimerviewlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flip-clock card showing one digit: a top and a bottom half, each with its background, a
 * line between them and the digit across both. {@link #animateTextChange} changes the digit with
 * a flip: the top half of the old digit folds down onto the line, then the bottom half of the new
 * one unfolds from it.
 */
public class CountDownDigit extends View {

    private static final long FLIP_DURATION = 450L;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private Drawable topBackground;
    private Drawable bottomBackground;
    private String digit = "0";
    private String previousDigit = "0";
    /** Progress of the running flip from 0 to 1; 1 when the card is at rest. */
    private float flip = 1f;
    private ValueAnimator animator;

    public CountDownDigit(Context context) {
        this(context, null);
    }

    public CountDownDigit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownDigit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48 * density);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(Math.max(1f, density));
    }

    /**
     * Shows the new digit, flipping to it when it differs from the one shown.
     */
    public void animateTextChange(String newDigit) {
        if (newDigit == null || newDigit.equals(digit)) {
            return;
        }
        if (animator != null) {
            animator.end();
        }
        previousDigit = digit;
        digit = newDigit;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FLIP_DURATION);
        animator.addUpdateListener(animation -> {
            flip = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * The background of the top half.
     */
    public void setTopBackground(Drawable drawable) {
        topBackground = drawable;
        invalidate();
    }

    /**
     * The background of the bottom half.
     */
    public void setBottomBackground(Drawable drawable) {
        bottomBackground = drawable;
        invalidate();
    }

    /**
     * The digit's size in pixels.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /**
     * The colour of the line between the halves.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        // Behind the flap: the new digit on top, the old one below until the new one covers it.
        drawHalf(canvas, digit, true, 1f);
        drawHalf(canvas, flip < 1f ? previousDigit : digit, false, 1f);
        if (flip < 0.5f) {
            drawHalf(canvas, previousDigit, true, 1f - flip * 2f);
        } else if (flip < 1f) {
            drawHalf(canvas, digit, false, flip * 2f - 1f);
        }
        canvas.drawLine(0, middle, width, middle, linePaint);
    }

    /**
     * Draws the top or bottom half of a digit card, squeezed towards the middle line by the
     * given factor (1: flat on the card, 0: edge on).
     */
    private void drawHalf(Canvas canvas, String text, boolean top, float factor) {
        int width = getWidth();
        int height = getHeight();
        float middle = height / 2f;
        canvas.save();
        canvas.scale(1f, factor, width / 2f, middle);
        if (top) {
            canvas.clipRect(0, 0, width, middle);
        } else {
            canvas.clipRect(0, middle, width, height);
        }
        Drawable background = top ? topBackground : bottomBackground;
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = middle - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);
        canvas.restore();
    }
}
