/*
 * Renders a seven-day week as a scrollable grid of 24 hour rows per day, with a top row for
 * all-day tasks, a red current-time line and a floating add button. Callers set the week start
 * with setWeekStartMills, then feed each day through setDayTasks for all-day items and
 * setDayEvents for timed items; timed items that overlap share the column width through lane
 * assignment. Touches go through dispatchTouchEvent: a 400 ms hold on empty grid space picks the
 * hour cell under the finger and shows the add button there, and tapping that button asks the
 * callback to create a one-hour task. Task item views report clicks, edit starts, time changes and
 * drag state back through a per-item callback, which this view forwards to GridCallback and uses
 * to keep at most one item in edit mode. A main-thread Handler runs both the long-press timer and
 * a self-reposting 60 second refresh of the time line, which is cancelled on detach and restarted
 * on attach.
 */
package com.welrovel.todolist.view.sevenday;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SevenDayGridView extends RelativeLayout {

    /**
     * Height of one hour row in dp; converted once to pixels in initView and used for every
     * vertical position, so labels, hour lines, task items and the time line all share the same
     * scale.
     */
    public static final int HOUR_HEIGHT_DP = 40;

    private static final int HOURS_PER_DAY = 24;
    /**
     * How long a finger must stay down without moving more than 10dp before the touched hour cell
     * is selected.
     */
    private static final long LONG_PRESS_DELAY_MS = 400;

    /**
     * Receives the user actions this grid cannot complete alone: creating a task for a chosen
     * hour, opening a task, saving a dragged time change and learning when edit mode starts or
     * ends.
     */
    public interface GridCallback {
        void onCreateTask(long startTime, long endTime);
        void onTaskClicked(Task task);
        void onTaskTimeChanged(Task task, long newStartTime, long newEndTime);
        void onEditModeChanged(boolean editing);
    }

    @BindView(R.id.all_day_row)
    LinearLayout allDayRow;

    @BindView(R.id.all_day_container)
    LinearLayout allDayContainer;

    private ScrollView scrollView;

    @BindView(R.id.time_labels)
    LinearLayout timeLabels;

    @BindView(R.id.grid_content)
    RelativeLayout gridContent;

    @BindView(R.id.grid_columns)
    LinearLayout gridColumns;

    @BindView(R.id.add_button)
    ImageView addButton;

    /**
     * Start of the displayed week in epoch milliseconds; 0 means no week has been set, which hides
     * the time line and makes getTimeAtScreenPosition return 0.
     */
    private long weekStartMillis;
    /**
     * Pixel height of one hour row, derived from HOUR_HEIGHT_DP; e.g. at a density of 2 it is
     * 80px, so a full day column is 1920px tall.
     */
    private int hourHeight;

    // 长按相关
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending long-press check; replaced on each ACTION_DOWN and removed on move beyond 10dp, up
     * or cancel, so at most one is queued.
     */
    private Runnable longPressRunnable;
    /**
     * Self-reposting time line tick; kept so it can be removed before rescheduling and when the
     * view is detached.
     */
    private Runnable refreshRunnable;
    /**
     * Position of the last ACTION_DOWN in this view's coordinates, used both for the move
     * threshold and for locating the cell when the long press fires.
     */
    private float downX, downY;

    // 网格
    private RelativeLayout[] dayColumns = new RelativeLayout[7];
    /**
     * All-day containers, one per day, filled by setDayTasks; their children are always TextViews
     * from createTaskView, which setDayTasks relies on when casting.
     */
    private LinearLayout[] allDayColumns = new LinearLayout[7];
    /**
     * Timed task item views per day index 0 to 6; createDayColumns puts an empty list for each
     * day, so lookups in setDayEvents never return null. This map is the only record of which
     * views are task items, used for hit-testing and clearing.
     */
    private final HashMap<Integer, List<SevenDayTaskItemView>> dayTaskViews = new HashMap<>();

    // 时间线
    private View[] timeLines = new View[7];

    // 当前触摸状态
    private int touchColumn = -1;
    /**
     * touchColumn, touchRow and touchTimeMillis describe the cell the add button sits in;
     * hideAddButton resets them to -1, -1 and 0, and onAddButtonClick acts only while
     * touchTimeMillis is above 0.
     */
    private int touchRow = -1;
    private long touchTimeMillis = 0;
    /**
     * Set when the long-press timer fires during the current gesture, so ACTION_UP leaves the
     * freshly shown add button visible.
     */
    private boolean longPressTriggered;

    // 编辑状态
    private SevenDayTaskItemView editingItem = null;

    // 高亮列
    private int selectedColumn = -1;

    private GridCallback callback;

    public SevenDayGridView(Context context) {
        super(context);
        initView();
    }

    public SevenDayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SevenDayGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * hourHeight must be set before the labels and columns are built, since both size themselves
     * from it; the layout must be inflated and bound before the create methods touch the bound
     * containers.
     */
    private void initView() {
        hourHeight = ConvertUtils.dp2px(HOUR_HEIGHT_DP);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_seven_day_grid, this);
        ButterKnife.bind(this);

        createTimeLabels();
        createDayColumns();
        setupListeners();
    }

    // ========== 时间标签 ==========

    /**
     * 创建时间标签
     */
    private void createTimeLabels() {
        // Each label is exactly one hourHeight tall, so label n starts at the same y as hour line
        // n in the grid columns.
        timeLabels.removeAllViews();
        for (int hour = 0; hour < HOURS_PER_DAY; hour++) {
            TextView label = new TextView(getContext());
            label.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    hourHeight
            ));
            label.setText(String.format("%d:00", hour));
            label.setTextSize(10);
            label.setTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            label.setPadding(0, ConvertUtils.dp2px(2), 0, 0);
            timeLabels.addView(label);
        }
    }

    // ========== 网格列 ==========

    /**
     * 创建7列垂直网格和全天栏（带时间线）
     */
    private void createDayColumns() {
        gridColumns.removeAllViews();
        allDayContainer.removeAllViews();

        // Clipping is turned off on the grid containers and each column so children that draw past
        // their parent's bounds are not cut off.
        gridColumns.setClipChildren(false);
        gridColumns.setClipToPadding(false);
        gridContent.setClipChildren(false);
        gridContent.setClipToPadding(false);

        for (int i = 0; i < 7; i++) {
            // 全天栏列
            LinearLayout allDayColumn = new LinearLayout(getContext());
            // Width 0 with weight 1 splits the all-day row into seven equal parts, the same split
            // the grid columns below use, so day n lines up in both rows.
            allDayColumn.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1
            ));
            allDayColumn.setOrientation(LinearLayout.VERTICAL);
            allDayColumn.setPadding(ConvertUtils.dp2px(1), ConvertUtils.dp2px(2), ConvertUtils.dp2px(1), ConvertUtils.dp2px(2));
            allDayColumns[i] = allDayColumn;
            allDayContainer.addView(allDayColumn);

            // 垂直网格列
            RelativeLayout column = new RelativeLayout(getContext());
            // Each day column is as tall as 24 hour rows; e.g. 80px rows give 1920px, which is the
            // range updateTouchCell accepts.
            column.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    hourHeight * HOURS_PER_DAY,
                    1
            ));
            column.setClipChildren(false);
            column.setClipToPadding(false);

            // 小时分隔线
            for (int h = 0; h < HOURS_PER_DAY; h++) {
                View line = new View(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Line h sits at the top edge of hour h, so hour 0's line is at y 0 and hour 23's
                // at 23 × hourHeight.
                params.topMargin = hourHeight * h;
                line.setLayoutParams(params);
                line.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.divider));
                column.addView(line);
            }

            // 右边竖线
            View rightLine = new View(getContext());
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            rightParams.addRule(ALIGN_PARENT_END);
            rightLine.setLayoutParams(rightParams);
            rightLine.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.divider));
            column.addView(rightLine);

            // 时间线
            View timeLine = new View(getContext());
            timeLine.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(2)
            ));
            timeLine.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.red));
            timeLine.setVisibility(View.GONE);
            timeLine.setElevation(ConvertUtils.dp2px(3));
            column.addView(timeLine);
            timeLines[i] = timeLine;

            // 列点击事件
            final int col = i;
            column.setOnClickListener(v -> onDayColumnClick(col, v));

            dayColumns[i] = column;
            gridColumns.addView(column);

            // Starts an empty task-view list for the day so setDayEvents and clearColumn can use
            // it without null checks.
            dayTaskViews.put(i, new ArrayList<>());
        }
    }

    // ========== 触摸/点击 ==========

    private void setupListeners() {
        // 添加按钮点击：创建时长为1h的任务
        addButton.setOnClickListener(this::onAddButtonClick);
    }

    /**
     * 列点击事件
     */
    private void onDayColumnClick(int columnIndex, View columnView) {
    }

    /**
     * 长按定时器触发
     */
    private void onLongPressTimeout() {
        // Runs on the main thread 400 ms after ACTION_DOWN if the finger stayed within 10dp and
        // was not lifted; the flag stops ACTION_UP from hiding the button this call shows.
        longPressTriggered = true;
        // 使用 downX/downY 来计算时间，确保时间计算基于按下位置
        updateTouchCell(downX, downY);
    }

    /**
     * 添加按钮点击事件
     */
    private void onAddButtonClick(View v) {
        // touchTimeMillis is 0 whenever no cell is selected, so a click with no chosen cell
        // creates nothing; the new task always spans one hour from the cell start, e.g. 09:00 to
        // 10:00.
        if (callback != null && touchTimeMillis > 0) {
            long startTime = touchTimeMillis;
            long endTime = startTime + 60 * 60 * 1000;
            callback.onCreateTask(startTime, endTime);
        }
        hideAddButton();
    }

    // ========== 时间线刷新 ==========

    /**
     * 定时刷新时间线位置（每60秒）
     */
    private void onTimeLineTick() {
        // Reposts itself through refreshRunnable so the line moves once a minute for as long as
        // the runnable is not removed.
        updateTimeLines();
        handler.postDelayed(refreshRunnable, 60 * 1000);
    }

    /**
     * 启动时间线刷新Runnable
     */
    private void scheduleTimeLineRefresh() {
        // Removing the previous runnable first keeps only one refresh chain alive when the week is
        // set again or the view is reattached.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = this::onTimeLineTick;
        // post rather than postDelayed, so the first tick runs right away and later ticks follow
        // every 60 seconds.
        handler.post(refreshRunnable);
    }

    // ========== 全天栏可见性 ==========

    /**
     * 更新全天栏可见性（有全天事件才显示）
     */
    private void updateAllDayRowVisibility() {
        // The all-day row shows only while at least one day has an all-day task, so an empty week
        // gives the timed grid the full height.
        boolean hasAllDayEvent = false;
        for (LinearLayout column : allDayColumns) {
            if (column != null && column.getChildCount() > 0) {
                hasAllDayEvent = true;
                break;
            }
        }
        allDayRow.setVisibility(hasAllDayEvent ? View.VISIBLE : View.GONE);
    }

    // ========== 时间线更新 ==========

    /**
     * 更新时间线位置（当前时间对应的像素位置）
     */
    private void updateTimeLines() {
        long now = System.currentTimeMillis();
        // Without a week start the position cannot be computed, so every line is hidden.
        if (weekStartMillis == 0) {
            hideTimeLines();
            return;
        }
        long weekEndMillis = weekStartMillis + 7 * 24 * 60 * 60 * 1000;
        // The week range is half-open: exactly weekStartMillis counts as day 0, and the moment
        // seven days later is outside.
        if (now < weekStartMillis || now >= weekEndMillis) {
            hideTimeLines();
            return;
        }

        // Worked example: 2 days, 14 hours and 30 minutes after week start gives dayIndex 2,
        // diffMinutes 870, and with 80px rows topMargin = 870 × 80 / 60 = 1160px.
        int dayIndex = (int) ((now - weekStartMillis) / (24 * 60 * 60 * 1000));
        long dayStartMillis = weekStartMillis + dayIndex * 24 * 60 * 60 * 1000;

        long diffMinutes = (now - dayStartMillis) / 1000 / 60;
        int topMargin = (int) (diffMinutes * hourHeight / 60.0f);

        // Only the column for today shows the line; the other six are hidden so a line left from
        // an earlier day disappears when the date rolls over.
        for (int i = 0; i < 7; i++) {
            if (timeLines[i] == null) continue;
            if (i == dayIndex) {
                timeLines[i].setVisibility(VISIBLE);
                // 设置top位置
                RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) timeLines[i].getLayoutParams();
                oldParams.topMargin = topMargin;
                timeLines[i].setLayoutParams(oldParams);
            } else {
                timeLines[i].setVisibility(GONE);
            }
        }
    }

    /**
     * 获取当前时间线在网格列中的Y位置
     */
    public int getCurrentTimeLineY() {
        // Measures from the start of the current calendar day via DateUtils, independent of
        // weekStartMillis, using the same minutes-to-pixels scale as updateTimeLines.
        long now = System.currentTimeMillis();
        long dayStart = DateUtils.getStartOfDay(now);
        long diffMinutes = (now - dayStart) / 1000 / 60;
        return (int) (diffMinutes * hourHeight / 60.0f);
    }

    private void hideTimeLines() {
        for (View timeLine : timeLines) {
            if (timeLine != null) {
                timeLine.setVisibility(GONE);
            }
        }
    }

    // ========== 单日任务列表 ==========

    /**
     * 设置全天事件（显示在顶部全天栏，可堆叠显示）
     * @param dayIndex 0-6
     */
    public void setDayTasks(int dayIndex, List<Task> tasks) {
        // Out-of-range indexes are ignored rather than thrown, as are days whose container was
        // never created.
        if (dayIndex < 0 || dayIndex >= 7) return;
        LinearLayout column = allDayColumns[dayIndex];
        if (column == null) return;

        int existingCount = column.getChildCount();
        int newCount = tasks == null ? 0 : tasks.size();

        // An empty or null list clears the day; a list with the same task ids in the same order
        // keeps the existing views and only refreshes title, style and tag, which avoids replaying
        // the fade-in; any other change rebuilds the day.
        if (newCount == 0) {
            column.removeAllViews();
        } else if (existingCount == newCount) {
            boolean sameOrder = true;
            for (int i = 0; i < newCount; i++) {
                View child = column.getChildAt(i);
                Task existingTask = (Task) child.getTag();
                if (existingTask == null || existingTask.getTaskId() != tasks.get(i).getTaskId()) {
                    sameOrder = false;
                    break;
                }
            }
            if (sameOrder) {
                for (int i = 0; i < newCount; i++) {
                    TextView tv = (TextView) column.getChildAt(i);
                    Task task = tasks.get(i);
                    tv.setText(task.getTitle());
                    styleTaskView(tv, task);
                    tv.setTag(task);
                }
            } else {
                rebuildAllDayTasks(column, tasks);
            }
        } else {
            rebuildAllDayTasks(column, tasks);
        }
        updateAllDayRowVisibility();
    }

    /**
     * Rebuilds every all-day view for the day, each fading in from transparent over 150 ms;
     * callers only pass a non-empty list.
     */
    private void rebuildAllDayTasks(LinearLayout column, List<Task> tasks) {
        column.removeAllViews();
        for (Task task : tasks) {
            TextView taskView = createTaskView(task);
            taskView.setAlpha(0f);
            column.addView(taskView);
            taskView.animate().alpha(1f).setDuration(150).start();
        }
    }

    /**
     * 设置定时事件
     * @param dayIndex 0-6
     * @param tasks 该日期的定时事件
     * @param dayStartMillis 该日期0点毫秒
     */
    public void setDayEvents(int dayIndex, List<Task> tasks, long dayStartMillis) {
        // Timed tasks are positioned relative to midnight of dayStartMillis, which DateUtils
        // normalizes, so a value in the middle of the day still places items from 00:00.
        if (dayIndex < 0 || dayIndex >= 7 || dayColumns[dayIndex] == null) return;

        List<SevenDayTaskItemView> existingViews = dayTaskViews.get(dayIndex);
        long midnight = DateUtils.getStartOfDay(dayStartMillis);

        if (tasks == null || tasks.isEmpty()) {
            clearColumn(dayIndex);
            return;
        }

        // Lanes are computed before the reuse check because both the reuse and the rebuild paths
        // need a lane and lane count for every task, in list order.
        List<LaneInfo> laneInfoList = computeLanes(tasks, midnight);

        // Reuse only when the new list has the same task ids in the same order as the current
        // views; then each view gets the new task data and lane, keeping its callback and position
        // in the column.
        boolean sameOrder = existingViews.size() == tasks.size();
        if (sameOrder) {
            for (int i = 0; i < tasks.size(); i++) {
                Task newTask = tasks.get(i);
                SevenDayTaskItemView existingView = existingViews.get(i);
                Task existingTask = existingView.getTask();
                if (existingTask == null || existingTask.getTaskId() != newTask.getTaskId()) {
                    sameOrder = false;
                    break;
                }
            }
        }

        if (sameOrder) {
            for (int i = 0; i < tasks.size(); i++) {
                Task task = tasks.get(i);
                LaneInfo lane = laneInfoList.get(i);
                SevenDayTaskItemView taskView = existingViews.get(i);
                taskView.setTask(task, midnight, hourHeight);
                taskView.setColumns(lane.lane, lane.laneCount);
            }
        } else {
            // On a rebuild the new views are added and fade in before the old ones are removed,
            // and the day's list is then replaced so it holds only views that are in the column.
            List<SevenDayTaskItemView> created = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                Task task = tasks.get(i);
                LaneInfo lane = laneInfoList.get(i);
                SevenDayTaskItemView taskView = new SevenDayTaskItemView(getContext());
                taskView.setAlpha(0f);
                taskView.setTask(task, midnight, hourHeight);
                taskView.setColumns(lane.lane, lane.laneCount);
                taskView.setCallback(createTaskItemCallback());
                dayColumns[dayIndex].addView(taskView);
                created.add(taskView);
                taskView.animate().alpha(1f).setDuration(150).start();
            }
            for (SevenDayTaskItemView view : existingViews) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            existingViews.clear();
            existingViews.addAll(created);
        }
    }

    /**
     * Horizontal placement of one timed task: its lane index and how many lanes its overlap group
     * has; lane 0 of 1 means full column width.
     */
    private static class LaneInfo {
        int lane;
        int laneCount;

        LaneInfo(int lane, int laneCount) {
            this.lane = lane;
            this.laneCount = laneCount;
        }
    }

    /**
     * Returns one LaneInfo per task in the same order as tasks; with zero or one task every entry
     * stays lane 0 of 1.
     */
    private List<LaneInfo> computeLanes(List<Task> tasks, long midnight) {
        int n = tasks.size();
        List<LaneInfo> result = new ArrayList<>();
        for (int i = 0; i < n; i++) result.add(new LaneInfo(0, 1));
        if (n <= 1) return result;

        long[] starts = new long[n];
        long[] ends = new long[n];
        for (int i = 0; i < n; i++) {
            Task t = tasks.get(i);
            // Starts before midnight are clipped to midnight, and a task without a positive end
            // time is treated as 30 minutes long, so a task starting 09:00 with no end occupies
            // 09:00 to 09:30 for overlap tests.
            starts[i] = Math.max(t.getStartTime(), midnight);
            ends[i] = t.getEndTime() > 0 ? t.getEndTime() : starts[i] + 30 * 60 * 1000;
        }

        boolean[][] overlap = new boolean[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                // Intervals are half-open, so a task ending at 10:00 does not overlap one starting
                // at 10:00 and both keep the full width.
                if (starts[i] < ends[j] && starts[j] < ends[i]) {
                    overlap[i][j] = true;
                    overlap[j][i] = true;
                }
            }
        }

        // Tasks are split into groups linked by chains of overlaps; each group gets its own lane
        // count, so a busy morning does not narrow unrelated afternoon tasks.
        boolean[] visited = new boolean[n];
        for (int i = 0; i < n; i++) {
            if (visited[i]) continue;
            List<Integer> group = new ArrayList<>();
            collectConnected(i, overlap, visited, group);
            assignLanes(group, overlap, starts, result);
        }
        return result;
    }

    /**
     * Depth-first walk that marks and collects every task reachable from node through overlap
     * edges; the recursion can go as deep as the number of tasks in the group.
     */
    private void collectConnected(int node, boolean[][] overlap,
            boolean[] visited, List<Integer> group) {
        visited[node] = true;
        group.add(node);
        for (int j = 0; j < overlap.length; j++) {
            if (!visited[j] && overlap[node][j]) {
                collectConnected(j, overlap, visited, group);
            }
        }
    }

    /**
     * Greedy lane assignment over a connected group sorted by start: each task takes the lowest
     * lane not used by an earlier overlapping task. Example: A 09:00 to 10:00, B 09:30 to 11:00, C
     * 10:30 to 12:00; A gets lane 0, B overlaps A so gets lane 1, C overlaps only B so gets lane
     * 0; the group needs 2 lanes.
     */
    private void assignLanes(List<Integer> group, boolean[][] overlap,
            long[] starts, List<LaneInfo> result) {
        // A task alone in its group keeps the default lane 0 of 1.
        if (group.size() == 1) return;
        group.sort((a, b) -> Long.compare(starts[a], starts[b]));

        int[] laneOf = new int[group.size()];
        int maxLane = 0;
        for (int i = 0; i < group.size(); i++) {
            int node = group.get(i);
            // A task at sorted position i can overlap at most i earlier tasks, so its lane never
            // exceeds i and the group-sized array always has a free slot.
            boolean[] occupied = new boolean[group.size()];
            for (int k = 0; k < i; k++) {
                int other = group.get(k);
                if (overlap[node][other]) {
                    occupied[laneOf[k]] = true;
                }
            }
            int lane = 0;
            while (occupied[lane]) lane++;
            laneOf[i] = lane;
            if (lane > maxLane) maxLane = lane;
        }
        // Every task in the group gets the same lane count, so all widths in one overlap cluster
        // match even where a task overlaps fewer neighbors.
        int colCount = maxLane + 1;
        for (int i = 0; i < group.size(); i++) {
            int node = group.get(i);
            result.get(node).lane = laneOf[i];
            result.get(node).laneCount = colCount;
        }
    }

    /**
     * Detaches the day's timed task views from their parent and empties the tracking list; all-day
     * views are not touched here.
     */
    private void clearColumn(int dayIndex) {
        List<SevenDayTaskItemView> views = dayTaskViews.get(dayIndex);
        if (views != null) {
            for (View view : views) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            views.clear();
        }
    }

    /**
     * Builds one single-line all-day chip; the task is stored as the view tag, which onTaskClick
     * and setDayTasks read back.
     */
    private TextView createTaskView(Task task) {
        TextView taskView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = ConvertUtils.dp2px(2);
        taskView.setLayoutParams(params);
        taskView.setText(task.getTitle());
        taskView.setTextSize(10);
        taskView.setSingleLine(true);
        taskView.setPadding(ConvertUtils.dp2px(4), ConvertUtils.dp2px(2), ConvertUtils.dp2px(4), ConvertUtils.dp2px(2));
        styleTaskView(taskView, task);
        taskView.setTag(task);

        taskView.setOnClickListener(this::onTaskClick);
        return taskView;
    }

    private void onTaskClick(View view) {
        if (callback != null) {
            callback.onTaskClicked((Task) view.getTag());
        }
    }

    /**
     * 设置任务样式
     */
    private void styleTaskView(TextView view, Task task) {
        // A new rounded background is built on each call, so a reused view switches between
        // complete and incomplete colors correctly.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(3));

        if (task.isComplete()) {
            // The strike-through flag is set or cleared explicitly, because reused views keep
            // their paint flags from the task they showed before.
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTextColor(SkinCompatResources.getColor(getContext(), R.color.blackAlpha25));
            gradientDrawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLightNoAlpha));
        } else {
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTextColor(Color.WHITE);
            gradientDrawable.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        }
        view.setBackground(gradientDrawable);
    }

    /**
     * Each task item view gets its own callback object; they all forward to the same GridCallback
     * and share this view's edit state.
     */
    private SevenDayTaskItemView.SevenDayTaskItemCallback createTaskItemCallback() {
        return new SevenDayTaskItemView.SevenDayTaskItemCallback() {
            @Override
            public void onTaskClicked(Task task) {
                // Clicking a task leaves any edit mode and deselects the add-button cell before or
                // after opening it, so neither stays active behind the opened task.
                clearEditMode();
                if (callback != null) {
                    callback.onTaskClicked(task);
                }
                hideAddButton();
            }

            @Override
            public void onEditStarted(SevenDayTaskItemView item) {
                setEditingItem(item);
            }

            @Override
            public void onTaskTimeChanged(Task task, long newStartTime, long newEndTime) {
                if (callback != null) {
                    callback.onTaskTimeChanged(task, newStartTime, newEndTime);
                }
            }

            @Override
            public void onDragActiveChanged(boolean active) {
                // While an item is being dragged, both the registered scroll view and this view's
                // parents are told not to intercept touches, so the drag is not taken over as a
                // scroll; passing false gives scrolling back.
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(active);
                }
                requestDisallowInterceptTouchEvent(active);
            }
        };
    }

    /**
     * Keeps at most one item in edit mode: a different previously edited item is switched off
     * first, and the grid's add button is hidden.
     */
    private void setEditingItem(SevenDayTaskItemView item) {
        if (editingItem != null && editingItem != item) {
            editingItem.setEditMode(false);
        }
        editingItem = item;
        editingItem.setEditMode(true);
        hideAddButton();
        if (callback != null) {
            callback.onEditModeChanged(true);
        }
    }

    // ========== 事件拦截 ==========

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Converts the add button's screen position into this view's coordinates so it can be compared
     * with MotionEvent x and y; a hidden button never matches.
     */
    private boolean isInAddButton(float x, float y) {
        if (addButton.getVisibility() != VISIBLE) return false;
        int[] loc = new int[2];
        addButton.getLocationOnScreen(loc);
        int[] myLoc = new int[2];
        getLocationOnScreen(myLoc);
        float left = loc[0] - myLoc[0];
        float top = loc[1] - myLoc[1];
        return x >= left && x <= left + addButton.getWidth()
                && y >= top && y <= top + addButton.getHeight();
    }

    /**
     * Hit-tests the point against every tracked timed task view, each converted to this view's
     * coordinates, so a press on a task does not start the grid's long-press timer or end edit
     * mode.
     */
    private boolean isTouchOnTaskItem(float x, float y) {
        for (int i = 0; i < 7; i++) {
            List<SevenDayTaskItemView> views = dayTaskViews.get(i);
            if (views == null) continue;
            for (SevenDayTaskItemView view : views) {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                int[] myLoc = new int[2];
                getLocationOnScreen(myLoc);
                float left = loc[0] - myLoc[0];
                float top = loc[1] - myLoc[1];
                if (x >= left && x <= left + view.getWidth()
                        && y >= top && y <= top + view.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture is watched here, before children see it, so the long-press timer runs even
        // when a column or task consumes the touch; the event is always passed on through super
        // afterwards.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                longPressTriggered = false;
                // A press on empty space ends any edit mode and restarts the long-press timer; a
                // press on a task item leaves both to the item.
                if (!isTouchOnTaskItem(event.getX(), event.getY())) {
                    clearEditMode();
                    if (longPressRunnable != null) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                    longPressRunnable = this::onLongPressTimeout;
                    handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Movement beyond 10dp in either axis cancels the pending long press, so scrolling
                // does not pick a cell.
                if (dx > ConvertUtils.dp2px(10) || dy > ConvertUtils.dp2px(10)) {
                    if (longPressRunnable != null) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (longPressRunnable != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                // This runs before super delivers the up event, so the add button must stay
                // visible when the lift is on it, otherwise its click would not fire; any other
                // lift not following a long press hides it.
                if (!longPressTriggered && !isInAddButton(event.getX(), event.getY())) {
                    hideAddButton();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (longPressRunnable != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 拖动时高亮指定列，记录当前高亮列
     */
    private void highlightColumn(int col) {
        // Repeated calls for the same column do nothing; -1 or any value outside 0 to 6 only
        // clears the old highlight.
        if (selectedColumn == col) return;
        if (selectedColumn >= 0 && selectedColumn < 7) {
            if (dayColumns[selectedColumn] != null) {
                dayColumns[selectedColumn].setBackground(null);
            }
            if (allDayColumns[selectedColumn] != null) {
                allDayColumns[selectedColumn].setBackground(null);
            }
        }
        selectedColumn = col;
        if (col >= 0 && col < 7) {
            if (dayColumns[col] != null) {
                dayColumns[col].setBackgroundResource(R.drawable.shape_bg_week_grid_choice);
            }
            if (allDayColumns[col] != null) {
                allDayColumns[col].setBackgroundResource(R.drawable.shape_bg_week_grid_choice);
            }
        }
    }

    /**
     * 根据屏幕坐标计算触摸位置对应的时间
     */
    public long getTimeAtScreenPosition(int screenX, int screenY) {
        // Returns the midnight of the day under the given screen point and highlights that column,
        // or 0 and clears the highlight when the point is outside the grid horizontally or outside
        // both the grid and the visible all-day row vertically.
        if (gridColumns == null || gridColumns.getWidth() <= 0 || weekStartMillis == 0) return 0;

        int[] loc = new int[2];
        gridColumns.getLocationOnScreen(loc);
        int localX = screenX - loc[0];

        // 检查是否在网格列横向范围内
        if (localX < 0 || localX >= gridColumns.getWidth()) {
            clearHighlight();
            return 0;
        }

        // 检查是否在全天行范围内
        boolean inAllDayRow = false;
        if (allDayRow != null && allDayRow.getVisibility() == View.VISIBLE) {
            int[] allDayLoc = new int[2];
            allDayRow.getLocationOnScreen(allDayLoc);
            if (screenY >= allDayLoc[1] && screenY <= allDayLoc[1] + allDayRow.getHeight()) {
                inAllDayRow = true;
            }
        }

        // 如果不在全天行也不在网格区域，清除高亮
        int gridTop = loc[1];
        int gridBottom = gridTop + gridColumns.getHeight();
        if ((screenY < gridTop || screenY > gridBottom) && !inAllDayRow) {
            clearHighlight();
            return 0;
        }

        // Example: grid width 700px gives 100px columns, so localX 250 falls in column 2 and the
        // result is the week's start of day plus two days; column 6 absorbs the leftover pixels
        // from integer division.
        int colW = gridColumns.getWidth() / 7;
        int col = colW == 0 ? 0 : localX / colW;
        if (col > 6) col = 6;

        highlightColumn(col);
        return DateUtils.getStartOfDay(weekStartMillis) + col * 24 * 60 * 60 * 1000;
    }

    /**
     * 记录触摸位置对应的时间和列，并显示添加按钮
     */
    private void updateTouchCell(float x, float y) {
        // x and y are in this view's coordinates; 40dp is subtracted for the time label area and
        // the grid content's top offset within this view is removed from y.
        int[] contentLoc = new int[2];
        gridContent.getLocationOnScreen(contentLoc);
        int[] myLoc = new int[2];
        getLocationOnScreen(myLoc);
        // 减去左侧时间标签宽度和网格内容的顶部偏移
        float gridX = x - ConvertUtils.dp2px(40);
        float gridY = y - (contentLoc[1] - myLoc[1]);
        if (gridX < 0 || gridY < 0) {
            hideAddButton();
            return;
        }
        // Points below the 24th hour row select nothing and hide the button.
        if (gridY > hourHeight * HOURS_PER_DAY) {
            hideAddButton();
            return;
        }
        // Example: gridX 250 with a 700px grid gives column 2, and gridY 500 with 80px rows gives
        // row 6, so touchTimeMillis is weekStart plus 2 days and 6 hours.
        touchColumn = (int) (gridX / (gridColumns.getWidth() / 7));
        if (touchColumn >= 7) touchColumn = 6;
        if (touchColumn < 0) touchColumn = 0;
        touchRow = (int) (gridY / hourHeight);
        if (touchRow >= HOURS_PER_DAY) touchRow = HOURS_PER_DAY - 1;
        if (touchRow < 0) touchRow = 0;
        touchTimeMillis = weekStartMillis + touchColumn * 86400000L + touchRow * 3600 * 1000L;
        showAddButton(touchColumn, touchRow);
    }

    /**
     * 在指定格子中央显示添加按钮
     */
    private void showAddButton(int column, int row) {
        // Centers the 36dp button in the cell; with 100px columns and 80px rows, cell (2, 6) puts
        // its center at x 250 and y 520 in the grid content.
        addButton.setVisibility(VISIBLE);
        int colWidth = gridColumns.getWidth() / 7;
        float halfSize = ConvertUtils.dp2px(36) / 2.0f;
        addButton.setX(column * colWidth + colWidth / 2.0f - halfSize);
        addButton.setY(row * hourHeight + hourHeight / 2.0f - halfSize);
    }

    /**
     * 隐藏添加按钮
     */
    public void hideAddButton() {
        // Resetting the cell fields along with hiding ensures a later add-button click cannot
        // create a task for a stale cell.
        addButton.setVisibility(GONE);
        touchColumn = -1;
        touchRow = -1;
        touchTimeMillis = 0;
    }

    /**
     * 数据清空：移除所有任务视图
     */
    public void clearAll() {
        // Clears both the timed and all-day views of every day and ends edit mode; the week start
        // and the time line are left as they are.
        for (int i = 0; i < 7; i++) {
            clearColumn(i);
            if (allDayColumns[i] != null) {
                allDayColumns[i].removeAllViews();
            }
        }
        allDayRow.setVisibility(GONE);
        clearEditMode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the minute refresh only when a week has been set; the detach handler removed
        // the previous runnable, so without this the line would stop moving after reattachment.
        if (weekStartMillis != 0) {
            updateTimeLines();
            scheduleTimeLineRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending tick stops the self-reposting refresh while the view is off screen.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    // ========== 公共方法 ==========

    public void clearHighlight() {
        // Same as highlighting no column: the current highlight background is removed from both
        // the grid and all-day columns.
        highlightColumn(-1);
    }

    public void setCallback(GridCallback callback) {
        this.callback = callback;
    }

    /**
     * Parent scroll view that task drags block from intercepting touches; while it is not set,
     * only this view's own parents are told.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Setting the week positions the time line right away and restarts the one-minute refresh
     * chain.
     */
    public void setWeekStartMills(long weekStartMills) {
        this.weekStartMillis = weekStartMills;
        updateTimeLines();
        scheduleTimeLineRefresh();
    }

    /**
     * Notifies the callback only when an item was actually in edit mode, so repeated calls do not
     * send repeated onEditModeChanged(false) events.
     */
    public void clearEditMode() {
        if (editingItem != null) {
            editingItem.setEditMode(false);
            editingItem = null;
            if (callback != null) {
                callback.onEditModeChanged(false);
            }
        }
    }
}
