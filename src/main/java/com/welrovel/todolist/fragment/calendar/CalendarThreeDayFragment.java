/*
 * Shows a week calendar strip above a horizontally paged row of day cells, one page per calendar
 * day counted from the epoch day, beside a ruler of hour labels, and tracks which day a dragged
 * task is over. Setup runs once, on the first onResume after each onCreateView, gated by needLoad;
 * the RefreshEvent and CalendarDataEvent handlers only redraw the calendar after that. While a
 * drag is in progress the host calls onDrag with each position, which either outlines a day in the
 * week strip or highlights a day cell in the pager and stores that day's start in
 * selectedCellTime; cancel clears both. The parent fragment must be a CalendarFragment, which
 * receives month titles and new schedule ranges.
 */
package com.welrovel.todolist.fragment.calendar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.WeekViewPager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.HourAdapter;
import com.welrovel.todolist.adapter.ThreeDayCalendarAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.recycler.TaskDragCallback;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.taskDay.DayTaskView;

import event.CalendarDataEvent;
import event.CalendarUpdateEvent;
import event.BackgroundRefreshedEvent;
import event.RefreshEvent;
import event.CalendarWeekChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class CalendarThreeDayFragment extends Fragment implements CalendarView.OnCalendarSelectListener, DayTaskView.TaskActionListener, TaskDragCallback.TaskDragListener {

    @BindView(R.id.calendarView)
    CalendarView calendarView;

    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    /**
     * Pages are indexed by days since the epoch day, so page 0 is 1 January 1970 and initCalendar
     * opens the page for today.
     */
    public ThreeDayCalendarAdapter dayAdapter;

    @BindView(R.id.time_layout)
    RecyclerView timeLayout;

    private HourAdapter timeAdapter;

    /**
     * True from onCreateView until the first onResume has run initCalendar; while true, the
     * refresh handlers skip calendarView.update.
     */
    private boolean needLoad = true;

    /**
     * Local start of the day last picked in the calendar; initCalendar sets it to today.
     */
    public long selectedDate;
    /**
     * Start millis of the day the drag is over, from either the week strip or a pager cell; 0
     * means none, and getSelectedTime then falls back to selectedDate.
     */
    private long selectedCellTime;
    private View selectedView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent event) {
        calendarView.setWeekBackground(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
        calendarView.updateStyle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarUpdateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Before initCalendar the calendar has not been configured, so the redraw waits until
        // needLoad is false.
        if (!needLoad) {
            calendarView.update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarDataEvent event) {
        if (!needLoad) {
            calendarView.update();
        }
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000. This is a fixed day length, so day counts derived from it
     * are rounded to whole days.
     */
    private static final long DAY_IN_MILLIS = 86400000L;

    private void clearSelectedView() {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.shape_bg_white_5);
            selectedView = null;
        }
    }

    private void resetWeekView() {
        WeekView weekView = getCurrentWeekView();
        if (weekView != null) {
            weekView.outlineDayAt(0f, 0f);
        }
    }

    private WeekView getCurrentWeekView() {
        // Returns null when the week pager or its adapter is absent; the page entry looked up
        // below may itself be null, so every caller checks the result.
        if (calendarView.getWeekViewPager() == null || calendarView.getWeekViewPager().getAdapter() == null) {
            return null;
        }
        WeekViewPager.WeekViewPagerAdapter adapter = (WeekViewPager.WeekViewPagerAdapter) calendarView.getWeekViewPager().getAdapter();
        return (WeekView) adapter.pages.get(calendarView.getWeekViewPager().getCurrentItem());
    }

    public static CalendarThreeDayFragment newInstance() {
        return new CalendarThreeDayFragment();
    }

    /**
     * Hit-tests screen coordinates against the visible day cells of the pager's inner
     * RecyclerView, which ViewPager2 holds as child 0. Returns the start millis of the hit day, or
     * 0 when nothing is hit. It also moves the highlight. For example, adapter position 19,000
     * gives the local start of the day 19,000 calendar days after the epoch day.
     */
    private long selectTimeAt(int x, int y) {
        RecyclerView child = null;
        int count = viewPager.getChildCount();
        if (count > 0) {
            child = (RecyclerView) viewPager.getChildAt(0);
        }
        if (child == null) {
            return 0;
        }

        long hitCellTime = 0;
        View hitView = null;
        // Takes the first cell whose on-screen rectangle contains the point; the right and bottom
        // edges are exclusive, so a point on a shared border matches only one cell.
        for (int i = 0; i < child.getChildCount(); i++) {
            android.view.View cellView = child.getChildAt(i);
            int[] location = new int[2];
            cellView.getLocationOnScreen(location);

            if (x >= location[0] && x < location[0] + cellView.getWidth()
                    && y >= location[1] && y < location[1] + cellView.getHeight()) {
                int adapterPosition = child.getChildAdapterPosition(cellView);
                // A cell with no adapter position yields no hit, but the loop still stops there
                // and 0 is returned.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    java.util.Calendar cellDay = java.util.Calendar.getInstance();
                    cellDay.setTimeInMillis(DateUtils.getDayStartMillisOf(1970, 1, 1));
                    cellDay.add(java.util.Calendar.DAY_OF_MONTH, adapterPosition);
                    hitCellTime = cellDay.getTimeInMillis();
                    hitView = cellView;
                }
                break;
            }
        }

        // Backgrounds change only when the hit cell differs from the last one, so repeated drag
        // events over the same cell repaint nothing; a miss clears the highlight.
        if (selectedView != hitView) {
            if (selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.shape_bg_white_5);
            }
            selectedView = hitView;
            if (selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.shape_bg_week_grid_choice);
            }
        }
        return hitCellTime;
    }

    private void initCalendar() {
        // Runs after ButterKnife.bind, so the bound views exist; it also requires a
        // CalendarFragment parent because of the casts below and in onMonthChanged.
        selectedDate = DateUtils.getDayStart(System.currentTimeMillis());

        calendarView.setWeekBackground(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
        calendarView.setSelectSingleMode();

        calendarView.setOnCalendarSelectListener(this);
        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(DateUtils.getYearOf(System.currentTimeMillis()), DateUtils.getMonthOf(System.currentTimeMillis())));
        calendarView.setOnMonthChangeListener((year, month) -> onMonthChanged(year, month));
        dayAdapter = new ThreeDayCalendarAdapter(getContext());
        viewPager.setAdapter(dayAdapter);
        viewPager.setOffscreenPageLimit(3);

        timeLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        timeLayout.setNestedScrollingEnabled(false);
        timeLayout.setHasFixedSize(true);

        List<Integer> list = new ArrayList<>();
        // Adds 25 values, 0 through 24 inclusive.
        for (int i = 0; i <= 24; i++) {
            list.add(i);
        }
        timeAdapter = new HourAdapter(list);
        timeLayout.setAdapter(timeAdapter);

        // 滚动到当天
        int position = (int) Math.round((DateUtils.getDayStart(System.currentTimeMillis()) - DateUtils.getDayStartMillisOf(1970, 1, 1)) / (double) DAY_IN_MILLIS);
        // The page index is the day count from the epoch day, the same mapping selectTimeAt
        // reverses; false jumps there without a scroll animation.
        viewPager.setCurrentItem(position, false);

        // 给 ViewPager2 内部的 RecyclerView 添加 padding
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        // Each side gets a third of the width left after 80 dp; on a 1080 px screen at density 3
        // that is (1080 − 240) / 3 = 280 px, and clipToPadding false lets neighbouring pages draw
        // inside that padding.
        int padding = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80.0F)) / 3;
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setClipToPadding(false);
    }

    private void onMonthChanged(int year, int month) {
        ((CalendarFragment) getParentFragment()).setMonthTitle(DateUtils.formatYearMonth(year, month));
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only the day start is kept; isClick is ignored, so selections that are not taps also
        // update selectedDate.
        selectedDate = DateUtils.getDayStart(calendar.getTimeInMillis());
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onTaskClick(Task task) {

    }

    @Override
    public void onDragFrame(float alpha, Bitmap frame) {
    }

    /**
     * The three-day view has no list to drag tasks from, so there is no drop to handle.
     */
    @Override
    public void onTaskReleased(Task task) {
    }

    public void onDrag(int x, int y) {
        // Returns without touching selectedCellTime when the root view or a bound view is not
        // available.
        if (getView() == null || calendarView == null || viewPager == null) {
            return;
        }

        int[] calendarViewLocation = new int[2];
        getView().getLocationOnScreen(calendarViewLocation);
        // x and y are relative to this fragment's root view; adding the root's screen position
        // gives screen coordinates comparable with getLocationOnScreen results.
        int touchX = calendarViewLocation[0] + x;
        int touchY = calendarViewLocation[1] + y;

        int[] weekViewLocation = new int[2];
        calendarView.getLocationOnScreen(weekViewLocation);

        // Example: a root at screen y 200 and y 250 give touchY 450; with calendarView at screen y
        // 300 and 400 px tall the touch is inside the strip, and a 60 px week bar turns it into
        // 450 − 300 − 60 = 90 for outlineDayAt.
        if (touchY >= weekViewLocation[1] && touchY < weekViewLocation[1] + calendarView.getHeight()) {
            clearSelectedView();
            WeekView weekView = getCurrentWeekView();
            if (weekView != null) {
                // The y value passed on is measured below calendarView.weekBar, not from the top of
                // the calendar view.
                weekView.outlineDayAt((float) x, (float) (touchY - weekViewLocation[1] - calendarView.weekBar.getHeight()));
                selectedCellTime = weekView.outlinedDayMillis;
            }
        } else {
            // Above or below the strip, the week outline is reset and the pager cell under the
            // screen point is used, which may give 0.
            resetWeekView();
            selectedCellTime = selectTimeAt(touchX, touchY);
        }
    }

    public void cancel() {
        // Clearing selectedCellTime makes getSelectedTime return selectedDate again.
        selectedCellTime = 0;
        resetWeekView();
        clearSelectedView();
    }

    @Override
    public void onRangeSelected(long start, long end) {
        ((CalendarFragment) getParentFragment()).addScheduleAt(start, end);
    }

    public long getCellTime() {
        return selectedCellTime;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroyView; EventBus rejects a second
        // register of the same subscriber, so the pair must stay balanced. needLoad is reset so a
        // recreated view is set up again.
        EventBus.getDefault().register(this);
        needLoad = true;
        View rootView = inflater.inflate(R.layout.fragment_calendar_three_day, container, false);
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
        // updateStartWeek ignores its event argument, so passing null applies the stored week
        // start right after setup.
        if (needLoad) {
            LogUtils.d("startLoad : ReplayFragment");
            needLoad = false;
            initCalendar();
            updateStartWeek(null);
        }
    }

    public long getSelectedTime() {
        // Prefers the dragged-over day and falls back to the calendar's selected day when none is
        // set.
        return selectedCellTime == 0 ? selectedDate : selectedCellTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStartWeek(CalendarWeekChangedEvent event) {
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
