/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. A pie (ring) chart drawn on a plain Android View.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the slices of its {@link PieData} as a pie or, with the hole on, a ring; each slice's
 * label beside the pie on a line from the slice, and its value on the slice when values are on.
 * A tap highlights a slice (it moves out); a drag turns the pie, which slows down after release.
 */
public class PieChart extends Chart<PieData> {

    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    /** Angle in degrees, clockwise from 3 o'clock, at which the first slice starts. */
    private float rotationAngle = 270f;
    private float dragDecelerationFrictionCoef = 0.9f;

    private final RectF oval = new RectF();
    private final Path path = new Path();
    private float centerX;
    private float centerY;
    private float radius;
    private float touchStartAngle;
    private float lastTouchAngle;
    private long lastTouchTime;
    private float angularVelocity;
    private boolean rotating;
    private final int touchSlop;
    private float downX;
    private float downY;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Extra space in dp around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Radius, in percent of the pie's radius, of the translucent white ring drawn around the
     * hole over the slices.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Opacity 0..255 of the ring around the hole. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Kept for the callers: no centre text is ever given, so there is none to draw. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Whether each slice's label is drawn beside the pie. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** Whether values are shown as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** How much of its speed a turning pie keeps per frame after release, 0..1. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    /** Grows the slices from nothing to their full size over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animatePhase(durationMillis, easing);
    }

    @Override
    public void setData(PieData data) {
        super.setData(data);
        invalidate();
    }

    private List<PieEntry> entries() {
        return data == null || data.getDataSet() == null ? new ArrayList<>() : data.getDataSet().getEntries();
    }

    private float total() {
        float total = 0;
        for (PieEntry e : entries()) {
            total += Math.max(0f, e.getValue());
        }
        return total;
    }

    /** Works out centre and radius, leaving room for the labels beside the pie. */
    private boolean computeLayout() {
        if (data == null || total() <= 0) {
            return false;
        }
        PieDataSet set = data.getDataSet();
        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight();
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        float halfWidth = (right - left) / 2f - dp(set.getSelectionShift());
        float halfHeight = (bottom - top) / 2f - dp(set.getSelectionShift());
        radius = Math.min(halfWidth, halfHeight);
        if (drawEntryLabels) {
            paint.setTextSize(dp(10));
            float labelWidth = 0;
            for (PieEntry e : entries()) {
                labelWidth = Math.max(labelWidth, e.getLabel() == null ? 0 : paint.measureText(e.getLabel()));
            }
            float out = 1f + set.getValueLinePart1Length();
            radius = Math.min(radius, (halfHeight - paint.getTextSize()) / out);
            radius = Math.min(radius, (halfWidth - labelWidth - dp(4)) / (out + set.getValueLinePart2Length()));
            radius = Math.max(radius, Math.min(halfWidth, halfHeight) * 0.3f);
        }
        return radius > 0;
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h.getEntryIndex() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!computeLayout()) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = entries();
        float total = total();
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0f, entries.get(i).getValue()) / total * 360f * phase;
            float outer = radius + (isHighlighted(i) ? dp(set.getSelectionShift()) : 0f);
            float gap = entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / outer) : 0f;
            paint.setColor(set.getColor(i));
            drawSlice(canvas, angle + gap / 2f, Math.max(0f, sweep - gap), outer, inner);
            angle += sweep;
        }
        if (drawHole && inner > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, inner, paint);
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > inner) {
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addCircle(centerX, centerY, ring, Path.Direction.CW);
                path.addCircle(centerX, centerY, inner, Path.Direction.CW);
                paint.setColor(Color.WHITE);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawPath(path, paint);
            }
        }
        drawTexts(canvas, set, entries, total, inner);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            labels.add(entries.get(i).getLabel());
            colors.add(set.getColor(i));
        }
        drawLegend(canvas, labels, colors, getHeight() - getPaddingBottom());
    }

    private void drawSlice(Canvas canvas, float start, float sweep, float outer, float inner) {
        if (sweep <= 0f) {
            return;
        }
        path.reset();
        if (sweep >= 360f) {
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(centerX, centerY, outer, Path.Direction.CW);
            if (inner > 0) {
                path.addCircle(centerX, centerY, inner, Path.Direction.CW);
            }
        } else {
            path.setFillType(Path.FillType.WINDING);
            oval.set(centerX - outer, centerY - outer, centerX + outer, centerY + outer);
            if (inner > 0) {
                path.arcTo(oval, start, sweep);
                oval.set(centerX - inner, centerY - inner, centerX + inner, centerY + inner);
                path.arcTo(oval, start + sweep, -sweep);
            } else {
                path.moveTo(centerX, centerY);
                path.arcTo(oval, start, sweep);
            }
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    /** Values on the slices (when on) and labels beside the pie on their lines. */
    private void drawTexts(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total, float inner) {
        ValueFormatter formatter = data.getValueFormatter();
        float angle = rotationAngle;
        paint.setTextSize(dp(10));
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.max(0f, entry.getValue()) / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            if (data.isDrawValuesEnabled()) {
                float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                float r = (radius + inner) / 2f;
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(data.getValueTextColor());
                canvas.drawText(formatter.getFormattedValue(value), centerX + r * cos,
                        centerY + r * sin + paint.getTextSize() / 3f, paint);
            }
            String label = entry.getLabel();
            if (!drawEntryLabels || label == null || label.isEmpty() || sweep <= 0f) {
                continue;
            }
            // Labels always go outside the pie on a two-part line, and values always sit on the
            // slice. MPAndroidChart by default draws entry labels inside the slices and draws
            // value lines only for a data set whose positions are set to outside the slice.
            float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            float r2 = radius * (1f + set.getValueLinePart1Length());
            float x2 = centerX + r2 * cos;
            float y2 = centerY + r2 * sin;
            boolean right = cos >= 0;
            float x3 = x2 + (right ? 1 : -1) * radius * set.getValueLinePart2Length();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getValueLineColor());
            path.reset();
            path.moveTo(centerX + r1 * cos, centerY + r1 * sin);
            path.lineTo(x2, y2);
            path.lineTo(x3, y2);
            canvas.drawPath(path, paint);
            // The label sits on the background beside the pie, so it takes the value text colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(data.getValueTextColor());
            paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(label, x3 + (right ? dp(4) : -dp(4)), y2 + paint.getTextSize() / 3f, paint);
        }
    }

    /** Angle of a point, in degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((degrees + 360) % 360);
    }

    /** Index of the slice under the point, or -1. */
    private int sliceAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        if (distance < inner || distance > radius + dp(data.getDataSet().getSelectionShift())) {
            return -1;
        }
        float relative = ((angleOf(x, y) - rotationAngle) % 360 + 360) % 360;
        float total = total();
        float angle = 0;
        List<PieEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            angle += Math.max(0f, entries.get(i).getValue()) / total * 360f;
            if (relative < angle) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || !computeLayout()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                angularVelocity = 0f;
                rotating = false;
                downX = x;
                downY = y;
                touchStartAngle = angleOf(x, y) - rotationAngle;
                lastTouchAngle = angleOf(x, y);
                lastTouchTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!rotating && Math.hypot(x - downX, y - downY) > touchSlop) {
                    rotating = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (rotating) {
                    float now = angleOf(x, y);
                    long dt = Math.max(1, event.getEventTime() - lastTouchTime);
                    float delta = ((now - lastTouchAngle + 540) % 360) - 180;
                    angularVelocity = delta / dt * 1000f;
                    lastTouchAngle = now;
                    lastTouchTime = event.getEventTime();
                    setRotationAngle(now - touchStartAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (rotating) {
                    postOnAnimation(this::decelerate);
                } else if (isHighlightPerTapEnabled()) {
                    int index = sliceAt(x, y);
                    // A tap outside the slices, or on the highlighted one, clears the highlight.
                    highlightValues(index < 0 || isHighlighted(index) ? null
                            : new Highlight[]{new Highlight(0, index, x, y)});
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** One frame of the turn after release; the speed shrinks by the friction each frame. */
    private void decelerate() {
        angularVelocity *= dragDecelerationFrictionCoef;
        if (Math.abs(angularVelocity) < 1f) {
            return;
        }
        // Each frame is counted as 1/60 s, whatever time has actually passed. MPAndroidChart
        // scales the turn by the time elapsed since the last step.
        setRotationAngle(rotationAngle + angularVelocity / 60f);
        postOnAnimation(this::decelerate);
    }
}
