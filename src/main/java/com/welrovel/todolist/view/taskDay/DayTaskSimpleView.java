/*
 * Draws one day's tasks as blocks placed by minutes since that day's midnight, and lets the user
 * drag a block to a new time or long-press empty space to pick a range for a new task.
 * setCurrentMills must set the day before setTask, which lays out straight away, because all time
 * conversions read currentMills. layoutTasks keeps one model per task id, sets heights and y, then
 * layoutColumns splits the width among overlapping blocks before the views are re-added.
 * onInterceptTouchEvent records the press and schedules a long press after 600 ms,
 * LongPressHandler then calls startAddTask, and dispatchTouchEvent moves the block or stretches
 * the selection box and reports the range on release.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppConfig;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import skin.support.content.res.SkinCompatResources;

public class DayTaskSimpleView extends RelativeLayout {

    /**
     * Value of the delayed message that LongPressHandler turns into startAddTask; any other value
     * makes it throw.
     */
    private final static int MSG_LONG_PRESS = 2;

    /**
     * Models keyed by task id outlive a single layout, so a task keeps its view and lane colour;
     * ConcurrentHashMap lets removeStaleItems delete entries while iterating over them.
     */
    private ConcurrentHashMap<Long, TaskItemModel> taskItems = new ConcurrentHashMap<>();
    /**
     * Column index given to each task during the current layoutColumns pass; it is cleared at the
     * start of each pass and only holds tasks already placed in that pass.
     */
    private HashMap<Long, Integer> columnByTaskId = new HashMap<>();


    @BindView(R.id.add_layout)
    RelativeLayout addLayout;
    @BindView(R.id.add_content)
    TextView addContent;
    @BindView(R.id.time_info)
    TextView timeInfo;

    /** 当前日期时间戳 */
    private long currentMills;
    /** 开始时间戳 */
    private long startTime;
    /**
     * Item under the finger at ACTION_DOWN, or null when the press began on empty space; this
     * decides whether a long press moves a block or opens the selection box.
     */
    private TaskItemModel selectedItem;
    /**
     * Y of the previous move event; 0 means no previous move yet, so the first move after a reset
     * produces no drag step.
     */
    private float lastTouchY;
    /**
     * Press point; startAddTask may clamp it, and the clamped values then serve as the origin for
     * sizing the selection box.
     */
    private float downX, downY;
    /**
     * Set by startAddTask when the long press fires and cleared on release or cancel.
     */
    private boolean longPressed;
    private Handler longPressHandler;
    private int topOffset;
    private RangeCallback callback;
    /**
     * Range sent to RangeCallback in milliseconds; selectionEnd stays 0 until the box has been
     * stretched.
     */
    private long selectionStart;
    private long selectionEnd;
    private List<Task> tasks;

    public DayTaskSimpleView(Context context) {
        super(context);
        initView();
    }

    public DayTaskSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DayTaskSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 将真实任务项布局到布局中
     * @param item 待布局的任务项
     */
    private void addItemView(TaskItemModel item) {
        // The view is refreshed from its model before being added, because removeStaleItems has
        // detached every view earlier in layoutTasks.
        TaskItemView view = (TaskItemView) item.getView();
        view.refreshLayout();
        addView(view);
    }

    /**
     * 清除多余的未使用的对象和缓存
     * @param tasks 所有任务数据
     */
    private void removeStaleItems(List<Task> tasks) {
        if (taskItems.size() > 0) {
            // Every view is detached, not only stale ones, because layoutTasks adds all remaining
            // views back afterwards.
            for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
                TaskItemModel taskItemModel = entry.getValue();
                if (taskItemModel.getView() != null) {
                    removeView(taskItemModel.getView());
                }
                // Membership uses List.contains, so whether a model survives depends on how Task
                // compares for equality.
                if (!tasks.contains(taskItemModel.getTask())) {
                    taskItems.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * 时间转偏移量
     * @param time 时间
     * @return 偏移量
     */
    private int timeToOffset(long time) {
        // The offset is measured in whole minutes from midnight of the shown day, and any seconds
        // are dropped. For example, 09:30 gives 570 before ConvertUtils.dp2px.
        long startTime = DateUtils.getDayStartMillis(currentMills);
        return ConvertUtils.dp2px((int) (((time - startTime) / 1000L / 60L)));
    }

    /**
     * 布局实际渲染位置
     */
    private void layoutColumns() {
        // Cleared so columns from the previous layout cannot exclude columns in this one.
        columnByTaskId.clear();
        // First pass: for each item, count how many blocks share time with it and pick the lowest
        // column not held by an overlapping item placed earlier in map iteration order.
        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel item = entry.getValue();
            List<Integer> excludedColumns = new ArrayList<>();
            int maxColumns = 1;

            for (Map.Entry<Long, TaskItemModel> e : taskItems.entrySet()) {
                TaskItemModel other = e.getValue();
                // The window restarts from the item's own span for each other item and is narrowed
                // to the shared part as more overlaps are found.
                float now = item.getY();
                int end = item.getBottom();
                if (other.getTask().getTaskId() == item.getTask().getTaskId()) {
                    continue;
                }
                // 判断任务项目时间是否有冲突
                if ((now < other.getY() && end > other.getY()) || (now >= other.getY() && now < other.getBottom())) {
                    if (now < other.getY()) {
                        now = other.getY();
                    }
                    end = Math.min(end, other.getBottom());
                    if (columnByTaskId.containsKey(other.getTask().getTaskId())) {
                        // 记录排除的列
                        excludedColumns.add(columnByTaskId.get(other.getTask().getTaskId()));
                    }
                    // Two columns for the item and this overlapping block, plus one for each
                    // further block that overlaps the narrowed window; three blocks all sharing
                    // 10:00 to 10:30 give 3.
                    int columns = 2;
                    for (Map.Entry<Long, TaskItemModel> e2 : taskItems.entrySet()) {
                        TaskItemModel other2 = e2.getValue();
                        float now2 = now;
                        int end2 = end;
                        if (other2.getTask().getTaskId() == item.getTask().getTaskId()
                                || other2.getTask().getTaskId() == other.getTask().getTaskId()) {
                            continue;
                        }
                        if ((now2 < other2.getY() && end2 > other2.getY()) || (now2 >= other2.getY() && now2 < other2.getBottom())) {
                            if (now2 < other2.getY()) {
                                now2 = other2.getY();
                            }
                            end2 = Math.min(end2, other2.getBottom());
                            columns++;
                        }
                        now = now2;
                        end = end2;
                    }
                    // The largest count over all overlapping partners decides how many columns the
                    // item's width is split into.
                    maxColumns = Math.max(maxColumns, columns);
                }
            }
            // The full width is split evenly after reserving one gap per column. For example, with
            // a width of 600, a gap ConvertUtils.dp2px(5) of 10 and 3 columns, each item is (600 - 30) / 3 =
            // 190 wide.
            int width = (getWidth() - ConvertUtils.dp2px(5) * maxColumns) / maxColumns;
            item.setWidth(width);
            // Lowest free column: if earlier overlapping items hold columns 0 and 1, the loop
            // stops at 2.
            int column = 0;
            while (excludedColumns.contains(column)) {
                column++;
            }
            // 计算每一个项目像素偏移位置
            item.setX((width + ConvertUtils.dp2px(5)) * column);
            columnByTaskId.put(item.getTask().getTaskId(), column);
        }

        // Second pass refines x and width against overlapping neighbours. Two overlapping blocks
        // in a 600 px view with a 10 px gap first get width 290 at x 0 and x 300; here the right
        // one keeps its x because offset 290 is not below 300 - 10, and both end up 290 wide.
        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel item = entry.getValue();
            int offset = 0;
            // Items at x 0 stay there; others slide left to sit one gap after the rightmost
            // overlapping block on their left.
            if (item.getX() > 0) {
                for (Map.Entry<Long, TaskItemModel> e : taskItems.entrySet()) {
                    TaskItemModel other = e.getValue();
                    if (other.getTask().getTaskId() == item.getTask().getTaskId()) {
                        continue;
                    }
                    if (item.overlaps(other) && other.getX() < item.getX()) {
                        offset = (int) Math.max(offset, other.getX() + other.getWidth());
                    }
                }
                // 设置间距
                if (offset < item.getX() - ConvertUtils.dp2px(5)) {
                    item.setX(offset + ConvertUtils.dp2px(5));
                }
            }

            // Starts from the full view width and shrinks to the nearest overlapping block on the
            // right; with none there the item stretches to the right edge less one gap. Items with
            // no overlaps keep their first-pass width.
            int width = getWidth();
            for (Map.Entry<Long, TaskItemModel> e : taskItems.entrySet()) {
                TaskItemModel other = e.getValue();
                if (other.getTask().getTaskId() == item.getTask().getTaskId()) {
                    continue;
                }
                if (item.overlaps(other)) {
                    if (other.getX() > item.getX()) {
                        width = (int) Math.min(other.getX(), width);
                    }
                    // 设置间距
                    item.setWidth((int) (width - ConvertUtils.dp2px(5) - item.getX()));
                }
            }
        }
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout, so the bound views are children of this view and exist before
        // ButterKnife.bind runs.
        layoutInflater.inflate(R.layout.layout_day_task_simple, this);
        ButterKnife.bind(this);
        // The no-argument Handler uses the Looper of the thread that builds the view, so
        // startAddTask runs on that thread.
        longPressHandler = new LongPressHandler();
    }

    /**
     * 长按：切换已选任务项的展开状态，或开始选择新任务的时间段
     */
    void startAddTask() {
        longPressed = true;
        // A press on an item toggles its expansion; a press on empty space opens the selection
        // box.
        if (selectedItem != null) {
            // 切换任务项目展开状态
            selectedItem.setExpanded(!selectedItem.isExpanded());
            ((TaskItemView)selectedItem.getView()).updateStyle();
        } else {
            // Stops ancestors, and this view's own onInterceptTouchEvent, from taking the rest of
            // the gesture while the box is stretched.
            requestDisallowInterceptTouchEvent(true);
            addLayout.setVisibility(VISIBLE);
            // The box sits 20dp left of and 18dp above the touch; a press too near the left edge
            // moves the origin to 80dp, and one too near the top moves it to 18dp so the box
            // starts at 0.
            if (downX - ConvertUtils.dp2px(20) < 0) {
                downX = ConvertUtils.dp2px(80);
            }
            if (downY - ConvertUtils.dp2px(18) < 0) {
                downY = ConvertUtils.dp2px(18);
            }
            addLayout.setX(downX - ConvertUtils.dp2px(20));
            addLayout.setY(downY - ConvertUtils.dp2px(18));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(ConvertUtils.dp2px(3));
            background.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
            background.setStroke(ConvertUtils.dp2px(1), SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            addContent.setBackground(background);
            addContent.setHeight(ConvertUtils.dp2px(20));
            // The range start is read at the top edge of the box, which sits ConvertUtils.dp2px(9) above the
            // touch point. selectionEnd stays 0 until the finger drags far enough down.
            selectionStart = yToTime((int) downY - ConvertUtils.dp2px(9));
            selectionEnd = 0;
            timeInfo.setText(TimeUtils.millis2String(selectionStart, "HH:mm"));
        }
    }

    /**
     * 像素坐标转时间
     * @param y y坐标偏移位置
     * @return 时间
     */
    public long yToTime(int y) {
        // Start of the shown day plus the result of ConvertUtils.px2dp(y) minus 9 minutes.
        int ceil = ConvertUtils.px2dp(y);
        // A y that converts to 549 dp gives 540 minutes, so 09:00 on the shown day.
        return DateUtils.getDayStartMillis(currentMills) + (ceil - 9) * 60000L;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 使用拦截事件拦截所有子view事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only moves after the long press has fired do anything here; before that the
                // gesture is left to children and ancestors.
                if (longPressed) {
                    if (lastTouchY != 0) {
                        float moveY = event.getY() - lastTouchY;
                        if (selectedItem != null) {
                            // A drag that would put the block at or above the top is ignored, so y
                            // stays positive.
                            if (selectedItem.getY() + moveY > 0) {
                                selectedItem.setY(selectedItem.getY() + moveY);
                                // The new start is read from y as minutes since midnight, the
                                // reverse of timeToOffset.
                                long startTimestamp = ConvertUtils.px2dp(selectedItem.getY()) * 60000L + DateUtils.getDayStartMillis(currentMills);
                                // Shifts the end by as much as the start so the duration stays the
                                // same; an end of 0 means no end time and stays 0. A 10:00 to
                                // 11:00 block moved to start at 10:15 ends at 11:15.
                                if (selectedItem.getEndTime() != 0) {
                                    long endTime = selectedItem.getEndTime() + startTimestamp - selectedItem.getStartTime();
                                    selectedItem.setEndTime(endTime);
                                }
                                // Set after the end is computed, because the end shift uses the
                                // old start.
                                selectedItem.setStartTime(startTimestamp);
                                ((TaskItemView)selectedItem.getView()).updatePosition();
                            }
                        } else {
                            // The range grows only once it is more than ConvertUtils.dp2px(20) tall, which
                            // matches the initial box height.
                            if (event.getY() - downY > ConvertUtils.dp2px(20)) {
                                // Height follows the drag distance from the press, and both times
                                // are recomputed from the box's top and bottom edges.
                                addContent.setHeight((int) (event.getY() - downY));
                                selectionStart = yToTime((int) downY - ConvertUtils.dp2px(9));
                                selectionEnd = yToTime((int) downY - ConvertUtils.dp2px(9) + addContent.getHeight());
                                timeInfo.setText(TimeUtils.millis2String(selectionStart, "HH:mm") + " - " + TimeUtils.millis2String(selectionEnd, "HH:mm"));
                            }
                            // Width only follows a drag to the right of the press point.
                            if (event.getX() - downX > 0) {
                                addContent.setWidth((int) (event.getX() - downX));
                            }
                        }
                    }
                }
                // Stored on every move, so each drag step is relative to the previous event, not
                // to the press.
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a long press that began on empty space reports a range; selectionEnd is
                // still 0 when the box never grew.
                if (callback != null && longPressed && selectedItem == null) {
                    callback.onRangeSelected(selectionStart, selectionEnd);
                }
                // Any touch that began on an item whose y is above 0 saves its time and re-lays
                // out all tasks, whether or not it was dragged.
                if (selectedItem != null && selectedItem.getY() > 0) {
                    ((TaskItemView)selectedItem.getView()).saveTime();
                    layoutTasks();
                }
                // Reset here as well as in onInterceptTouchEvent, because dispatchTouchEvent sees
                // every event reaching this view even while interception is disallowed.
                lastTouchY = 0;
                longPressed = false;
                addLayout.setVisibility(GONE);
                break;
        }
        // Always forwards the event, so child views still receive touches.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the first item in map iteration order whose box, stretched 18dp above its top,
     * contains the point; the height used is the view's, not the model's.
     */
    public TaskItemModel findItemAt(float x, float y) {
        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel item = entry.getValue();
            // 扩展可点击范围
            if (x >= item.getX() && x <= item.getX() + item.getWidth()
                    && y >= item.getY() - ConvertUtils.dp2px(18) && y <= item.getY() + item.getView().getHeight()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 时间转像素
     *
     * @param time 时间
     * @return 像素
     */
    public long timeToPixel(long time) {
        // 09:30 gives dp2px(587).
        long startTime = DateUtils.getDayStartMillis(currentMills);
        // Unlike timeToOffset, this adds 17 minutes before ConvertUtils.dp2px is applied.
        return ConvertUtils.dp2px(((time - startTime) / 1000L / 60L) + 17L);
    }


    public long getStartTime() {
        return startTime;
    }

    public void layoutTasks() {
        // Needs setTask to have supplied a list first; every view is detached here and added back
        // at the end.
        removeStaleItems(tasks);
        topOffset = 0;
        for (Task task : tasks) {
            TaskItemModel item;
            // An existing model keeps its lane colour and view and only takes the new task data.
            if (taskItems.containsKey(task.getTaskId())) {
                item = taskItems.get(task.getTaskId());
                // 进行数据更新
                item.setTask(task);
            } else {
                item = new TaskItemModel();
                item.setTask(task);
                // Colour index is random from 0 to 41, chosen once per task id for as long as its
                // model is kept.
                item.setLane(AppConfig.themeColors.get((int) (Math.random() * 42)));
                item.setView(new TaskItemView(getContext(), item));
                item.setExpanded(false);
                taskItems.put(task.getTaskId(), item);
            }

            // 计算任务项开始结束时间为当天零点开始结束，跨天时计算相应结束时间
            long start = Math.max(DateUtils.getDayStartMillis(currentMills), task.getStartTime());
            // An end time of 0 stays 0, so the duration below is negative and the block gets the
            // minimum height.
            long end = 0;
            if (task.getEndTime() != 0) {
                end = Math.min(DateUtils.getDayEndMillis(currentMills), task.getEndTime());
            }
            item.setStartTime(start);
            item.setEndTime(end);

            // 设置高度
            long durationMins = (item.getEndTime() - item.getStartTime()) / 1000L / 60L;
            // Blocks shorter than 25 minutes, or with no end, are drawn at the 25-minute height; a
            // 90-minute task gets dp2px(90).
            if (durationMins < 25) {
                item.setHeight(ConvertUtils.dp2px(25));
            } else {
               item.setHeight(ConvertUtils.dp2px(durationMins));
            }

            // 设置纵坐标
            int y = timeToOffset(start);
            item.setY(y);

            // topOffset gathers the smallest y of all blocks, with 0 treated as not yet set.
            if (topOffset == 0) {
                topOffset = y;
            } else {
                topOffset = Math.min(topOffset, y);
            }
        }

        // Columns need every item's y and height, so they are worked out only after the loop.
        layoutColumns();

        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            addItemView(entry.getValue());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The item is looked up at the press so startAddTask knows whether to toggle a
                // block or open the box.
                selectedItem = findItemAt(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                // A press on an expanded item schedules no long press; any pending message is
                // removed first so only one fires, and moving the finger does not cancel it, only
                // release or cancel does.
                if (selectedItem == null || !selectedItem.isExpanded()) {
                    longPressed = false;
                    longPressHandler.removeMessages(MSG_LONG_PRESS);
                    longPressHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 600);
                }
                break;
                // 移动时若保持长按状态则拦截事件
            case MotionEvent.ACTION_MOVE:
                // Once a long press on an item has fired, moves are taken from child views so the
                // block can be dragged.
                if (longPressed && selectedItem != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops a long press that has not fired yet.
                longPressHandler.removeMessages(MSG_LONG_PRESS);
                longPressed = false;
                lastTouchY = 0;
                addLayout.setVisibility(GONE);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setCallback(RangeCallback callback) {
        this.callback = callback;
    }

    public void setCurrentMills(long currentMills) {
        this.currentMills = currentMills;
    }

    /**
     * Keeps the caller's list and lays out at once, so currentMills must already be set.
     */
    public void setTask(List<Task> tasks) {
        this.tasks = tasks;
        layoutTasks();
    }

    public interface RangeCallback {
        /**
         * Times in milliseconds; end is 0 when the box was never stretched past its first height.
         */
        void onRangeSelected(long start, long end);
    }

    /**
     * Runs startAddTask when the delayed message arrives; any other message value throws.
     */
    private class LongPressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    startAddTask();
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    @OnClick(R.id.total_layout)
    void totalLayout() {
        // A tap on total_layout collapses every expanded block and restyles it.
        for (Map.Entry<Long, TaskItemModel> entry : taskItems.entrySet()) {
            TaskItemModel item = entry.getValue();
            if (item.isExpanded()) {
                item.setExpanded(false);
                ((TaskItemView)item.getView()).updateStyle();
            }
        }
    }
}
