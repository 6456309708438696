/*
 * Turns a touch gesture on text rows of the editor list into a range selection. handleTouch arms a
 * pending press on ACTION_DOWN, and beginDrag runs when either the long-press timeout fires or a
 * mostly vertical move, begun on the row's edit icon, passes the touch slop. While dragging, each
 * move maps the finger's screen Y to an adapter position. It then rebuilds adapter.selectedTexts
 * as the drag-start snapshot plus or minus every text item between the anchor and that position.
 * Near the top or bottom of the visible list area, a per-frame task scrolls the list or its
 * enclosing scroll view and extends the range again. All coordinates are raw screen values, so
 * rows and bounds are measured with getLocationOnScreen.
 */
package com.welrovel.todolist.manager.task;

import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 编辑模式下在文本项上拖动多选。<br>
 * 长按文本项，或在编辑按钮上按下后垂直拖动超过触摸阈值，即进入拖选；
 * 起始项原本选中状态的反状态决定本次是选中还是取消选中。<br>
 * 手指靠近列表上下边缘时自动滚动。
 */
public final class DragSelectHelper {

    /**
     * 距离边缘触发自动滚动的区域上限。
     */
    private static final int SCROLL_EDGE_DP = 68;

    /**
     * 自动滚动速度下限。
     */
    private static final int SCROLL_MIN_DP = 4;

    /**
     * 自动滚动速度上限。
     */
    private static final int SCROLL_MAX_DP = 18;

    /**
     * Marker for "no position": findPositionAt's no-match result and the cleared
     * rangeMin/rangeMax, so the first selectRange after a reset can never match the cached range,
     * since real ranges start at 0.
     */
    private static final int SCROLL_POSITION_EMPTY = -1;

    /**
     * Floor for the edge zone, which is min(68dp, max(24dp, height / 3)); at density 1 a 60px area
     * gets 24px zones and a 600px area gets 68px zones.
     */
    private static final float SCROLL_EDGE_MIN_DP = 24f;

    private final RecyclerView recyclerView;

    private final ContentEditorAdapter adapter;

    /**
     * Receives one synthetic ACTION_CANCEL once a drag starts; when null, no cancel is sent.
     */
    @Nullable
    private TextSelectionManager.TouchEventListener listener;

    /**
     * True from a DOWN on a text row until the long press fires, the finger passes the slop, or
     * UP/CANCEL arrives; both onLongPress and the slop check require it.
     */
    private boolean pressPending;

    private boolean dragging;

    /**
     * True when this drag adds items, false when it removes them; fixed in beginDrag from the
     * start item's prior state.
     */
    private boolean selectMode;

    /**
     * 拖动开始之前已选中的内容，用于在拖动范围收缩时恢复已存在选中状态。
     */
    private final Set<TextContent> baseSelection = new HashSet<>();

    /**
     * Adapter position captured at DOWN; onLongPress does not use it and finds the item again in
     * the data list instead.
     */
    private int pressedPosition = -1;

    /**
     * Fixed end of the drag range; the other end follows the finger.
     */
    private int anchorPosition = -1;

    /**
     * Last applied clamped range, kept so a move within the same rows skips the rebuild, haptic
     * and listener call.
     */
    private int rangeMin = -1;

    private int rangeMax = -1;

    @Nullable
    private TextContent pressedContent;

    /**
     * Raw DOWN coordinates, compared with later moves against the touch slop.
     */
    private float downX;

    private float downY;

    /**
     * Latest raw finger Y, read by the auto-scroll task, which runs between events without one of
     * its own.
     */
    private float lastY;

    /**
     * Whether DOWN landed on the row's edit icon; only such presses may start a drag by moving.
     */
    private boolean startOnEdit;

    /**
     * Guards against posting the auto-scroll task again while one is already queued.
     */
    private boolean autoScrollPosted;

    private final Runnable longPressTask = () -> onLongPress();

    private final Runnable autoScrollTask = () -> autoScroll();

    /**
     * The attach listener repaints rows that come into view during a drag, such as rows scrolled
     * in by auto-scroll, from the current selectedTexts.
     */
    public DragSelectHelper(@NonNull RecyclerView recyclerView,
                            @NonNull ContentEditorAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (dragging && adapter.selecting) {
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position >= 0 && position < adapter.getItemCount()) {
                        com.welrovel.todolist.entity.content.adapter.BaseContent content =
                                adapter.getItem(position);
                        if (content instanceof TextContent) {
                            boolean selected = adapter.selectedTexts.contains(content);
                            updateItemCheck(view, selected);
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理文本项上的触摸事件。若消费了事件则返回 true。
     *
     * @param event 触摸事件
     * @return 若拖选流程消费了事件
     */
    public boolean handleTouch(@NonNull MotionEvent event) {
        // Leaving selection or edit mode mid-gesture drops any pending press or drag, and the
        // event is left to other handlers.
        if (!adapter.selecting || !adapter.isEditable()) {
            if (pressPending || dragging) {
                reset();
            }
            return false;
        }

        int action = event.getActionMasked();

        // During a drag every event is consumed; a DOWN here means the last gesture never ended,
        // so the drag is closed and the DOWN falls through to start a new press.
        if (dragging) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    onDragMove(event.getRawY());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    return true;
                case MotionEvent.ACTION_DOWN:
                    // 未收到 UP 事件就来了新的 DOWN。
                    endDrag();
                    break;
                default:
                    return true;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Clears any leftover press, including its queued long-press callback, before a
                // new one is armed.
                resetPress();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Rows are matched by Y only, so X is first checked against the visible list
                // bounds.
                if (!isInsideList(rawX, rawY)) {
                    break;
                }
                View child = findChildAt(rawY);
                if (child == null) {
                    break;
                }
                int pos = recyclerView.getChildAdapterPosition(child);
                if (pos < 0 || pos >= adapter.getItemCount()) {
                    break;
                }
                BaseContent content = adapter.getItem(pos);
                if (!(content instanceof TextContent)) {
                    break;
                }
                pressPending = true;
                downX = rawX;
                downY = rawY;
                pressedPosition = pos;
                pressedContent = (TextContent) content;
                startOnEdit = isOnEditIcon(child, rawX);
                recyclerView.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (!pressPending) {
                    break;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                // Past the slop the press becomes a drag or is dropped; its start values are
                // copied first because resetPress clears them.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // A drag starts only from the edit icon with a more vertical than horizontal
                    // move: dx=5, dy=30 starts one, dx=30, dy=5 just cancels the press and returns
                    // false.
                    boolean canStart = startOnEdit
                            && Math.abs(dy) > Math.abs(dx);
                    int startPosition = pressedPosition;
                    TextContent startContent = pressedContent;
                    float startY = downY;
                    resetPress();
                    if (canStart && startContent != null && startPosition >= 0) {
                        beginDrag(startPosition, startContent, startY);
                        // Applies the current finger position at once so the range already reaches
                        // it.
                        onDragMove(event.getRawY());
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPress();
                break;

            default:
                break;
        }

        return false;
    }

    public void setCallback(@Nullable TextSelectionManager.TouchEventListener callback) {
        this.listener = callback;
    }

    private void onLongPress() {
        // Runs later on the UI thread, so it rechecks that the press is still live and the mode is
        // unchanged before acting.
        if (!pressPending || pressedContent == null || !adapter.selecting || !adapter.isEditable() || dragging) {
            return;
        }
        // The item is found again in the data list; if it is no longer there, no drag starts.
        int pos = adapter.getData().indexOf(pressedContent);
        TextContent content = pressedContent;
        float startY = downY;
        resetPress();
        if (pos < 0) {
            return;
        }
        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        beginDrag(pos, content, startY);
    }

    /**
     * Snapshots the selection so that shrinking the range restores items outside it; starting on
     * an unselected item selects, starting on a selected one deselects.
     */
    private void beginDrag(int startPosition, @NonNull TextContent startContent, float startY) {
        baseSelection.clear();
        baseSelection.addAll(adapter.selectedTexts);
        selectMode = !baseSelection.contains(startContent);
        anchorPosition = startPosition;
        // Clearing the cache makes the selectRange below always apply, so the start item changes
        // state immediately.
        rangeMin = SCROLL_POSITION_EMPTY;
        rangeMax = SCROLL_POSITION_EMPTY;
        lastY = startY;
        dragging = true;
        // Asks the list's parents, such as an enclosing scroll view, not to intercept the rest of
        // this gesture.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        selectRange(startPosition, startPosition);
        // The cancel goes out on a later loop pass rather than inside the current touch dispatch.
        recyclerView.post(() -> sendCancelEvent());
    }

    /**
     * Extends the range, then starts or stops the auto-scroll loop depending on whether the finger
     * is inside an edge zone.
     */
    private void onDragMove(float rawY) {
        lastY = rawY;
        extendSelection(rawY);
        if (computeAutoScrollStep(rawY) != 0) {
            scheduleAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 拖选进行中时向监听器发送一个取消事件，终止其正在处理的触摸手势。
     */
    private void sendCancelEvent() {
        if (!dragging || listener == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Only the action matters to the receiver; coordinates are zero, and the event is recycled
        // after delivery.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        listener.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * 按选中状态刷新条目的勾选图标和背景。
     */
    private void updateItemCheck(View itemView, boolean selected) {
        ImageView icon = itemView.findViewById(R.id.text_edit);
        View layout = itemView.findViewById(R.id.total_layout);
        // Either view may be missing from a row; each one is updated independently.
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            if (selected) {
                icon.setImageResource(R.mipmap.ic_check);
                icon.setImageTintList(null);
            } else {
                icon.setImageResource(R.mipmap.ic_not_check);
                icon.setImageTintList(skin.support.content.res.SkinCompatResources.getColorStateList(recyclerView.getContext(), R.color.black));
            }
        }
        if (layout != null) {
            int color = selected
                    ? skin.support.content.res.SkinCompatResources.getColor(recyclerView.getContext(), R.color.colorPrimaryAlpha10)
                    : Color.TRANSPARENT;
            layout.setBackgroundColor(color);
        }
    }

    /**
     * Only attached children are repainted; rows that appear later are painted by the attach
     * listener while dragging.
     */
    private void refreshCheckStates() {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            int pos = recyclerView.getChildAdapterPosition(child);
            if (pos >= 0 && pos < adapter.getItemCount()) {
                BaseContent content = adapter.getItem(pos);
                if (content instanceof TextContent) {
                    boolean selected = adapter.selectedTexts.contains(content);
                    updateItemCheck(child, selected);
                }
            }
        }
    }

    /**
     * When no row can be resolved, for example with no children, the range stays as it was.
     */
    private void extendSelection(float rawY) {
        int target = findPositionAt(rawY);
        if (target >= 0) {
            selectRange(anchorPosition, target);
        }
    }

    /**
     * Rebuilds from baseSelection rather than the previous range, so shrinking works: with anchor
     * 2 in select mode, dragging to 6 adds 2..6, and moving back to 4 leaves 5 and 6 in their
     * pre-drag state.
     */
    private void selectRange(int startPos, int endPos) {
        List<BaseContent> contents = adapter.getData();
        if (contents.isEmpty() || startPos < 0 || endPos < 0) {
            return;
        }
        // Clamps to the data, so an end past the last item stops at the last index.
        int min = Math.max(0, Math.min(startPos, endPos));
        int max = Math.min(contents.size() - 1, Math.max(startPos, endPos));
        if (min == rangeMin && max == rangeMax) {
            return;
        }
        rangeMin = min;
        rangeMax = max;
        Set<TextContent> next = new HashSet<>(baseSelection);
        for (int i = min; i <= max; i++) {
            BaseContent c = contents.get(i);
            if (c instanceof TextContent) {
                TextContent text = (TextContent) c;
                if (selectMode) {
                    next.add(text);
                } else {
                    next.remove(text);
                }
            }
        }
        // Refills selectedTexts in data order, passing each item's index to setPosition,
        // regardless of the set's iteration order.
        adapter.selectedTexts.clear();
        for (int i = 0; i < contents.size(); i++) {
            BaseContent c = contents.get(i);
            if (c instanceof TextContent && next.contains(c)) {
                TextContent text = (TextContent) c;
                text.setPosition(i);
                adapter.selectedTexts.add(text);
            }
        }
        refreshCheckStates();
        // Uses the text-handle tick where the platform defines it (API 27+), otherwise the clock
        // tick.
        recyclerView.performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                ? HapticFeedbackConstants.TEXT_HANDLE_MOVE
                : HapticFeedbackConstants.CLOCK_TICK);
        ContentEditorAdapter.SelectionActionListener action = adapter.actionListener;
        if (action != null) {
            action.onSelectionChanged();
        }
    }

    /**
     * Keeps the selection as built; it only stops dragging and auto-scroll, drops the snapshot,
     * and notifies the listener once more.
     */
    private void endDrag() {
        dragging = false;
        stopAutoScroll();
        baseSelection.clear();
        ContentEditorAdapter.SelectionActionListener action = adapter.actionListener;
        if (action != null) {
            action.onSelectionChanged();
        }
    }

    private void resetPress() {
        pressPending = false;
        pressedContent = null;
        pressedPosition = -1;
        recyclerView.removeCallbacks(longPressTask);
    }

    /**
     * Unlike endDrag, also clears the anchor and cached range and sends no selection-changed
     * notification.
     */
    public void reset() {
        resetPress();
        dragging = false;
        baseSelection.clear();
        anchorPosition = -1;
        rangeMin = SCROLL_POSITION_EMPTY;
        rangeMax = SCROLL_POSITION_EMPTY;
        stopAutoScroll();
    }

    private boolean isInsideList(float rawX, float rawY) {
        int[] loc = getListBounds();
        // Half-open test: left and top edges count as inside, right and bottom edges do not.
        return rawX >= loc[0] && rawX < loc[2] && rawY >= loc[1] && rawY < loc[3];
    }

    /**
     * @return {left, top, right, bottom} 滚动区域和列表重叠部分
     */
    private int[] getListBounds() {
        int[] loc = new int[2];
        recyclerView.getLocationOnScreen(loc);
        int left = loc[0];
        int right = loc[0] + recyclerView.getWidth();
        int top = loc[1];
        int bottom = loc[1] + recyclerView.getHeight();

        View scrollParent = findScrollParent();
        if (scrollParent != null && scrollParent.getHeight() > 0) {
            scrollParent.getLocationOnScreen(loc);
            top = Math.max(top, loc[1]);
            bottom = Math.min(bottom, loc[1] + scrollParent.getHeight());
        }
        // Prevents a negative height when the list is scrolled fully out of the parent.
        bottom = Math.max(top, bottom);
        return new int[]{left, top, right, bottom};
    }

    @Nullable
    private View findScrollParent() {
        ViewParent parent = recyclerView.getParent();
        while (parent instanceof View) {
            if (parent instanceof NestedScrollView || parent instanceof ScrollView) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Nullable
    private View findChildAt(float rawY) {
        int[] loc = new int[2];
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE || child.getHeight() <= 0) {
                continue;
            }
            child.getLocationOnScreen(loc);
            int top = loc[1];
            int bottom = top + child.getHeight();
            if (rawY >= top && rawY < bottom) {
                return child;
            }
        }
        return null;
    }

    /**
     * Unlike findChildAt, a point outside rows still resolves: with rows 0..3 at 100–500, Y=550
     * gives 3, and Y=50 gives the topmost row 0; it returns -1 only when no child qualifies.
     */
    private int findPositionAt(float rawY) {
        int childCount = recyclerView.getChildCount();
        if (childCount == 0) {
            return SCROLL_POSITION_EMPTY;
        }
        int[] loc = new int[2];
        int topPos = SCROLL_POSITION_EMPTY;
        int bottomPos = SCROLL_POSITION_EMPTY;
        int minTop = Integer.MAX_VALUE;
        int maxBottom = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE || child.getHeight() <= 0) {
                continue;
            }
            int pos = recyclerView.getChildAdapterPosition(child);
            if (pos < 0 || pos >= adapter.getItemCount()) {
                continue;
            }
            child.getLocationOnScreen(loc);
            int top = loc[1];
            int bottom = top + child.getHeight();
            if (top < minTop) {
                minTop = top;
                topPos = pos;
            }
            if (rawY >= top && rawY < bottom) {
                return pos;
            }
            if (rawY >= bottom && bottom >= maxBottom) {
                maxBottom = bottom;
                bottomPos = pos;
            }
        }
        // 手指低于某条目（含下方的空白处）时取其上方最近的条目，
        // 因此拖动可以延伸到列表底部。
        return bottomPos >= 0 ? bottomPos : topPos;
    }

    /**
     * 按给定距离垂直滚动列表，列表无法滚动时改为滚动外层滚动容器。
     *
     * @return 发生了滚动（或列表仍可继续滚动）时为 true
     */
    private boolean scrollList(int amount) {
        int direction = amount > 0 ? 1 : -1;
        // The list is tried first; when it cannot move that way, or moved nothing and can go no
        // further, the scroll ancestor takes the step.
        if (recyclerView.canScrollVertically(direction)) {
            int before = recyclerView.computeVerticalScrollOffset();
            recyclerView.scrollBy(0, amount);
            if (recyclerView.computeVerticalScrollOffset() != before
                    || recyclerView.canScrollVertically(direction)) {
                return true;
            }
        }
        View scrollParent = findScrollParent();
        if (scrollParent != null && scrollParent.canScrollVertically(direction)) {
            int before = scrollParent.getScrollY();
            scrollParent.scrollBy(0, amount);
            // For the ancestor, true means only that its scroll position actually changed.
            return scrollParent.getScrollY() != before;
        }
        return false;
    }

    /**
     * Returns a signed pixel step, negative near the top, positive near the bottom and 0 in
     * between, growing linearly with depth into the zone; at density 1 with a 600px area, 34px
     * inside the bottom zone gives max(4, round(18*0.5)) = 9.
     */
    private int computeAutoScrollStep(float rawY) {
        int[] bounds = getListBounds();
        int top = bounds[1];
        int bottom = bounds[3];
        int height = bottom - top;
        if (height <= 0) {
            return 0;
        }
        int edgePx = Math.min(ConvertUtils.dp2px(SCROLL_EDGE_DP), Math.max(ConvertUtils.dp2px(SCROLL_EDGE_MIN_DP), height / 3));
        int maxSpeed = ConvertUtils.dp2px(SCROLL_MAX_DP);
        int minSpeed = ConvertUtils.dp2px(SCROLL_MIN_DP);
        if (rawY < top + edgePx) {
            // Intensity is capped at 1, so a finger beyond the area's edge scrolls at full speed.
            float intensity = Math.min(1f, (top + edgePx - rawY) / edgePx);
            return -Math.max(minSpeed, Math.round(maxSpeed * intensity));
        }
        if (rawY > bottom - edgePx) {
            float intensity = Math.min(1f, (rawY - (bottom - edgePx)) / edgePx);
            return Math.max(minSpeed, Math.round(maxSpeed * intensity));
        }
        return 0;
    }

    /**
     * Posts on the next animation frame so the loop runs once per frame.
     */
    private void scheduleAutoScroll() {
        if (autoScrollPosted) {
            return;
        }
        autoScrollPosted = true;
        recyclerView.postOnAnimation(autoScrollTask);
    }

    private void stopAutoScroll() {
        autoScrollPosted = false;
        recyclerView.removeCallbacks(autoScrollTask);
    }

    /**
     * One frame of the loop: the step is recomputed from the last finger Y, and after scrolling
     * the range is extended because rows have moved under a possibly still finger.
     */
    private void autoScroll() {
        autoScrollPosted = false;
        if (!dragging) {
            return;
        }
        int step = computeAutoScrollStep(lastY);
        if (step == 0) {
            return;
        }
        boolean canScroll = scrollList(step);
        extendSelection(lastY);
        // Reposts only while scrolling still succeeds; otherwise the loop waits for the next move.
        if (canScroll) {
            scheduleAutoScroll();
        }
    }

    /**
     * Tests X only, widened by 12dp on each side of the icon; the caller has already matched the
     * row by Y.
     */
    private static boolean isOnEditIcon(@NonNull View row, float rawX) {
        View icon = row.findViewById(R.id.text_edit);
        if (icon == null || icon.getVisibility() != View.VISIBLE || icon.getWidth() <= 0) {
            return false;
        }
        int[] loc = new int[2];
        icon.getLocationOnScreen(loc);
        int slop = ConvertUtils.dp2px(12);
        int left = loc[0] - slop;
        int right = loc[0] + icon.getWidth() + slop;
        return rawX >= left && rawX <= right;
    }

    /**
     * 取消正在进行的拖拽选择，同 {@link #reset()}
     */
    public void cancel() {
        reset();
    }

    /**
     * 同 {@link #setCallback(TextSelectionManager.TouchEventListener)}
     */
    public void setTouchListener(@Nullable TextSelectionManager.TouchEventListener listener) {
        setCallback(listener);
    }
}
