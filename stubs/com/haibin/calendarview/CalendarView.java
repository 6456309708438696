/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A calendar: a bar of weekday names over a pager of month pages and a pager of week pages, one of
 * which shows at a time. A tap selects a day (or toggles it when several days are picked) and
 * tells the listeners.
 *
 * <p>Layout attributes, read by name: {@code month_view} and {@code week_view} (class names of the
 * app's month and week pages), {@code select_mode} ("multi_mode" to pick several days; also the
 * default when the month page is a MultiMonthView), {@code calendar_show_mode}
 * ("only_week_view" or "only_month_view"), {@code calendar_height} and {@code week_bar_height}.
 */
public class CalendarView extends FrameLayout {

    private static final int SHOW_BOTH = 0;

    private static final int SHOW_ONLY_MONTH = 1;

    private static final int SHOW_ONLY_WEEK = 2;

    /** The shared state: selection, first day of the week, colours, listeners. */
    public final CalendarViewDelegate delegate = new CalendarViewDelegate();

    /** The bar of weekday names over the pages. */
    public final LinearLayout weekBar;

    private final MonthViewPager monthPager;

    private final WeekViewPager weekPager;

    private int showMode = SHOW_BOTH;

    private boolean monthShown = true;

    private int weekTextColor = 0xFF666666;

    private int lastMonthKey;

    /** The CalendarLayout that lets a vertical drag switch between month and week, if any. */
    CalendarLayout calendarLayout;

    private float downX;

    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate.view = this;
        delegate.itemHeight = dp(52);
        delegate.weekBarHeight = dp(36);
        readAttributes(attrs);
        monthShown = showMode != SHOW_ONLY_WEEK;

        weekBar = new LinearLayout(context);
        weekBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int k = 0; k < 7; k++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, delegate.weekBarHeight));
        updateWeekBar();

        monthPager = new MonthViewPager(context, delegate);
        LayoutParams monthParams = new LayoutParams(LayoutParams.MATCH_PARENT, delegate.itemHeight * 6);
        monthParams.topMargin = delegate.weekBarHeight;
        addView(monthPager, monthParams);
        weekPager = new WeekViewPager(context, delegate);
        LayoutParams weekParams = new LayoutParams(LayoutParams.MATCH_PARENT, delegate.itemHeight);
        weekParams.topMargin = delegate.weekBarHeight;
        addView(weekPager, weekParams);
        monthPager.setVisibility(monthShown ? VISIBLE : GONE);
        weekPager.setVisibility(monthShown ? GONE : VISIBLE);

        monthPager.setCurrentItem(monthPager.positionOf(delegate.selectedCalendar.getYear(), delegate.selectedCalendar.getMonth()), false);
        weekPager.setCurrentItem(weekPager.positionOf(delegate.selectedCalendar), false);
        lastMonthKey = delegate.selectedCalendar.getYear() * 12 + delegate.selectedCalendar.getMonth();
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthShown) {
                    notifyMonth(monthPager.yearOf(position), monthPager.monthOf(position));
                }
            }
        });
        weekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Calendar first = weekPager.weekStartOf(position);
                if (delegate.weekChangeListener != null) {
                    List<Calendar> week = new ArrayList<>();
                    for (int k = 0; k < 7; k++) {
                        Calendar day = first.plusDays(k);
                        day.setLunar(LunarCalendar.getLunarText(day.getYear(), day.getMonth(), day.getDay()));
                        week.add(day);
                    }
                    delegate.weekChangeListener.onWeekChange(week);
                }
                if (!monthShown) {
                    Calendar shown = weekHolds(first, delegate.selectedCalendar) ? delegate.selectedCalendar : first;
                    notifyMonth(shown.getYear(), shown.getMonth());
                }
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String selectMode = null;
        // Only these six attributes are read. The library's others, such as min_year, max_year and
        // the colour and text-size attributes, have no effect in this stub.
        for (int k = 0; k < attrs.getAttributeCount(); k++) {
            String name = attrs.getAttributeName(k);
            String value = attrs.getAttributeValue(k);
            if ("month_view".equals(name)) {
                delegate.monthViewClass = pageClass(value, delegate.monthViewClass);
            } else if ("week_view".equals(name)) {
                delegate.weekViewClass = pageClass(value, delegate.weekViewClass);
            } else if ("select_mode".equals(name)) {
                selectMode = value;
            } else if ("calendar_show_mode".equals(name)) {
                showMode = "only_week_view".equals(value) ? SHOW_ONLY_WEEK
                        : "only_month_view".equals(value) ? SHOW_ONLY_MONTH : SHOW_BOTH;
            } else if ("calendar_height".equals(name)) {
                delegate.itemHeight = dimension(attrs, k, delegate.itemHeight);
            } else if ("week_bar_height".equals(name)) {
                delegate.weekBarHeight = dimension(attrs, k, delegate.weekBarHeight);
            }
        }
        boolean multi = selectMode != null ? selectMode.startsWith("multi")
                : MultiMonthView.class.isAssignableFrom(delegate.monthViewClass);
        delegate.selectMode = multi ? CalendarViewDelegate.SELECT_MODE_MULTI : CalendarViewDelegate.SELECT_MODE_SINGLE;
    }

    private static Class<?> pageClass(String name, Class<?> fallback) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | RuntimeException e) {
            return fallback;
        }
    }

    private int dimension(AttributeSet attrs, int index, int fallback) {
        int resource = attrs.getAttributeResourceValue(index, 0);
        if (resource != 0) {
            return getResources().getDimensionPixelSize(resource);
        }
        String value = attrs.getAttributeValue(index);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([0-9.]+)\\s*(dip|dp|sp|px)?").matcher(value);
        if (!m.matches()) {
            return fallback;
        }
        int unit = "px".equals(m.group(2)) ? TypedValue.COMPLEX_UNIT_PX
                : "sp".equals(m.group(2)) ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        return (int) TypedValue.applyDimension(unit, Float.parseFloat(m.group(1)), getResources().getDisplayMetrics());
    }

    static View newPage(Class<?> type, Context context) {
        try {
            return (View) type.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make calendar page " + type, e);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ---- listeners ----

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        delegate.selectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        delegate.interceptListener = listener;
        redraw();
    }

    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener) {
        delegate.longClickListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        delegate.monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        delegate.weekChangeListener = listener;
    }

    // ---- what the app reads ----

    public Calendar getSelectedCalendar() {
        return delegate.selectedCalendar;
    }

    /** The first day of the page now shown: the 1st of the month, or the first day of the week. */
    public Calendar getIndexCalendar() {
        Calendar index;
        if (monthShown) {
            int position = monthPager.getCurrentItem();
            index = new Calendar(monthPager.yearOf(position), monthPager.monthOf(position), 1);
        } else {
            index = weekPager.weekStartOf(weekPager.getCurrentItem());
        }
        index.setLunar(LunarCalendar.getLunarText(index.getYear(), index.getMonth(), index.getDay()));
        return index;
    }

    /** The picked days in date order. */
    public List<Calendar> getMultiSelectCalendars() {
        List<Calendar> days = new ArrayList<>(delegate.multiSelected);
        Collections.sort(days);
        return days;
    }

    public MonthViewPager getMonthViewPager() {
        return monthPager;
    }

    public WeekViewPager getWeekViewPager() {
        return weekPager;
    }

    // ---- scrolling, selection and refreshing ----

    /** Shows the previous month (or week). */
    public void scrollToPre() {
        ViewPager pager = monthShown ? monthPager : weekPager;
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

    /** Shows the next month (or week). */
    public void scrollToNext() {
        ViewPager pager = monthShown ? monthPager : weekPager;
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    /** Goes to today and selects it; the select listener hears of it only when it changes the selection. */
    public void scrollToCurrent() {
        Calendar today = Calendar.today();
        if (delegate.selectMode == CalendarViewDelegate.SELECT_MODE_SINGLE && today.equals(delegate.selectedCalendar)) {
            showDay(today, false);
            redraw();
            return;
        }
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay(), false);
    }

    /** Goes to a day and selects it (month 1-12); the select listener hears of it as no click. */
    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** Goes to a day and selects it, scrolling smoothly or not. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar target = new Calendar(year, month, day);
        if (!delegate.isInRange(target)) {
            return;
        }
        target.setLunar(LunarCalendar.getLunarText(year, month, day));
        if (delegate.selectMode == CalendarViewDelegate.SELECT_MODE_MULTI) {
            showDay(target, smoothScroll);
            return;
        }
        delegate.selectedCalendar = target;
        showDay(target, smoothScroll);
        redraw();
        if (delegate.selectListener != null) {
            delegate.selectListener.onCalendarSelect(target, false);
        }
    }

    /** Picks one day at a time (the selected day is {@code delegate.selectedCalendar}). */
    public void setSelectSingleMode() {
        delegate.selectMode = CalendarViewDelegate.SELECT_MODE_SINGLE;
        redraw();
    }

    /** Adds days to the picked days. */
    public void putMultiSelect(Calendar... days) {
        for (Calendar day : days) {
            if (day != null && !delegate.multiSelected.contains(day)) {
                delegate.multiSelected.add(day);
            }
        }
        redraw();
    }

    /** Weeks start on Monday. */
    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    /** Weeks start on Saturday. */
    public void setWeekStarWithSat() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    /** Weeks start on Sunday. */
    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    /** Draws the pages again with their days made anew (the data behind them changed). */
    public void update() {
        for (BaseView page : pages()) {
            page.refreshDays();
        }
    }

    /** Brings the weekday bar and the pages up to date (today may have changed). */
    public void updateCurrentDate() {
        updateWeekBar();
        update();
    }

    /** Sets the pages' paints up again (the theme changed) and draws them. */
    public void updateStyle() {
        updateWeekBar();
        for (BaseView page : pages()) {
            page.updateStyle();
            page.invalidate();
        }
    }

    /** Colours of the weekday bar: background and text (the library's name, so spelt). */
    public void setWeeColor(int background, int textColor) {
        weekBar.setBackgroundColor(background);
        weekTextColor = textColor;
        updateWeekBar();
    }

    public void setWeekBackground(int color) {
        weekBar.setBackgroundColor(color);
    }

    // ---- inner workings ----

    private void setWeekStart(int weekStart) {
        if (delegate.weekStart == weekStart) {
            return;
        }
        Calendar shown = weekPager.weekStartOf(weekPager.getCurrentItem());
        delegate.weekStart = weekStart;
        updateWeekBar();
        weekPager.getAdapter().notifyDataSetChanged();
        weekPager.setCurrentItem(weekPager.positionOf(shown.plusDays(3)), false);
        for (BaseView page : pages()) {
            page.refreshDays();
        }
    }

    private void updateWeekBar() {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int k = 0; k < 7; k++) {
            TextView label = (TextView) weekBar.getChildAt(k);
            label.setText(names[(delegate.weekStart - 1 + k) % 7 + 1]);
            label.setTextColor(weekTextColor);
        }
    }

    /** Invalidates every page now made. */
    void redraw() {
        for (BaseView page : pages()) {
            page.invalidate();
        }
    }

    private List<BaseView> pages() {
        List<BaseView> pages = new ArrayList<>();
        addPages(pages, ((MonthViewPager.MonthViewPagerAdapter) monthPager.getAdapter()).pages);
        addPages(pages, ((WeekViewPager.WeekViewPagerAdapter) weekPager.getAdapter()).pages);
        return pages;
    }

    private static void addPages(List<BaseView> pages, SparseArray<View> made) {
        for (int k = 0; k < made.size(); k++) {
            pages.add((BaseView) made.valueAt(k));
        }
    }

    /** Turns both pagers to the pages that hold the day. */
    private void showDay(Calendar day, boolean smoothScroll) {
        monthPager.setCurrentItem(monthPager.positionOf(day.getYear(), day.getMonth()), smoothScroll && monthShown);
        weekPager.setCurrentItem(weekPager.positionOf(day), smoothScroll && !monthShown);
    }

    private static boolean weekHolds(Calendar first, Calendar day) {
        long offset = day.epochDay() - first.epochDay();
        return offset >= 0 && offset < 7;
    }

    private void notifyMonth(int year, int month) {
        int key = year * 12 + month;
        if (key != lastMonthKey) {
            lastMonthKey = key;
            if (delegate.monthChangeListener != null) {
                delegate.monthChangeListener.onMonthChange(year, month);
            }
        }
    }

    /** A tap on a day of a page. */
    void onDayClick(Calendar day) {
        if (!delegate.isInRange(day)) {
            if (delegate.selectListener != null) {
                delegate.selectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        if (delegate.isIntercepted(day)) {
            delegate.interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        if (delegate.selectMode == CalendarViewDelegate.SELECT_MODE_MULTI) {
            // In multi mode a tap only toggles the day and redraws. The library also reports the
            // change to an OnCalendarMultiSelectListener, and this stub has no such listener.
            if (!delegate.multiSelected.remove(day)) {
                delegate.multiSelected.add(day);
            }
            redraw();
            return;
        }
        delegate.selectedCalendar = day;
        showDay(day, true);
        redraw();
        if (delegate.selectListener != null) {
            delegate.selectListener.onCalendarSelect(day, true);
        }
    }

    /** A long press on a day of a page. */
    void onDayLongClick(Calendar day) {
        if (delegate.longClickListener == null) {
            return;
        }
        if (delegate.isInRange(day)) {
            delegate.longClickListener.onCalendarLongClick(day);
        } else {
            delegate.longClickListener.onCalendarLongClickOutOfRange(day);
        }
    }

    boolean isMonthShown() {
        return monthShown;
    }

    /** Shows the month pager (true) or the week pager, on the page of the selected day if shown. */
    void setMonthShown(boolean show) {
        if (showMode != SHOW_BOTH || show == monthShown) {
            return;
        }
        Calendar anchor;
        if (show) {
            Calendar first = weekPager.weekStartOf(weekPager.getCurrentItem());
            anchor = weekHolds(first, delegate.selectedCalendar) ? delegate.selectedCalendar : first;
        } else {
            int position = monthPager.getCurrentItem();
            boolean inMonth = delegate.selectedCalendar.getYear() == monthPager.yearOf(position) && delegate.selectedCalendar.getMonth() == monthPager.monthOf(position);
            anchor = inMonth ? delegate.selectedCalendar : new Calendar(monthPager.yearOf(position), monthPager.monthOf(position), 1);
        }
        monthShown = show;
        showDay(anchor, false);
        monthPager.setVisibility(show ? VISIBLE : GONE);
        weekPager.setVisibility(show ? GONE : VISIBLE);
    }

    /** A vertical drag over the calendar switches between month and week when a CalendarLayout allows it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (calendarLayout == null || !calendarLayout.gestureEnabled()) {
            return super.onInterceptTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            float dx = event.getX() - downX;
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2 && Math.abs(dy) > 2 * Math.abs(dx)
                    && (dy < 0) == monthShown) {
                setMonthShown(dy > 0);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    // ---- listeners ----

    /** Hears of a selected day. */
    public interface OnCalendarSelectListener {

        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Keeps days from being selected. */
    public interface OnCalendarInterceptListener {

        /** True keeps the day from being selected. */
        boolean onCalendarIntercept(Calendar calendar);

        /** A tap on a kept day. */
        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    /** Hears of a long press on a day. */
    public interface OnCalendarLongClickListener {

        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    /** Hears of the month shown (month 1-12). */
    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }

    /** Hears of the week shown, with its seven days. */
    public interface OnWeekChangeListener {

        void onWeekChange(List<Calendar> weekCalendars);
    }
}
