/*
 * Draws one task as a block in a day column of a seven-day timeline and lets the user retime it by
 * touch. setTask and setColumns turn the task's start and end into a top margin and height,
 * measured in minutes from dayStart times pixelsPerHour, and a width and left margin for its
 * side-by-side slot. A listener on the parent recomputes the width whenever the parent's width
 * changes. A 400 ms hold, or any touch in edit mode, starts a move or a resize picked by where the
 * finger landed, snapped to a 15-minute grid; on release the new geometry is turned back into
 * times, written into the task and reported through the callback, while short taps are reported as
 * clicks.
 */
package com.welrovel.todolist.view.sevenday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.ColorUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * 七日视图任务块：
 * - 长按进入调整状态（调整大小/拖动）。
 */
public class SevenDayTaskItemView extends RelativeLayout {

    /**
     * Size in dp of each corner handle; updateLayoutParams also uses half of it as the horizontal
     * inset of the block.
     */
    private static final int HANDLE_SIZE_DP = 6;
    private static final int SPARE_SIZE_DP = 40;

            /**
             * Height in dp of the top and bottom bands that resize rather than move; getDragZone
             * caps each band at a third of the view height.
             */
            private static final int DRAG_EDGE_DP = 40;

    /**
     * Grid step used when snapping drags, and the length given to a task whose end would not fall
     * after its start.
     */
    private static final int SNAP_MINUTES = 15;

    /**
     * DRAG_NONE means no move or resize is in progress for the current gesture.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_RESIZE_TOP = 2;
    private static final int DRAG_RESIZE_BOTTOM = 3;

    private Task task;
    /**
     * Epoch millis at the start of the column's day; all offsets are measured from it and the day
     * is taken as exactly 24 hours.
     */
    private long dayStart;
    /**
     * Vertical scale; 24 * pixelsPerHour is the bottom edge of the day. It must be nonzero before
     * a drag, since snapToGrid and pxToMinutes divide by it.
     */
    private int pixelsPerHour;
    private int columnIndex = 0;
    private int columnCount = 1;
    /**
     * Geometry computed by updateContent; it reaches the layout params only through
     * updateLayoutParams(true).
     */
    private int topMarginPx = 0;
    private int heightPx = 0;

    private SevenDayTaskItemCallback callback;

    private TextView titleView;
    private boolean editMode = false;

    private View topLeftHandle;
    private View topRightHandle;
    private View bottomLeftHandle;
    private View bottomRightHandle;

    private float lastTouchY;
    private float lastRawY;

    private View parentView;

    /**
     * Kept in a field so the same instance can be removed from the parent on detach.
     */
    private final OnLayoutChangeListener layoutListener = (v, left, top, right, bottom,
                                                          oldLeft, oldTop, oldRight, oldBottom) -> {
        onParentLayoutChange(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    };

    private int dragMode = DRAG_NONE;
    /**
     * Set once the dragged geometry differs from the origin; it stays set for the rest of the
     * gesture, and only then is a time change committed.
     */
    private boolean hasChanged = false;
    private boolean longPressed = false;
    private static final long LONG_PRESS_MS = 400;
    private Runnable longPressRunnable;
    private float downRawY;
    private float downTouchY;
    /**
     * Snapshot taken on ACTION_DOWN; each move is applied as origin plus the total raw-Y offset
     * since the down, so snapping errors do not build up across moves.
     */
    private int originTopMargin;
    private int originHeight;
    private long originStart;
    private long originEnd;

    public SevenDayTaskItemView(Context context) {
        super(context);
        init();
    }

    public SevenDayTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SevenDayTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * When applyTopAndHeight is false only width and horizontal margins change, which lets
     * width-only relayouts keep the vertical geometry. Example: a 700 px parent with 12 px handles
     * gives a 6 px inset and 688 px content; with 3 columns each item is 229 px, and column 2
     * starts at 6 + 2 * 229 = 464. Pixels left over from the integer division stay unused on the
     * right.
     */
    private void updateLayoutParams(boolean applyTopAndHeight) {
        RelativeLayout.LayoutParams params;
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) getLayoutParams();
        } else {
            params = new RelativeLayout.LayoutParams(0, heightPx);
        }

        if (applyTopAndHeight) {
            params.topMargin = topMarginPx;
            params.height = heightPx;
        }

        int parentWidth = getParent() != null ? ((ViewGroup) getParent()).getWidth() : 0;
        int spareSize = ConvertUtils.dp2px(HANDLE_SIZE_DP);
        int horizontalPadding = spareSize / 2;

        // Before the parent is measured its width is 0, so the block gets zero width until the
        // parent-layout listener triggers a relayout.
        if (parentWidth <= 0) {
            params.width = 0;
            params.leftMargin = horizontalPadding;
        } else {

            int contentWidth = parentWidth - horizontalPadding * 2;

            // Math.max keeps a columnCount of 0 from dividing by zero.
            int itemWidth = contentWidth / Math.max(1, columnCount);
            params.width = itemWidth;
            params.leftMargin = horizontalPadding + columnIndex * itemWidth;
        }
        params.rightMargin = 0;

        setLayoutParams(params);
    }

    /**
     * Only tasks that start at or after dayStart and end by the end of the day, or have no end
     * (0), can be dragged; local calendar tasks never can. A task from an earlier day is drawn
     * clipped at dayStart, and committing a drag would overwrite its real start with the clipped
     * one.
     */
    private boolean isDraggableInDay() {
        if (task == null || task.isLocalCalendar()) {
            return false;
        }
        long dayEnd = dayStart + 24L * 60 * 60 * 1000;
        boolean startInside = task.getStartTime() >= dayStart;
        boolean endInside = task.getEndTime() == 0 || task.getEndTime() <= dayEnd;
        return startInside && endInside;
    }

    /**
     * White oval with a 1 dp primary-colour stroke, raised so it draws above the title.
     */
    private View createHandle() {
        View handle = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(ConvertUtils.dp2px(1), SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        handle.setBackground(drawable);
        handle.setElevation(ConvertUtils.dp2px(4));
        return handle;
    }

    /**
     * Negative margins of half the handle size centre each handle on a corner; init turns off
     * child clipping so the overhanging half stays visible.
     */
    private void addHandles() {
        int handleSize = ConvertUtils.dp2px(HANDLE_SIZE_DP);
        int offset = handleSize / 2;

        topLeftHandle = createHandle();
        LayoutParams topLeftParams = new LayoutParams(handleSize, handleSize);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLeftParams.leftMargin = -offset;
        topLeftParams.topMargin = -offset;
        addView(topLeftHandle, topLeftParams);

        topRightHandle = createHandle();
        LayoutParams topRightParams = new LayoutParams(handleSize, handleSize);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRightParams.rightMargin = -offset;
        topRightParams.topMargin = -offset;
        addView(topRightHandle, topRightParams);

        bottomLeftHandle = createHandle();
        LayoutParams bottomLeftParams = new LayoutParams(handleSize, handleSize);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLeftParams.leftMargin = -offset;
        bottomLeftParams.bottomMargin = -offset;
        addView(bottomLeftHandle, bottomLeftParams);

        bottomRightHandle = createHandle();
        LayoutParams bottomRightParams = new LayoutParams(handleSize, handleSize);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightParams.rightMargin = -offset;
        bottomRightParams.bottomMargin = -offset;
        addView(bottomRightHandle, bottomRightParams);
    }

    /**
     * Example with 40 dp = 120 px: a 300 px block gets a top band of min(120, 100) = 100 and a
     * bottom band starting at max(180, 200) = 200, so touches above 100 resize the top, below 200
     * resize the bottom, and the rest move. Only these three modes are ever returned.
     */
    private int getDragZone(float touchY) {
        int h = getHeight();
        int zoneSize = ConvertUtils.dp2px(DRAG_EDGE_DP);
                int resizeTopZone = Math.min(zoneSize, h / 3);
        int resizeBottomStart = Math.max(h - zoneSize, h * 2 / 3);
        if (touchY < resizeTopZone) return DRAG_RESIZE_TOP;
        if (touchY > resizeBottomStart) return DRAG_RESIZE_BOTTOM;
        return DRAG_MOVE;
    }

    /**
     * deltaY is the total raw movement since the down. The block keeps at least 20 dp of height
     * and never goes below the end of the day.
     */
    private void applyDragOffset(float deltaY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int minH = ConvertUtils.dp2px(20);
        int maxTop = pixelsPerHour * 24;

        int newTop = params.topMargin;
        int newH = params.height;

        switch (dragMode) {
            case DRAG_MOVE:
                newTop = snapToGrid(originTopMargin + deltaY);
                // A move keeps the height and clamps the top so the whole block stays between 0
                // and maxTop.
                newTop = Math.max(0, Math.min(newTop, maxTop - originHeight));
                newH = originHeight;
                break;
            case DRAG_RESIZE_TOP: {
                int bottom = originTopMargin + originHeight;
                newTop = snapToGrid(originTopMargin + deltaY);
                // Resizing the top keeps the bottom edge fixed and stops the top minH above it.
                newTop = Math.max(0, Math.min(newTop, bottom - minH));
                newH = bottom - newTop;
                break;
            }
            case DRAG_RESIZE_BOTTOM: {
                // Resizing the bottom snaps the bottom edge, keeps at least minH of height, and
                // stops at the end of the day.
                int bottom = snapToGrid(originTopMargin + originHeight + deltaY);
                bottom = Math.min(maxTop, Math.max(bottom, originTopMargin + minH));
                newTop = originTopMargin;
                newH = bottom - newTop;
                break;
            }
        }

        // Params are reset only when the snapped geometry changes, so moves within one grid step
        // cause no relayout.
        if (newTop != params.topMargin || newH != params.height) {
            params.topMargin = newTop;
            params.height = newH;
            setLayoutParams(params);
        }

        if (newTop != originTopMargin || newH != originHeight) {
            hasChanged = true;
        }
    }

    // 按15分钟对齐
    private int snapToGrid(float px) {
        // Rounds to the nearest grid line. Example: at 60 px per hour a step is 15 px; 37 px gives
        // 37 / 15 ≈ 2.47, index 2, result 30 px.
        float pxPerMinute = (pixelsPerHour * SNAP_MINUTES) / 60f;
        int gridIndex = Math.round(px / pxPerMinute);
        return Math.round(gridIndex * pxPerMinute);
    }

    private void hideHandles() {
        topLeftHandle.setVisibility(GONE);
        topRightHandle.setVisibility(GONE);
        bottomLeftHandle.setVisibility(GONE);
        bottomRightHandle.setVisibility(GONE);
    }

    /**
     * The title fills the whole block and carries its background; the handles are added after it
     * so they draw on top, and they start hidden.
     */
    private void init() {
        setClipChildren(false);
        setClipToPadding(false);

        titleView = new TextView(getContext());
        titleView.setTextSize(11);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(ConvertUtils.dp2px(2), ConvertUtils.dp2px(1), ConvertUtils.dp2px(2), ConvertUtils.dp2px(1));
        titleView.setGravity(Gravity.START | Gravity.TOP);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(titleView, titleParams);

        addHandles();
        hideHandles();
    }

    private void relayout() {
        updateLayoutParams(false);
    }

    private void onParentLayoutChange(int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in the parent's width matters here; the relayout is posted so the params
        // change outside the parent's layout callback.
        if ((right - left) - (oldRight - oldLeft) != 0) {
            post(this::relayout);
        }
    }

    /**
     * Runs when a down was held 400 ms without being cancelled: it starts a long-press drag, tells
     * the callback, and picks the zone from where the finger first landed.
     */
    private void onLongPressTimeout() {
        longPressed = true;
        if (callback != null) {
            callback.onEditStarted(this);
            callback.onDragActiveChanged(true);
        }
        dragMode = getDragZone(downTouchY);
    }

    /**
     * Example: at 60 px per hour, 90 px is 90 minutes; results round to the nearest minute.
     */
    private int pxToMinutes(int px) {
        return Math.round(px * 60f / pixelsPerHour);
    }

    /**
     * Turns the block's current top and bottom into times. Resizing the top keeps the original end
     * if there was one, resizing the bottom keeps the original start, and a move keeps the
     * original duration, or leaves the end at 0 if the task had none.
     */
    private void commitTimeChange() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        long newStart = dayStart + pxToMinutes(params.topMargin) * 60L * 1000L;
        long newEnd = dayStart + pxToMinutes(params.topMargin + params.height) * 60L * 1000L;

        switch (dragMode) {
            case DRAG_RESIZE_TOP:
                if (originEnd > 0) newEnd = originEnd;
                break;
            case DRAG_RESIZE_BOTTOM:
                newStart = originStart;
                break;
            default:
                if (originEnd > 0) {
                    long duration = originEnd - originStart;
                    newEnd = newStart + duration;
                } else {
                    newEnd = 0;
                }
                break;
        }

        // Example: if the end would land on the start, 09:00 to 09:00, it becomes 09:00 to 09:15.
        if (newEnd > 0 && newEnd <= newStart) {
            newEnd = newStart + SNAP_MINUTES * 60L * 1000L;
        }

        task.setStartTime(newStart);
        task.setEndTime(newEnd);
        if (callback != null) {
            callback.onTaskTimeChanged(task, newStart, newEnd);
        }
    }

    private void showHandles() {
        topLeftHandle.setVisibility(VISIBLE);
        topRightHandle.setVisibility(VISIBLE);
        bottomLeftHandle.setVisibility(VISIBLE);
        bottomRightHandle.setVisibility(VISIBLE);
    }

    /**
     * Completed tasks outside edit mode use the skin's light primary fill with faded text;
     * otherwise both colours come from the task's own colour through ColorUtils. Edit mode adds a
     * white 1 dp outline and raises the elevation from 1 to 4 dp.
     */
    private void updateBackground(boolean isEditMode) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ConvertUtils.dp2px(3));
        if (task.isComplete() && !isEditMode) {
            background.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
            titleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.blackAlpha25));
        } else {
            int color = task.getColor();
            background.setColor(ColorUtils.fadeColor(color, 0.3f));
            titleView.setTextColor(ColorUtils.withAlpha(color, 200));
        }
        if (isEditMode) {
            background.setStroke(ConvertUtils.dp2px(1), Color.WHITE);
        }
        titleView.setBackground(background);
        setElevation(isEditMode ? ConvertUtils.dp2px(4) : ConvertUtils.dp2px(1));
    }

    private void updateContent() {
        if (task == null) return;

        titleView.setText(task.getTitle());

        if (task.isComplete()) {
            titleView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            titleView.setPaintFlags(titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

                // A task that started before this day is drawn from the top of the column.
                long startTime = Math.max(task.getStartTime(), dayStart);

        long dayEnd = dayStart + 24L * 60L * 60L * 1000L;
        long endTime;
        if (task.getEndTime() > 0) {
            endTime = Math.min(task.getEndTime(), dayEnd);
        } else {
                        // A task without an end is drawn as 30 minutes long.
                        endTime = startTime + 30 * 60 * 1000L;
        }

        int startOffsetMinutes = (int) ((startTime - dayStart) / 1000 / 60);
        int endOffsetMinutes = (int) ((endTime - dayStart) / 1000 / 60);
        int durationMinutes = Math.max(endOffsetMinutes - startOffsetMinutes, 15);

        // Example: a 09:00 start with no end at 60 px per hour gives a top of 540 px and a height
        // of 30 px, raised to 20 dp if that is larger; durations under 15 minutes are drawn as 15.
        int itemHeight = (int) (durationMinutes * pixelsPerHour / 60f);
        itemHeight = Math.max(itemHeight, ConvertUtils.dp2px(20));
        int itemTopMargin = (int) (startOffsetMinutes * pixelsPerHour / 60f);

        topMarginPx = itemTopMargin;
        heightPx = itemHeight;

        // The text shrinks as more blocks share the width: 11 for one column, down to 8 for four
        // or more.
        float textSize = 11;
        if (columnCount >= 4) {
            textSize = 8;
        } else if (columnCount == 3) {
            textSize = 9;
        } else if (columnCount == 2) {
            textSize = 10;
        }
        titleView.setTextSize(textSize);

        updateBackground(editMode);

        updateLayoutParams(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public Task getTask() {
        return task;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens to the parent for width changes and sizes the block now, in case the parent was
        // already laid out.
        if (getParent() instanceof View) {
            parentView = (View) getParent();
            parentView.addOnLayoutChangeListener(layoutListener);
        }
        updateLayoutParams(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener so the parent no longer calls into this view after detach.
        if (parentView != null) {
            parentView.removeOnLayoutChangeListener(layoutListener);
            parentView = null;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Without a task, touches pass through to whatever is below.
        if (task == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = event.getY();
                lastRawY = event.getRawY();
                downRawY = event.getRawY();
                downTouchY = event.getY();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                originTopMargin = params.topMargin;
                // The origin height falls back to the measured height when the params height is
                // not a positive pixel size.
                originHeight = params.height > 0 ? params.height : getHeight();
                originStart = task.getStartTime();
                originEnd = task.getEndTime();
                longPressed = false;
                hasChanged = false;

                // In edit mode a drag starts at once in the zone that was touched, with no
                // long-press wait.
                if (editMode) {
                    dragMode = getDragZone(event.getY());
                    if (dragMode != DRAG_NONE && callback != null) {
                        callback.onDragActiveChanged(true);
                    }
                } else {
                    dragMode = DRAG_NONE;
                    if (longPressRunnable != null) {
                        removeCallbacks(longPressRunnable);
                    }
                    // A task that cannot be dragged still takes the down, so its up can be
                    // reported as a click.
                    if (!isDraggableInDay()) {
                        return true;
                    }
                    longPressRunnable = this::onLongPressTimeout;
                    postDelayed(longPressRunnable, LONG_PRESS_MS);
                }
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveDistance = Math.abs(event.getY() - downTouchY);
                // Moving more than 5 dp before the timeout cancels the long press, so a swipe does
                // not start a drag.
                if (!longPressed && moveDistance > ConvertUtils.dp2px(5) && longPressRunnable != null) {
                    removeCallbacks(longPressRunnable);
                }
                if ((editMode || longPressed) && dragMode != DRAG_NONE) {
                    // Raw screen Y is used because the view itself moves as its top margin
                    // changes, which would shift its local coordinates under the finger.
                    float deltaY = event.getRawY() - downRawY;
                    applyDragOffset(deltaY);
                    lastRawY = event.getRawY();
                    return true;
                }
                return super.onTouchEvent(event);
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (longPressRunnable != null) {
                    removeCallbacks(longPressRunnable);
                }
                if (callback != null) {
                    // Drag inactive is reported on every up or cancel, even when no drag began.
                    callback.onDragActiveChanged(false);
                }
                // Ends a drag, committing new times only if the snapped geometry moved away from
                // the origin.
                if (dragMode != DRAG_NONE && (editMode || longPressed)) {
                    if (hasChanged) {
                        commitTimeChange();
                    }
                    dragMode = DRAG_NONE;
                    longPressed = false;
                    hasChanged = false;
                    return true;
                }
                dragMode = DRAG_NONE;
                // An up within 400 ms and less than 10 dp of vertical travel counts as a tap; a
                // cancel never does.
                if (event.getAction() == MotionEvent.ACTION_UP && !longPressed) {
                    long duration = event.getEventTime() - event.getDownTime();
                    float distance = Math.abs(event.getY() - downTouchY);
                    if (duration < LONG_PRESS_MS && distance < ConvertUtils.dp2px(10)) {
                        if (callback != null) {
                            callback.onTaskClicked(task);
                        }
                    }
                }
                longPressed = false;
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Recomputes all content, since the slot changes both width and text size.
     */
    public void setColumns(int columnIndex, int columnCount) {
        this.columnIndex = columnIndex;
        this.columnCount = columnCount;
        updateContent();
    }

    /**
     * Recomputes geometry and styling at once; pixelsPerHour should be positive for later drags to
     * work.
     */
    public void setTask(Task task, long dayStart, int pixelsPerHour) {
        this.task = task;
        this.dayStart = dayStart;
        this.pixelsPerHour = pixelsPerHour;
        updateContent();
    }

    public void setCallback(SevenDayTaskItemCallback callback) {
        this.callback = callback;
    }

    /**
     * A task must already be set, since updateBackground reads it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            showHandles();
            updateBackground(true);
        } else {
            hideHandles();
            updateBackground(false);
        }
    }

    /**
     * onEditStarted comes only from a long press; onDragActiveChanged(true) fires when a drag
     * starts and false on every up or cancel; onTaskTimeChanged fires after the task's own times
     * are updated; onTaskClicked fires on taps.
     */
    public interface SevenDayTaskItemCallback {
        void onTaskTimeChanged(Task task, long newStartTime, long newEndTime);

        void onTaskClicked(Task task);

        void onEditStarted(SevenDayTaskItemView view);

        void onDragActiveChanged(boolean active);
    }
}
