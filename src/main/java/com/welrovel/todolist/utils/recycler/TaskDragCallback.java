/*
 * Lets a task be dragged out of a calendar task list onto a calendar view that a TaskDragListener
 * manages. onMove returns false, so the list order never changes. onSelectedChanged takes a
 * snapshot of the row, highlights its title and records the task. While the finger is down,
 * onChildDraw does not call super, so the row stays in place; instead it sends the vertical
 * position and the snapshot to the listener on every frame. clearView restores the title colours
 * and reports the released task, so setListener must be called before anything beyond the
 * restyling happens.
 */
package com.welrovel.todolist.utils.recycler;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.calendar.CalendarTaskAdapter;
import com.welrovel.todolist.database.entity.Task;

/**
 * 日历中拖动事项的回调处理
 */
public class TaskDragCallback extends ItemTouchHelper.Callback {
    private CalendarTaskAdapter adapter;
    private Paint paint;
    /**
     * Snapshot of the row, taken at drag start and handed to the listener on every drag frame.
     */
    private Bitmap dragBitmap;
    /**
     * Task under the row when the drag started; it is passed to onTaskReleased.
     */
    private Task dragTask;
    private TaskDragListener listener;

    public TaskDragCallback(CalendarTaskAdapter adapter) {
        this.adapter = adapter;
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        paint.setFilterBitmap(true); // 位图过滤
        paint.setAlpha(50);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false means hovering over another row never reorders the list.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i1) {
        super.onSelectedChanged(viewHolder, i1);
        if (i1 == ItemTouchHelper.ACTION_STATE_DRAG) {
            GradientDrawable gradDrawable = new GradientDrawable();
            gradDrawable.setCornerRadius(ConvertUtils.dp2px(3));
            gradDrawable.setColor(skin.support.content.res.SkinCompatResources.getColor(adapter.getContext(), R.color.colorPrimaryLightNoAlpha));
            // The snapshot is taken before the title is restyled, so the bitmap shows the row's
            // normal look.
            dragBitmap = ConvertUtils.view2Bitmap(viewHolder.itemView);
            viewHolder.itemView.findViewById(R.id.task_title).setBackground(gradDrawable);
            ((TextView) viewHolder.itemView.findViewById(R.id.task_title)).setTextColor(skin.support.content.res.SkinCompatResources.getColor(adapter.getContext(), R.color.black));
            dragTask = adapter.getData().get(viewHolder.getLayoutPosition());
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            if (dragBitmap != null && listener != null) {
                // The y value is in RecyclerView coordinates: a row top of 300 with a dY of 120
                // reports 420. Because super is skipped, the row itself does not follow the
                // finger.
                listener.onDragFrame(viewHolder.itemView.getTop() + dY, dragBitmap);
            }
        } else {
            // After release and in non-drag states, the default drawing handles the settle
            // animation.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        GradientDrawable gradDrawable = new GradientDrawable();
        gradDrawable.setCornerRadius(ConvertUtils.dp2px(3));
        // The title goes back to the primary colour with white text, replacing the drag highlight.
        gradDrawable.setColor(skin.support.content.res.SkinCompatResources.getColor(adapter.getContext(), R.color.colorPrimary));
        viewHolder.itemView.findViewById(R.id.task_title).setBackground(gradDrawable);
        ((TextView) viewHolder.itemView.findViewById(R.id.task_title)).setTextColor(skin.support.content.res.SkinCompatResources.getColor(adapter.getContext(), R.color.white));
        if (listener != null) {
            listener.onTaskReleased(dragTask);
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only vertical movement is reported, which is what the y-based onDragFrame uses.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE);
    }

    public void setListener(TaskDragListener listener) {
        this.listener = listener;
    }

    public interface TaskDragListener {
        /**
         * 任务拖动到日历视图上监听
         *
         * @param yFrame    日历视图y轴坐标
         * @param dragImage 拖动项的View截图
         */
        void onDragFrame(float yFrame, Bitmap dragImage);

        /**
         * 任务拖动释放
         *
         * @param task 被拖动的任务项
         */
        void onTaskReleased(Task task);
    }
}
