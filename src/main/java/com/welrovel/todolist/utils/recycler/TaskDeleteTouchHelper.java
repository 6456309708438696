/*
 * Turns horizontal swipes on task rows into two actions: a drag to the right past a quarter of the
 * reference width arms TaskRepository.deleteTaskAndRelated(), and a drag to the left past it arms
 * TaskRepository.restoreDeletedTask(). A swipe is never allowed to complete, so the row always
 * snaps back, and clearView() acts on whichever flag onChildDraw() left armed. onSelectedChanged()
 * captures the task under the finger and makes its inner layout opaque. onChildDraw() paints a
 * coloured background and an icon behind the layout and slides it. clearView() then updates the
 * database and the adapter, sizing the refreshed range with getAllChildTasks(). The armed flags,
 * the current task, the paint colour and the cached bitmaps all persist across swipes.
 */
package com.welrovel.todolist.utils.recycler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskDeleteAdapter;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.NoticeScheduler;

import event.RefreshEvent;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;

public class TaskDeleteTouchHelper extends ItemTouchHelper.Callback {
    private static final String TAG = "TaskDeleteTouchHelper";
    private TaskDeleteAdapter adapter;
    private AppCompatActivity activity;

    /**
     * 侧滑参考宽度（屏幕宽度减去边距）
     */
    private int swipeThreshold;

    /**
     * Loaded on the first right swipe that arms, then reused for every later one.
     */
    private Bitmap deleteBitmap;

    /**
     * Loaded on the first left swipe that arms, then reused.
     */
    private Bitmap uncompleteBitmap;

    /**
     * One paint serves both directions. Its colour changes only when a swipe arms or disarms, and
     * clearView() does not reset it, so a new swipe starts with the colour the last transition
     * left.
     */
    private Paint backgroundPaint;
    private Paint bitmapPaint;

    /**
     * Armed flags follow the quarter-width threshold while the finger is down and are read and
     * reset in clearView() on release.
     */
    private boolean deleteArmed;
    private boolean completeArmed;

    /**
     * Set in onSelectedChanged() when a swipe starts; clearView() acts on this task, so it is
     * always set before either armed flag can become true.
     */
    private Task currentTask;

    public TaskDeleteTouchHelper(AppCompatActivity activity, TaskDeleteAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        // Computed once at construction from the screen width. Example: a 1080 px screen where 30
        // dp is 90 px gives 990, so an action arms at a rounded distance of 248 px, the first
        // whole pixel at or above 247.5.
        swipeThreshold = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        backgroundPaint = new Paint();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // Starting background colour; after the first disarm it becomes the blackAlpha10 colour
        // and stays that way.
        backgroundPaint.setColor(SkinCompatResources.getColor(activity, R.color.colorPrimaryAlpha10));
    }

    private void hapticTick(View itemView) {
        // FLAG_IGNORE_GLOBAL_SETTING plays the tick even when haptic feedback is turned off in
        // system settings.
        itemView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    /**
     * The escape velocity is set very high so that a fling never completes a swipe; the row always
     * snaps back and clearView() performs the action.
     */
    @Override
    public float getSwipeEscapeVelocity(float swipeEscapeVelocity) {
        // 禁用滑动删除功能
        return 99999;
    }

    @Override
    public float getSwipeThreshold(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        // A swipe threshold of 10 (a multiple of the item width) cannot be reached, so onSwiped()
        // is never relied on for deletion.
        return 10.0F;
    }

    @Override
    public int getMovementFlags(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        // Every direction bit is set; dX then picks the action, positive for delete and negative
        // for restore.
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public long getAnimationDuration(@androidx.annotation.NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Length in milliseconds of the animation that returns the row to its place after release.
        return 200;
    }

    @Override
    public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // This is the swipe state; drags are ruled out because onMove() always returns
        // false.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The row's layout position indexes the adapter's data list directly; clearView()
            // later acts on this same object.
            currentTask = adapter.getData().get(viewHolder.getLayoutPosition());
            // The inner layout is made white while it slides so that it covers the coloured
            // background painted behind it; clearView() sets it back to transparent.
            viewHolder.itemView.findViewById(R.id.total_layout)
                    .setBackgroundColor(SkinCompatResources.getColor(activity, R.color.white));
        }
    }

    @Override
    public void onChildDraw(@androidx.annotation.NonNull Canvas c, @androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super.onChildDraw() is not called, so the effect is done by hand: only the inner
        // total_layout is translated, never the holder's root view.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView.findViewById(R.id.total_layout);
            // Both directions compare this rounded absolute offset with a quarter of
            // swipeThreshold. A flag changes only on a crossing, which fires one haptic tick. The
            // change also requires isCurrentlyActive, so the flags keep their state while the row
            // animates back after release, and that state is what clearView() reads.
            int distance = Math.round(Math.abs(dX));
            if (dX > 0) {
                // 滑动超过四分之一参考宽度时提示
                if (isCurrentlyActive && !deleteArmed
                        && distance >= swipeThreshold * 0.25f  && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    deleteArmed = true;
                    hapticTick(itemView);
                    backgroundPaint.setColor(SkinCompatResources.getColor(activity, R.color.grey));
                    if (deleteBitmap == null) {
                        deleteBitmap = ImageUtils.getBitmap(R.mipmap.ic_recycle_bin_delete);
                    }
                } else if (isCurrentlyActive && deleteArmed
                        && distance < swipeThreshold * 0.25f && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    deleteArmed = false;
                    hapticTick(itemView);
                    backgroundPaint.setColor(SkinCompatResources.getColor(activity, R.color.blackAlpha10));
                }
                // Drawn every frame from the decoration's onDraw, which runs beneath the child
                // views, so the sliding layout hides the rectangle except for the strip it
                // uncovers.
                c.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom(), 
                        backgroundPaint);
                if (deleteArmed) {
                    // The icon's right edge sits 10 dp left of the offset dX, inside the uncovered
                    // strip, and the icon is centred vertically on the layout. Example: dX 300 px,
                    // icon 96 px wide and 10 dp as 30 px give x = 174.
                    c.drawBitmap(deleteBitmap, dX - deleteBitmap.getWidth() - ConvertUtils.dp2px(10.0F),
                            itemView.getTop() + itemView.getHeight() / 2 - deleteBitmap.getHeight() / 2,
                            bitmapPaint);
                }
                itemView.setTranslationX(dX);
            } else if (dX < 0){
                // 滑动超过四分之一参考宽度时提示
                if (isCurrentlyActive && !completeArmed
                        && distance >= swipeThreshold * 0.25f && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    completeArmed = true;
                    hapticTick(itemView);
                    backgroundPaint.setColor(SkinCompatResources.getColor(activity, R.color.colorComplete));
                    if (uncompleteBitmap == null) {
                        uncompleteBitmap = ImageUtils.getBitmap(R.mipmap.ic_uncomplete);
                    }
                } else if (isCurrentlyActive && completeArmed
                        && distance < swipeThreshold * 0.25f && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    completeArmed = false;
                    hapticTick(itemView);
                    backgroundPaint.setColor(SkinCompatResources.getColor(activity, R.color.blackAlpha10));
                }
                c.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom(), backgroundPaint);
                if (completeArmed) {
                    // Mirrors the right-hand case: the icon's left edge sits 10 dp to the right of
                    // where the layout's right edge now is (width + dX). Example: width 990, dX
                    // −300 and 10 dp as 30 px give x = 720.
                    c.drawBitmap(uncompleteBitmap, itemView.getWidth() + dX + ConvertUtils.dp2px(10.0F),
                            itemView.getTop() + itemView.getHeight() / 2 - uncompleteBitmap.getHeight() / 2,
                            bitmapPaint);
                }
                itemView.setTranslationX(dX);
            }
        }
    }

    /**
     * 获取任务的所有子任务
     */
    public List<Task> getAllChildTasks(Task task) {
        // Depth-first, each parent before its own descendants. A task whose children are B (with
        // child C) and D yields [B, C, D]. A null or empty child list yields an empty list, which
        // ends the recursion.
        List<Task> allTasks = new ArrayList<>();
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            for (Task childTask : task.getChildTask()) {
                allTasks.add(childTask);
                allTasks.addAll(getAllChildTasks(childTask));
            }
        }
        return allTasks;
    }

    @Override
    public void clearView(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the row has finished returning to its place, which with this
        // configuration happens after every release.
        super.clearView(recyclerView, viewHolder);
        // Undoes the white background set in onSelectedChanged().
        viewHolder.itemView.findViewById(R.id.total_layout).setBackgroundColor(SkinCompatResources.getColor(activity, R.color.transparent));

        if (deleteArmed) {
            // 删除任务
            TaskRepository.deleteTaskAndRelated(currentTask);
            // Descendants are counted only to size the refreshed range. The range covers the row
            // plus all of its descendants, so a task with three descendants refreshes four
            // positions from the row's own position.
            List<Task> allTasks = getAllChildTasks(currentTask);
            adapter.remove(currentTask);
            adapter.notifyItemRangeChanged(viewHolder.getLayoutPosition(), 1 + allTasks.size());
        } else if (completeArmed) {
            // 恢复任务
            // 父任务已不存在时清除父任务
            if (currentTask.getParentTaskId() != 0) {
                // A non-zero parent id whose task can no longer be found is dropped, so the task
                // is restored without a link to a missing parent.
                Task parent = TaskRepository.findExistingTaskId(currentTask.getParentTaskId());
                if (parent == null) {
                    currentTask.setParentTask(null);
                }
            }
            // The returned flag decides whether notice checking is restarted once the restore is
            // done.
            boolean startCheck = TaskRepository.restoreDeletedTask(activity, currentTask, false);
            List<Task> allTasks = getAllChildTasks(currentTask);
            adapter.remove(currentTask);
            adapter.notifyItemRangeChanged(viewHolder.getLayoutPosition(), 1 + allTasks.size());
            // Informs RefreshEvent subscribers of the restore; the delete branch posts no event.
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            if (startCheck) {
                NoticeScheduler.getInstance().startCheckNotice();
            }
        }
        // Both flags are cleared on every release, armed or not, so the next swipe starts
        // disarmed.
        deleteArmed = false;
        completeArmed = false;
    }
}
