/*
 * Side panel on the calendar screen that lists pending tasks with no start date, grouped by
 * project, tag or level, and lets the user drag one onto a calendar day to schedule it. show()
 * slides the panel in, subscribes to EventBus and reloads; hide() undoes all of this. Loading is
 * split across threads: loadTasks queries the repository and groups the result by the selected tab
 * in the background, then refreshList fills the adapter on the UI thread. The adapter reports
 * drags through DragListener. While a drag is in progress the panel turns transparent, a floating
 * label follows the finger inside the fragment's main layout, and finger positions are forwarded
 * to the fragment, which supplies the chosen day when the finger lifts.
 */
package com.welrovel.todolist.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.CalendarScheduleAdapter;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.filter.CalendarFilterDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;

import event.CalendarDataEvent;
import event.CalendarUpdateEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 日历无日期任务安排面板
 */
public class CalendarSchedulePanel implements CalendarScheduleAdapter.DragListener {

    /**
     * Tab modes. selectedTab holds one of these, and buildItems switches on it to pick the
     * grouping, so changing a value here changes which grouping a tab shows.
     */
    private static final int MODE_PROJECT = 0;
    private static final int MODE_TAG = 1;
    private static final int MODE_LEVEL = 2;

    private final CalendarFragment fragment;

    private final View root;
    private final View dim;
    private final View panel;
    private final View tabTrack;
    private final TextView projectTab;
    private final TextView tagTab;
    private final TextView levelTab;
    private final TextView emptyView;
    private final TextView filterView;
    private final RecyclerView listView;
    private final CalendarScheduleAdapter adapter;

    /**
     * True from show() until hide(). It stops both methods from running twice in a row and decides
     * whether EventBus events trigger a reload.
     */
    private boolean visible;
    private int selectedTab = MODE_PROJECT;
    //拖拽时跟随手指的镜像View
    private TextView dragView;
    //当前拖拽的任务
    private Task draggingTask;

    /**
     * Every view is looked up by id inside contentView. The adapter starts with an empty list and
     * is only filled by the first refresh after show(). Tab colours are applied once here and
     * again on each show(), so a skin change made while the panel is hidden still takes effect.
     */
    public CalendarSchedulePanel(CalendarFragment fragment, View contentView) {
        this.fragment = fragment;
        root = contentView.findViewById(R.id.schedule_root);
        dim = contentView.findViewById(R.id.schedule_dim);
        panel = contentView.findViewById(R.id.schedule_panel);
        tabTrack = contentView.findViewById(R.id.schedule_tab_track);
        projectTab = contentView.findViewById(R.id.schedule_tab_project);
        tagTab = contentView.findViewById(R.id.schedule_tab_tag);
        levelTab = contentView.findViewById(R.id.schedule_tab_level);
        emptyView = contentView.findViewById(R.id.schedule_empty);
        filterView = contentView.findViewById(R.id.schedule_filter);
        listView = contentView.findViewById(R.id.schedule_list);
        adapter = new CalendarScheduleAdapter(new ArrayList<>());
        adapter.setDragListener(this);
        listView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        listView.setItemAnimator(null);
        listView.setAdapter(adapter);
        applyTopPadding();
        updateTabStyle();
        dim.setOnClickListener(this::onDimClick);
        filterView.setOnClickListener(v -> showFilterDialog(fragment, v));
        projectTab.setOnClickListener(this::onProjectTabClick);
        tagTab.setOnClickListener(this::onTagTabClick);
        levelTab.setOnClickListener(this::onLevelTabClick);
    }

    private void onDimClick(View view) {
        hide();
    }

    /**
     * Opens the filter dialog only while the fragment is attached to an activity. loadTasks reads
     * the current filter through CalendarManager.getFilterSql() on every load.
     */
    private static void showFilterDialog(CalendarFragment f, View view) {
        if (f.getActivity() != null) {
            CalendarFilterDialog.newInstance().show(f.getActivity().getSupportFragmentManager(), "calendar_filter");
        }
    }

    private void onProjectTabClick(View view) {
        selectTab(MODE_PROJECT);
    }

    private void onTagTabClick(View view) {
        selectTab(MODE_TAG);
    }

    private void onLevelTabClick(View view) {
        selectTab(MODE_LEVEL);
    }

    /**
     * Takes screen coordinates and turns them into coordinates local to the main layout by
     * subtracting the layout's own screen position. For example, raw (300, 900) with the layout at
     * (0, 150) places the label's top-left at (300, 750). Does nothing when no drag label exists.
     */
    private void moveDragView(int rawX, int rawY) {
        if (dragView == null) {
            return;
        }
        int[] mainLocation = new int[2];
        fragment.getMainLayout().getLocationOnScreen(mainLocation);
        dragView.setX(rawX - mainLocation[0]);
        dragView.setY(rawY - mainLocation[1]);
    }

    /**
     * Every reload goes through here, so the query never runs on the UI thread.
     */
    private void scheduleRefresh() {
        DelayUtils.runInBackground(this::loadTasks);
    }

    /**
     * Runs on a background thread. The grouped list is built before posting, so only the adapter
     * update happens on the UI thread.
     */
    private void loadTasks() {
        // 查询未完成且没有开始日期的任务
        List<Task> tasks = TaskRepository.findPendingTasksNoStart(CalendarManager.getFilterSql());
        List<Object> items = buildItems(tasks);
        DelayUtils.runOnUiThread(() -> refreshList(items));
    }

    private void refreshList(List<Object> items) {
        // The background load can finish after the fragment has been detached. In that case the
        // result is dropped instead of being applied to views.
        if (fragment.getContext() == null || !fragment.isAdded()) {
            return;
        }
        adapter.setNewInstance(items);
        boolean isEmpty = items.isEmpty();
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Regrouping needs a fresh query, because buildItems reads selectedTab at load time.
     */
    private void selectTab(int mode) {
        selectedTab = mode;
        setTabSelected(projectTab, mode == MODE_PROJECT);
        setTabSelected(tagTab, mode == MODE_TAG);
        setTabSelected(levelTab, mode == MODE_LEVEL);
        scheduleRefresh();
    }

    /**
     * The selected tab gets the primary colour, bold text and a highlight drawable. Other tabs get
     * dark grey, normal weight and no background. Colours come through SkinCompatResources, so the
     * active skin applies.
     */
    private void setTabSelected(TextView tab, boolean selected) {
        if (tab == null || fragment.getContext() == null) {
            return;
        }
        tab.setTextColor(SkinCompatResources.getColor(fragment.getContext(),
                selected ? R.color.colorPrimary : R.color.darkGrey));
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        tab.setBackground(selected
                ? SkinCompatResources.getDrawable(fragment.getContext(), R.drawable.shape_bg_schedule_tab_selected)
                : null);
    }

    /**
     * Reapplies skin colours to the panel, the tab track, the empty text and the filter label,
     * then restyles the three tabs from the stored selectedTab.
     */
    private void updateTabStyle() {
        if (fragment.getContext() == null) {
            return;
        }
        if (panel != null) {
            panel.setBackgroundColor(SkinCompatResources.getColor(fragment.getContext(), R.color.white));
        }
        if (tabTrack != null) {
            tabTrack.setBackground(SkinCompatResources.getDrawable(fragment.getContext(),
                    R.drawable.shape_bg_schedule_tab_track));
        }
        if (emptyView != null) {
            emptyView.setTextColor(SkinCompatResources.getColor(fragment.getContext(), R.color.grey));
        }
        if (filterView != null) {
            filterView.setTextColor(SkinCompatResources.getColor(fragment.getContext(), R.color.colorPrimary));
        }
        setTabSelected(projectTab, selectedTab == MODE_PROJECT);
        setTabSelected(tagTab, selectedTab == MODE_TAG);
        setTabSelected(levelTab, selectedTab == MODE_LEVEL);
    }

    /**
     * Returns an empty title when the fragment has no context, because this is called from the
     * background load.
     */
    private String groupTitle(int resId) {
        Context context = fragment.getContext();
        return context != null ? context.getString(resId) : "";
    }

    /**
     * Returns an empty list for null or empty input, which refreshList turns into the empty view.
     * Any unknown mode falls back to project grouping.
     */
    private List<Object> buildItems(List<Task> tasks) {
        List<Object> items = new ArrayList<>();
        if (tasks == null || tasks.isEmpty()) {
            return items;
        }
        switch (selectedTab) {
            case MODE_TAG:
                groupByTag(tasks, items);
                break;
            case MODE_LEVEL:
                groupByLevel(tasks, items);
                break;
            case MODE_PROJECT:
            default:
                groupByProject(tasks, items);
                break;
        }
        return items;
    }

    /**
     * Top tasks all go first under one header. The rest are grouped by projectId in order of first
     * appearance, kept by the LinkedHashMap. For example, A(p1), B(top), C(p2), D(p1) gives: top
     * header, B, p1 header, A, D, p2 header, C.
     */
    private void groupByProject(List<Task> tasks, List<Object> items) {
        List<Task> topTasks = new ArrayList<>();
        Map<Long, List<Task>> map = new LinkedHashMap<>();
        for (Task task : tasks) {
            if (task.isTop()) {
                topTasks.add(task);
                continue;
            }
            List<Task> list = map.get(task.getProjectId());
            if (list == null) {
                list = new ArrayList<>();
                map.put(task.getProjectId(), list);
            }
            list.add(task);
        }
        if (!topTasks.isEmpty()) {
            items.add(new CalendarScheduleAdapter.GroupItem(groupTitle(R.string.already_top)));
            items.addAll(topTasks);
        }
        for (Map.Entry<Long, List<Task>> entry : map.entrySet()) {
            // One project lookup per group. When no active project is found, the generic "project"
            // title is used.
            Project project = ProjectRepository.findActiveProjectById(entry.getKey());
            String title = project != null ? project.getName() : groupTitle(R.string.project);
            items.add(new CalendarScheduleAdapter.GroupItem(title));
            items.addAll(entry.getValue());
        }
    }

    private void groupByTag(List<Task> tasks, List<Object> items) {
        Map<Long, List<Task>> map = new LinkedHashMap<>();
        List<Task> noTagTasks = new ArrayList<>();
        for (Task task : tasks) {
            // Only the first tag id places a task, so a task with several tags appears once, under
            // its first tag.
            List<Long> tags = task.getTagList();
            if (tags == null || tags.isEmpty()) {
                noTagTasks.add(task);
                continue;
            }
            Long tagId = tags.get(0);
            List<Task> list = map.get(tagId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(tagId, list);
            }
            list.add(task);
        }
        for (Map.Entry<Long, List<Task>> entry : map.entrySet()) {
            Tag tag = TagActions.findTagById(entry.getKey());
            String title = tag != null ? tag.getTagName() : groupTitle(R.string.no_tag);
            items.add(new CalendarScheduleAdapter.GroupItem(title));
            items.addAll(entry.getValue());
        }
        // Untagged tasks come last, after all the tag groups.
        if (!noTagTasks.isEmpty()) {
            items.add(new CalendarScheduleAdapter.GroupItem(groupTitle(R.string.no_tag)));
            items.addAll(noTagTasks);
        }
    }

    private void groupByLevel(List<Task> tasks, List<Object> items) {
        // Levels are walked from 3 down to 0, so higher levels are listed first and empty levels
        // get no header. A task whose level is outside 0–3 lands in no group.
        int[] levels = new int[]{3, 2, 1, 0};
        for (int level : levels) {
            List<Task> list = new ArrayList<>();
            for (Task task : tasks) {
                if (task.getLevel() == level) {
                    list.add(task);
                }
            }
            if (!list.isEmpty()) {
                items.add(new CalendarScheduleAdapter.GroupItem(Task.getNameByLevel(level), levelColor(level)));
                items.addAll(list);
            }
        }
    }

    /**
     * Returns a colour resource id, not a colour value. Level 0 and any other value share dark
     * grey.
     */
    private int levelColor(int level) {
        switch (level) {
            case 1:
                return R.color.levelLow;
            case 2:
                return R.color.levelMiddle;
            case 3:
                return R.color.levelHigh;
            default:
                return R.color.darkGrey;
        }
    }

    private void applyTopPadding() {
        if (panel == null) {
            return;
        }
        // Pushes the panel content below the status bar. When BarUtils reports a height of 0, 24dp
        // is used instead.
        int top = BarUtils.getStatusBarHeight();
        if (top == 0) {
            top = ConvertUtils.dp2px(24f);
        }
        panel.setPadding(panel.getPaddingLeft(), top, panel.getPaddingRight(), panel.getPaddingBottom());
    }

    /**
     * 显示列表
     */
    public void show() {
        // Does nothing if the panel is already showing or the layout has no root view. The
        // EventBus check avoids registering twice.
        if (visible || root == null) {
            return;
        }
        visible = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateTabStyle();
        scheduleRefresh();

        // Clears what a drag or an interrupted hide may have left behind: running animations, zero
        // alpha and zero elevation, and a hidden dim.
        panel.animate().cancel();
        panel.setAlpha(1f);
        panel.setElevation(ConvertUtils.dp2px(4f));
        panel.setTranslationZ(ConvertUtils.dp2px(4f));
        dim.animate().cancel();
        dim.setVisibility(View.VISIBLE);

        root.setVisibility(View.VISIBLE);
        // The panel starts 300dp to the right and slides to 0 over 220 ms while the dim fades from
        // 0 to 1.
        panel.setTranslationX(ConvertUtils.dp2px(300f));
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(panel, "translationX",
                ConvertUtils.dp2px(300f), 0f);
        panelAnimator.setDuration(220L);
        panelAnimator.start();
        dim.setAlpha(0f);
        ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(dim, "alpha", 0f, 1f);
        dimAnimator.setDuration(220L);
        dimAnimator.start();
    }

    /**
     * 隐藏列表（拖拽时直接隐藏，不播放滑出动画）
     */
    public void hide() {
        if (!visible || root == null) {
            return;
        }
        visible = false;
        // Read before draggingTask is cleared below, so the method can choose between an instant
        // hide and an animated one.
        boolean hadDrag = draggingTask != null;
        fragment.cancelFragmentAction();
        // Removes the floating label from whatever parent holds it, so no label is left in the
        // main layout after the panel closes.
        if (dragView != null && dragView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView = null;
        draggingTask = null;
        adapter.setDragging(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        panel.animate().cancel();
        dim.animate().cancel();
        // During a drag the panel is already transparent, so it is hidden at once. Alpha,
        // elevation, translation and dim are reset to the starting state that show() expects.
        if (hadDrag) {
            root.setVisibility(View.GONE);
            panel.setAlpha(1f);
            panel.setElevation(ConvertUtils.dp2px(4f));
            panel.setTranslationZ(ConvertUtils.dp2px(4f));
            panel.setTranslationX(0f);
            dim.setVisibility(View.VISIBLE);
            dim.setAlpha(0f);
            return;
        }
        // Without a drag, the panel slides 300dp to the right over 180 ms. The root is hidden and
        // the translation reset only when the animation ends.
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(panel, "translationX",
                0f, ConvertUtils.dp2px(300f));
        panelAnimator.setDuration(180L);
        panelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.setVisibility(View.GONE);
                panel.setTranslationX(0f);
            }
        });
        panelAnimator.start();
        ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(dim, "alpha", 1f, 0f);
        dimAnimator.setDuration(180L);
        dimAnimator.start();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Drops the EventBus subscription without touching any views, for the owner to call when it is
     * torn down while the panel may still be registered.
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        // Ignored while a task is being dragged, so the list under the drag is not rebuilt.
        if (visible && draggingTask == null) {
            scheduleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent calendarDataEvent) {
        // Reloads on a calendar data change while the panel is visible, whether or not a drag is
        // in progress.
        if (visible) {
            scheduleRefresh();
        }
    }

    /**
     * 任务开始拖拽
     */
    @Override
    public void onTaskDragStart(Task task, View sourceView) {
        // The drag label is first placed at the source row's screen position. onDragMove then
        // moves it with the finger.
        draggingTask = task;
        prepareDrag();
        createDragView(task);
        int[] location = new int[2];
        sourceView.getLocationOnScreen(location);
        moveDragView(location[0], location[1]);
    }

    /**
     * 任务拖拽移动
     */
    @Override
    public void onDragMove(MotionEvent motionEvent) {
        // Moves that arrive when no task is being dragged are ignored.
        if (draggingTask == null) {
            return;
        }
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        // The label is drawn 40dp left of and 20dp above the finger. The fragment gets the exact
        // finger position in main-layout coordinates, for example raw (500, 900) with the layout
        // at (0, 200) becomes (500, 700).
        moveDragView(rawX - ConvertUtils.dp2px(40f), rawY - ConvertUtils.dp2px(20f));
        // 同步日历拖拽状态
        int[] location = new int[2];
        fragment.getMainLayout().getLocationOnScreen(location);
        fragment.dispatchDrag(rawX - location[0], rawY - location[1]);
    }

    /**
     * 任务拖拽结束
     */
    @Override
    public void onDragEnd(MotionEvent motionEvent) {
        // Only ACTION_UP schedules the task, and only when the fragment reports a selected time
        // above 0. Any other end, or a null event, still goes through endDrag so the views are
        // restored.
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            long time = fragment.getSelectedTime();
            if (time > 0 && draggingTask != null) {
                // 将任务添加到日期
                addTaskToDate(draggingTask, time);
            }
        }
        endDrag(motionEvent);
    }

    /**
     * 将任务添加到指定日期
     */
    private void addTaskToDate(Task task, long time) {
        // The dropped time is reduced to the start of its day, and that value is stored as both
        // the start time and the origin time on the task and on its TaskTime.
        long startTime = DateUtils.getStartTime(time);
        task.setStartTime(startTime);
        task.setOriginTime(startTime);
        // The TaskTime is built from the task after its times are set, then given the same times
        // and the task id again before it is saved.
        TaskTime taskTime = TaskCloudSync.buildTaskTime(task);
        taskTime.setStartTime(startTime);
        taskTime.setOriginTime(startTime);
        taskTime.setTaskId(task.getTaskId());
        TaskCloudSync.saveTaskTime(taskTime);
        TaskRepository.updateTaskState(task, true);
        // Notifies other subscribers about the calendar change. The toast shows the month and day
        // taken from the new start time.
        EventBus.getDefault().post(new CalendarUpdateEvent());
        ToastUtils.showShort(fragment.getString(R.string.schedule_task_success,
                DateUtils.formatMonthDay(DateUtils.getMonthOf(startTime),
                        DateUtils.getDayOfMonth(startTime))));
        // Reloads after 80 ms so the scheduled task drops out of this list, which only holds tasks
        // without a start date.
        DelayUtils.postDelayed(this::scheduleRefresh, 80);
    }

    /**
     * Skipped when the fragment has no activity, which leaves dragView null so moveDragView does
     * nothing. Any older label is removed first, so at most one is attached.
     */
    private void createDragView(Task task) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (dragView != null && dragView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView = new TextView(fragment.getContext());
        // Falls back to the "no title" string for an empty title. The label is one line,
        // ellipsized at the end, and 160dp wide.
        dragView.setText(TextUtils.isEmpty(task.getTitle()) ? fragment.getString(R.string.no_title) : task.getTitle());
        dragView.setTextColor(SkinCompatResources.getColor(fragment.getContext(), R.color.black));
        dragView.setTextSize(14);
        dragView.setMaxLines(1);
        dragView.setEllipsize(TextUtils.TruncateAt.END);
        dragView.setBackground(SkinCompatResources.getDrawable(fragment.getContext(), R.drawable.shape_bg_white_5));
        dragView.setElevation(ConvertUtils.dp2px(8f));
        dragView.setPadding(ConvertUtils.dp2px(12f), ConvertUtils.dp2px(8f), ConvertUtils.dp2px(12f), ConvertUtils.dp2px(8f));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ConvertUtils.dp2px(160f), FrameLayout.LayoutParams.WRAP_CONTENT);
        fragment.getMainLayout().addView(dragView, layoutParams);
    }

    /**
     * Hides the panel and dim without changing their visibility state, so the drag happens over
     * the bare calendar while the panel stays logically open.
     */
    private void prepareDrag() {
        if (panel != null) {
            panel.animate().cancel();
            panel.setAlpha(0f);
            panel.setElevation(0f);
            panel.setTranslationZ(0f);
        }
        if (dim != null) {
            dim.animate().cancel();
            dim.setAlpha(0f);
            dim.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the fragment's drag state and restores the panel before dropping the label and the
     * task reference. The adapter's drag flag is cleared last.
     */
    private void endDrag(MotionEvent motionEvent) {
        // 停止拖拽
        fragment.cancelFragmentAction();
        resetViews();
        // 取消镜像View的显示
        if (dragView != null && dragView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView = null;
        draggingTask = null;
        adapter.setDragging(false);
    }

    /**
     * Brings the panel and dim back to full opacity: faded in over 120 ms if a drag made them
     * transparent, set at once otherwise.
     */
    private void resetViews() {
        if (panel != null) {
            panel.animate().cancel();
            panel.setElevation(ConvertUtils.dp2px(4f));
            panel.setTranslationZ(ConvertUtils.dp2px(4f));
            if (panel.getAlpha() < 1f) {
                panel.animate().alpha(1f).setDuration(120).start();
            } else {
                panel.setAlpha(1f);
            }
        }
        if (dim != null) {
            dim.animate().cancel();
            dim.setVisibility(View.VISIBLE);
            if (dim.getAlpha() < 1f) {
                dim.animate().alpha(1f).setDuration(120).start();
            } else {
                dim.setAlpha(1f);
            }
        }
    }
}
