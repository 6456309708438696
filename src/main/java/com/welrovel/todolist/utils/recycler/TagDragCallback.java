/*
 * Reorders tags in a BaseQuickAdapter list by long press, with no state of its own. During the
 * drag, onMove moves the tag through the adapter's data list by adjacent swaps. On release,
 * clearView gives the dropped tag a positionWeight derived from its new neighbours and saves it
 * through TagActions.updateTagWithChildren.
 */
package com.welrovel.todolist.utils.recycler;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;

import java.util.Collections;

public class TagDragCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed in all four directions, so the tag can also move sideways between
        // positions.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.ACTION_STATE_IDLE);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        // Example: a move from 1 to 3 swaps (1,2) and then (2,3), so the tag ends at 3 and the
        // tags in between shift back by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(((BaseQuickAdapter) recyclerView.getAdapter()).getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(((BaseQuickAdapter) recyclerView.getAdapter()).getData(), i, i - 1);
            }
        }
        ((BaseQuickAdapter) recyclerView.getAdapter()).notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i1) {
        super.onSelectedChanged(viewHolder, i1);
        if (i1 == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The row is lifted 5dp for the drag; clearView sets it back to 0.
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(5));
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // During a layout pass, nothing is reset or saved.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(0));
        int layoutPosition = viewHolder.getLayoutPosition();
        // The layout position here is the tag's final slot after all the moves.
        Tag draggedTag = (Tag) ((BaseQuickAdapter) recyclerView.getAdapter()).getData().get(layoutPosition);
        Tag previousTag = layoutPosition > 0 ? (Tag) ((BaseQuickAdapter) recyclerView.getAdapter()).getData().get(layoutPosition - 1) : null;
        Tag nextTag = layoutPosition < recyclerView.getAdapter().getItemCount() - 1 ? (Tag) ((BaseQuickAdapter) recyclerView.getAdapter()).getData().get(layoutPosition + 1) : null;
        // 根据前后标签重新计算权重
        if (previousTag != null && nextTag != null) {
            draggedTag.setPositionWeight((previousTag.getPositionWeight() + nextTag.getPositionWeight()) / 2);
            TagActions.updateTagWithChildren(draggedTag);
        } else if (previousTag == null && nextTag != null) {
            draggedTag.setPositionWeight(nextTag.getPositionWeight() + 1);
            TagActions.updateTagWithChildren(draggedTag);
        } else if (previousTag != null && nextTag == null) {
            draggedTag.setPositionWeight(previousTag.getPositionWeight() - 1);
            TagActions.updateTagWithChildren(draggedTag);
        }

    }
}
