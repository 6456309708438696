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
 * The pager of month pages, one page a month from January of the first year of the range.
 */
public class MonthViewPager extends ViewPager {

    private final CalendarViewDelegate delegate;

    MonthViewPager(Context context, CalendarViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        setAdapter(new MonthViewPagerAdapter());
    }

    int positionOf(int year, int month) {
        return (year - CalendarViewDelegate.MIN_YEAR) * 12 + month - 1;
    }

    int yearOf(int position) {
        return CalendarViewDelegate.MIN_YEAR + position / 12;
    }

    int monthOf(int position) {
        return position % 12 + 1;
    }

    /**
     * The adapter of the month pager; the app reads the page made for a position from {@link #pages}.
     */
    public class MonthViewPagerAdapter extends PagerAdapter {

        /** The pages now made, by position. */
        public final SparseArray<View> pages = new SparseArray<>();

        @Override
        public int getCount() {
            return (CalendarViewDelegate.MAX_YEAR - CalendarViewDelegate.MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseMonthView page = (BaseMonthView) CalendarView.newPage(delegate.monthViewClass, getContext());
            page.setup(delegate);
            page.setMonth(yearOf(position), monthOf(position));
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }
    }
}
