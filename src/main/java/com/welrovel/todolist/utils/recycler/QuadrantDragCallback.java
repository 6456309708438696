/*
 * Lets a task row in one quadrant list be long-pressed and dragged without ever reordering that
 * list. When the drag starts it snapshots the row into a bitmap, dims the row, and records the
 * Task. On each active draw frame it passes the bitmap, the finger offset, the task and this
 * list's quadrant index to a DragListener instead of moving the row. When the gesture ends it
 * restores the row's opacity and reports onDragFinished with the same quadrant index and task.
 * dragTask and dragBitmap are written in onSelectedChanged and read later by onChildDraw and
 * clearView.
 */
package com.welrovel.todolist.utils.recycler;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsAdapter;
import com.welrovel.todolist.database.entity.Task;

public class QuadrantDragCallback extends ItemTouchHelper.Callback {

    private FourQuadrantsAdapter adapter;

    /**
     * Identifies the list the drag started from; it is passed unchanged to both listener
     * callbacks.
     */
    private int quadrantIndex;

    /**
     * Set when a drag starts and not cleared afterwards, so clearView reports the task of the most
     * recent drag.
     */
    private Task dragTask;

    /**
     * Snapshot of the dragged row, taken once per drag in onSelectedChanged.
     */
    private Bitmap dragBitmap;

    private Paint paint;

    private DragListener touchCallback;

    public QuadrantDragCallback(FourQuadrantsAdapter adapter, int quadrantIndex) {
        this.adapter = adapter;
        this.quadrantIndex = quadrantIndex;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Alpha is on a 0–255 scale, so 50 draws at roughly one fifth opacity.
        paint.setAlpha(50);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        // Returning false means ItemTouchHelper never treats hovering over another row as a move,
        // so the adapter order stays unchanged and the drop is left to the listener.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the switch into drag is handled here; the idle switch at the end of a gesture skips
        // this block.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The bitmap is captured before the alpha change below, so the snapshot shows the row
            // at full opacity.
            dragBitmap = ConvertUtils.view2Bitmap(viewHolder.itemView);
            viewHolder.itemView.findViewById(R.id.total_layout).setAlpha(0.3f);
            Object o = adapter.getData().get(viewHolder.getLayoutPosition());
            if (o instanceof Task) {
                dragTask = (Task) o;
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    public void setTouchCallback(DragListener dragListener) {
        this.touchCallback = dragListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Restores the opacity lowered to 0.3 at drag start; this runs even when no listener is
        // set.
        viewHolder.itemView.findViewById(R.id.total_layout).setAlpha(1f);
        if (touchCallback != null) {
            touchCallback.onDragFinished(quadrantIndex, dragTask);
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows at positions beyond the adapter's data list get no drag or swipe flags.
        if (viewHolder.getLayoutPosition() >= adapter.getData().size()) {
            return makeMovementFlags(0, 0);
        }
        // Only Task items can be dragged; every other item type falls through to zero flags.
        if (adapter.getData().get(viewHolder.getLayoutPosition()) instanceof Task) {
            // 任务可向各方向拖动，不可滑动
            return  makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewHolderHeight, int dy, int targetViewHeight, long elapsedTime) {
        // Returning 0 stops ItemTouchHelper from auto-scrolling the list when the dragged row
        // nears its edge.
        return 0;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During an active drag the default translation is skipped, so the row itself stays in
        // place; once the finger lifts, super animates the row back.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG
                && isCurrentlyActive) {
            if (dragBitmap != null && touchCallback != null) {
                int top = viewHolder.itemView.getTop();
                // Y is the row's top plus the drag offset, which places it within the
                // RecyclerView; for example, top 120 and dY 45 give 165. X is the raw horizontal
                // offset.
                touchCallback.onDragging(dX, top + dY, dragBitmap, dragTask, quadrantIndex);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    public interface DragListener {
        void onDragging(float translationX, float translationY, Bitmap dragBitmap, Task dragTask, int fromQuadrant);
        void onDragFinished(int fromQuadrant, Task task);
    }

}
