/*
 * Replacement for MPAndroidChart (com.github.mikephil.charting), which is not served: written
 * from the app's own calls. A line chart drawn on a plain Android View.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the lines of its {@link LineData} over an x axis (labels below) and a left y axis
 * (labels outside), with the area under each line filled when asked. A tap or drag highlights
 * the nearest point and shows the marker there. The chart shows all its data at once: it never
 * zooms or pans, and draws no border or grid background.
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private MarkerView marker;
    private float[] viewPortOffsets;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private final RectF content = new RectF();
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** The right axis; this chart draws its y labels on the left axis only. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /** Fixes the space in pixels between the view's edges and the plotting area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** Whether dragging the finger moves the highlight along the line. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    /** Kept for the callers: this chart never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Kept for the callers: this chart never zooms. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Kept for the callers: this chart draws no border. */
    public void setDrawBorders(boolean enabled) {
    }

    /** Kept for the callers: this chart draws no grid background. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        animatePhase(durationMillis, null);
    }

    @Override
    public void setData(LineData data) {
        super.setData(data);
        invalidate();
    }

    private List<ILineDataSet> dataSets() {
        return data == null ? new ArrayList<>() : data.getDataSets();
    }

    /** Works out the plotting area and both axis ranges from the data. */
    private boolean computeLayout() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return false;
        }
        if (viewPortOffsets != null) {
            content.set(viewPortOffsets[0], viewPortOffsets[1], getWidth() - viewPortOffsets[2],
                    getHeight() - viewPortOffsets[3]);
        } else {
            content.set(dp(40), dp(20), getWidth() - dp(20), getHeight() - dp(20) - legendHeight());
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return false;
        }
        // The x axis spans the data exactly, and the y axis is widened only to whole label steps.
        // MPAndroidChart instead pads the y range by its top and bottom space fractions and does
        // not pull zero into it.
        fitAxis(xAxis, xMin, xMax, false);
        // Values at or above zero (counts, durations) start the y axis at zero.
        fitAxis(axisLeft, Math.min(0f, yMin), yMax, true);
        return true;
    }

    /** Sets the axis range: the data range, widened to whole label steps on a y axis. */
    private static void fitAxis(AxisBase axis, float min, float max, boolean roundToSteps) {
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        }
        // No custom maximum is checked here, so the axis maximum is always replaced below.
        // MPAndroidChart keeps a maximum set on the axis.
        if (max <= min) {
            max = min + 1f;
        }
        if (roundToSteps && !axis.isForceLabelsEnabled()) {
            float step = labelStep(min, max, axis.getLabelCount());
            if (!axis.isAxisMinCustom()) {
                min = (float) (Math.floor(min / step) * step);
            }
            max = (float) (Math.ceil(max / step) * step);
        }
        axis.axisMinimum = min;
        axis.axisMaximum = max;
    }

    /** A step of 1, 2 or 5 times a power of ten that splits the range into about count parts. */
    private static float labelStep(float min, float max, int count) {
        double raw = (max - min) / Math.max(1, count);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double step = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        return (float) (step * magnitude);
    }

    /** Values at which the axis draws labels. */
    private static List<Float> labelValues(AxisBase axis) {
        List<Float> values = new ArrayList<>();
        float min = axis.axisMinimum;
        float max = axis.axisMaximum;
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(count == 1 ? min : min + (max - min) * i / (count - 1));
            }
            return values;
        }
        float step = labelStep(min, max, count);
        double first = Math.ceil(min / step) * step;
        for (double v = first; v <= max + step * 0.001; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private float toPixelX(float x) {
        return content.left + (x - xAxis.axisMinimum) / (xAxis.axisMaximum - xAxis.axisMinimum) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - axisLeft.axisMinimum) / (axisLeft.axisMaximum - axisLeft.axisMinimum) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!computeLayout()) {
            return;
        }
        drawAxes(canvas);
        int saved = canvas.save();
        // While animating, only the left part of the lines shows.
        canvas.clipRect(0, 0, content.left + content.width() * phase + dp(10), getHeight());
        for (ILineDataSet set : dataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(saved);
        if (data.isDrawValuesEnabled()) {
            drawValues(canvas);
        }
        drawHighlight(canvas);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (ILineDataSet set : dataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        drawLegend(canvas, labels, colors, getLegend().isDrawInsideEnabled() ? content.bottom : getHeight());
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp(1));
        Rect bounds = new Rect();
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            ValueFormatter formatter = axisLeft.getValueFormatter();
            for (float value : labelValues(axisLeft)) {
                float y = toPixelY(value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getAxisLineColor());
                    paint.setAlpha(60);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                String text = formatter.getFormattedValue(value);
                paint.setColor(axisLeft.getTextColor());
                paint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text, content.left - dp(axisLeft.getXOffset()), y + bounds.height() / 2f, paint);
            }
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            ValueFormatter formatter = xAxis.getValueFormatter();
            float textY = content.bottom + dp(5) + paint.getTextSize();
            for (float value : labelValues(xAxis)) {
                float x = toPixelX(value);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getAxisLineColor());
                    paint.setAlpha(60);
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(formatter.getFormattedValue(value), x + dp(xAxis.getXOffset()), textY, paint);
            }
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        path.reset();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = toPixelX(entries.get(i).getX());
            float y = toPixelY(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + x) / 2f;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                // Any mode other than HORIZONTAL_BEZIER, including CUBIC_BEZIER and STEPPED, is
                // drawn as straight segments here. MPAndroidChart curves or steps those modes.
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            float fillValue = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
            float fillY = toPixelY(fillValue);
            Path fill = new Path(path);
            fill.lineTo(prevX, fillY);
            fill.lineTo(toPixelX(entries.get(0).getX()), fillY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                // Points are solid dots in this stub. MPAndroidChart by default draws each circle
                // with a hole in its centre.
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), dp(set.getCircleRadius()), paint);
            }
        }
    }

    private void drawValues(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(9));
        paint.setColor(data.getValueTextColor());
        ValueFormatter formatter = data.getValueFormatter();
        for (ILineDataSet set : dataSets()) {
            for (Entry e : set.getEntries()) {
                canvas.drawText(formatter.getFormattedValue(e.getY()), toPixelX(e.getX()),
                        toPixelY(e.getY()) - dp(6), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        List<ILineDataSet> sets = dataSets();
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() >= sets.size()) {
                continue;
            }
            ILineDataSet set = sets.get(h.getDataSetIndex());
            if (h.getEntryIndex() >= set.getEntries().size()) {
                continue;
            }
            Entry e = set.getEntries().get(h.getEntryIndex());
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getHighLightColor());
            // Only the vertical highlight line is drawn. MPAndroidChart by default also draws a
            // horizontal line through the point.
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            if (marker != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, x, y);
            }
        }
    }

    /** The point nearest to the finger along x, over all lines. */
    private Highlight nearest(float touchX) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<ILineDataSet> sets = dataSets();
        for (int s = 0; s < sets.size(); s++) {
            List<Entry> entries = sets.get(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float x = toPixelX(entries.get(i).getX());
                if (Math.abs(x - touchX) < bestDistance) {
                    bestDistance = Math.abs(x - touchX);
                    best = new Highlight(s, i, x, toPixelY(entries.get(i).getY()));
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || data == null || !computeLayout()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null && dragEnabled && highlightPerDragEnabled) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && highlightPerDragEnabled) {
                    highlightValues(new Highlight[]{nearest(event.getX())});
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isHighlightPerTapEnabled() && event.getEventTime() - event.getDownTime() < 300) {
                    Highlight h = nearest(event.getX());
                    boolean same = highlighted != null && h != null
                            && highlighted[0].getDataSetIndex() == h.getDataSetIndex()
                            && highlighted[0].getEntryIndex() == h.getEntryIndex();
                    // A second tap on the highlighted point clears it.
                    highlightValues(same ? null : new Highlight[]{h});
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
}
