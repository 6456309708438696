/*
 * Shows a week strip calendar above a horizontally paged seven-day time grid and keeps the two
 * pointing at the same week. A ViewPager2 of 20,000 pages maps each page index to a week counted
 * from baseWeekStart. Binding a page queues a load on a single background thread. That load sorts
 * each day's items into the grid's task and event lists and hands them back to the main thread,
 * where a per-holder token discards stale results. Week changes in the strip move the pager, pager
 * swipes move the strip, and EventBus events reload every bound page. Drag positions, time edits
 * and task taps are turned into pending times, repository updates, or activity launches.
 */
package com.welrovel.todolist.fragment.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.WeekViewPager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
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
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.sevenday.SevenDayGridView;

import event.BackgroundRefreshedEvent;
import event.CalendarDataEvent;
import event.CalendarUpdateEvent;
import event.CalendarWeekChangedEvent;
import event.ProjectUpdateEvent;
import event.RefreshEvent;
import event.TaskListEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 七天视图  日历的fragment
 */
public class CalendarSevenDayFragment extends Fragment
        implements CalendarView.OnCalendarSelectListener, CalendarView.OnWeekChangeListener,
        SevenDayGridView.GridCallback {

    /**
     * With CENTER_PAGE in the middle there are 10,000 weeks of range each way from baseWeekStart,
     * and pageForTime clamps its result into 0..19,999.
     */
    private static final int PAGE_COUNT = 20_000;
    private static final int CENTER_PAGE = 10_000;

    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.calendar_layout)
    CalendarLayout calendarLayout;
    @BindView(R.id.seven_day_pager)
    ViewPager2 viewPager;

    /**
     * Start of the day picked in the strip or by backToday. syncCalendarToPage falls back to it,
     * and updateStartWeek rebases baseWeekStart on it.
     */
    private long selectedTime;
    /**
     * Time under the current drag point, set by onDragTo and reset to 0 by cancel;
     * getEffectiveTime prefers it whenever it is non-zero.
     */
    private long pendingTime;

    /**
     * Created in initPager and null before the first onResume; refreshAll and loadHolder both
     * check it before loading.
     */
    private CalendarManager taskManager;
    private PageAdapter pageAdapter;
    /**
     * Start of the week shown at CENTER_PAGE; every other page's week is counted in whole calendar
     * days from it.
     */
    private long baseWeekStart;
    /**
     * Vertical scroll in pixels shared by all pages, so swiping to another week keeps the same
     * hours in view.
     */
    private int scrollOffset;
    /**
     * True from onCreateView until onResume builds the pager; most event handlers skip refreshing
     * while it is set because no pages or manager exist yet.
     */
    private boolean needsLoad = true;
    /**
     * One worker thread, so week loads run one after another off the main thread; shut down and
     * nulled in onDestroyView.
     */
    private ExecutorService executor;

    /**
     * Holders currently bound by the adapter, in insertion order: added on bind, removed on
     * recycle, cleared with the view.
     */
    private final Set<PageHolder> holders = new LinkedHashSet<>();

    /**
     * Set while a grid is in edit mode; refreshAll returns early so a reload never replaces data
     * under an edit in progress.
     */
    private boolean inputLocked;

    // 缓存每个任务的颜色，颜色模式变更时清除
    private final HashMap<Long, Integer> colorCache = new HashMap<>();
    // 上次的颜色模式，用于检测模式变更
    private int lastColorMode = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent backgroundRefreshedEvent) {
        // Unlike the other handlers this one does not check needsLoad; refreshAll still does
        // nothing while taskManager is null.
        updateCalendarColors();
        calendarView.updateStyle();
        refreshAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarUpdateEvent calendarUpdateEvent) {
        if (!needsLoad) {
            refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectUpdateEvent projectUpdateEvent) {
        if (!needsLoad) {
            refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        if (!needsLoad) {
            // Moves the strip's notion of today before redrawing it and reloading all bound pages.
            calendarView.updateCurrentDate();
            calendarView.update();
            refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent calendarDataEvent) {
        if (!needsLoad) {
            calendarView.update();
            refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent taskListEvent) {
        // Only a visible fragment forwards the undo payload to the parent's float ball.
        if (isVisible()) {
            ((CalendarFragment) getParentFragment()).floatBall.showUndo(taskListEvent.getValue());
        }
    }

    public static CalendarSevenDayFragment newInstance() { return new CalendarSevenDayFragment(); }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration lasts as long as the view and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        // A recreated view needs a new pager and executor, so this makes onResume run setup again.
        needsLoad = true;
        View view = inflater.inflate(R.layout.fragment_calendar_seven_day, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Holders belong to the destroyed view; shutdownNow interrupts pending week loads, and
        // nulling the executor makes loadHolder refuse new work.
        holders.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends edit mode on every bound grid when the fragment is paused.
        stopAllGrids();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            LogUtils.d("startLoad : CalendarSevenDayFragment");
            needsLoad = false;
            // Passing null only applies the week-start setting to the strip; pages are not rebuilt
            // because the pager does not exist yet.
            updateStartWeek(null);
            initPager();
        }
        ((MainActivity) getActivity()).getBatchEditManager().setGroupEditEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns when no view is bound, since every step below touches the strip.
        if (calendarView == null) {
            return;
        }
        calendarView.delegate.setSelectedTextColor(-1);
        // 应用背景色
        updateCalendarColors();
        calendarView.update();
        if (TaskConfigAction.isLocalCalendarEnabled() && PermissionManager.getInstance().hasCalendarPermission()) {
            refreshAll();
        }
    }

    private void initPager() {
        taskManager = new CalendarManager();
        executor = Executors.newSingleThreadExecutor();
        // Today's start becomes both the selection and the base week, so CENTER_PAGE shows the
        // current week.
        selectedTime = DateUtils.getDayStart(System.currentTimeMillis());
        baseWeekStart = weekStart(selectedTime);
        calendarView.setSelectSingleMode();
        // 设置日历的监听
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnWeekChangeListener(this);
        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(DateUtils.getYear(System.currentTimeMillis()), DateUtils.getMonth(System.currentTimeMillis())));
        calendarView.setOnMonthChangeListener(this::onMonthChange);
        calendarView.setOnCalendarLongClickListener(new CalendarView.OnCalendarLongClickListener() {
            @Override
            public void onCalendarLongClick(com.haibin.calendarview.Calendar calendar) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(com.haibin.calendarview.Calendar.class.getSimpleName(), calendar);
                IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
            }

            @Override
            public void onCalendarLongClickOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });

        // 初始滚动到当前时间之前 100dp 的位置
        int minorSpacing = ConvertUtils.dp2px(40.0F);
        long now = System.currentTimeMillis();
        int minutes = (int) ((now - DateUtils.getDayStart(now)) / 1000L / 60L);
        // The grid is 40 dp per hour. At 09:30 that is 570 minutes × 40 / 60 = 380 dp, minus 100
        // dp gives 280 dp (in pixels at the device density); before 02:30 the result clamps to 0.
        scrollOffset = Math.max(0, (int) (minutes * minorSpacing / 60.0F) - ConvertUtils.dp2px(100.0F));

        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        // Keeps one neighbour bound on each side, so its data is loaded and its scroll set before
        // a swipe reaches it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(CENTER_PAGE, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Changing page ends any edit on every grid, hides the add button on all other
                // pages, then moves the strip to the new week.
                stopAllGrids();
                for (PageHolder h : holders) {
                    if (h.pageIndex != position) {
                        h.gridView.hideAddButton();
                    }
                }
                syncCalendarToPage(position);
            }
        });
    }

    private void updateCalendarColors() {
        // 应用背景色
        long backgroundId = ThemeSettingHelper.getBackgroundId();
        // A background counts as set only when the id is non-zero and the helper returns one.
        // Without one the strip gets the light background colour; with one it goes transparent.
        if ((backgroundId != 0L ? ThemeBackgroundHelper.getBackground(backgroundId) : null) == null) {
            calendarView.delegate.setPageBackground(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight),
                    SkinCompatResources.getColor(getContext(), R.color.grey));
        } else {
            calendarView.delegate.setPageBackground(SkinCompatResources.getColor(getContext(), R.color.transparent));
            calendarView.setWeeColor(SkinCompatResources.getColor(getContext(), R.color.transparent),
                    SkinCompatResources.getColor(getContext(), R.color.grey));
        }
    }

    // 任务覆盖当天整天时返回 true
    private boolean isTaskOnDay(Task task, long monthTimeStamp) {
        long dayStart = DateUtils.getDayStart(monthTimeStamp);
        long dayEnd = DateUtils.getDayEnd(monthTimeStamp);
        // An endTime of 0 is treated as open-ended. A task starting at 09:00 that day returns
        // false because its start is after dayStart.
        return task.getStartTime() <= dayStart
                && (task.getEndTime() == 0L || task.getEndTime() >= dayEnd);
    }

    private void selectDate(int year, int month, int day) {
        calendarView.scrollToCalendar(year, month, day);
    }

    private void onMonthChange(int year, int month) {
        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(year, month));
    }

    // ── 页面加载 ────────────────────────────────────────────────

    private void scrollToOffset(PageHolder holder) {
        holder.scrollView.scrollTo(0, scrollOffset);
    }

    private void applyWeekData(PageHolder holder, long expectedWeekStart, int expectedToken,
                               List<List<Object>> dayTasks, List<List<Object>> dayTaskEvents) {
        // Results are dropped when the fragment is detached, or when the holder now shows another
        // week or a newer load was started for it.
        if (!isAdded()) return;
        if (holder.weekStart != expectedWeekStart || holder.loadToken != expectedToken) return;
        holder.gridView.setWeekStartMills(expectedWeekStart);
        for (int i = 0; i < 7; i++) {
            // Raw casts pass the Object lists to the grid unchanged.
            holder.gridView.setDayTasks(i, (List) dayTasks.get(i));
            // Day i starts i calendar days after weekStart, so a DST change inside the week does
            // not shift later days by an hour.
            Calendar dayCal = Calendar.getInstance();
            dayCal.setTimeInMillis(expectedWeekStart);
            dayCal.add(Calendar.DAY_OF_MONTH, i);
            holder.gridView.setDayEvents(i, (List) dayTaskEvents.get(i), DateUtils.getDayStart(dayCal.getTimeInMillis()));
        }
        // Posted so the shared offset is applied after the grid lays out its new content.
        holder.scrollView.post(() -> scrollToOffset(holder));
    }

    private void loadWeekData(PageHolder holder, int expectedToken, long expectedWeekStart) {
        // Skips the work if another load for this holder was queued after this one.
        if (holder.loadToken != expectedToken) return;
        List<List<Object>> dayTasks = new ArrayList<>();
        List<List<Object>> dayTaskEvents = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Calendar dayCal = Calendar.getInstance();
            dayCal.setTimeInMillis(expectedWeekStart);
            dayCal.add(Calendar.DAY_OF_MONTH, i);
            long dayTime = DateUtils.getDayStart(dayCal.getTimeInMillis());
            // Each day is reached by adding calendar days to the week start, then normalised to
            // its day start before asking the manager for that day's items.
            List<Object> items = taskManager.getDayItems(dayTime);

            List<Object> tasks = new ArrayList<>();
            List<Object> taskEvents = new ArrayList<>();
            for (Object item : items) {
                // Items that are not Task are left out of both lists.
                if (item instanceof Task) {
                    // 应用缓存的任务颜色
                    Task task = (Task) item;
                    applyTaskColor(task);
                    // Habits and tasks spanning the whole day go to the day's task list; every
                    // other task goes to the event list, which is later placed against that day's
                    // start.
                    if (task.getTaskType() == Task.TYPE_HABIT || isTaskOnDay(task, dayTime)) {
                        tasks.add(task);
                    } else {
                        taskEvents.add(task);
                    }
                }
            }
            dayTasks.add(tasks);
            dayTaskEvents.add(taskEvents);
        }
        // Grid views may only be touched on the UI thread, so the built lists are handed back
        // there.
        DelayUtils.runOnUiThread(() -> applyWeekData(holder, expectedWeekStart, expectedToken, dayTasks, dayTaskEvents));
    }

    private void loadHolder(PageHolder holder) {
        if (taskManager == null || executor == null || executor.isShutdown()) return;

        final long expectedWeekStart = holder.weekStart;
        // Each new load bumps the token, so any earlier load still in flight for this holder
        // becomes stale.
        final int  expectedToken     = ++holder.loadToken;

        executor.execute(() -> loadWeekData(holder, expectedToken, expectedWeekStart));
    }

    private void openTask(Task task) {
        // For local calendar entries the task id is the provider event id, and the system viewer
        // is opened with its begin and end times.
        if (task.isLocalCalendar()) {
            long eventId = task.getTaskId();
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, task.getStartTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, task.getEndTime());
            startActivity(intent);
        }else {
            Bundle bundle = new Bundle();
            bundle.putLong("taskId", task.getTaskId());
            if (task.getTaskType() == Task.TYPE_HABIT) {
                IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
                // Returns so a habit doesn't also open the task screen.
                return;
            }
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }

    // ── ViewPager 辅助 ──────────────────────────────────────────

    private int pageForTime(long weekStartMillis) {
        // 6.048E8 ms is 7 × 24 × 3600 × 1000, one week. Rounding absorbs the hour gained or lost
        // across a DST change: a week start three weeks on that is one hour short still gives
        // delta 3 and page 10,003.
        long delta = Math.round((weekStartMillis - baseWeekStart) / 6.048E8);
        return (int) Math.max(0L, Math.min(PAGE_COUNT - 1L, CENTER_PAGE + delta));
    }

    private void refreshAll() {
        // While editing, reloads are deferred; setInputLocked(false) posts a RefreshEvent that
        // runs this again.
        if (inputLocked) {
            return;
        }

        if (taskManager == null) {
            return;
        }
        // Only bound pages reload here; unbound pages load when they are bound.
        for (PageHolder h : holders) {
            loadHolder(h);
        }
    }

    private void syncCalendarToPage(int page) {
        if (calendarView == null) return;
        long targetWeekStart = weekStartForPage(page);
        com.haibin.calendarview.Calendar sel = calendarView.getSelectedCalendar();
        // Uses the strip's selection when it has one, otherwise selectedTime.
        long selMillis = sel != null ? sel.getTimeInMillis() : selectedTime;
        long selWeekStart = weekStart(selMillis);
        // The strip already shows the target week, so there is nothing to scroll.
        if (selWeekStart == targetWeekStart) return;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selMillis);
        // Moves the selected date by whole weeks so its weekday is kept; a Wednesday two weeks
        // behind the target becomes the Wednesday 14 days later.
        long offsetWeeks = Math.round((targetWeekStart - selWeekStart) / 6.048E8);
        cal.add(Calendar.DAY_OF_MONTH, (int) (offsetWeeks * 7L));
        // java.util.Calendar months are 0-based, hence the +1 for the month passed to the strip.
        calendarView.scrollToCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), false);
    }

    private void scrollToDate(long date) {
        if (viewPager == null || pageAdapter == null) return;
        long ws = weekStart(date);
        int targetPage = pageForTime(ws);
        int currentPage = viewPager.getCurrentItem();
        if (targetPage != currentPage) {
            stopAllGrids();
            // Only an adjacent page is animated; farther targets jump straight there.
            viewPager.setCurrentItem(targetPage, Math.abs(targetPage - currentPage) == 1);
        }
    }

    // ── 工具 ────────────────────────────────────────────────────

    private long weekStartForPage(int page) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseWeekStart);
        // Adds calendar days rather than milliseconds, then normalises to day start, so DST shifts
        // don't move the page's start off midnight.
        cal.add(Calendar.DAY_OF_MONTH, 7 * (page - CENTER_PAGE));
        return DateUtils.getDayStart(cal.getTimeInMillis());
    }

    // 颜色模式变更时清除缓存；已缓存的颜色直接应用到任务
    private void applyTaskColor(Task task) {
        // Only colour modes 0 and 4 use the cache; in other modes tasks are left as the manager
        // returned them.
        int colorConfig = TaskConfigAction.getTaskColorMode();
        if (colorConfig != 0 && colorConfig != 4) {
            return;
        }

        // A mode change empties the cache, so colours recorded under the old mode are never
        // applied.
        if (colorConfig != lastColorMode) {
            colorCache.clear();
            lastColorMode = colorConfig;
        }

        long taskId = task.getTaskId();
        // The first time a task id is seen its getColor value is stored; later loads of the same
        // id get that stored value through setResolvedColor.
        Integer cachedColor = colorCache.get(taskId);
        if (cachedColor != null) {
            task.setResolvedColor(cachedColor);
        } else {
            // 缓存任务颜色
            colorCache.put(taskId, task.getColor());
        }
    }

    @Nullable
    private PageHolder getCurrentHolder() {
        // Returns the bound holder of the current page, or null if that page is not bound yet.
        if (viewPager == null) return null;
        int currentPage = viewPager.getCurrentItem();
        for (PageHolder h : holders) {
            if (h.pageIndex == currentPage) {
                return h;
            }
        }
        return null;
    }

    private void resetWeekScroll() {
        WeekView currentWeekView = getCurrentWeekView();
        if (currentWeekView != null) {
            // Used when a drag leaves the strip or is cancelled.
            currentWeekView.outlineDayAt(0f, 0f);
        }
    }

    private WeekView getCurrentWeekView() {
        if (calendarView.getWeekViewPager() != null && calendarView.getWeekViewPager().getAdapter() != null) {
            // Takes the week page at the strip pager's current index from its adapter's page list;
            // the cast expects WeekView pages.
            return (WeekView) ((WeekViewPager.WeekViewPagerAdapter)calendarView.getWeekViewPager().getAdapter())
                    .pages.get(calendarView.getWeekViewPager().getCurrentItem());
        }
        return null;
    }

    // 0 = 周日开始，1 = 周一开始，2 = 周六开始
    private long weekStart(long dayMillis) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dayMillis);
            // For a Thursday (DAY_OF_WEEK 5), Monday mode steps back (5 + 5) % 7 = 3 days,
            // Saturday mode 5 % 7 = 5 days, and Sunday mode 5 − 1 = 4 days.
            int weekStartSetting = ConfigSettingAction.getWeekStart();
            int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            int i;
            switch (weekStartSetting) {
                case ConfigSetting.CALENDAR_WEEK_START_MON:
                    i = (firstDayOfWeek + 5) % 7;
                    break;
                case ConfigSetting.CALENDAR_WEEK_START_SAT:
                    i = firstDayOfWeek % 7;
                    break;
                default:
                    i = firstDayOfWeek - 1;
                    break;
            }
            cal.add(Calendar.DAY_OF_MONTH, -i);
        return DateUtils.getDayStart(cal.getTimeInMillis());
    }

    private void stopAllGrids() {
        // Iterates over a copy, so any change to holders during the clearEditMode calls does not
        // affect the loop.
        for (PageHolder h : new ArrayList<>(holders)) {
            h.gridView.clearEditMode();
        }
    }

    // ── Adapter ─────────────────────────────────────────────────

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        /**
         * The count is fixed; which week a page shows depends only on baseWeekStart.
         */
        @Override public int getItemCount() { return PAGE_COUNT; }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_seven_day_page, parent, false);
            return new PageHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            long expectedWeekStart = weekStartForPage(position);

            // 立即设置基本状态
            if (holder.weekStart != expectedWeekStart) {
                holder.gridView.clearEditMode();
                holder.gridView.hideAddButton();
                holder.gridView.clearAll();
            }
            holder.pageIndex = position;
            holder.weekStart = expectedWeekStart;
            holder.gridView.setWeekStartMills(expectedWeekStart);

            // A rebound holder is already in the set and is not added twice.
            holders.add(holder);

            // Posted so the shared offset is applied once the page has laid out.
            holder.scrollView.post(() -> restoreScrollOnBind(holder));

            // 开始异步数据加载
            loadHolder(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull PageHolder holder) {
            super.onViewAttachedToWindow(holder);
            // 恢复滚动位置
            holder.scrollView.post(() -> restoreScrollOnAttach(holder));
        }

        @Override
        public void onViewRecycled(@NonNull PageHolder holder) {
            super.onViewRecycled(holder);
            // Resetting pageIndex stops getCurrentHolder and onScrollChanged from treating a
            // recycled page as current.
            holders.remove(holder);
            holder.pageIndex = RecyclerView.NO_POSITION;
        }

        // 绑定时恢复滚动
        private void restoreScrollOnBind(PageHolder holder) {
            holder.scrollView.scrollTo(0, scrollOffset);
        }

        // 附加到窗口时恢复滚动
        private void restoreScrollOnAttach(PageHolder holder) {
            holder.scrollView.scrollTo(0, scrollOffset);
        }
    }

    // ── ViewHolder ──────────────────────────────────────────────

    private class PageHolder extends RecyclerView.ViewHolder {
        final ScrollView       scrollView;
        final SevenDayGridView gridView;
        long                   weekStart;
        int                    pageIndex = RecyclerView.NO_POSITION;
        /**
         * Written on the main thread in loadHolder and read on the executor thread in
         * loadWeekData.
         */
        volatile int           loadToken;

        PageHolder(@NonNull View view) {
            super(view);
            scrollView = view.findViewById(R.id.scroll_view);
            gridView   = view.findViewById(R.id.seven_day_grid_view);
            gridView.setScrollView(scrollView);
            gridView.setCallback(CalendarSevenDayFragment.this);
            // A user scroll on any page goes through onScrollChanged.
            scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldX, oldY) -> onScrollChanged(v, scrollX, scrollY, oldX, oldY));
        }

        // 用户滚动ScrollView：只有当前页才保存滚动位置
        private void onScrollChanged(View v, int scrollX, int scrollY, int oldX, int oldY) {
            // 只有当前显示的页面才保存滚动位置
            if (viewPager != null && pageIndex == viewPager.getCurrentItem()) {
                // Only the current page updates the shared offset, so programmatic scrolls of
                // other pages cannot overwrite it.
                scrollOffset = scrollY;
                // 同步其他页面
                for (PageHolder otherHolder : holders) {
                    // Pages already at that position are skipped to avoid redundant scrolls.
                    if (otherHolder != this && otherHolder.scrollView.getScrollY() != scrollY) {
                        otherHolder.scrollView.scrollTo(0, scrollY);
                    }
                }
            }
        }
    }

    // ── 选中 / 操作 ─────────────────────────────────────────────

    public long getSelectedTime() { return selectedTime; }

    public long getPendingTime() { return pendingTime; }

    /**
     * 若 pendingTime 不为 0 则返回 pendingTime，
     * 否则返回 selectedTime（选中的日期）
     */
    public long getEffectiveTime() {
        return pendingTime != 0 ? pendingTime : selectedTime;
    }

    @Override
    public void onCreateTask(long startTime, long endTime) {
        ((CalendarFragment) getParentFragment()).addScheduleAt(startTime, 0);
    }

    @Override
    public void onWeekChange(List<com.haibin.calendarview.Calendar> weekCalendars) {
        if (weekCalendars != null && !weekCalendars.isEmpty()) {
            // The first day of the strip's new week is handed to scrollToDate, which turns it into
            // a page.
            long weekStart = weekCalendars.get(0).getTimeInMillis();
            scrollToDate(weekStart);
        }
    }

    @Override
    public void onEditModeChanged(boolean locked) {
        // Edit mode in a grid locks input for the whole fragment.
        setInputLocked(locked);
    }

    public void setInputLocked(boolean locked) {
        inputLocked = locked;
        if (viewPager != null) {
            // Locking stops swipes between weeks; unlocking posts a RefreshEvent so pages reload
            // now that refreshAll is allowed again.
            viewPager.setUserInputEnabled(!locked);
        }
        if (!locked) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Normalised to day start, then the pager follows if the week differs.
        selectedTime = DateUtils.getDayStart(calendar.getTimeInMillis());
        scrollToDate(selectedTime);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onTaskTimeChanged(Task task, long startTime, long endTime) {
        if (task.isLocalCalendar()) {
            // Local calendar entries are never rewritten from the grid.
            return;
        }
        task.setStartTime(startTime);
        // Origin time is moved together with the start time.
        task.setOriginTime(startTime);
        task.setEndTime(endTime);
        TaskRepository.updateTask(task, false);
        // The new start time is also sent through TaskCloudSync for this task id.
        TaskCloudSync.syncStartTime(task.getTaskId(), task.getStartTime());
    }

    public void openSticker() {
        Bundle bundle = new Bundle();
        // Sends the strip's selected day to the sticker screen, the same extra the long-click
        // handler uses.
        bundle.putSerializable(com.haibin.calendarview.Calendar.class.getSimpleName(), calendarView.getSelectedCalendar());
        IntentUtils.startActivityWithBundle(getActivity(), StickerActivity.class, bundle);
    }

    /**
     * 传入触摸点相对 Fragment 根视图的坐标：落在 CalendarView 内时交给 WeekView，
     * 否则交给 SevenDayGridView 计算对应时间
     */
    public void onDragTo(int touchX, int touchY) {
        PageHolder holder = getCurrentHolder();
        if (getView() == null || calendarView == null || holder == null) return;

        View root = getView();
        int[] fragmentLoc = new int[2];
        root.getLocationOnScreen(fragmentLoc);
        int screenX = fragmentLoc[0] + touchX;
        // Converts fragment-relative coordinates to screen coordinates. Only the vertical position
        // decides whether the point is inside the strip.
        int screenY = fragmentLoc[1] + touchY;

        int[] calLoc = new int[2];
        calendarView.getLocationOnScreen(calLoc);
        boolean inCalendar = screenY >= calLoc[1] && screenY < calLoc[1] + calendarView.getHeight();

        if (inCalendar) {

            holder.gridView.clearHighlight();

            // 日历区域内：传递坐标给 WeekView
            WeekView wv = getCurrentWeekView();
            if (wv != null) {
                // The y value is made relative to the week row by subtracting the strip's top and
                // its week bar height; x is passed as given.
                wv.outlineDayAt(touchX, screenY - calLoc[1] - calendarView.weekBar.getHeight());
                // The pending time becomes the day currently outlined in the strip.
                pendingTime = wv.outlinedDayMillis;
            }
        } else {
            // Clears any outline in the strip before the grid converts the point into a time.
            resetWeekScroll();

            // 七天视图区域内：传递坐标给 SevenDayGridView
            pendingTime = holder.gridView.getTimeAtScreenPosition(screenX, screenY);
        }
    }

    public void backToday() {
        selectedTime = DateUtils.getDayStart(System.currentTimeMillis());
        // Moves the strip to today, and the pager follows through scrollToDate.
        calendarView.scrollToCurrent();
        scrollToDate(selectedTime);
    }

    public void cancel() {
        // Dropping the pending time makes getEffectiveTime fall back to selectedTime.
        pendingTime = 0;
        resetWeekScroll();
        for (PageHolder h : holders) {
            h.gridView.clearHighlight();
        }
    }

    @Override
    public void onTaskClicked(Task task) {
        openTask(task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStartWeek(CalendarWeekChangedEvent calendarWeekChangedEvent) {
        if (calendarView == null) {
            return;
        }
        // For any other setting value the strip keeps its current week start.
        switch (ConfigSettingAction.getWeekStart()) {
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
        // With a real event the week boundaries may have moved, so the base week is recomputed
        // from the selected day, all pages are rebound, and the pager returns to centre.
        if (calendarWeekChangedEvent != null && pageAdapter != null) {
            baseWeekStart = weekStart(selectedTime);
            pageAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(CENTER_PAGE, false);
        }
    }

    // 弹出年月日选择弹窗，选中后跳转到对应日期
    public void showChoicePopup() {
        ChoiceMonthOrDayPopup popup = new ChoiceMonthOrDayPopup(getContext());
        // selectDate only scrolls the strip; the pager follows through the strip's listeners.
        popup.setListener(this::selectDate);
        popup.showWithDate(
                ((CalendarFragment) getParentFragment()).calendarMode,
                calendarView.getIndexCalendar().getYear(),
                calendarView.getIndexCalendar().getMonth(),
                0, false);
    }

}
