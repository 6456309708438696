/*
 * Binds a mixed list of Task rows and GroupItem headings, and turns a long press on a task into a
 * drag that is reported through DragListener. The view type is chosen by instanceof, and each type
 * inflates its own layout. One adapter-wide dragging flag links the long-press handler to the
 * touch handler. The long press sets the flag and asks the parent not to intercept touches; the
 * touch handler then forwards moves and ends the drag on release or cancel. setDragListener must
 * be called first, because with no listener a long press starts nothing.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarScheduleAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * View type codes returned by getDefItemViewType; any item that is not a Task counts as a
     * group.
     */
    public static final int TYPE_GROUP = 100;
    public static final int TYPE_TASK = 101;

    /** 拖拽监听器 */
    public interface DragListener {
        /** 长按拖拽开始 */
        void onTaskDragStart(Task task, View view);
        /** 手指移动 */
        void onDragMove(MotionEvent event);
        /** 手指抬起或触摸取消 */
        void onDragEnd(MotionEvent event);
    }

    // 是否正在拖拽中
    private boolean dragging;
    /**
     * While this is null, long presses are consumed but never set dragging, so touch events keep
     * passing through to normal handling.
     */
    private DragListener dragListener;

    public CalendarScheduleAdapter(List<Object> data) {
        // The layout given here is only the default; onCreateDefViewHolder inflates the layout
        // that matches each view type.
        super(R.layout.item_calendar_schedule_task, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItem(position) instanceof Task ? TYPE_TASK : TYPE_GROUP;
    }

    @NotNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        int layoutId = (viewType == TYPE_TASK)
                ? R.layout.item_calendar_schedule_task : R.layout.item_calendar_schedule_group;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Object object) {
        if (object instanceof Task) {
            Task task = (Task) object;
            // A null or empty title falls back to the no_title string, so the row is not left
            // blank.
            String title = TextUtils.isEmpty(task.getTitle()) ? getContext().getString(R.string.no_title) : task.getTitle();
            holder.setText(R.id.task_title, title);
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.black));
            holder.getView(R.id.task_title).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_schedule_task));

            // 长按开始拖拽
            holder.itemView.setOnLongClickListener((v) -> onTaskLongPress(task, v));

            // 拖拽中把移动、抬起和取消事件交给监听器
            holder.itemView.setOnTouchListener((v, event) -> onTaskTouch(v, event));
        } else if (object instanceof GroupItem) {
            GroupItem groupItem = (GroupItem) object;
            holder.setText(R.id.group_name, groupItem.name);
            // A color of 0, which the one-argument constructor gives, selects darkGrey; any other
            // value is used as a color resource id.
            int color = groupItem.color == 0 ? R.color.darkGrey : groupItem.color;
            holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), color));
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no listener is set and nothing
     * else happens.
     */
    private boolean onTaskLongPress(Task task, View view) {
        if (dragListener != null) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // 拖拽开始前禁止父容器拦截触摸事件
            view.getParent().requestDisallowInterceptTouchEvent(true);
            dragging = true;
            dragListener.onTaskDragStart(task, view);
        }
        return true;
    }

    /**
     * Returns false while no drag is active, so the row's normal touch and long-press handling
     * runs. Once dragging, every event is consumed, including actions other than move, up and
     * cancel.
     */
    private boolean onTaskTouch(View v, MotionEvent event) {
        if (!dragging) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragListener != null) {
                dragListener.onDragMove(event);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The flag is cleared before the listener runs, so touches after this gesture return
            // to normal handling.
            dragging = false;
            // 拖放结束，恢复父容器的拦截
            v.getParent().requestDisallowInterceptTouchEvent(false);
            if (dragListener != null) {
                dragListener.onDragEnd(event);
            }
            return true;
        }
        return true;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Only resets the flag; it does not restore the parent's touch interception that
     * onTaskLongPress disabled.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * A plain heading item that sits in the same data list as the Task objects.
     */
    public static class GroupItem {
        public final String name;
        public final int color;

        public GroupItem(String name) {
            this(name, 0);
        }

        public GroupItem(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }
}
