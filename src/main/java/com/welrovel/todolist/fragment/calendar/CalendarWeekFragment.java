/*
 * Shows a week calendar above the list of tasks for the selected day, and lets tasks in that list
 * be dragged onto a day in the week strip while calendarLayout is not expanded. Choosing a date
 * stores its day start in selectedDate and calls refreshTasks, which queues loadTasks through
 * DelayUtils.post. loadTasks rebuilds CalendarManager.taskCache for that day and hands the items
 * to showTasks through DelayUtils.postOnMain. Everything is built in initTaskList on the first
 * onResume after each onCreateView, and the EventBus handlers skip reloading until then. The
 * parent must be a CalendarFragment and the activity a MainActivity.
 */
package com.welrovel.todolist.fragment.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.WeekViewPager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.action.ThemeBackgroundHelper;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.QuickMenuAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.popup.ChoiceMonthOrDayPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.DrawView;

import event.QuickMenuEvent;
import event.CalendarDataEvent;
import event.TaskListEvent;
import event.RefreshEvent;
import event.CalendarUpdateEvent;
import event.BackgroundRefreshedEvent;
import event.ProjectUpdateEvent;
import event.CalendarWeekChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class CalendarWeekFragment extends Fragment implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.calendarView)
    CalendarView calendarView;

    @BindView(R.id.calendar_layout)
    CalendarLayout calendarLayout;

    @BindView(R.id.data_list)
    RecyclerView dataList;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    @BindView(R.id.draw_view)
    DrawView drawView;

    /**
     * Local start of the chosen day; loadTasks and the adapter's data provider both read it at the
     * moment they run.
     */
    public long selectedDate;

    private TaskListAdapter taskAdapter;
    /**
     * Created in initTaskList; its getDayItems serves the adapter, the drag callback and loadTasks
     * for selectedDate.
     */
    private CalendarManager taskProvider;

    /**
     * True from onCreateView until the first onResume; handlers that would reload tasks check it
     * because taskAdapter and taskProvider only exist after initTaskList.
     */
    private boolean firstLoad = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuickMenuEvent event) {
        // drawView is null until ButterKnife.bind has run.
        if (drawView != null) {
            drawView.setQuickMenuList(QuickMenuAction.getSelectedQuickMenus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent event) {
        // Colours and style are applied even before setup; only the task reload waits for it.
        updateCalendarColors();
        calendarView.updateStyle();
        if (!firstLoad) {
            refreshTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarUpdateEvent event) {
        if (!firstLoad) {
            refreshTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectUpdateEvent event) {
        if (!firstLoad) {
            refreshTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!firstLoad) {
            calendarView.updateCurrentDate();
            calendarView.update();
            refreshTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent event) {
        if (!firstLoad) {
            calendarView.update();
            refreshTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent event) {
        // Only a visible fragment shows the undo offer on the parent's float ball, using the
        // position carried by the event.
        if (isVisible()) {
            ((CalendarFragment) getParentFragment()).floatBall.showUndo(event.getPosition());
        }
    }

    private void onMonthChanged(int year, int month) {
        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(year, month));
        // Sticker records for the month now shown are refreshed, as initTaskList does for the
        // starting month.
        CalendarStickerAction.refreshMonthInBackground(year, month);
    }

    public static CalendarWeekFragment newInstance() {
        return new CalendarWeekFragment();
    }

    private void refreshTasks() {
        // Reloads are always queued rather than run inline, so the handlers and onCalendarSelect
        // return at once.
        DelayUtils.post(this::loadTasks);
    }


    private void initTaskList() {
        taskProvider = new CalendarManager();
        selectedDate = DateUtils.getDayStart(System.currentTimeMillis());

        taskAdapter = new TaskListAdapter(true);
        taskAdapter.setHideCompleted(true);
        taskAdapter.setTagGroupData(taskProvider);
        taskAdapter.setDisplayMode(2);
        // The provider is called again on each read, so the adapter sees the items for whatever
        // selectedDate is current.
        taskAdapter.setDataProvider(() -> CalendarWeekFragment.this.getTaskList());

        dataList.setHasFixedSize(true);
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        dataList.setAdapter(taskAdapter);
        // The drag helper needs the activity to be a MainActivity for its batch edit manager; its
        // list comes from the same day items the adapter shows.
        TaskItemTouchHelperCallback callback = new TaskItemTouchHelperCallback((AppCompatActivity) getActivity(), taskAdapter);
        callback.setBatchEditManager(((MainActivity) getActivity()).getBatchEditManager());
        callback.setDrawView(drawView);
        callback.setCalendarLayout(calendarLayout);
        callback.setListProvider(() -> CalendarWeekFragment.this.getDragTaskList());
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(dataList);

        calendarView.setSelectSingleMode();

        calendarView.setOnCalendarSelectListener(this);
        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis()), DateUtils.getMonthOf(System.currentTimeMillis())));

        calendarView.setOnMonthChangeListener((year, month) -> CalendarWeekFragment.this.onMonthChanged(year, month));

        calendarView.setOnCalendarLongClickListener(new CalendarView.OnCalendarLongClickListener() {
            @Override
            public void onCalendarLongClick(Calendar calendar) {
                Bundle bundle = new Bundle();
                // The tapped Calendar is passed under the key "Calendar", the simple class name,
                // which openSticker uses as well.
                bundle.putSerializable(Calendar.class.getSimpleName(), calendar);
                IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
            }

            @Override
            public void onCalendarLongClickOutOfRange(Calendar calendar) {

            }
        });

        // 刷新贴纸记录
        CalendarStickerAction.refreshMonthInBackground(DateUtils.getYearOf(selectedDate), DateUtils.getMonthOf(selectedDate));
    }

    private void updateCalendarColors() {
        long backgroundId = ThemeSettingHelper.getLastBackground();
        // An id of 0 means no background; an id that ThemeBackgroundHelper cannot find is treated
        // the same, so only a background that still exists makes the list and calendar pages
        // transparent.
        boolean hasBackground = backgroundId != 0;
        if (hasBackground) {
            hasBackground = ThemeBackgroundHelper.findBackgroundById(backgroundId) != null;
        }
        if (!hasBackground) {
            dataList.setBackground(SkinCompatResources.getDrawable(getContext(), R.color.backgroundLight));
            calendarView.delegate.setPageBackground(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight), SkinCompatResources.getColor(getContext(), R.color.grey));
        } else {
            dataList.setBackground(SkinCompatResources.getDrawable(getContext(), R.color.transparent));
            calendarView.delegate.setPageBackground(SkinCompatResources.getColor(getContext(), R.color.transparent));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.transparent), SkinCompatResources.getColor(getContext(), R.color.grey));
        }
    }

    private void onDateChosen(int year, int month, int day) {
        calendarView.scrollToCalendar(year, month, day);
    }

    private void showTasks(List calendarTaskItems) {
        // An empty list only swaps in the tip layout; the adapter keeps its previous items while
        // hidden.
        if (calendarTaskItems.size() > 0) {
            tipLayout.setVisibility(View.GONE);
            dataList.setVisibility(View.VISIBLE);

            taskAdapter.setList(calendarTaskItems);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            dataList.setVisibility(View.GONE);
        }
    }

    private void loadTasks() {
        // Display settings are reapplied on every load, so changed calendar options take effect on
        // the next refresh.
        taskAdapter.setCustomDate(selectedDate);
        taskAdapter.setSelectMode(TaskConfigAction.isCalendarShowDetail());
        taskAdapter.setSimpleMode(TaskConfigAction.isShowCalendarTime());

        // The cache for selectedDate is refreshed before the display is scheduled. The items shown
        // come from taskProvider after this put.
        CalendarManager.taskCache.put(selectedDate, TaskRepository.refreshTaskCache(
                selectedDate,
                TaskConfigAction.isCalendarShowComplete(),
                CalendarManager.getFilterSql(),
                TaskConfigAction.isCalendarShowRepeat(),
                TaskConfigAction.isCalendarHideHabit(),
                TaskConfigAction.isShowLocalCalendar()));

        // The list is fetched before posting and captured by the lambda, so showTasks gets the
        // items fetched for this load's selectedDate.
        List calendarTaskItems = taskProvider.getDayItems(selectedDate);
        DelayUtils.postOnMain(() -> CalendarWeekFragment.this.showTasks(calendarTaskItems));
    }

    /**
     * getTaskList and getDragTaskList both return the current day's items from taskProvider, one
     * feeding the adapter and the other the drag callback.
     */
    private List getTaskList() {
        return taskProvider.getDayItems(selectedDate);
    }

    private List getDragTaskList() {
        return taskProvider.getDayItems(selectedDate);
    }

    /**
     * 打开日历贴纸
     */
    public void openSticker() {
        Bundle bundle = new Bundle();
        // Uses the calendar's selected date, not a long-pressed one.
        bundle.putSerializable(Calendar.class.getSimpleName(), calendarView.getSelectedCalendar());
        IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Every selection, tap or not, reloads the list for the new day.
        selectedDate = DateUtils.getDayStart(calendar.getTimeInMillis());
        refreshTasks();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    public void onDrag(int x, int y) {
        // The week strip is only touched when calendarLayout.isExpand() returns false. Unlike the
        // three-day page, the adapter here is not null-checked.
        if (!calendarLayout.isExpand()) {
            WeekViewPager.WeekViewPagerAdapter weekAdapter = (WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager().getAdapter();
            WeekView weekView = (WeekView) weekAdapter.pages.get(calendarView.getWeekViewPager().getCurrentItem());
            if (weekView != null) {
                // y is rebased below calendarView.weekBar; x is passed as received.
                weekView.outlineDayAt((float) x, (float) (y - calendarView.weekBar.getHeight()));
            }
        }
    }

    public void backToday() {
        // selectedDate is set to today directly, before the calendar scrolls back to the current
        // date.
        selectedDate = DateUtils.getDayStart(System.currentTimeMillis());
        calendarView.scrollToCurrent();
    }

    public void cancel() {
        // Does nothing while calendarLayout is expanded, matching onDrag.
        if (!calendarLayout.isExpand()) {
            WeekViewPager.WeekViewPagerAdapter weekAdapter = (WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager().getAdapter();
            WeekView weekView = (WeekView) weekAdapter.pages.get(calendarView.getWeekViewPager().getCurrentItem());
            if (weekView != null) {
                weekView.outlineDayAt(0f, 0f);
            }
        }
    }

    /**
     * The layout of this page; the month page inflates its own.
     */
    protected int getLayoutId() {
        return R.layout.fragment_calendar_week;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroyView, and firstLoad is reset so a
        // recreated view is set up again in onResume.
        EventBus.getDefault().register(this);
        firstLoad = true;
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            LogUtils.d("startLoad : ReplayFragment");
            firstLoad = false;
            // initTaskList must come first, because refreshTasks leads to loadTasks, which uses
            // taskAdapter and taskProvider created there; updateStartWeek(null) then applies the
            // stored week start.
            initTaskList();
            // 加载任务
            refreshTasks();
            updateStartWeek(null);
        }
        ((MainActivity) getActivity()).getBatchEditManager().setGroupEditEnabled(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        calendarView.delegate.setSelectedTextColor(-1);
        updateCalendarColors();
        calendarView.update();
        // On start, tasks are reloaded only after setup, and only when local calendar events are
        // shown and calendar permission is held.
        if (!firstLoad && TaskConfigAction.isShowLocalCalendar() && PermissionManager.getInstance().hasCalendarPermission()) {
            refreshTasks();
        }
    }

    public void showChoiceDialog() {
        ChoiceMonthOrDayPopup centerPopupView = new ChoiceMonthOrDayPopup(getContext());
        // A date picked in the popup scrolls the calendar to it; the popup opens on the year and
        // month of calendarView.getIndexCalendar().
        centerPopupView.setListener((year, month, day) -> CalendarWeekFragment.this.onDateChosen(year, month, day));
        centerPopupView.showWithDate(((CalendarFragment) getParentFragment()).calendarMode, calendarView.getIndexCalendar().getYear(), calendarView.getIndexCalendar().getMonth(), 0, false);
    }

    /**
     * 获取周视图当前选中的时间块起始时间戳（0 表示没有）
     */
    public long getSelectedCellTime() {
        // Returns 0 whenever calendarLayout.isExpand() is true or no week view exists for the
        // current page.
        if (!calendarLayout.isExpand()) {
            WeekViewPager.WeekViewPagerAdapter weekAdapter = (WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager().getAdapter();
            WeekView weekView = (WeekView) weekAdapter.pages.get(calendarView.getWeekViewPager().getCurrentItem());
            if (weekView != null) {
                return weekView.outlinedDayMillis;
            }
        }
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStartWeek(CalendarWeekChangedEvent event) {
        // 周配置更换
        int calendarWeekStart = ConfigSettingAction.getCalendarWeekStart();
        // A stored value other than the three handled cases leaves the week start unchanged.
        switch (calendarWeekStart) {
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

}
