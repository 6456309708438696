/*
 * Shows a calendar page with a month pager above a horizontally paged week grid, where each page
 * lays out seven day cells that each hold a task list. Week pages are bound on the main thread,
 * but their task data is loaded one page at a time on a background thread through loadPendingPage,
 * requestWeekLoad, loadWeekData and onWeekDataLoaded. The pieces of this queue share the loading,
 * settled and loadToken state and the activePages set. EventBus events and onStart mark every
 * bound page stale and restart the queue. The two pagers keep each other in step through
 * syncMonthPagerTo and syncWeekPagerTo. setupPagers must run, from the first onResume after the
 * view is created, before any loading or syncing has an effect.
 */
package com.welrovel.todolist.fragment.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import diff.TaskDiffCallback;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.adapter.WeekAdapter;
import com.welrovel.todolist.adapter.task.TaskMultiAdapter;
import com.welrovel.todolist.adapter.CalendarYearAdapter;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.popup.ChoiceMonthOrDayPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;

import event.TaskListEvent;
import event.CalendarDataEvent;
import event.CalendarUpdateEvent;
import event.RefreshEvent;
import event.BackgroundRefreshedEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarWeekGridFragment extends Fragment {
    /**
     * About 10000 weeks on either side of the center page, which is the week that was current when
     * setupPagers ran.
     */
    private static final int WEEK_PAGE_COUNT = 20000;
    private static final int CENTER_WEEK_POSITION = WEEK_PAGE_COUNT / 2;

    /**
     * Indexed 0 to 6 from Monday to Sunday, matching the day offset from a Monday weekStart; the
     * TODAY_ variant is shown for the cell that is today.
     */
    private static final int[] WEEKDAY_NAME_RES = {
            R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
            R.string.friday, R.string.saturday, R.string.sunday
    };

    private static final int[] TODAY_WEEKDAY_NAME_RES = {
            R.string.monday_today, R.string.tuesday_today, R.string.wednesday_today,
            R.string.thursday_today, R.string.friday_today, R.string.saturday_today, R.string.sunday_today
    };

    /**
     * These id tables run in parallel with each other, so index i finds every view of the i-th day
     * cell in a week page.
     */
    private static final int[] DAY_LAYOUT_IDS = {
            R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.four_layout,
            R.id.five_layout, R.id.six_layout, R.id.seven_layout
    };

    private static final int[] TASK_LIST_IDS = {
            R.id.task_list_one, R.id.task_list_two, R.id.task_list_three, R.id.task_list_four,
            R.id.task_list_five, R.id.task_list_six, R.id.task_list_seven
    };

    private static final int[] TASK_NUM_IDS = {
            R.id.task_num_one, R.id.task_num_two, R.id.task_num_three, R.id.task_num_four,
            R.id.task_num_five, R.id.task_num_six, R.id.task_num_seven
    };

    private static final int[] LUNAR_TEXT_IDS = {
            R.id.lunar_text_one, R.id.lunar_text_two, R.id.lunar_text_three, R.id.lunar_text_four,
            R.id.lunar_text_five, R.id.lunar_text_six, R.id.lunar_text_seven
    };

    private static final int[] WEEK_TEXT_IDS = {
            R.id.week_text_one, R.id.week_text_two, R.id.week_text_three, R.id.week_text_four,
            R.id.week_text_five, R.id.week_text_six, R.id.week_text_seven
    };

    private static final int[] DATE_TEXT_IDS = {
            R.id.date_text_one, R.id.date_text_two, R.id.date_text_three, R.id.date_text_four,
            R.id.date_text_five, R.id.date_text_six, R.id.date_text_seven
    };

    @BindView(R.id.calendar_pager)
    ViewPager2 calendarPager;
    /**
     * Created in setupPagers; it is only attached to calendarPager later, in setupMonthPager.
     */
    public CalendarYearAdapter monthAdapter;
    @BindView(R.id.week_list)
    RecyclerView weekList;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.week_grid_pager)
    ViewPager2 weekGridPager;

    private WeekAdapter weekHeaderAdapter;
    private WeekPagerAdapter weekPagerAdapter;
    /**
     * Replaced on every setup; null until the first setupPagers, which makes reloadAllPages and
     * loadPendingPage do nothing.
     */
    private CalendarManager dayLoader;
    /**
     * Monday of the week at CENTER_WEEK_POSITION; every page position is converted to a date
     * relative to it.
     */
    private long weekBaseDate;
    /**
     * Set only by selectDayAt, and left unchanged when no cell is hit.
     */
    private long selectedDay;

    /**
     * True from onCreateView until the next onResume builds the pagers; while it is true, the
     * event handlers skip reloading.
     */
    private boolean needsReload = true;
    // Incremented on every setup so that results of older loads are ignored.
    private int loadToken;
    /**
     * At most one week load runs at a time; it is cleared by onWeekDataLoaded or by a new setup.
     */
    private boolean loading;
    /**
     * Holders that are currently bound, kept in insertion order, so the fallback scan in
     * loadPendingPage picks the earliest bound page first.
     */
    private final Set<WeekPageHolder> activePages = new LinkedHashSet<>();
    /**
     * False while the week pager is dragging or settling; only then are off-screen pages kept from
     * loading.
     */
    private boolean settled = true;

    /**
     * Posts background results back to the main thread and runs the delayed month pager setup;
     * onDestroyView removes anything still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent event) {
        if (!needsReload) {
            reloadAllPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarUpdateEvent event) {
        if (!needsReload) {
            reloadAllPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!needsReload) {
            reloadAllPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent event) {
        if (!needsReload) {
            reloadAllPages();
        }
    }

    /**
     * Runs whether or not the view has been set up, and shows the undo state on the parent
     * CalendarFragment's float ball only while this fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent event) {
        if (isVisible()) {
            ((CalendarFragment) getParentFragment()).floatBall.showUndo(event.getState());
        }
    }

    /**
     * One week page. weekStart is the week assigned at the last bind, and boundWeekStart is the
     * week whose tasks are on screen, or 0 while they are cleared. pageIndex is the adapter
     * position, or -1 after recycling. needsRefresh marks the page as waiting for a load, and
     * attached says whether the page is in the window.
     */
    private static class WeekPageHolder extends RecyclerView.ViewHolder {
        final LinearLayout[] dayLayouts = new LinearLayout[7];
        final TextView[] taskNumViews = new TextView[7];
        final TextView[] lunarViews = new TextView[7];
        final TextView[] weekTextViews = new TextView[7];
        final TextView[] dateTextViews = new TextView[7];
        final TaskMultiAdapter[] taskAdapters = new TaskMultiAdapter[7];
        long weekStart;
        long boundWeekStart;
        int pageIndex = -1;
        boolean needsRefresh;
        boolean attached;

        /**
         * Builds one task list and one adapter for each of the seven day cells once, so later
         * rebinds only swap data and never recreate adapters.
         */
        WeekPageHolder(@NonNull View itemView) {
            super(itemView);
            for (int i = 0; i < 7; i++) {
                dayLayouts[i] = itemView.findViewById(DAY_LAYOUT_IDS[i]);
                taskNumViews[i] = itemView.findViewById(TASK_NUM_IDS[i]);
                lunarViews[i] = itemView.findViewById(LUNAR_TEXT_IDS[i]);
                weekTextViews[i] = itemView.findViewById(WEEK_TEXT_IDS[i]);
                dateTextViews[i] = itemView.findViewById(DATE_TEXT_IDS[i]);
                RecyclerView taskList = itemView.findViewById(TASK_LIST_IDS[i]);
                TaskMultiAdapter taskAdapter = new TaskMultiAdapter();
                taskAdapter.setDiffCallback(new TaskDiffCallback());
                taskAdapter.setDisplayMode(2);
                taskList.setLayoutManager(new LinearLayoutManager(taskList.getContext()));
                taskList.setAdapter(taskAdapter);
                taskAdapters[i] = taskAdapter;
            }
        }
    }

    private class WeekPagerAdapter extends RecyclerView.Adapter<WeekPageHolder> {

        @Override
        public int getItemCount() {
            return WEEK_PAGE_COUNT;
        }

        @NonNull
        @Override
        public WeekPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calendar_week_grid_page, parent, false);
            return new WeekPageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WeekPageHolder holder, int position) {
            // Each time a holder is bound it is marked for refresh and queued, even when it shows
            // the same week as before. When it shows a different week, the stale tasks and counts
            // are cleared first, so the old week's tasks are never shown under new dates while
            // loading.
            long weekStart = positionToWeekStart(position);
            holder.pageIndex = position;
            holder.weekStart = weekStart;
            if (holder.boundWeekStart != weekStart) {
                for (int i = 0; i < 7; i++) {
                    holder.taskAdapters[i].setDayInfo(null);
                    holder.taskAdapters[i].setNewInstance(new ArrayList<>());
                    holder.taskNumViews[i].setText("");
                }
                holder.boundWeekStart = 0L;
            }
            refreshWeekHeaders(holder);
            holder.needsRefresh = true;
            activePages.add(holder);
            loadPendingPage();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull WeekPageHolder holder) {
            // Attached pages can be picked by the fallback scan in loadPendingPage, so attaching
            // may start a load that was waiting.
            super.onViewAttachedToWindow(holder);
            holder.attached = true;
            loadPendingPage();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull WeekPageHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.attached = false;
        }

        @Override
        public void onViewRecycled(@NonNull WeekPageHolder holder) {
            // Leaving the set, together with a pageIndex of -1, makes the holder invisible to
            // getCurrentPageHolder, and makes onWeekDataLoaded drop any results still in flight
            // for it.
            super.onViewRecycled(holder);
            activePages.remove(holder);
            holder.pageIndex = -1;
        }
    }

    /**
     * The lists and dates share index i for day i of the week. Setting boundWeekStart last records
     * that the page now shows loaded data for its weekStart.
     */
    private void bindWeekPage(WeekPageHolder holder,
                              long[] dates,
                              List<java.util.List<Object>> allTaskItems,
                              List<TaskMultiAdapter.DayTaskData> dayTaskDataList) {
        for (int i = 0; i < 7; i++) {
            java.util.List<Object> taskItems = allTaskItems.get(i);
            TaskMultiAdapter adapter = holder.taskAdapters[i];
            adapter.setDate(dates[i]);
            adapter.setDayInfo(dayTaskDataList.get(i));
            adapter.setNewInstance(taskItems);
            holder.taskNumViews[i].setText(String.valueOf(taskItems.size()));
        }
        refreshWeekHeaders(holder);
        holder.boundWeekStart = holder.weekStart;
    }

    /**
     * Returns when the fragment has no context, for example after it is detached. Otherwise it
     * redraws the lunar text, the day number and the weekday label for each day, and colours
     * today's cell with the primary colour.
     */
    private void refreshWeekHeaders(WeekPageHolder holder) {
        if (getContext() == null) {
            return;
        }
        int blackColor = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black);
        int primaryColor = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < 7; i++) {
            long date = DateUtils.addDays(holder.weekStart, i);
            holder.lunarViews[i].setText(com.haibin.calendarview.LunarCalendar.getLunarText(DateUtils.getYearOf(date), DateUtils.getMonthOf(date), DateUtils.getDayOfMonth(date)));
            holder.dateTextViews[i].setText(String.valueOf(DateUtils.getDayOfMonth(date)));
            if (TimeUtils.isToday(date)) {
                holder.weekTextViews[i].setTextColor(primaryColor);
                holder.dateTextViews[i].setTextColor(primaryColor);
                holder.weekTextViews[i].setText(TODAY_WEEKDAY_NAME_RES[i]);
            } else {
                holder.weekTextViews[i].setTextColor(blackColor);
                holder.dateTextViews[i].setTextColor(blackColor);
                holder.weekTextViews[i].setText(WEEKDAY_NAME_RES[i]);
            }
        }
    }

    @Nullable
    private WeekPageHolder getCurrentPageHolder() {
        if (weekGridPager == null) {
            return null;
        }
        int pos = weekGridPager.getCurrentItem();
        for (WeekPageHolder h : activePages) {
            if (h.pageIndex == pos) {
                return h;
            }
        }
        return null;
    }

    private long getCurrentWeekStart() {
        // Falls back to this week's Monday before setupPagers has created the adapter, or after
        // onDestroyView has cleared it.
        if (weekPagerAdapter == null || weekGridPager == null) {
            return DateUtils.getWeekStartMonday(System.currentTimeMillis());
        }
        return positionToWeekStart(weekGridPager.getCurrentItem());
    }

    public static CalendarWeekGridFragment newInstance() {
        return new CalendarWeekGridFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupMonthPager needs monthAdapter, which the first onResume creates, and a measured
        // parentLayout height; if the adapter does not exist yet it returns without effect.
        handler.postDelayed(this::setupMonthPager, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside this condition, the pages only reload through events or rebinding.
        if (TaskConfigAction.isShowLocalCalendar() && PermissionManager.getInstance().hasCalendarPermission()) {
            reloadAllPages();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister call in onDestroyView, so events only arrive
        // while a view exists.
        EventBus.getDefault().register(this);
        com.haibin.calendarview.LunarCalendar.init(getContext());
        // Every new view needs its pagers rebuilt on the next onResume.
        needsReload = true;
        View view = inflater.inflate(R.layout.fragment_calendar_week_grid, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clearing the set means onWeekDataLoaded drops any load still in flight; the loading flag
        // is not reset here, but the next setupPagers resets it.
        activePages.clear();
        weekPagerAdapter = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the view is created builds the pagers; later resumes keep
        // the pages that are already loaded.
        if (needsReload) {
            LogUtils.d("startLoad : CalendarWeekGridFragment");
            needsReload = false;
            setupPagers();
        }
        ((MainActivity) getActivity()).getBatchEditManager().setGroupEditEnabled(false);
    }

    private void setupPagers() {
        // Bumping the token makes every load started under the previous setup get discarded when
        // it finishes. The loading flag is reset directly because those loads will not clear it.
        loadToken++;
        loading = false;
        settled = true;
        dayLoader = new CalendarManager();

        weekBaseDate = DateUtils.getWeekStartMonday(System.currentTimeMillis());

        weekList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        weekHeaderAdapter = new WeekAdapter(new ArrayList<>());
        weekList.setAdapter(weekHeaderAdapter);
        setupWeekHeaders();

        monthAdapter = new CalendarYearAdapter(getContext());
        monthAdapter.setOnDateSelectListener(this::syncWeekPagerTo);
        monthAdapter.setSelectedDate(weekBaseDate);

        calendarPager.setOffscreenPageLimit(1);
        // Month page positions count months since the epoch, so each page change converts its
        // position back into a year and month for the parent's title.
        calendarPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                long date = DateUtils.getMonthsSinceEpoch(position);
                if (getParentFragment() instanceof CalendarFragment) {
                    ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(DateUtils.getYearOf(date), DateUtils.getMonthOf(date)));
                }
            }
        });

        weekPagerAdapter = new WeekPagerAdapter();
        weekGridPager.setAdapter(weekPagerAdapter);
        weekGridPager.setOffscreenPageLimit(1);
        // Positions the week pager on the center page, which positionToWeekStart maps to
        // weekBaseDate, the current week.
        weekGridPager.setCurrentItem(CENTER_WEEK_POSITION, false);
        weekGridPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling stops, the month pager follows the visible week, and pages
                // waiting off-screen may then load.
                settled = (state == ViewPager2.SCROLL_STATE_IDLE);
                if (settled) {
                    syncMonthPagerTo(getCurrentWeekStart());
                    loadPendingPage();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Fires while scrolling as well, so the newly current page starts loading without
                // waiting for the pager to settle.
                loadPendingPage();
            }
        });
    }

    private void setupMonthPager() {
        if (monthAdapter == null || parentLayout == null) {
            return;
        }
        // Each month cell width is a quarter of the space left under 96 dp, minus 22 dp. For
        // example, with a 1600 px layout at 3 px per dp this gives (1600 − 288) / 4 − 66 = 262 px.
        int height = parentLayout.getHeight() - ConvertUtils.dp2px(96.0F);
        monthAdapter.setItemWidth(height / 4 - ConvertUtils.dp2px(22.0F));
        calendarPager.setAdapter(monthAdapter);
        calendarPager.setCurrentItem(dateToMonthPosition(monthAdapter.getSelectedDate()), false);
    }

    // Loads one page at a time: the current page first, otherwise, once scrolling
    // has settled, any attached page that still waits for a refresh.
    private void loadPendingPage() {
        // A new load never starts while one is running; the finishing load calls this method again
        // to continue the queue.
        if (loading || dayLoader == null || weekGridPager == null || activePages.isEmpty()) {
            return;
        }

        WeekPageHolder target = getCurrentPageHolder();
        if (target == null || !target.needsRefresh) {
            if (!settled) {
                return;
            }
            target = null;
            for (WeekPageHolder h : activePages) {
                if (h.needsRefresh && h.attached) {
                    target = h;
                    break;
                }
            }
        }
        if (target == null) {
            return;
        }

        // needsRefresh is cleared before the load starts, so a reload request that arrives during
        // the load sets it again, and onWeekDataLoaded then discards the now stale result.
        target.needsRefresh = false;
        loading = true;
        requestWeekLoad(target);
    }

    private void requestWeekLoad(WeekPageHolder holder) {
        // The dates, loader and token are captured on the main thread, so the background task uses
        // the setup that was current when it was requested.
        long weekStart = holder.weekStart;
        long[] dates = new long[7];
        for (int i = 0; i < 7; i++) {
            dates[i] = DateUtils.addDays(weekStart, i);
        }
        CalendarManager loader = dayLoader;
        int token = loadToken;
        DelayUtils.runInBackground(() -> loadWeekData(loader, dates, token, holder, weekStart));
    }

    private void loadWeekData(CalendarManager loader,
                              long[] dates,
                              int token,
                              WeekPageHolder holder,
                              long weekStart) {
        java.util.List<java.util.List<Object>> allTaskItems = new ArrayList<>(7);
        java.util.List<TaskMultiAdapter.DayTaskData> dayTaskDataList = new ArrayList<>(7);
        // Runs on a background thread. A failure still posts a completion marked as not completed,
        // which clears the loading flag and lets the queue move on; the throwable is then
        // rethrown.
        try {
            for (int i = 0; i < 7; i++) {
                java.util.List<Object> taskItems = loader.getTaskItems(dates[i]);
                allTaskItems.add(taskItems);
                dayTaskDataList.add(TaskMultiAdapter.DayTaskData.create(taskItems, dates[i]));
            }
        } catch (Throwable e) {
            handler.post(() -> onWeekDataLoaded(token, false, holder, weekStart, dates, allTaskItems, dayTaskDataList));
            throw e;
        }
        handler.post(() -> onWeekDataLoaded(token, true, holder, weekStart, dates, allTaskItems, dayTaskDataList));
    }

    private void onWeekDataLoaded(int token,
                                  boolean completed,
                                  WeekPageHolder holder,
                                  long weekStart,
                                  long[] dates,
                                  java.util.List<java.util.List<Object>> allTaskItems,
                                  java.util.List<TaskMultiAdapter.DayTaskData> dayTaskDataList) {
        // Results from an earlier setup are ignored, and the loading flag is left as that setup
        // reset it.
        if (token != loadToken) {
            return;
        }
        loading = false;
        // Binds only if the view still exists and the holder is still bound to the same week
        // without a newer refresh request; otherwise the data is dropped and the page waits for
        // its next load.
        if (completed && isAdded() && getView() != null
                && activePages.contains(holder) && holder.weekStart == weekStart && !holder.needsRefresh) {
            bindWeekPage(holder, dates, allTaskItems, dayTaskDataList);
        }
        loadPendingPage();
    }

    private void reloadAllPages() {
        if (dayLoader == null) {
            return;
        }
        // Marks every bound page stale and starts the queue. The current page goes first, and the
        // other attached pages follow once the pager is settled.
        for (WeekPageHolder h : activePages) {
            h.needsRefresh = true;
        }
        loadPendingPage();
    }

    private int dateToMonthPosition(long date) {
        // Counts months from 1970-01-01, the same origin that the month pager uses for
        // getMonthsSinceEpoch(position).
        return DateUtils.getMonthsBetween(TimeUtils.string2Millis("1970-01-01", "yyyy-MM-dd"), date);
    }

    private int dateToWeekPosition(long date) {
        long weekStart = DateUtils.getWeekStartMonday(date);
        // The millisecond gap between the two Mondays is rounded to whole weeks and the result is
        // clamped to the valid pages. For example, a Monday 14 days after weekBaseDate gives
        // diffWeeks 2 and position 10002.
        long diffWeeks = Math.round((weekStart - weekBaseDate) / (7.0 * 24 * 60 * 60 * 1000));
        return (int) Math.max(0, Math.min(WEEK_PAGE_COUNT - 1, CENTER_WEEK_POSITION + diffWeeks));
    }

    private void syncMonthPagerTo(long anyDateInWeek) {
        if (monthAdapter == null) {
            return;
        }

        // Stores the date even when the month page does not move, so the month grid can show the
        // selected week.
        if (monthAdapter.getSelectedDate() != anyDateInWeek) {
            monthAdapter.setSelectedDate(anyDateInWeek);
            monthAdapter.notifyDataSetChanged();
        }

        if (calendarPager == null || calendarPager.getAdapter() == null) {
            return;
        }

        int current = calendarPager.getCurrentItem();
        int targetMonthStart = dateToMonthPosition(anyDateInWeek);
        // A week can span two months. If the pager already shows either of them, it stays where it
        // is; otherwise it moves to the end month when going forward and the start month when
        // going back. Only a one-page move is animated.
        int targetMonthEnd = dateToMonthPosition(DateUtils.addDays(anyDateInWeek, 6));
        if (current == targetMonthStart || current == targetMonthEnd) {
            return;
        }
        int targetPos = (current < targetMonthStart) ? targetMonthEnd : targetMonthStart;
        calendarPager.setCurrentItem(targetPos, Math.abs(targetPos - current) == 1);
    }

    private void syncWeekPagerTo(long anyDateInMonth) {
        if (weekGridPager == null || weekPagerAdapter == null) {
            return;
        }
        // The month adapter calls this with the chosen date. The week pager jumps without
        // animation unless the target week is the neighbouring page.
        int targetPos = dateToWeekPosition(anyDateInMonth);
        int currentPos = weekGridPager.getCurrentItem();
        if (targetPos == currentPos) {
            return;
        }
        weekGridPager.setCurrentItem(targetPos, Math.abs(targetPos - currentPos) == 1);
    }

    private void setupWeekHeaders() {
        // This local list shadows the weekList RecyclerView field; the header grid receives the
        // labels only through weekHeaderAdapter.
        java.util.List<String> weekList = new ArrayList<>();
        weekList.add(getString(R.string.mon));
        weekList.add(getString(R.string.tue));
        weekList.add(getString(R.string.wed));
        weekList.add(getString(R.string.thu));
        weekList.add(getString(R.string.fri));
        weekList.add(getString(R.string.sat));
        weekList.add(getString(R.string.sun));
        weekHeaderAdapter.setNewInstance(weekList);
    }

    private long positionToWeekStart(int position) {
        // Positions are offsets from the center in whole weeks. For example, position 9999 gives
        // weekBaseDate minus 7 days, normalised to the start of that day.
        long weekStart = DateUtils.addDays(weekBaseDate, (position - CENTER_WEEK_POSITION) * 7);
        return DateUtils.getDayStart(weekStart);
    }

    public void showMonthOrDayPicker() {
        ChoiceMonthOrDayPopup monthOrDayPopup = new ChoiceMonthOrDayPopup(getContext());
        monthOrDayPopup.setListener(this::onMonthPicked);
        // Passes the year and month of getSelectedDate, with 0 as the day.
        monthOrDayPopup.showWithDate(((CalendarFragment) getParentFragment()).calendarMode,
                DateUtils.getYearOf(getSelectedDate()), DateUtils.getMonthOf(getSelectedDate()), 0, false);
    }

    private void onMonthPicked(int year, int month, int day) {
        // The picked month is lowered by one before getDateMillis, and the month pager then
        // scrolls to the first day of that month. The week pager only follows if the month adapter
        // reports a date selection.
        long date = DateUtils.getDateMillis(year, month - 1, 1);
        int position = dateToMonthPosition(date);
        calendarPager.setCurrentItem(position);
    }

    public long getSelectedDate() {
        // Returns today if today lies in the displayed week, and otherwise that week's Monday. For
        // example, if the pager shows the week after this one, the result is that week's Monday.
        long weekStart = getCurrentWeekStart();
        long today = DateUtils.getDayStart(System.currentTimeMillis());
        long weekEnd = DateUtils.addDays(weekStart, 7);

        if (today >= weekStart && today < weekEnd) {
            return today;
        }

        return weekStart;
    }

    public long getSelectedDay() {
        return selectedDay;
    }

    // Highlights the day cell under the given point; even days sit in the right column.
    public void selectDayAt(int x, int y) {
        WeekPageHolder current = getCurrentPageHolder();
        if (current == null || parentLayout == null) {
            return;
        }

        // All cells are reset to the plain background first, so at most one cell stays
        // highlighted.
        for (LinearLayout day : current.dayLayouts) {
            day.setBackgroundResource(R.drawable.shape_bg_theme_content_10);
        }

        // Assumes two screen-wide columns and four rows of a quarter of parentLayout's height
        // each; (i + 1) / 2 puts Monday alone in row 0 and pairs the remaining days in rows 1 to
        // 3. Each cell's box starts at its assumed top-left corner and uses the cell's own
        // measured size. For example, with a 1080 px screen and a 1600 px layout, Monday spans x
        // from 540 and y from 0.
        int screenColumnWidth = ScreenUtils.getScreenWidth() / 2;
        int rowHeight = parentLayout.getHeight() / 4;

        for (int i = 0; i < 7; i++) {
            LinearLayout day = current.dayLayouts[i];
            int row = (i + 1) / 2;
            int left = (i % 2 == 0) ? screenColumnWidth : 0;
            int top = row * rowHeight;
            int right = left + day.getWidth();
            int bottom = top + day.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                day.setBackgroundResource(R.drawable.shape_bg_week_grid_choice);
                selectedDay = DateUtils.addDays(current.weekStart, i);
                return;
            }
        }
    }

    public void backToday() {
        long weekStart = DateUtils.getWeekStartMonday(System.currentTimeMillis());

        // Moves the month pager to the current month, marks this week as selected in the month
        // grid, then scrolls the week pager back to the current week.
        if (calendarPager != null && calendarPager.getAdapter() != null) {
            calendarPager.setCurrentItem(dateToMonthPosition(System.currentTimeMillis()));
        }
        if (monthAdapter != null) {
            monthAdapter.setSelectedDate(weekStart);
            monthAdapter.notifyDataSetChanged();
        }

        syncWeekPagerTo(weekStart);
    }

    public void cancel() {
        // Only removes the highlight backgrounds on bound pages; selectedDay keeps its last value.
        for (WeekPageHolder h : activePages) {
            for (LinearLayout day : h.dayLayouts) {
                day.setBackgroundResource(R.drawable.shape_bg_theme_content_10);
            }
        }
    }
}
