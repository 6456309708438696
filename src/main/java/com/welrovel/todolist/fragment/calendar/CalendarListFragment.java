/*
 * Shows a calendar above the task list for the selected day and keeps both in step with app
 * events. Views are bound in onCreateView, but the adapter, the drag helper and the calendar
 * listeners are built in the first onResume. isFirstLoad marks that point, and most event handlers
 * do nothing before it. Selecting a day stores the day's start in selectedTime and calls initData,
 * which runs loadSchedules on a background thread; that reads the day's tasks through
 * CalendarManager and posts showScheduleList to the UI thread. The parent CalendarFragment
 * receives month titles and undo states, and its buttons call the public methods here.
 */
package com.welrovel.todolist.fragment.calendar;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.MonthViewPager;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.WeekViewPager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.action.ThemeBackgroundHelper;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.popup.ChoiceMonthOrDayPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.DrawView;

import event.BackgroundRefreshedEvent;
import event.CalendarDataEvent;
import event.CalendarUpdateEvent;
import event.CalendarWeekChangedEvent;
import event.RefreshEvent;
import event.TaskListEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class CalendarListFragment extends Fragment implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;
    @BindView(R.id.calendar_layout)
    CalendarLayout calendarLayout;
    @BindView(R.id.draw_view)
    DrawView drawView;

    /**
     * True from onCreateView until the first onResume after it runs setupViews; until then
     * taskAdapter and scheduleManager are unset, which is why the event handlers check it.
     */
    private boolean isFirstLoad = true;
    // 当前显示日期的时间戳
    public long selectedTime;
    private TaskListAdapter taskAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent event) {
        // Reapplies the background colors and restyles the calendar before reloading the day's
        // tasks.
        updateCalendarBackground();
        calendarView.updateStyle();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarUpdateEvent event) {
        if (!isFirstLoad) {
            // The static dayCounts in CalendarManager is cleared before the calendar is redrawn
            // and the list is reloaded.
            CalendarManager.dayCounts.clear();
            calendarView.update();
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!isFirstLoad) {
            CalendarManager.dayCounts.clear();
            // Also refreshes the calendar's current date before redrawing, on top of what
            // CalendarUpdateEvent does.
            calendarView.updateCurrentDate();
            calendarView.update();
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent event) {
        if (!isFirstLoad) {
            // Redraws and reloads without clearing dayCounts.
            calendarView.update();
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent event) {
        // Only a visible fragment forwards the undo state, and the cast that follows requires the
        // parent to be a CalendarFragment.
        if (isVisible()) {
            ((CalendarFragment) getParentFragment()).floatBall.showUndo(event.getState());
        }
    }
    /**
     * Created in setupViews, then read by the background loader and by both list providers.
     */
    private CalendarManager scheduleManager;

    /**
     * Formats the year and month with DateUtils.formatYearMonth and passes the text to the
     * parent's title; with any other parent the call does nothing.
     */
    private void syncMonthToParent(int year, int month) {
        if (getParentFragment() instanceof CalendarFragment) {
            ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(year, month));
        }
    }

    public static CalendarListFragment newInstance() {
        return new CalendarListFragment();
    }

    // ================= 数据加载 =================

    private void initData() {
        LogUtils.d("sssss", "calendar initData");
        // loadSchedules reads selectedTime when it runs, not when it is queued here.
        DelayUtils.runInBackground(this::loadSchedules);
    }

    /**
     * Builds the adapter, the drag helper and the calendar listeners. It replaces scheduleManager
     * and taskAdapter, so it runs once per view, from the first onResume.
     */
    private void setupViews() {
        scheduleManager = new CalendarManager();

        // Starts on today's day start, so the first load shows today's tasks.
        selectedTime = DateUtils.getDayStart(System.currentTimeMillis());

        // 列表数据
        taskAdapter = new TaskListAdapter(true);
        taskAdapter.setHideCompleted(true);
        taskAdapter.setTagGroupData(scheduleManager);
        taskAdapter.setDisplayMode(2);
        // This provider and the list provider set on the drag callback both read selectedTime at
        // call time, so each gets the tasks of whichever day is selected then.
        taskAdapter.setDataProvider(this::loadDayItems);
        dataList.setHasFixedSize(true);
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        dataList.setAdapter(taskAdapter);
        // The host activity must be a MainActivity, because the batch edit manager comes from it;
        // the helper also receives drawView and calendarLayout.
        TaskItemTouchHelperCallback callback = new TaskItemTouchHelperCallback(((AppCompatActivity) getActivity()), taskAdapter);
        callback.setBatchEditManager(((MainActivity) getActivity()).getBatchEditManager());
        callback.setDrawView(drawView);
        callback.setCalendarLayout(calendarLayout);
        callback.setListProvider(this::getDayItemsForRefresh);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(dataList);

        // 日历
        calendarView.setSelectSingleMode();
        // 设置日期的交互监听
        calendarView.setOnCalendarSelectListener(this);
        
        // The title starts at the current month, and later month changes reach it through
        // syncMonthToParent.
        if (getParentFragment() instanceof CalendarFragment) {
            ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(DateUtils.getYear(System.currentTimeMillis()), DateUtils.getMonth(System.currentTimeMillis())));
        }
        
        calendarView.setOnMonthChangeListener((year, month) -> syncMonthToParent(year, month));

        calendarView.setOnCalendarLongClickListener(new CalendarView.OnCalendarLongClickListener() {
            @Override
            public void onCalendarLongClick(Calendar calendar) {
                // 跳转贴纸界面
                Bundle bundle = new Bundle();
                // StickerActivity receives the long-pressed day under the key of Calendar's simple
                // name, the same key openStickerActivity uses.
                bundle.putSerializable(Calendar.class.getSimpleName(), calendar);
                IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
            }

            @Override
            public void onCalendarLongClickOutOfRange(Calendar calendar) {

            }
        });
    }

    private void updateCalendarBackground() {
        long backgroundId = ThemeSettingHelper.getBackgroundId();
        // An id of 0 skips the lookup. With no id or no stored background, the list and calendar
        // get the light background color; otherwise both go transparent, and setWeeColor always
        // gets grey as its second color.
        if ((backgroundId != 0L ? ThemeBackgroundHelper.getBackground(backgroundId) : null) == null) {
            dataList.setBackground(SkinCompatResources.getDrawable(getContext(), R.color.backgroundLight));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight), SkinCompatResources.getColor(getContext(), R.color.grey));
        } else {
            dataList.setBackground(SkinCompatResources.getDrawable(getContext(), R.color.transparent));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.transparent), SkinCompatResources.getColor(getContext(), R.color.grey));
        }
    }

    private void selectDate(int year, int month, int scrollToPosition) {
        calendarView.scrollToCalendar(year, month, scrollToPosition);
    }

    private void showScheduleList(List scheduleDays) {
        // For an empty day, tipLayout is shown and the list is hidden; the adapter keeps its old
        // rows, which are not on screen.
        if (scheduleDays.size() > 0) {
            // 展示列表
            tipLayout.setVisibility(View.GONE);
            dataList.setVisibility(View.VISIBLE);
            // 先设置空列表，再设置新数据
            taskAdapter.setList(new ArrayList<>());
            taskAdapter.setList(scheduleDays);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            dataList.setVisibility(View.GONE);
        }
    }

    // 加载选中日期的数据
    private void loadSchedules() {
        // Runs on the background thread started by initData; the adapter gets the day, show mode
        // and sort mode before the rows are read.
        taskAdapter.setCustomDate(selectedTime);
        taskAdapter.setShowConfig(TaskConfigAction.getShowMode());
        taskAdapter.setSortMode(TaskConfigAction.getSortMode());

        // getDayTasks only reads the day cache, which the month view fills on its own time: the
        // selected day is loaded here first (a day already loaded is skipped).
        CalendarManager.loadDays(Collections.singletonList(selectedTime));
        List scheduleDays = scheduleManager.getDayTasks(selectedTime);
        // The disk cache key is the day start written as decimal text. An existing entry is
        // corrected to match the loaded tasks: a value other than "no data" on an empty day
        // becomes "no data", and a "no data" marker on a day that has tasks is removed. A day with
        // no entry never gets one here.
        String cacheValue = CacheDiskStaticUtils.getString("" + selectedTime);
        if (!TextUtils.isEmpty(cacheValue)) {
            if (!"no data".equals(cacheValue) && scheduleDays.size() == 0) {
                CacheDiskStaticUtils.put("" + selectedTime, "no data");
            } else if ("no data".equals(cacheValue) && scheduleDays.size() > 0) {
                CacheDiskStaticUtils.remove("" + selectedTime);
            }
        }
        // The list read on the background thread is handed over as it is; the UI thread only
        // switches views and adapter data.
        DelayUtils.runOnUiThread(() -> showScheduleList(scheduleDays));

    }

    private List loadDayItems() {
        return scheduleManager.getDayTasks(selectedTime);
    }

    /**
     * 提供给拖拽回调的当天列表
     */
    private List getDayItemsForRefresh() {
        return scheduleManager.getDayTasks(selectedTime);
    }

    // 打开贴纸界面
    public void openStickerActivity() {
        // Opens stickers for the calendar view's selected day, whereas the long-press path sends
        // the day that was pressed.
        Bundle bundle = new Bundle();
        bundle.putSerializable(Calendar.class.getSimpleName(), calendarView.getSelectedCalendar());
        IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
    }

    // ================= 日历选中回调 =================

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Reduced to the start of the day through getDayStart, the way backToday does.
        selectedTime = DateUtils.getDayStart(calendar.getTimeInMillis());
        initData();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Passes a touch point to the visible month or week page. The y value is offset by the height
     * of the calendar view's week bar, so y must be in coordinates that include it.
     */
    public void dispatchTouchPoint(int x, int y) {
        //当前月
        if (calendarLayout.isExpand()) {
            // calendarLayout.isExpand() picks whether the month pager or the week pager is read;
            // the current page may not exist yet, hence the null check.
            MonthView cuMv = (MonthView) ((MonthViewPager.MonthViewPagerAdapter) (calendarView.getMonthViewPager()
                    .getAdapter())).pages.get(calendarView.getMonthViewPager().getCurrentItem());
            if (cuMv != null) {
                cuMv.outlineDayAt(x, y - calendarView.weekBar.getHeight());
            }
        } else {
            WeekView cuWv = (WeekView) ((WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager()
                    .getAdapter()).pages.get(calendarView.getWeekViewPager().getCurrentItem());
            if (cuWv != null) {
                cuWv.outlineDayAt(x, y - calendarView.weekBar.getHeight());

            }
        }
    }

    /**
     * Sets selectedTime to today's start and scrolls the calendar to today; it does not call
     * initData itself.
     */
    public void backToday() {
        selectedTime = DateUtils.getDayStart(System.currentTimeMillis());
        calendarView.scrollToCurrent();
    }

    /**
     * Picks the month or week page the same way dispatchTouchPoint does, but passes 0, 0 with no
     * week bar offset; a page that does not exist is skipped.
     */
    public void cancel() {
        //当前月
        if (calendarLayout.isExpand()) {
            MonthView cuMv = (MonthView) ((MonthViewPager.MonthViewPagerAdapter) calendarView.getMonthViewPager().getAdapter()).pages.get(calendarView.getMonthViewPager().getCurrentItem());
            if (cuMv != null) {
                cuMv.outlineDayAt(0.0F, 0.0F);
            }
        } else {
            WeekView cuWv = (WeekView) ((WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager().getAdapter()).pages.get(calendarView.getWeekViewPager().getCurrentItem());
            if (cuWv != null) {
                cuWv.outlineDayAt(0.0F, 0.0F);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists; isFirstLoad is reset so that a new view is set up again on its next onResume.
        EventBus.getDefault().register(this);
        isFirstLoad = true;
        View inflate = inflater.inflate(R.layout.fragment_calendar_list, container, false);
        ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            LogUtils.d("startLoad : CalendarListFragment");
            isFirstLoad = false;
            setupViews();
            initData();
            // Called directly with null to apply the stored week start; the method never reads its
            // event argument.
            updateStartWeek(null);
        } else {
            ((MainActivity) getActivity()).getBatchEditManager().attachAdapter(taskAdapter);
        }
        ((MainActivity) getActivity()).getBatchEditManager().setGroupEditEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 更新背景
        updateCalendarBackground();
        calendarView.update();
        // Data is reloaded on a later start only when calendar sync is on and permission is held, so
        // events from the system calendar are picked up.
        if (!isFirstLoad && TaskConfigAction.isCalendarSyncEnabled() && PermissionManager.getInstance().hasCalendarPermission()) {
            // On the very first start onResume has not yet cleared isFirstLoad, so that start's
            // data load comes from onResume instead.
            initData();
        }
    }

    public void showChoicePopup() {
        ChoiceMonthOrDayPopup choiceMonthOrDayPopup = new ChoiceMonthOrDayPopup(getContext());
        choiceMonthOrDayPopup.setListener((year, month, day) -> selectDate(year, month, day));
        // The popup is anchored to the parent's calendarMode view and opened at the year and month
        // the calendar currently indexes, with 0 and false as its last arguments; the day it
        // reports is passed to selectDate as the scroll target.
        choiceMonthOrDayPopup.showWithDate(((CalendarFragment) getParentFragment()).calendarMode, calendarView.getIndexCalendar().getYear(), calendarView.getIndexCalendar().getMonth(), 0, false);
    }

    /**
     * 获取当前显示的日期
     */
    public long getCurrentDateMillis() {
        // Reads outlinedDayMillis from the visible month or week page, chosen as in
        // dispatchTouchPoint; 0 means that page was not available.
        if (calendarLayout.isExpand()) {
            // 当前月
            MonthView cuMv = (MonthView) ((MonthViewPager.MonthViewPagerAdapter) calendarView.getMonthViewPager()
                    .getAdapter()).pages.get(calendarView.getMonthViewPager().getCurrentItem());
            if (cuMv != null) {
                return cuMv.outlinedDayMillis;
            }
        } else {
            WeekView cuWv = (WeekView) ((WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager()
                    .getAdapter()).pages.get(calendarView.getWeekViewPager().getCurrentItem());
            if (cuWv != null) {
                return cuWv.outlinedDayMillis;
            }
        }
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStartWeek(CalendarWeekChangedEvent event) {
        // A value other than the three known week starts leaves the calendar's week start
        // unchanged.
        int weekStart = ConfigSettingAction.getWeekStart();
        switch (weekStart) {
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
