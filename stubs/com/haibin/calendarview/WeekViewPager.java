/*
 * Replacement for CalendarView (com.haibin.calendarview), which is not served: written from the
 * app's calls alone.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of week pages, one page a week from the week that holds the first day of the range.
 */
public class WeekViewPager extends ViewPager {

    private final CalendarViewDelegate delegate;

    WeekViewPager(Context context, CalendarViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        setAdapter(new WeekViewPagerAdapter());
    }

    /** The first day of the first week of the range. */
    private Calendar firstWeekStart() {
        Calendar first = new Calendar(CalendarViewDelegate.MIN_YEAR, 1, 1);
        return first.plusDays(-((first.getWeek() - delegate.weekStart + 7) % 7));
    }

    int positionOf(Calendar day) {
        return (int) ((day.epochDay() - firstWeekStart().epochDay()) / 7);
    }

    Calendar weekStartOf(int position) {
        return firstWeekStart().plusDays(position * 7);
    }

    /**
     * The adapter of the week pager; the app reads the page made for a position from {@link #pages}.
     */
    public class WeekViewPagerAdapter extends PagerAdapter {

        /** The pages now made, by position. */
        public final SparseArray<View> pages = new SparseArray<>();

        @Override
        public int getCount() {
            return positionOf(new Calendar(CalendarViewDelegate.MAX_YEAR, 12, 31)) + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WeekView page = (WeekView) CalendarView.newPage(delegate.weekViewClass, getContext());
            page.setup(delegate);
            page.setWeek(weekStartOf(position));
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // After a change of the first day of the week every page is made again.
            return POSITION_NONE;
        }
    }
}
