/*
 * Handles long-press vertical reordering of content blocks in a ContentEditorAdapter list.
 * getMovementFlags decides for each item whether a drag may start. It uses the raw screen point of
 * the last ACTION_DOWN, which attachTouchTracker records, so attachTouchTracker must be installed
 * on the RecyclerView for the text and audio touch checks to see real coordinates. During a drag,
 * onMove rotates the adapter's data list in place, onSelectedChanged installs an item animator and
 * takes a bitmap snapshot of the row, and onChildDraw paints that snapshot faintly at the row's
 * layout slot. clearView removes the animator, restores text-block styling and refreshes the whole
 * list once if anything moved.
 */
package com.welrovel.todolist.utils.recycler;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.content.adapter.AudioContent;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.view.lithtnote.YimuText;

import java.util.Collections;

/**
 * 内容编辑中拖动内容的回调处理
 */
public class ContentDragCallback extends ItemTouchHelper.Callback {
    /**
     * The adapter's getData list is reordered in place; the adapter also reports the editable,
     * selecting and busy states that block dragging.
     */
    private ContentEditorAdapter adapter;
    /**
     * Snapshot of the dragged row, taken when a drag starts and replaced on the next drag.
     */
    private Bitmap dragBitmap ;
    private Paint paint;
    // 是否正在拖动
    private boolean isDragging = false;
    /**
     * Set by the first onMove of a drag; cleared in clearView only when the full refresh actually
     * runs.
     */
    private boolean hasMoved = false;
    /**
     * Set only when the dragged block is text; clearView resets it to null.
     */
    private RecyclerView.ViewHolder draggedHolder;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by the listener from
     * attachTouchTracker.
     */
    private float touchX;
    private float touchY;

    public ContentDragCallback(ContentEditorAdapter adapter) {
        this.adapter = adapter;
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        paint.setFilterBitmap(true); // 位图过滤
        // An alpha of 50 out of 255 makes the snapshot drawn in onChildDraw show as a faint copy.
        paint.setAlpha(50);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper starts a drag on long press by itself, so callers never need to call
        // startDrag.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    // onMove() 方法是用来交换拖动项的位置
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Both positions are read before the list changes, and notifyItemMoved needs those same
        // values.
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        // Targets may be non-adjacent, so shift the range between them to perform a real move.
        if (fromPosition < toPosition) {
            // Example: list [P,Q,R,S] with a move from 1 to 3 takes subList(1,4) = [Q,R,S] and
            // rotates it by -1 to [R,S,Q], giving [P,R,S,Q]. A move from 3 back to 1 rotates by +1
            // and restores [P,Q,R,S].
            Collections.rotate(adapter.getData().subList(fromPosition, toPosition + 1), -1);
        } else {
            Collections.rotate(adapter.getData().subList(toPosition, fromPosition + 1), 1);
        }
        // The data is changed before the notification, so the animation matches the list contents.
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (!hasMoved) {
            hasMoved = true;
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            isDragging = true;
            // The animator exists only while a drag is under way; clearView sets it back to null.
            adapter.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
            // The position is read at drag start, before any onMove has shifted the row.
            BaseContent baseContent = adapter.getItem(viewHolder.getLayoutPosition());
            if (baseContent instanceof TextContent) {
                draggedHolder = viewHolder;
                // Only text blocks are lifted and given the highlighted background; other block
                // types keep their look.
                viewHolder.itemView.findViewById(R.id.total_layout).setTranslationZ(ConvertUtils.dp2px(5));
                viewHolder.itemView.findViewById(R.id.total_layout)
                        .setBackground(skin.support.content.res.SkinCompatResources.getDrawable(adapter.getContext(), R.drawable.shape_bg_content_move));
            }
            // The snapshot is taken after the text styling, so for text blocks the bitmap includes
            // the lifted background.
            dragBitmap = ConvertUtils.view2Bitmap(viewHolder.itemView);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The faint copy is drawn only while the finger is down; the settle animation after
        // release draws normally.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            if (dragBitmap != null) {
                // The copy uses the row's layout left and top, not dX and dY, so it marks the slot
                // the row currently occupies while super translates the live view under the
                // finger.
                c.drawBitmap(dragBitmap, viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), paint);
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Clearing the flag makes getMovementFlags go back to its per-item checks.
        isDragging = false;
        adapter.getRecyclerView().setItemAnimator(null);
        draggedHolder = null;
        // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound, so there is no
        // item to restyle.
        if (viewHolder.getLayoutPosition() == -1) {
            return;
        }
        BaseContent baseContent = adapter.getItem(viewHolder.getLayoutPosition());
        if (baseContent instanceof TextContent) {
            viewHolder.itemView.findViewById(R.id.total_layout).setTranslationZ(0);
            viewHolder.itemView.findViewById(R.id.total_layout).setBackgroundColor(Color.TRANSPARENT);
        }

        // notifyDataSetChanged throws while RecyclerView computes a layout, so the refresh is
        // skipped then; hasMoved stays true, and a later clearView call retries it.
        if (hasMoved && !recyclerView.isComputingLayout()) {
            hasMoved = false;
            adapter.notifyDataSetChanged();
        }
    }

    // 获得滑动事件的追踪
    public void attachTouchTracker(@NonNull RecyclerView recyclerView) {
        // The listener returns false, so it only observes touches and never steals them from the
        // items or from ItemTouchHelper.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Raw coordinates are stored so they can be compared with getLocationOnScreen
                    // in isTouchInside; they are also passed unchanged to YimuText.isTouchOnText.
                    touchX = e.getRawX();
                    touchY = e.getRawY();
                }
                return false;
            }
        });
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Flags of zero in both directions mean no drag can start while the editor is read-only,
        // items are being selected, or the content manager is busy.
        if (!adapter.isEditable() || adapter.selecting || (adapter.getContentManager() != null && adapter.getContentManager().isBusy())) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        // Once a drag has begun, the per-item checks below are skipped and vertical movement is
        // allowed.
        if (isDragging) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        int position = viewHolder.getLayoutPosition();
        // A position outside the data, such as NO_POSITION (-1), allows a vertical drag without
        // looking up an item.
        if (position < 0 || position >= adapter.getItemCount()) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        BaseContent baseContent = adapter.getItem(position);
        if (baseContent instanceof TextContent) {
            YimuText editText = viewHolder.itemView.findViewById(R.id.text_content);
            if (editText != null) {
                boolean hasSelection = editText.getSelectionStart() != editText.getSelectionEnd();
                // An empty block, a selected range, or a long press that lands on the text itself
                // does not start a drag, so the text field keeps that gesture.
                if (editText.countVisibleChars() == 0 || hasSelection || editText.isTouchOnText(touchX, touchY)) {
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_IDLE);
                }
            }
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        if (baseContent instanceof AudioContent) {
            View audioTrack = viewHolder.itemView.findViewById(R.id.app_video_seekBar);
            if (audioTrack != null) {
                Object scrubbingTag = audioTrack.getTag();
                // The seek bar's tag is expected to hold an uptime stamp as a Long. Example: a tag
                // of 5000 with the clock at 5600 gives 600 < 1000, which counts as scrubbing. A
                // tag of any other type never counts.
                boolean scrubbing = scrubbingTag instanceof Long
                        && SystemClock.uptimeMillis() - (Long) scrubbingTag < 1000L;
                // The seek bar's parent is also tested, so a press just outside a thin track but
                // still inside its container blocks the drag.
                View audioTrackTouchTarget = audioTrack.getParent() instanceof View ? (View) audioTrack.getParent() : audioTrack;
                boolean touchingAudioTrack = audioTrack.isPressed()
                        || scrubbing
                        || isTouchInside(audioTrack, touchX, touchY)
                        || isTouchInside(audioTrackTouchTarget, touchX, touchY);
                if (touchingAudioTrack) {
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_IDLE);
                }
            }
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        // Blocks of any other type can always be dragged vertically.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.ACTION_STATE_IDLE);
    }

    /**
     * Returns false for a null, non-visible or zero-sized view. Otherwise it tests the view's
     * screen bounds widened by 6dp on each side. Example: with left 100, width 200 and an 18px
     * tolerance, x values from 82 to 318 are inside.
     */
    private boolean isTouchInside(View view, float rawX, float rawY) {
        if (view == null
                || view.getVisibility() != View.VISIBLE
                || view.getWidth() <= 0
                || view.getHeight() <= 0) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int tolerance = ConvertUtils.dp2px(6);
        return rawX >= location[0] - tolerance
                && rawX <= location[0] + view.getWidth() + tolerance
                && rawY >= location[1] - tolerance
                && rawY <= location[1] + view.getHeight() + tolerance;
    }
}
