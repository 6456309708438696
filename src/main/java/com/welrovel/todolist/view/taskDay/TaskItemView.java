/*
 * Draws one task as a block on a day timeline and lets the user open it, move it or stretch its
 * top or bottom edge. Vertical position maps to time at one dp per minute from the start of the
 * task's day. The shared TaskItemModel holds the live state: updateStyle and refreshLayout render
 * it, touch handlers change it during a drag, and saveTime copies its times into the Task and
 * stores them when the gesture ends. Drag handling only runs while the model is expanded;
 * otherwise touches fall through to the click that opens the detail screen.
 */
package com.welrovel.todolist.view.taskDay;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ColorUtils;

import skin.support.content.res.SkinCompatResources;

public class TaskItemView extends RelativeLayout {

    /**
     * Gesture kinds: ACTION_DOWN picks one from where the press lands, and every following
     * ACTION_MOVE applies it.
     */
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE_TOP = 2;
    private static final int MODE_RESIZE_BOTTOM = 3;

    /**
     * Reads item, so it can only run after the model constructor has assigned it. Expanded blocks
     * get a light primary fill with a 1dp primary stroke. Collapsed blocks get no stroke:
     * completed tasks use the light primary fill, all others the lane color at 0.2 alpha ratio.
     */
    private GradientDrawable createBackground(boolean isExpand) {
        GradientDrawable drawable = new GradientDrawable();
        if (isExpand) {
            drawable.setCornerRadius(SizeUtils.dp2px(3));
            drawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
            drawable.setStroke(SizeUtils.dp2px(1), SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            drawable.setCornerRadius(SizeUtils.dp2px(3));
            if (item.getTask().isComplete()) {
                drawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
            } else {
                drawable.setColor(ColorUtils.withAlphaRatio(item.getLane(), 0.2f));
            }
        }
        return drawable;
    }

    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.expand_circle_top)
    ImageView expandCircleTop;
    @BindView(R.id.expand_circle_bottom)
    ImageView expandCircleBottom;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.time_info_show)
    TextView timeInfoShow;


    /**
     * The model is shared with whoever created this view; drag edits land here first and reach the
     * Task only in saveTime.
     */
    private TaskItemModel item;
    private int dragMode;
    // ---- 移动/缩放相关 ----
    private float touchY;
    /**
     * Start of the day that holds the task's original start; every y is turned into minutes after
     * this moment.
     */
    private long baseTime;
    /**
     * One dp per minute of the day, so a day whose end minus start spans 1440 minutes gives
     * dp2px(1440). The bottom-resize bound uses it.
     */
    private int containerHeight;

    /**
     * The three framework constructors set no model and do not call init, so no layout is inflated
     * and no fields are bound.
     */
    public TaskItemView(Context context) {
        super(context);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * baseTime and containerHeight come from the model's task, and item must be set before init
     * because updateStyle reads it.
     */
    public TaskItemView(Context context, TaskItemModel model) {
        super(context);
        // 计算当天基准 0ms
        baseTime = DateUtils.getStartOfDay(model.getTask().getStartTime());
        // 计算最大高度
        containerHeight = SizeUtils.dp2px(
                (int) ((DateUtils.getEndOfDay(baseTime) - DateUtils.getStartOfDay(baseTime)) / 1000 / 60));

        item = model;

        init();
    }

    /**
     * Binding has to happen after the inflate and before updateStyle, which touches the bound
     * views.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_day_task, this);

        ButterKnife.bind(this);

        updateStyle();
    }

    /**
     * Formats zero-padded HH:mm, for example 9:05 as "09:05". An end time of 0 means no end, so
     * only the start is shown; otherwise " - " and the end follow, as in "09:05 - 10:30".
     */
    private String getTimeInfo() {
        int startHour = DateUtils.getHour(item.getStartTime());
        int startMinute = DateUtils.getMinute(item.getStartTime());
        String startTimeStr = (startHour < 10 ? "0" + startHour : startHour) + ":" + (startMinute < 10 ? "0" + startMinute : startMinute);
        if (item.getEndTime() != 0) {
            int endHour = DateUtils.getHour(item.getEndTime());
            int endMinute = DateUtils.getMinute(item.getEndTime());
            String endTimeStr = (endHour < 10 ? "0" + endHour : endHour) + ":" + (endMinute < 10 ? "0" + endMinute : endMinute);
            startTimeStr = startTimeStr + " - " + endTimeStr;
        }
        return startTimeStr;
    }

    /**
     * Same format built from the model's current times, which a drag keeps updating.
     */
    private String getTimeInfoByY() {
        long startTime = item.getStartTime();
        int startHour = DateUtils.getHour(startTime);
        int startMinute = DateUtils.getMinute(startTime);
        String startTimeStr = (startHour < 10 ? "0" + startHour : startHour) + ":" + (startMinute < 10 ? "0" + startMinute : startMinute);
        if (item.getEndTime() != 0) {
            long endTime = item.getEndTime();
            int endHour = DateUtils.getHour(endTime);
            int endMinute = DateUtils.getMinute(endTime);
            String endTimeStr = (endHour < 10 ? "0" + endHour : endHour) + ":" + (endMinute < 10 ? "0" + endMinute : endMinute);
            startTimeStr = startTimeStr + " - " + endTimeStr;
        }
        return startTimeStr;
    }

    /**
     * Expanded: lifted 5dp, both resize handles shown, strike-through removed and the detailed
     * time label shown. Collapsed: completed tasks get a grey struck-through title, others the
     * lane color, and the compact time label shows only when the block is at least 35dp tall.
     */
    public void updateStyle() {
        timeInfoShow.setTextColor(ColorUtils.withAlpha(item.getLane(), 100));
        if (item.isExpanded()) {
            // 获得焦点
            setTranslationZ(SizeUtils.dp2px(5));
            expandCircleTop.setVisibility(VISIBLE);
            expandCircleBottom.setVisibility(VISIBLE);
            // 去除完成状态
            taskTitle.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryDark));
            taskTitle.setPaintFlags(taskTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            taskTitle.setBackground(createBackground(true));
            timeInfo.setVisibility(VISIBLE);
            timeInfo.setText(getTimeInfo());
            timeInfoShow.setVisibility(GONE);
        } else {
            // 失去焦点
            setTranslationZ(SizeUtils.dp2px(0));
            expandCircleTop.setVisibility(GONE);
            expandCircleBottom.setVisibility(GONE);
            taskTitle.setBackground(createBackground(false));
            if (item.getTask().isComplete()) {
                taskTitle.setTextColor(SkinCompatResources.getColor(getContext(), R.color.blackAlpha25));
                taskTitle.setPaintFlags(taskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                taskTitle.setTextColor(ColorUtils.withAlpha(item.getLane(), 100));
                taskTitle.setPaintFlags(taskTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            timeInfo.setVisibility(GONE);
            if (item.getHeight() >= SizeUtils.dp2px(35)) {
                timeInfoShow.setVisibility(VISIBLE);
                timeInfoShow.setText(getTimeInfo());
            } else {
                timeInfoShow.setVisibility(GONE);
            }
        }
    }

    /**
     * Moves the view only vertically and updates the time text; width, height and x stay as they
     * were.
     */
    public void updatePosition() {
        setY(item.getY());
        timeInfo.setText(getTimeInfoByY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 保存当前的开始和结束时间到数据库
     */
    public void saveTime() {
        Task task = item.getTask();
        // Returns early when nothing changed, so a press and release with no drag writes nothing.
        if (item.getStartTime() == task.getStartTime() && item.getEndTime() == task.getEndTime()) {
            return;
        }
        task.setStartTime(item.getStartTime());
        task.setEndTime(item.getEndTime());
        // The origin time also follows the new start.
        task.setOriginTime(item.getStartTime());
        // 更新数据
        TaskRepository.updateTask(task, true);
        // The cloud call receives only the task id and the new start time.
        TaskCloudSync.updateTaskStartTime(task.getTaskId(), task.getStartTime());
    }

    /**
     * Applies the model's title, time label, size and position. Blocks 20dp tall or less center
     * the title vertically with no top padding; taller blocks align it to the top with 4dp
     * padding. The size is set on the title's layout params, not on this view's own.
     */
    public void refreshLayout() {
        Task task = item.getTask();
        taskTitle.setText(task.getTitle());
        if (!item.isExpanded() && item.getHeight() >= SizeUtils.dp2px(35)) {
            timeInfoShow.setVisibility(VISIBLE);
            timeInfoShow.setText(getTimeInfo());
        } else {
            timeInfoShow.setVisibility(GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) taskTitle.getLayoutParams();
        if (item.getHeight() <= SizeUtils.dp2px(20)) {
            taskTitle.setGravity(Gravity.CENTER_VERTICAL);
            taskTitle.setPadding(SizeUtils.dp2px(4), 0, SizeUtils.dp2px(4), 0);
        } else {
            taskTitle.setGravity(Gravity.TOP);
            taskTitle.setPadding(SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4), 0);
        }
        // A float height is truncated to whole pixels.
        layoutParams.height = (int) item.getHeight();
        layoutParams.width = item.getWidth();
        taskTitle.setLayoutParams(layoutParams);
        setX(item.getX());
        setY(item.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While expanded, this view takes every event from its children, including the click
        // target, so drags reach onTouchEvent. It also asks its ancestors not to intercept, which
        // keeps a scrolling parent from taking the gesture.
        if (item.isExpanded()) {
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!item.isExpanded()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The top zone runs from the view's top to 10dp below the top handle. The bottom
                // zone runs from 6dp above the bottom handle to the view's height. The top zone is
                // checked first, so it wins where the two zones meet on a short block, and
                // everything else moves the block.
                if (event.getY() > 0 && event.getY() < expandCircleTop.getY() + SizeUtils.dp2px(10)) {
                    // 顶部缩放
                    dragMode = MODE_RESIZE_TOP;
                } else if (event.getY() < getHeight() && event.getY() > expandCircleBottom.getY() - SizeUtils.dp2px(6)) {
                    // 底部缩放
                    dragMode = MODE_RESIZE_BOTTOM;
                } else {
                    // 其他地方：移动
                    dragMode = MODE_MOVE;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture only records the reference, so its distance is
                // dropped.
                if (touchY == 0) {
                    touchY = event.getRawY();
                    break;
                }
                // Raw coordinates are used so that this view moving itself with setY does not
                // distort the next delta.
                float dy = event.getRawY() - touchY;
                if (dragMode == MODE_MOVE) {
                    if (item.getY() + dy > 0) {
                        item.setY(item.getY() + dy);
                        setY(item.getY());
                        // 去换算新的startTime
                        long newStart = baseTime + SizeUtils.px2dp(item.getY()) * 60 * 1000L;
                        LogUtils.d("sssss1", DateUtils.formatDateTime(newStart));
                        if (item.getEndTime() != 0) {
                            // The duration is taken from the old start, so this must run before
                            // setStartTime. A 60-minute task stays 60 minutes long.
                            long newEnd = newStart + (item.getEndTime() - item.getStartTime());
                            item.setEndTime(newEnd);
                        }
                        item.setStartTime(newStart);
                        timeInfo.setText(getTimeInfoByY());
                    }
                } else if (dragMode == MODE_RESIZE_TOP) {
                    // The top edge may always move up, but it may only move down while the block
                    // is taller than 25dp, and it never goes above 0. The bottom stays put because
                    // height shrinks by the same dy, and the end time is unchanged.
                    if (dy < 0 || item.getHeight() > SizeUtils.dp2px(25)) {
                        if (item.getY() + dy > 0) {
                            item.setY(item.getY() + dy);
                            // 去换算新的startTime
                            long newStart = baseTime + SizeUtils.px2dp(item.getY()) * 60 * 1000L;
                            item.setStartTime(newStart);
                            item.setHeight(item.getHeight() - dy);
                            refreshLayout();
                            timeInfo.setText(getTimeInfoByY());
                        }
                    }
                } else if (dragMode == MODE_RESIZE_BOTTOM) {
                    // Height changes only while the new bottom stays within containerHeight. The
                    // end time is still recalculated from the bottom, for example dp2px(630) gives
                    // 10:30.
                    if (dy > 0 || item.getHeight() > SizeUtils.dp2px(25)) {
                        if ((item.getY() + item.getHeight() + dy) <= containerHeight) {
                            item.setHeight(item.getHeight() + dy);
                        }
                        long newEnd = baseTime + SizeUtils.px2dp(item.getY() + item.getHeight()) * 60 * 1000L;
                        item.setEndTime(newEnd);
                        refreshLayout();
                        timeInfo.setText(getTimeInfoByY());
                    }
                }
                // Keeps each delta relative to the previous move event instead of the gesture
                // start.
                touchY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Saving on cancel as well keeps model and task in step. Clearing touchY makes the
                // next gesture take a fresh reference, and dragMode is set again on the next down.
                saveTime();
                touchY = 0;
                break;
        }
        // Consuming every event while expanded keeps move and up events coming to this view.
        return true;
    }


    /**
     * Local calendar tasks open the calendar event whose id equals the task id, passing begin and
     * end times. Other tasks open the habit or task detail screen with "taskId" in a bundle.
     */
    @OnClick(R.id.total_layout)
    void taskInfo() {
        if (item.getTask().isLocalCalendar()) {
            long eventID = item.getTask().getTaskId();
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(uri)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.getTask().getStartTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.getTask().getEndTime());
            getContext().startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", item.getTask().getTaskId());
            if (item.getTask().getTaskType() == Task.TYPE_HABIT) {
                IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
            } else {
                IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
            }
        }
    }

}
