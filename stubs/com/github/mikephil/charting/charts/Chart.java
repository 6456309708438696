/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. What line and pie charts share.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A view that draws chart data, with a description and a legend, highlighted values and an
 * entry animation.
 *
 * @param <D> the data type
 */
public abstract class Chart<D extends ChartData> extends View {

    protected D data;
    /** The highlighted values, or null for none. */
    protected Highlight[] highlighted;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    /** Share of the data drawn while an animation runs, 0..1. */
    protected float phase = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Pixels for a size in dp. */
    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces the data and clears the highlight; the caller invalidates. */
    public void setData(D data) {
        this.data = data;
        highlighted = null;
    }

    public D getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Whether the chart answers touches at all. */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Whether a tap highlights the value under the finger. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    /** Highlights the given values; null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Runs the entry animation: the drawn share of the data grows from 0 to 1. */
    protected void animatePhase(int durationMillis, TimeInterpolator interpolator) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        phase = 0f;
        animator.start();
    }

    /** Height the legend takes below the chart, or 0 when it is off or drawn inside. */
    protected float legendHeight() {
        if (!legend.isEnabled() || legend.isDrawInsideEnabled()) {
            return 0f;
        }
        return dp(legend.getTextSize()) + dp(10);
    }

    /**
     * Draws the legend in one row at the bottom left (inside the chart area when asked): a colour
     * square and a label per item.
     */
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float bottom) {
        if (!legend.isEnabled() || labels.isEmpty()) {
            return;
        }
        float textSize = dp(legend.getTextSize());
        float x = getPaddingLeft() + dp(5);
        float y = bottom - dp(5);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        // Every item goes on one row here, even past the view's right edge; MPAndroidChart wraps a
        // horizontal legend onto more lines.
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, paint);
            x += textSize * 0.8f + dp(4);
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + dp(10);
        }
    }
}
