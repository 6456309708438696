/*
 * Shows one day as a vertical timeline: an hour list supplies the labels, task item views are
 * placed over it, and an overlay lets the user pick a new time range. setCurrentMills fixes the
 * day, and each time-to-pixel conversion measures from that day's start, so it should be set
 * before setTask. setScrollView supplies the scroll offset that the touch paths and showTimeLayout
 * read. setTask rebuilds the models, calls layoutColumns to put overlapping tasks side by side,
 * then re-adds their views. onInterceptTouchEvent arms a delayed long press, onLongPress either
 * toggles an item or opens the overlay, and dispatchTouchEvent drags the item or grows the overlay
 * and reports the range on release.
 */
package com.welrovel.todolist.view.taskDay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.HourAdapter;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;
import config.AppConfig;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import skin.support.content.res.SkinCompatResources;

/**
 * Day timeline that lays out one day's tasks as positioned item views, lets a long-press drag move
 * a task, and lets a long-press on empty space select a new time range. The vertical scale is one
 * minute per ConvertUtils.dp2px(1) unit from the start of the day given by currentMills.
 */
public class DayTaskView extends RelativeLayout {

    /**
     * Models keyed by task id. They outlive a setTask call, so a task that comes back keeps its
     * view, lane color and expanded state.
     */
    private ConcurrentHashMap<Long, TaskItemModel> taskItems = new ConcurrentHashMap<>();

    /**
     * Lane index per task id, cleared at the start of each layoutColumns run. A lane is recorded
     * only once its task is visited, so only tasks visited earlier can block a lane.
     */
    private HashMap<Long, Integer> columnIndices = new HashMap<>();

    private long lastUpdateTime = 0;

    /**
     * Smallest start offset from the latest setTask, returned by getMinY. It stays 0 when there
     * are no tasks.
     */
    private int minY;

    /**
     * Y of the previous move. A value of 0 means this gesture has no earlier move yet.
     */
    private float lastTouchY;
    /**
     * Set when the long-press timer fires and cleared on up or cancel. Dragging an item and
     * growing the overlay both require it.
     */
    private boolean isSelecting;
    /**
     * Item under the finger at ACTION_DOWN, or null for empty space. It decides between dragging a
     * task and selecting a new range.
     */
    private TaskItemModel selectedItem;

    private TimeRangeListener callback;
    @BindView(R.id.time_layout)
    RecyclerView timeLayout;
    @BindView(R.id.add_task_time_layout)
    LinearLayout addTaskTimeLayout;
    @BindView(R.id.time_title)
    TextView timeTitle;
    @BindView(R.id.add_layout)
    RelativeLayout addLayout;
    @BindView(R.id.add_content)
    TextView addContent;
    @BindView(R.id.time_info)
    TextView timeInfo;
    // 当前时间线
    @BindView(R.id.current_time_line)
    View currentTimeLine;

    /**
     * Created with no looper argument, so it posts the delayed long press to the thread that built
     * the view.
     */
    private LongPressHandler handler;

    private HourAdapter timeAdapter;

    /**
     * Time under the marker from the latest showTimeLayout call, read through getStartTime.
     */
    private long startTime;
    private long selectionStart;
    /**
     * Stays 0 until the overlay is dragged more than 20 dp downward.
     */
    private long selectionEnd;
    private float downX;
    /**
     * Touch-down point. onLongPress may clamp it so the overlay stays right of the gutter and
     * below the top edge.
     */
    private float downY;
    private ScrollView scrollView;
    /**
     * Any instant in the shown day. Only its day start, its day end and the same-day check against
     * now are used.
     */
    private long currentMills;

    /**
     * Each constructor ends in initView, so the view is built the same way from code or from XML.
     */
    public DayTaskView(Context context) {
        super(context);
        initView();
    }

    public DayTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DayTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs before interception and before any child sees the event, so the drag and the overlay
     * keep updating even when a child handles the move. It always hands the event on to the
     * default dispatch afterwards.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                // The first move after a reset only records lastTouchY, so deltaY is never
                // measured from 0.
                if (isSelecting && lastTouchY != 0) {

                    float deltaY = ev.getY() - lastTouchY;

                    if (selectedItem != null) {
                        // A move that would put the item at y 0 or above the top is dropped
                        // entirely, not clamped.
                        if (selectedItem.getY() + deltaY > 0) {
                            selectedItem.setY(selectedItem.getY() + deltaY);
                            // Converts the new y back to minutes and adds them to the start of the day.
                            // Example: y equal to ConvertUtils.dp2px(90) gives 90 * 60000 ms after
                            // the start of the day.
                            long startTime = ConvertUtils.px2dp(selectedItem.getY()) * 60000L + DateUtils.getDayStart(currentMills);
                            if (selectedItem.getEndTime() != 0){
                                // An end of 0 marks an open-ended task and stays 0. Otherwise the
                                // end shifts by the same amount as the start, so a 9:00 to 10:00
                                // task dragged to 9:30 ends at 10:30.
                                selectedItem.setEndTime(selectedItem.getEndTime() + startTime - selectedItem.getStartTime());
                            }
                            selectedItem.setStartTime(startTime);
                            TaskItemView taskItemView = (TaskItemView) selectedItem.getView();
                            taskItemView.updatePosition();
                        }
                    } else {
                        // 更新 RelativeLayout 的大小
                        if (ev.getY() - downY > ConvertUtils.dp2px(20)) {
                            addContent.setHeight((int) (ev.getY() - downY));
                            // pixelToTime adds the scroll offset back, so the subtraction here
                            // cancels out. Only the 9 dp label offset and the extra 9 px change
                            // the result.
                            selectionStart = pixelToTime((int) downY - ConvertUtils.dp2px(9) - scrollView.getScrollY() - 9);
                            selectionStart = roundToFiveMinutes(selectionStart);
                            // The end uses the same origin plus the overlay's current height and
                            // is not snapped to five minutes.
                            selectionEnd = pixelToTime((int) downY - ConvertUtils.dp2px(9) + addContent.getHeight() - scrollView.getScrollY() - 9);
                            // 根据起始时间更新
                            timeInfo.setText(TimeUtils.millis2String(selectionStart, "HH:mm") + " - " + TimeUtils.millis2String(selectionEnd, "HH:mm"));
                        }
                        // The width changes only when the finger is more than 60 dp right of the
                        // down point.
                        if (ev.getX() - downX > ConvertUtils.dp2px(60)) {
                            addContent.setWidth((int) (ev.getX() - downX));
                        }
                    }
                }
                // This is recorded even before the long press fires, so the first move after it
                // measures from the latest position.
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A range is reported only for a long press on empty space. If the overlay never
                // grew, the end is still 0.
                if (callback != null && isSelecting && selectedItem == null){
                    callback.onRangeSelected(selectionStart, selectionEnd);
                }

                // 保存拖动后的时间
                if (selectedItem != null && selectedItem.getY() > 0) {
                    TaskItemView taskItemView = (TaskItemView) selectedItem.getView();
                    taskItemView.saveTime();
                }
                // Reset so the next gesture starts without a baseline.
                lastTouchY = 0;
                isSelecting = false;
                // 隐藏添加任务布局
                addLayout.setVisibility(View.GONE);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    // 初始化View
    private void initView() {
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // bind call fills this object's fields.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_day_task, this);
        ButterKnife.bind(view);
        handler = new LongPressHandler();
        timeLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the hour list moves with the enclosing ScrollView.
        timeLayout.setNestedScrollingEnabled(false);
        timeLayout.setHasFixedSize(true);
        List<Integer> timeList = new ArrayList<>();
        // Adds hours 0 through 24, which is 25 rows, so a row also labels the end of the day.
        for (int i = 0; i <= 24; i++) {
            timeList.add(i);
        }
        timeAdapter = new HourAdapter(timeList);
        timeLayout.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(this::clearSelection);
    }

    /**
     * Matches the adapter's item-click signature but ignores its arguments. It collapses every
     * expanded item and restyles only those it changed.
     */
    private void clearSelection(BaseQuickAdapter adapter, View view, int position) {
        // 收起
        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel itemModel = entry.getValue();
            if (itemModel.isExpanded()) {
                itemModel.setExpanded(false);
                ((TaskItemView) itemModel.getView()).updateStyle();
            }
        }

    }

    /**
     * Arms the long press and picks the target. It takes the gesture from children only while an
     * item is being dragged, so taps and scrolls still reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An item hit counts from ConvertUtils.dp2px(18) above its top, matching the offset that
                // findItemAt applies.
                selectedItem = findItemAt(ev.getX(), ev.getY());

                downX = ev.getX();
                downY = ev.getY();

                // A press on an item that is already expanded arms no timer, so it neither toggles
                // nor starts a drag. Tapping an hour row collapses it instead.
                if (selectedItem == null || !selectedItem.isExpanded()) {
                    isSelecting = false;
                    // Removing the old message first keeps at most one long press pending.
                    handler.removeMessages(MSG_LONG_PRESS);
                    handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, LONG_PRESS_TIMEOUT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSelecting && selectedItem != null) {
                    // Returning true cancels the children and sends the rest of the gesture to
                    // this view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger within 600 ms drops the pending long press, so a short tap
                // never selects anything.
                handler.removeMessages(MSG_LONG_PRESS);
                isSelecting = false;
                lastTouchY = 0;
                addLayout.setVisibility(View.GONE);
                break;
        }

        return super.onInterceptTouchEvent(ev);

    }

    // 四舍五入到最接近的5分钟
    public static long roundToFiveMinutes(long timestamp) {
        Instant instant = Instant.ofEpochMilli(timestamp);
        ZoneOffset zoneOffset = ZoneOffset.UTC;
        LocalDateTime dateTime = LocalDateTime.ofInstant(instant, zoneOffset);

        LocalDateTime initialDateTime = dateTime.toLocalDate().atStartOfDay();

        long minutesBetween = ChronoUnit.MINUTES.between(initialDateTime, dateTime);
        long roundedMinutes = Math.round(minutesBetween / 5.0) * 5;

        LocalDateTime roundedDateTime = initialDateTime.plusMinutes(roundedMinutes)
                .withSecond(0)
                .withNano(0);

        return roundedDateTime.toInstant(zoneOffset).toEpochMilli();
    }

    private static final int MSG_LONG_PRESS = 2;
    private static final int LONG_PRESS_TIMEOUT = 600;

    /**
     * Only MSG_LONG_PRESS is handled, and any other message code throws, so nothing else may be
     * posted here.
     */
    private class LongPressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    onLongPress();
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Reached 600 ms after a down that was not cancelled. It vibrates, then either toggles the
     * touched item or opens the range overlay at the finger.
     */
    void onLongPress() {
        isSelecting = true;
        LanguageUtils.vibrate(timeLayout);

        if (selectedItem != null) {
            selectedItem.setExpanded(!selectedItem.isExpanded());
            ((TaskItemView) selectedItem.getView()).updateStyle();
        } else {
            // Stops ancestors such as the ScrollView from taking the gesture, so later moves grow
            // the overlay instead of scrolling.
            requestDisallowInterceptTouchEvent(true);
            // 显示添加任务布局
            addLayout.setVisibility(View.VISIBLE);
            // 将布局设置到点击的位置
            if (downX - ConvertUtils.dp2px(20) < ConvertUtils.dp2px(60)) {
                downX = ConvertUtils.dp2px(80);
            }
            if (downY - ConvertUtils.dp2px(18) < 0) {
                downY = ConvertUtils.dp2px(18);
            }
            addLayout.setX(downX - ConvertUtils.dp2px(20));
            addLayout.setY(downY - ConvertUtils.dp2px(18));

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ConvertUtils.dp2px(3));
            drawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
            drawable.setStroke(ConvertUtils.dp2px(1), SkinCompatResources.getColor(getContext(), R.color.colorPrimary)); // 边框宽度与颜色
            addContent.setBackground(drawable);
            addContent.setHeight(ConvertUtils.dp2px(20));
            // Uses the same start formula as the move path, so a release without growth reports
            // this snapped start together with an end of 0.
            selectionStart = pixelToTime((int) downY - ConvertUtils.dp2px(9) - scrollView.getScrollY() - 9);
            selectionStart = roundToFiveMinutes(selectionStart);
            selectionEnd = 0;
            // 根据起始时间更新
            timeInfo.setText(TimeUtils.millis2String(selectionStart, "HH:mm"));
        }
    }

    // 时间段选择回调
    public interface TimeRangeListener {
        /**
         * The start is snapped to five minutes. The end is not snapped, and it is 0 when the
         * overlay was never enlarged.
         */
        void onRangeSelected(long start, long end);
    }

    /**
     * 根据任务数据重新布局
     */
    public void setTask(List<Task> tasks) {
        // 重新赋值时，清除之前的
        removeStaleItems(tasks);
        // Recomputed from scratch on every call.
        minY = 0;

        // 更新或创建item
        for (Task task : tasks) {
            TaskItemModel item;
            // A task id seen before reuses its model and view, so its color and expanded state
            // survive.
            if (taskItems.containsKey(task.getTaskId())) {
                item = taskItems.get(task.getTaskId());
                item.setTask(task);
            } else {
                item = new TaskItemModel();
                item.setTask(task);
                // 随机一个颜色
                item.setLane(AppConfig.themeColors.get((int) (Math.random() * 42)));
                item.setView(new TaskItemView(getContext(), item));
                item.setExpanded(false);
                taskItems.put(task.getTaskId(), item);
            }
            // 更新位置
            long startTime = Math.max(DateUtils.getDayStart(currentMills), task.getStartTime());
            long endTime = 0;
            if (task.getEndTime() != 0) {
                endTime = Math.min(DateUtils.getDayEnd(currentMills), task.getEndTime());
            }
            item.setStartTime(startTime);
            item.setEndTime(endTime);

            // Height is in minutes with a 25 dp floor. For example, 10:00 to 10:10 gives 10
            // minutes, drawn 25 dp tall. An open-ended task gives a negative count and also gets
            // 25 dp.
            long minute = (item.getEndTime() - item.getStartTime()) / 1000 / 60;
            item.setHeight(minute < 25 ? ConvertUtils.dp2px(25) : ConvertUtils.dp2px(minute));

            int startY = timeToOffset(startTime);
            item.setY(startY);

            // Here 0 means not yet set.
            if (minY == 0) {
                minY = startY;
            } else {
                minY = Math.min(minY, startY);
            }
        }

        // Must run after every y and height is set, because lanes come from vertical overlaps.
        layoutColumns();

        // Every view removed by removeStaleItems is added again here, in map iteration order.
        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            addTaskItemView(entry.getValue());
        }

        // Re-adding the time line last draws it above the task views.
        if (currentTimeLine.getVisibility() == VISIBLE) {
            ((ViewGroup) currentTimeLine.getParent()).removeView(currentTimeLine);
            addView(currentTimeLine);
        }

    }

    private void addTaskItemView(TaskItemModel item) {
        // Refreshes the view from the model before attaching it. addView throws if the child still
        // has a parent, and removeStaleItems detaches every old view first.
        TaskItemView view = (TaskItemView) item.getView();
        view.refreshLayout();
        addView(view);
    }

    /**
     * 移除已添加的 view，并删除不再存在的任务
     */
    private void removeStaleItems(List<Task> newTasks) {
        // Detaches every item view, then drops the models whose Task is not found by
        // List.contains, which uses Task equality. ConcurrentHashMap iterators allow removal
        // during the loop.
        if (taskItems.size() > 0) {
            for (Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
                TaskItemModel item = entry.getValue();
                if (item.getView() != null) {
                    removeView(item.getView());
                }
                if (!newTasks.contains(item.getTask())) {
                    taskItems.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * 根据时间获取Y位置
     */
    private int timeToOffset(long time) {
        // One minute is one dp, and integer division drops the seconds. For example, 09:30 is 570
        // minutes, giving dp2px(570).
        int offset = (int) ((time - DateUtils.getDayStart(currentMills)) / 1000 / 60);
        return ConvertUtils.dp2px(offset);
    }

    /**
     * 布局列
     */
    private void layoutColumns() {
        // 初始化列索引记录
        columnIndices.clear();

        // 第一次遍历：计算每个任务的最大重叠时间段和最大分栏数
        for (Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            // First pass. For each item it counts how many tasks share a time band with it to size
            // the lanes, then takes the lowest lane not held by an overlapping task visited
            // earlier.
            TaskItemModel item = entry.getValue();
            // 记录重叠任务已占用的列
            List<Integer> occupiedColumns = new ArrayList<>();
            int maxLanes = 1;  // 至少占用一栏
            int index = 0;  // 默认第一栏
            for (Entry<Long, TaskItemModel> otherEntry : taskItems.entrySet()) {
                TaskItemModel other = otherEntry.getValue();
                // 计算重叠部分
                float startY = item.getY();
                int endY = item.getBottom();
                // The item is skipped by comparing task ids.
                if (other.getTask().getTaskId() != item.getTask().getTaskId()) {
                    // 如果有重叠部分
                    if ((startY < other.getY() && endY > other.getY()) ||
                            (startY >= other.getY() && startY < other.getBottom())) {
                        // 重叠部分矩形
                        startY = Math.max(startY, other.getY());
                        // Narrows startY and endY to the shared band, so the inner loop counts
                        // only tasks that also cross it.
                        endY = Math.min(endY, other.getBottom());

                        if (columnIndices.containsKey(other.getTask().getTaskId())) {
                            occupiedColumns.add(columnIndices.get(other.getTask().getTaskId()));
                        }
                        // 当某个任务与重叠的两个任务都重叠时，maxLanes 应为3；如果第三个重叠任务不与前两个重叠，maxLanes 应保持为2
                        int nextMaxLanes = 2;
                        // 不断判断三个任务是否重叠，如果重叠则取最小重叠部分
                        for (Entry<Long, TaskItemModel> thirdEntry : taskItems.entrySet()) {
                            TaskItemModel third = thirdEntry.getValue();
                            if (third.getTask().getTaskId() != item.getTask().getTaskId() &&
                                    third.getTask().getTaskId() != other.getTask().getTaskId() &&
                                    ((startY < third.getY() && endY > third.getY()) ||
                                            (startY >= third.getY() && startY < third.getBottom()))) {
                                startY = Math.max(startY, third.getY());
                                endY = Math.min(endY, third.getBottom());
                                // Each further task crossing the band adds a lane and narrows the
                                // band again. For A 9 to 11, B 10 to 12 and C 10:30 to 11:30,
                                // looking at A against B gives the band 10 to 11, C crosses it,
                                // and the count is 3.
                                nextMaxLanes++;
                            }
                        }
                        // Keeps the largest count found against any other task.
                        maxLanes = Math.max(maxLanes, nextMaxLanes);
                    }
                }
            }
            // Shares the width left after the 60-unit gutter and a 5-unit gap per lane. Example:
            // 1000 px wide with ConvertUtils.dp2px(1) equal to 1 and 2 lanes gives (1000 - 60 - 10) / 2 = 465.
            int width = (getWidth() - ConvertUtils.dp2px(60)- ConvertUtils.dp2px(5) * maxLanes) / maxLanes;
            item.setWidth(width);

            // 寻找一个可用的列索引
            while (occupiedColumns.contains(index)) {
                // Steps past each lane already held by an overlapping task visited earlier.
                index += 1;
            }
            // Lane 0 starts at the 60 dp gutter, and each lane adds its width plus a 5 dp gap.
            // With a width of 465 and one px per dp, lane 1 starts at 60 + 470 = 530.
            item.setX(ConvertUtils.dp2px(60) + index * (width + ConvertUtils.dp2px(5)));
            // 记录当前任务占用的列
            columnIndices.put(item.getTask().getTaskId(), index);
        }

        // 第二次遍历：排列没重叠的任务，并拉伸到最大可用宽度
        for (Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel item = entry.getValue();
            // Second pass. Only items outside lane 0 are slid left.
            if (item.getX() > ConvertUtils.dp2px(60)) {
                // 取左侧重叠任务的最大右边界
                int moveExist = 0;
                for (Entry<Long, TaskItemModel> otherEntry : taskItems.entrySet()) {
                    TaskItemModel other = otherEntry.getValue();
                    if (other.getTask().getTaskId() != item.getTask().getTaskId() &&
                            item.overlaps(other)) {
                        // 只看左侧的任务
                        if (other.getX() < item.getX()) {
                            // Tracks the furthest right edge among the overlapping items to this
                            // item's left.
                            moveExist = (int) Math.max(moveExist, other.getX() + other.getWidth());
                        }
                    }
                }

                // Slides the item left to 5 dp past that edge, but only when that moves it left.
                if (moveExist < item.getX() - ConvertUtils.dp2px(5)) {
                    item.setX(moveExist + ConvertUtils.dp2px(5));
                }
            }

            // 拉伸到最大可用宽度
            int rightPosition = getWidth();  // 总宽度
            // The width is reset only when an overlapping item exists. It then reaches 5 dp short
            // of the nearest overlapping item to the right, or of the view's right edge when every
            // overlapping item lies to the left.
            for (Entry<Long, TaskItemModel> otherEntry : taskItems.entrySet()) {
                TaskItemModel other = otherEntry.getValue();
                if (other.getTask().getTaskId() != item.getTask().getTaskId() &&
                        item.overlaps(other)) {
                    // 找到右侧重叠的任务 并取最小值
                    if (other.getX() > item.getX()) {
                        rightPosition = (int) Math.min(other.getX(), rightPosition);
                    }
                    item.setWidth((int) (rightPosition - ConvertUtils.dp2px(5) - item.getX()));
                }
            }
        }
    }

    /**
     * 找到点击的Item
     *
     */
    public TaskItemModel findItemAt(float x, float y) {
        // Returns the first hit in map order. Horizontal bounds come from the model, and vertical
        // bounds run from 18 dp above the model's y to its y plus the view's measured height.
        for (Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel item = entry.getValue();
            if (x >= item.getX() && x <= item.getX() + item.getWidth() &&
                    y >= item.getY() - ConvertUtils.dp2px(18) && y <= item.getY() + item.getView().getHeight()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据时间转换为View Y位置
     */
    public long timeToY(long time) {
        // Minutes since the day start plus 9, taken as dp and less the scroll offset. For example,
        // 10:00 gives dp2px(609) minus the scroll.
        if (scrollView != null) {
            return ConvertUtils.dp2px((time - DateUtils.getDayStart(currentMills)) / 1000 / 60 + 9) - scrollView.getScrollY();
        }
        return ConvertUtils.dp2px((time - DateUtils.getDayStart(currentMills)) / 1000 / 60 + 9);
    }

    /**
     * 根据时间转换为时间线位置
     */
    public long timeToLinePos(long time) {
        // Uses the same one-minute-per-dp scale with a 17 dp offset. setCurrentMills uses it to
        // place the current time line.
        return ConvertUtils.dp2px((time - DateUtils.getDayStart(currentMills)) / 1000 / 60 + 17);
    }

    /**
     * 根据Y位置转换为时间
     */
    public long pixelToTime(int pixel) {
        // The inverse of timeToY. It adds the scroll back, converts px to dp and removes 9
        // minutes, so pixel dp2px(609) with no scroll gives 10:00.
        if (scrollView != null) {
            return DateUtils.getDayStart(currentMills) + (ConvertUtils.px2dp((pixel + scrollView.getScrollY())) - 9L) * 60 * 1000;
        }
        return DateUtils.getDayStart(currentMills) + (ConvertUtils.px2dp(pixel) - 9L) * 60 * 1000;
    }

    /**
     * 获取最早任务的Y位置
     */
    public int getMinY() {
        return minY;
    }

    /**
     * The scroll subtracted here cancels the scroll that pixelToTime adds, so y is read as a
     * content position less 9 px. The time it finds is stored for getStartTime.
     */
    public void showTimeLayout(int x, int y) {
        if (addTaskTimeLayout.getVisibility() != VISIBLE) {
            addTaskTimeLayout.setVisibility(View.VISIBLE);
        }
        addTaskTimeLayout.setY(y);
        // 根据位置计算时间
        startTime = pixelToTime(y - scrollView.getScrollY() - 9);
        timeTitle.setText(TimeUtils.millis2String(startTime, "HH:mm"));
    }

    public void hideTimeLayout() {
        addTaskTimeLayout.setVisibility(View.GONE);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public int getLineY() {
        return (int) currentTimeLine.getY();
    }

    public void setCallback(TimeRangeListener callback) {
        this.callback = callback;
    }

    /**
     * The line's position is computed only here, so it stays put as time passes until this is
     * called again.
     */
    public void setCurrentMills(long currentMills) {
        this.currentMills = currentMills;
        if (DateUtils.isSameDay(System.currentTimeMillis(), currentMills)) {
            currentTimeLine.setVisibility(VISIBLE);
            currentTimeLine.setY(timeToLinePos(System.currentTimeMillis()));
        } else {
            currentTimeLine.setVisibility(GONE);
        }
    }

    /**
     * Hears of the task views being tapped and of a time range being selected.
     */
    public interface TaskActionListener extends TimeRangeListener {
        /**
         * Extends the range callback with task taps, so setCallback can take it as a
         * TimeRangeListener.
         */
        void onTaskClick(Task task);
    }
}
