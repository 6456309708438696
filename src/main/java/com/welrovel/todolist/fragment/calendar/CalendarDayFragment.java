/*
 * Shows one day's tasks under a CalendarView. Picking a date sets currentMillis, and loadTasks
 * splits that day's items into untimed tasks for a list and timed tasks for the DayTaskView grid.
 * showTasks then draws both and scrolls the grid once per selection. Dragging an untimed item over
 * the grid turns its position into a start time and shows a 30 minute preview; on release the task
 * is saved at that slot. Setup waits for the view: onCreateView registers with EventBus and sets
 * loaded to true, and the first onResume runs initView and clears the flag, so reload handlers do
 * nothing until then. Tapping an untimed item opens the system calendar, the habit screen or the
 * task screen, and a range picked on the grid goes to the parent CalendarFragment.
 */
package com.welrovel.todolist.fragment.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.adapter.task.calendar.CalendarTaskAdapter;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.action.ThemeBackgroundHelper;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.popup.ChoiceMonthOrDayPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.recycler.TaskDragCallback;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.MaxHeightRecyclerView;
import com.welrovel.todolist.view.taskDay.DayTaskView;

import event.CalendarDataEvent;
import event.RefreshEvent;
import event.BackgroundRefreshedEvent;
import event.CalendarWeekChangedEvent;
import event.CalendarUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * The fragment is its own calendar-select listener, DayTaskView range listener and drag listener,
 * so calendar picks, grid range selections and list drags all land in methods of this class.
 */
public class CalendarDayFragment extends Fragment implements CalendarView.OnCalendarSelectListener, DayTaskView.TimeRangeListener, TaskDragCallback.TaskDragListener {

    @BindView(R.id.calendarView)
    CalendarView calendarView;

    @BindView(R.id.no_time_data_list)
    MaxHeightRecyclerView noTimeDataList;

    @BindView(R.id.no_time_layout)
    RelativeLayout noTimeLayout;

    @BindView(R.id.day_task_view)
    DayTaskView dayTaskView;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.data_layout)
    RelativeLayout dataLayout;
    @BindView(R.id.drag_layout)
    LinearLayout dragLayout;
    @BindView(R.id.drag_time)
    TextView dragTime;
    @BindView(R.id.drag_image)
    ImageView dragImage;

    private CalendarManager taskManager;

    /**
     * True from onCreateView until the first onResume runs initView, and false after that. The
     * reload paths test it so they never reach taskManager or the adapter before initView has
     * created them. A recreated view sets it back to true, so initView runs again.
     */
    private boolean loaded = true;

    /**
     * Millis of the selected day. initView and backToday set it to the day start, and
     * onCalendarSelect to the day start of the picked Calendar.
     */
    public long currentMillis;
    /**
     * Start time under the current drag, or 0 when the drag point is above the grid or before the
     * day start. onTaskReleased only moves the task when this is positive.
     */
    public long dragTimeMillis;
    /**
     * When true, the next showTasks scrolls the grid. showTasks then copies loaded into it, which
     * is false after setup, so reloads from events keep the user's scroll until onCalendarSelect
     * sets it again.
     */
    private boolean scrollToCurrent = true;

    private CalendarTaskAdapter noTimeAdapter;

    /**
     * Restyles without the loaded check, so it also runs before initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent backgroundRefreshedEvent) {
        updateBackgroundColor();
        calendarView.updateStyle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarUpdateEvent calendarUpdateEvent) {
        if (!loaded) {
            reloadTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        // A refresh also updates the calendar's current date and redraws it before reloading.
        if (!loaded) {
            calendarView.updateCurrentDate();
            calendarView.update();
            reloadTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent dotsEvent) {
        if (!loaded) {
            calendarView.update();
            reloadTasks();
        }
    }

    public static CalendarDayFragment newInstance() {
        return new CalendarDayFragment();
    }

    /**
     * Tasks are read through DelayUtils.runInBackground, and loadTasks hands drawing back through
     * runOnMainThread, so views are only changed in showTasks.
     */
    private void reloadTasks() {
        DelayUtils.runInBackground(this::loadTasks);
    }

    private void initView() {
        // initView must run before any reload: loadTasks needs taskManager and showTasks needs
        // noTimeAdapter, and both are made here.
        taskManager = new CalendarManager();
        currentMillis = DateUtils.getDayStartMillis(System.currentTimeMillis());
        noTimeAdapter = new CalendarTaskAdapter(new ArrayList<>());
        noTimeAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        dayTaskView.setScrollView(scrollView);
        noTimeDataList.setLayoutManager(new LinearLayoutManager(getContext()));
        noTimeDataList.setAdapter(noTimeAdapter);


        // 拖动设置
        TaskDragCallback taskDragCallback = new TaskDragCallback(noTimeAdapter);
        // The ItemTouchHelper drives drags in the untimed list and reports them to this fragment
        // as its TaskDragListener.
        taskDragCallback.setListener(this);
        new ItemTouchHelper(taskDragCallback).attachToRecyclerView(noTimeDataList);

        calendarView.scrollToCurrent();

        // 设置日历选择事件
        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);
        dayTaskView.setCallback(this);

        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis()), DateUtils.getMonthOf(System.currentTimeMillis())));
        // The title starts from the current month and then follows month changes through
        // onMonthChanged. Both casts require the parent fragment to be a CalendarFragment.
        calendarView.setOnMonthChangeListener((year, month) -> onMonthChanged(year, month));
        calendarView.setOnCalendarLongClickListener(new CalendarView.OnCalendarLongClickListener() {
            @Override
            public void onCalendarLongClick(Calendar calendar) {
                Bundle bundle = new Bundle();
                // The Calendar is stored under its simple class name, "Calendar";
                // openStickerActivity uses the same key.
                bundle.putSerializable(Calendar.class.getSimpleName(), calendar);
                IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
            }

            @Override
            public void onCalendarLongClickOutOfRange(Calendar calendar) {

            }
        });
    }

    private void updateBackgroundColor() {
        long backgroundId = ThemeSettingHelper.getLastBackground();
        // No saved background (id 0), or an id that no longer resolves, gives an opaque light
        // page. A found background makes the calendar page and week bar transparent, and the week
        // text stays grey in both cases.
        if ((backgroundId != 0 ? ThemeBackgroundHelper.findBackgroundById(backgroundId) : null) == null) {
            calendarView.delegate.setPageBackground(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight), SkinCompatResources.getColor(getContext(), R.color.grey));
        } else {
            calendarView.delegate.setPageBackground(SkinCompatResources.getColor(getContext(), R.color.transparent));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.transparent), SkinCompatResources.getColor(getContext(), R.color.grey));
        }
    }

    private void selectDate(int year, int month, int day) {
        calendarView.scrollToCalendar(year, month, day);
    }

    private void showTasks(List noTimeTasks, List tasks) {
        if (noTimeTasks.size() > 0) {
            noTimeLayout.setVisibility(View.VISIBLE);
            noTimeAdapter.setNewInstance(noTimeTasks);
        } else {
            noTimeLayout.setVisibility(View.GONE);
        }
        dayTaskView.setCurrentMills(currentMillis);
        dayTaskView.setTask(tasks);
        // The scroll target is 20 dp above the first task; only today with no timed tasks uses 20
        // dp above getLineY instead. For example, getMinY of 500 px at density 3 (20 dp = 60 px)
        // scrolls to 440.
        if (scrollToCurrent) {
            if (TimeUtils.isToday(currentMillis)) {
                if (tasks.size() > 0) {
                    scrollView.scrollTo(0, dayTaskView.getMinY() - ConvertUtils.dp2px(20));
                } else {
                    scrollView.scrollTo(0, dayTaskView.getLineY() - ConvertUtils.dp2px(20));
                }
            } else {
                scrollView.scrollTo(0, dayTaskView.getMinY() - ConvertUtils.dp2px(20));
            }
            scrollToCurrent = loaded;
        }
    }

    /**
     * Splits the items for currentMillis, which is a day start, and drops any item that is not a
     * Task. Habits always go untimed. Other tasks are timed if they start after the day start or
     * end before the day end, and otherwise go untimed. For example, 09:00–10:00 is timed,
     * yesterday 20:00 to today 08:00 is timed by its end, and yesterday to tomorrow is untimed.
     */
    private void loadTasks() {
        List<Object> allTasks = taskManager.getDayItems(currentMillis);
        List<Task> noTimeTasks = new ArrayList<>();
        List<Task> timeTasks = new ArrayList<>();
        for (Object o : allTasks) {
            // 长期任务只展示在无时间安排中
            if (o instanceof Task) {
                Task task = (Task) o;
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 长期任务没有时间
                    noTimeTasks.add(task);
                } else if (task.getStartTime() > currentMillis || (task.getEndTime() != 0 && task.getEndTime() < DateUtils.getDayEndMillis(currentMillis))) {
                    // 不是全天的任务
                    timeTasks.add(task);
                } else {
                    noTimeTasks.add(task);
                }
            }
        }
        DelayUtils.runOnMainThread(() -> showTasks(noTimeTasks, timeTasks));
    }

    /**
     * The position indexes the adapter's current data, which holds only the Task objects passed in
     * by showTasks.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Task task = (Task) adapter.getData().get(position);
        if (task.isLocalCalendar()) {
            // 本地日历任务在系统日历中打开
            long eventID = task.getTaskId();
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(uri)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, task.getStartTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, task.getEndTime());
            startActivity(intent);
            return;
        }
        // Other tasks open by id under the "taskId" extra: the habit screen for TYPE_HABIT and the
        // task screen otherwise.
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // 习惯
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);

        }else {
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);

        }
    }

    private void onMonthChanged(int year, int month) {

        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(year, month));
    }

    @Override
    public void onTaskReleased(Task task) {
        // The floating preview hides on every release, even when the drop is ignored.
        dragLayout.setVisibility(View.GONE);
        // A drop is ignored unless the last onDragFrame resolved to a valid time. Type 2 tasks are
        // never given a time and only show a tip. Other tasks get a 30 minute slot (1800000 ms)
        // starting at the dropped time. Their notice times are then reset from the new start.
        if (dragTimeMillis > 0) {
            // 设定有效拖动时间
            if (task.getTaskType() == Task.TYPE_HABIT) {
                ToastUtils.showShort(R.string.habit_no_drag_time_tip);
            } else {
                task.setStartTime(dragTimeMillis);
                task.setOriginTime(dragTimeMillis);
                task.setEndTime(dragTimeMillis + 1800000L);
                // The times are set on the task before saving, so both the update and
                // resetNoticeTimes see the new start.
                TaskRepository.updateTaskState(task, true);
                TaskCloudSync.resetNoticeTimes(task.getTaskId(), task.getStartTime());
            }
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Normalized to the day start because loadTasks and onDragFrame compare against it as one.
        currentMillis = DateUtils.getDayStartMillis(calendar.getTimeInMillis());
        // A newly picked day scrolls the grid once when its tasks arrive.
        scrollToCurrent = true;
        reloadTasks();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onDragFrame(float y, Bitmap bitmap) {
        // The bitmap is set only when the preview first appears in a drag; onTaskReleased hides
        // it, so the next drag sets a fresh one.
        if (dragLayout.getVisibility() != View.VISIBLE) {
            dragLayout.setVisibility(View.VISIBLE);
            dragImage.setImageBitmap(bitmap);
        }
        dragLayout.setY(y);
        // Offset of the drag point below the untimed layout, plus 6 dp. For example, y = 400 px,
        // an untimed height of 300 px and 6 dp = 18 px at density 3 give 118 px, which pixelToTime
        // turns into a grid time. Zero or less means the point is still over the untimed list.
        int x = (int) y - noTimeLayout.getHeight() + ConvertUtils.dp2px(6);
        if (x > 0) {
            dragTimeMillis = dayTaskView.pixelToTime(x);
            if (dragTimeMillis >= DateUtils.getDayStartMillis(currentMillis)) {
                dragTime.setVisibility(View.VISIBLE);
                // The label shows the same 30 minute slot that onTaskReleased will assign, e.g.
                // 09:00 - 09:30.
                long endTime = dragTimeMillis + 1800000L;
                dragTime.setText(TimeUtils.millis2String(dragTimeMillis, "HH:mm") + " - " + TimeUtils.millis2String(endTime, "HH:mm"));
            } else {
                dragTime.setVisibility(View.INVISIBLE);
                dragTimeMillis = 0;
            }
        } else {
            dragTime.setVisibility(View.INVISIBLE);
            dragTimeMillis = 0;
        }
    }

    public void dragDayTaskView(int x, int y) {
        // Converts a y in outer coordinates to grid content coordinates by adding the scroll and
        // removing the offsets of the scroll view and data layout. For example, y 900, scrollY
        // 600, dataLayout at 100 and the scroll view at 200 give 1200.
        dayTaskView.showTimeLayout(x, (int) (y + scrollView.getScrollY() - dataLayout.getY() - scrollView.getY()));
    }

    public void backToday() {
        // Sets currentMillis to today's start and scrolls the calendar; no reload is started here.
        currentMillis = DateUtils.getDayStartMillis(System.currentTimeMillis());
        calendarView.scrollToCurrent();
    }

    public void cancel() {
        dayTaskView.hideTimeLayout();
    }

    @Override
    public void onRangeSelected(long startMillis, long endMillis) {
        ((CalendarFragment) getParentFragment()).addScheduleAt(startMillis, endMillis);
    }

    public void showDatePicker() {
        ChoiceMonthOrDayPopup popup = new ChoiceMonthOrDayPopup(getContext());
        popup.setListener((year, month, day) -> selectDate(year, month, day));
        // The popup opens on the calendar's selected date in the parent's calendarMode, and a
        // picked date scrolls the calendar there through selectDate.
        popup.showWithDate(((CalendarFragment) getParentFragment()).calendarMode, calendarView.getSelectedCalendar().getYear(), calendarView.getSelectedCalendar().getMonth(), calendarView.getSelectedCalendar().getDay(), true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering before views are bound works because loaded is set to true here, so reload
        // events that arrive before onResume are skipped.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        loaded = true;
        View view = inflater.inflate(R.layout.fragment_calendar_day, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with onCreateView, so a recreated view registers exactly once
        // again.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreateView builds the view state, loads tasks and applies the
        // week start; updateStartWeek ignores its event, so null is passed. Later resumes only
        // hand currentMillis to the grid again.
        if (loaded) {
            LogUtils.d("startLoad : ReplayFragment");
            loaded = false;
            initView();
            reloadTasks();
            updateStartWeek(null);
        } else {
            dayTaskView.setCurrentMills(currentMillis);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateBackgroundColor();
        calendarView.update();
        // onStart runs before onResume, so on a fresh view loaded is still true and this reload is
        // skipped. Later starts reload only when local calendar tasks are shown and calendar
        // permission is granted.
        if (!loaded && TaskConfigAction.isShowLocalCalendar() && PermissionManager.getInstance().hasCalendarPermission()) {
            // 是否显示日历任务
            reloadTasks();
        }
    }

    public long getDayStartTime() {
        return dayTaskView.getStartTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStartWeek(CalendarWeekChangedEvent calendarWeekChangedEvent) {
        // 设置周起始日
        int startWeek = ConfigSettingAction.getCalendarWeekStart();
        // Values other than the three constants leave the week start unchanged. This also runs on
        // CalendarWeekChangedEvent.
        switch (startWeek) {
            case ConfigSetting.CALENDAR_WEEK_START_SUN:
                calendarView.setWeekStarWithSun();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_MON:
                calendarView.setWeekStarWithMon();
                break;
            case ConfigSetting.CALENDAR_WEEK_START_SAT:
                calendarView.setWeekStarWithSat();
                break;
        }
    }

    public void openStickerActivity() {
        Bundle bundle = new Bundle();
        // Opens the sticker screen for the selected day, with the same bundle key that a long
        // click uses.
        bundle.putSerializable(Calendar.class.getSimpleName(), calendarView.getSelectedCalendar());
        IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
    }
}
