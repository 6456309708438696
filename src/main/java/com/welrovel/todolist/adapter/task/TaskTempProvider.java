/*
 * Draws the placeholder row shown while a task is dragged. Its left margin shows the nesting level
 * the task would take if dropped there. The level comes from the drag x position, bounded by the
 * indent of the item above and adjusted by the item below. Margins are counted in units of
 * SWIPE_ACTION_WIDTH.
 */
package com.welrovel.todolist.adapter.task;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.TaskTemp;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;

public class TaskTempProvider extends BaseItemProvider<Object> {

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_temp;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull Object data) {
        // The item must be a TaskTemp, and the adapter must be a TaskListAdapter, or the casts
        // fail.
        TaskTemp taskTemp = (TaskTemp) data;
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.findView(R.id.task_temp_view).getLayoutParams();
        taskTemp.setParentId(0);
        // The default is the top-level indent of 10dp, and the parent id is cleared on every bind.
        // Both stay as they are when no task is visible above.
        layoutParams.leftMargin = com.blankj.utilcode.util.ConvertUtils.dp2px(10.0F);
        Object item = ((TaskListAdapter) getAdapter()).findVisibleItemAbove(holder.getLayoutPosition());
        if (item instanceof Task) {
            // 获取前一项和后一项
            Task preTask = (Task) item;
            Task nextTask = null;
            // Indent level is the margin divided by SWIPE_ACTION_WIDTH, e.g. a margin of two
            // widths is level 2.
            int parentMarginLevel = preTask.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
            int nextParentMarginLevel = 0;
            // 获取下面一项的缩进层级
            if (holder.getLayoutPosition() < getAdapter().getItemCount() - 2) {
                Object nextItem = getAdapter().getData().get(holder.getLayoutPosition() + 1);
                if (nextItem instanceof Task) {
                    nextTask = (Task) nextItem;
                    nextParentMarginLevel = ((Task) nextItem).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                }
            }

            // 根据拖动位置计算缩进层级
            int parentLevel = Math.max(0, Math.min(parentMarginLevel + 1, (taskTemp.getX() - TaskTemp.CHILD_DISTANCE) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH));
            if (parentMarginLevel == nextParentMarginLevel && parentLevel < parentMarginLevel) {
                parentLevel = parentMarginLevel;
            } else if ((parentMarginLevel < nextParentMarginLevel && parentLevel < nextParentMarginLevel && nextTask != null)
                    || (parentMarginLevel > nextParentMarginLevel && parentLevel < nextParentMarginLevel && nextTask != null)) {
                parentLevel = nextParentMarginLevel;
            }
            // Level 0 keeps the 10dp margin; deeper levels get 20dp plus level times the width.
            if (parentLevel != 0) {
                layoutParams.leftMargin = com.blankj.utilcode.util.ConvertUtils.dp2px(20.0F) + parentLevel * TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
            }
        }
        // The layout params are set back on the view so the new margin takes effect.
        holder.findView(R.id.task_temp_view).setLayoutParams(layoutParams);
    }

}
