/*
 * Replacement for WheelPicker (com.zyyoona7.wheel), which is not served: written from the app's
 * own calls. A scrolling wheel of items drawn on a plain Android View.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items with one selected position in the middle. The user drags or flings
 * it; when it comes to rest on an item, the {@link OnItemSelectedListener} hears of it.
 *
 * @param <T> the item type; each item is shown by its {@code toString()}
 */
public class WheelView<T> extends View {

    /**
     * Hears of the item the wheel came to rest on after the user moved it.
     */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final List<T> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private int visibleItems = 5;
    private boolean cyclic;
    private boolean curved;
    private boolean resetSelectedPosition;
    private int normalItemTextColor = 0xFF999999;
    private int selectedItemTextColor = 0xFF000000;
    private float textSize;
    private float lineSpacing;
    private float textBoundaryMargin;

    /** Scroll distance in pixels; item i sits in the middle when it equals i * item height. */
    private float scrollOffset;
    private int selectedPosition;
    private float lastTouchY;
    private boolean dragging;
    private boolean settling;
    private OnItemSelectedListener<T> onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textSize = dp(15);
        lineSpacing = dp(12);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Replaces the items. The selection goes back to the first item when
     * {@link #setResetSelectedPosition} asked for it, else it stays where it was (within the new
     * list).
     */
    public void setData(List<T> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        int position = resetSelectedPosition ? 0 : Math.min(selectedPosition, Math.max(0, data.size() - 1));
        scroller.forceFinished(true);
        settling = false;
        selectedPosition = position;
        scrollOffset = position * itemHeight();
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    /** The selected item, or null while the wheel is empty. */
    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Selects the item at position; a position outside the list is ignored. */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        settling = false;
        selectedPosition = position;
        scrollOffset = position * itemHeight();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    /** How many rows the wheel shows; the middle one is the selection. */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
        invalidate();
    }

    /** Whether the wheel wraps around from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        scrollOffset = selectedPosition * itemHeight();
        invalidate();
    }

    /** Whether rows shrink and fade towards the edges, as on a turning drum. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        requestLayout();
        invalidate();
    }

    /** Whether {@link #setData} puts the selection back on the first item. */
    public void setResetSelectedPosition(boolean resetSelectedPosition) {
        this.resetSelectedPosition = resetSelectedPosition;
    }

    public void setNormalItemTextColor(int color) {
        normalItemTextColor = color;
        invalidate();
    }

    public void setNormalItemTextColorRes(int colorRes) {
        setNormalItemTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    /** Text size, in dp when isDp is true, else in pixels. */
    public void setTextSize(float size, boolean isDp) {
        textSize = isDp ? dp(size) : size;
        paint.setTextSize(textSize);
        scrollOffset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    /** Space between two rows, in dp when isDp is true, else in pixels. */
    public void setLineSpacing(float spacing, boolean isDp) {
        lineSpacing = isDp ? dp(spacing) : spacing;
        scrollOffset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    /** Space in pixels kept between the widest text and the left and right edges. */
    public void setTextBoundaryMargin(float margin) {
        textBoundaryMargin = margin;
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(1f, metrics.descent - metrics.ascent + lineSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (T item : data) {
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(String.valueOf(item)));
        }
        int wantedWidth = (int) Math.ceil(maxTextWidth + textBoundaryMargin * 2)
                + getPaddingLeft() + getPaddingRight();
        // A drum shows its visible rows over half its circumference: its height is the diameter.
        float rowsHeight = itemHeight() * visibleItems;
        int wantedHeight = (int) Math.ceil(curved ? rowsHeight * 2 / Math.PI : rowsHeight)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.size();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float halfHeight = Math.max(itemHeight, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int first = (int) Math.floor(scrollOffset / itemHeight);
        // On a drum, rows reach a quarter turn (pi/2 radii) each way from the middle.
        int reach = (int) Math.ceil((curved ? Math.PI / 2 : 1) * halfHeight / itemHeight) + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (int row = first - reach; row <= first + reach; row++) {
            int index = row;
            if (cyclic) {
                index = ((row % count) + count) % count;
            } else if (row < 0 || row >= count) {
                continue;
            }
            float distance = row * itemHeight - scrollOffset;
            boolean selected = Math.abs(distance) < itemHeight / 2f;
            paint.setColor(selected ? selectedItemTextColor : normalItemTextColor);
            String text = String.valueOf(data.get(index));
            if (!curved) {
                canvas.drawText(text, centerX, centerY + distance + baselineShift, paint);
                continue;
            }
            // Rows sit on a drum whose radius is the view's half-height: a row turned by an angle
            // away from the middle is drawn nearer the edge, flattened and faded.
            double angle = distance / halfHeight;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            // The library turns each row with a 3D Camera; this stub only scales the row flat and
            // fades it.
            float cos = (float) Math.cos(angle);
            int saved = canvas.save();
            canvas.translate(centerX, centerY + (float) Math.sin(angle) * halfHeight);
            canvas.scale(1f, cos);
            paint.setAlpha((int) (Color.alpha(paint.getColor()) * (0.3f + 0.7f * cos)));
            canvas.drawText(text, 0, baselineShift, paint);
            canvas.restoreToCount(saved);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                lastTouchY = event.getY();
                scrollOffset = clampOffset(scrollOffset - dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        flingBy(velocity);
                    } else {
                        settle();
                    }
                } else {
                    // A tap on a row above or below the middle turns the wheel to that row.
                    float itemHeight = itemHeight();
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    scrollTo(Math.round(scrollOffset / itemHeight) + rows);
                }
                dragging = false;
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clampOffset(float offset) {
        if (cyclic) {
            return offset;
        }
        return Math.max(0, Math.min(offset, (data.size() - 1) * itemHeight()));
    }

    private void flingBy(float velocity) {
        float itemHeight = itemHeight();
        // Work out where the fling would end and land it on a row.
        scroller.fling(0, (int) scrollOffset, 0, (int) -velocity, 0, 0,
                Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        float end = clampOffset(scroller.getFinalY());
        scroller.forceFinished(true);
        scrollTo(Math.round(end / itemHeight));
    }

    private void settle() {
        scrollTo(Math.round(scrollOffset / itemHeight()));
    }

    private void scrollTo(int row) {
        if (!cyclic) {
            row = Math.max(0, Math.min(row, data.size() - 1));
        }
        int target = Math.round(row * itemHeight());
        int start = Math.round(scrollOffset);
        scrollOffset = start;
        // Longer ways take a little longer, up to a second.
        scroller.startScroll(0, start, 0, target - start, Math.min(1000, 200 + Math.abs(target - start) / 2));
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (settling) {
            settling = false;
            onSettled();
        }
    }

    /** The wheel has come to rest on a row: that row is now the selection. */
    private void onSettled() {
        int count = data.size();
        if (count == 0) {
            return;
        }
        int row = Math.round(scrollOffset / itemHeight());
        int position = ((row % count) + count) % count;
        if (cyclic) {
            // Keep the offset small so it never runs out of range after many turns.
            scrollOffset = position * itemHeight();
        }
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
    }
}
