package com.welrovel.todolist.view.gesturelock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock: a square of depth x depth blocks (3 x 3 for the app's lock) given by a
 * {@link GestureLockAdapter}. The finger joins blocks into a sequence of positions (0 at the top
 * left, row by row); each newly touched block is reported at once, and when the finger lifts the
 * sequence is compared with the adapter's correct gesture and the result reported. After
 * getUnmatchedBoundary() failed attempts the listener also hears onUnmatchedExceedBoundary.
 */
public class GestureLock extends ViewGroup {

    /**
     * Supplies the blocks and the gesture to compare with.
     */
    public interface GestureLockAdapter {
        /** Blocks per row and per column. */
        int getDepth();

        /** The positions of the correct gesture, in order; empty when there is none yet. */
        int[] getCorrectGestures();

        /** Failed attempts after which onUnmatchedExceedBoundary is reported. */
        int getUnmatchedBoundary();

        /** Gap between two blocks, in dp. */
        int getBlockGapSize();

        /** The view of the block at position. */
        GestureLockView getBlockView(Context context, int position);
    }

    /**
     * Hears of the gesture being drawn and of its result.
     */
    public interface OnGestureEventListener {
        /** A block was added to the gesture. */
        void onBlockSelected(int position);

        /** The finger lifted; matched tells whether the gesture equals the correct one. */
        void onGestureEvent(boolean matched);

        /** The failed attempts reached the adapter's boundary. */
        void onUnmatchedExceedBoundary();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    private final int selectedColor;
    private final int errorColor;

    private GestureLockAdapter adapter;
    private OnGestureEventListener listener;

    private int depth;
    private int gapSize;
    /**
     * The array is empty until an adapter is set, so finishGesture always compares against an
     * array, never null.
     */
    private int[] correctGestures = new int[0];
    private int unmatchedBoundary;
    private int unmatchedCount;

    /**
     * Holds positions in touch order. selectBlockAt never adds a position twice.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private boolean touching;
    private boolean showingError;
    private float lastX;
    private float lastY;

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        errorColor = ContextCompat.getColor(context, R.color.red);
        linePaint.setStyle(Paint.Style.STROKE);
        // The line is 3dp wide; round caps and joins smooth the corners between blocks.
        linePaint.setStrokeWidth(ConvertUtils.dp2px(3));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setAdapter(GestureLockAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Depth is at least 1, so depth * depth blocks are added and onLayout's row and column
        // arithmetic has a non-zero divisor.
        depth = Math.max(1, adapter.getDepth());
        gapSize = ConvertUtils.dp2px(adapter.getBlockGapSize());
        // Each child's index equals its position, 0..depth²-1 row by row. selectBlockAt,
        // finishGesture and dispatchDraw rely on this.
        for (int position = 0; position < depth * depth; position++) {
            addView(adapter.getBlockView(getContext(), position));
        }
        // Reads the new adapter's gesture and boundary and resets the board.
        refresh();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the correct gesture and the boundary from the adapter again, and starts over with an
     * empty board and no failed attempts.
     */
    public void refresh() {
        // Without an adapter, the previous gesture and boundary are kept; only the count and the
        // board reset.
        if (adapter != null) {
            int[] gestures = adapter.getCorrectGestures();
            // A null gesture counts as no gesture.
            correctGestures = gestures == null ? new int[0] : gestures;
            unmatchedBoundary = adapter.getUnmatchedBoundary();
        }
        // A refresh also forgets the failed attempts counted toward the boundary.
        unmatchedCount = 0;
        clear();
    }

    /**
     * Empties the board: no block selected and no line.
     */
    public void clear() {
        selectedPositions.clear();
        touching = false;
        showingError = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GestureLockView) {
                ((GestureLockView) child).setLockerState(GestureLockView.LockerState.LOCKER_STATE_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The board is square: wrap_content takes the width as the height.
        int height = width;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Blocks are sized from the shorter side so that depth blocks fit in both directions.
        int blockSpec = MeasureSpec.makeMeasureSpec(blockSize(Math.min(width, height)), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(blockSpec, blockSpec);
        }
        setMeasuredDimension(width, height);
    }

    private int blockSize(int size) {
        // Size 300, gap 15 and depth 3 give (300 - 30) / 3 = 90. Before setAdapter, depth is 0 and
        // max(1, depth) keeps the division valid. max(0, …) stops gaps wider than the board from
        // giving a negative size.
        return Math.max(0, (size - gapSize * (depth - 1)) / Math.max(1, depth));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = Math.min(r - l, b - t);
        int block = blockSize(size);
        // Centres the square board along the longer side.
        int left = (r - l - size) / 2;
        int top = (b - t - size) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            // Before setAdapter there are no children, so this division by a depth of 0 is never
            // reached.
            int row = i / depth;
            int column = i % depth;
            int x = left + column * (block + gapSize);
            int y = top + row * (block + gapSize);
            getChildAt(i).layout(x, y, x + block, y + block);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no adapter the touch is not taken and passes back to the parent.
        if (adapter == null) {
            return false;
        }
        // Kept for every event so that dispatchDraw can run the line to the finger.
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture wipes the previous one, including its red error state.
                clear();
                touching = true;
                // Stops scrolling parents from taking the gesture while the pattern is drawn.
                getParent().requestDisallowInterceptTouchEvent(true);
                selectBlockAt(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    selectBlockAt(lastX, lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching) {
                    touching = false;
                    // touching is cleared first so the redraw drops the segment to the finger.
                    finishGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without a result and is not counted as a failure.
                clear();
                break;
        }
        invalidate();
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Adds the block under (x, y) to the gesture when the point is in the inner part of a block
     * not yet touched.
     */
    private void selectBlockAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float cx = (child.getLeft() + child.getRight()) / 2f;
            float cy = (child.getTop() + child.getBottom()) / 2f;
            // Only the inner 35% radius hits, so passing near the gap between blocks selects
            // nothing. A 90px block gives a radius of 31.5px.
            float radius = child.getWidth() * 0.35f;
            if (Math.hypot(x - cx, y - cy) <= radius && !selectedPositions.contains(i)) {
                selectedPositions.add(i);
                if (child instanceof GestureLockView) {
                    ((GestureLockView) child).setLockerState(GestureLockView.LockerState.LOCKER_STATE_SELECTED);
                }
                if (listener != null) {
                    listener.onBlockSelected(i);
                }
                // At most one block is added per event; a fast move that skips over a block
                // between two events does not select it.
                return;
            }
        }
    }

    private void finishGesture() {
        // Lengths must match first. When the correct gesture is empty, only an empty attempt
        // matches.
        boolean matched = selectedPositions.size() == correctGestures.length;
        for (int i = 0; matched && i < correctGestures.length; i++) {
            // get returns an Integer; compared with an int it is unboxed, so values are compared,
            // not references.
            matched = selectedPositions.get(i) == correctGestures[i];
        }
        // An empty attempt is neither shown red nor counted, although it is still reported as
        // unmatched when a correct gesture exists.
        if (!matched && !selectedPositions.isEmpty()) {
            showingError = true;
            for (int position : selectedPositions) {
                View child = getChildAt(position);
                if (child instanceof GestureLockView) {
                    ((GestureLockView) child).setLockerState(GestureLockView.LockerState.LOCKER_STATE_ERROR);
                }
            }
            // The count grows even without a listener.
            unmatchedCount++;
        }
        if (listener != null) {
            listener.onGestureEvent(matched);
            // Once the count reaches the boundary, every further failure reports this again. A
            // boundary of 0 or less never reports it.
            if (!matched && unmatchedBoundary > 0 && unmatchedCount >= unmatchedBoundary) {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With nothing selected no line is drawn, even while the finger is down.
        if (selectedPositions.isEmpty()) {
            return;
        }
        linePath.reset();
        for (int i = 0; i < selectedPositions.size(); i++) {
            View child = getChildAt(selectedPositions.get(i));
            float cx = (child.getLeft() + child.getRight()) / 2f;
            float cy = (child.getTop() + child.getBottom()) / 2f;
            if (i == 0) {
                linePath.moveTo(cx, cy);
            } else {
                linePath.lineTo(cx, cy);
            }
        }
        if (touching) {
            // The trailing segment to the finger is drawn only during the gesture.
            linePath.lineTo(lastX, lastY);
        }
        // The colour is chosen at draw time: red after a failed match, else the theme colour.
        linePaint.setColor(showingError ? errorColor : selectedColor);
        canvas.drawPath(linePath, linePaint);
    }
}
