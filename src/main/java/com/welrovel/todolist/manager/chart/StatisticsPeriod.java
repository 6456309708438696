package com.welrovel.todolist.manager.chart;

import android.content.Context;
import android.widget.TextView;

import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import java.util.Calendar;

import skin.support.content.res.SkinCompatResources;

/**
 * The week, month or year that a statistics screen shows: its type (the period types of
 * AbsorbedChartManager), how many periods it lies before (negative) or after the current one, its
 * bounds, and how its tabs and date line show it.
 */
public class StatisticsPeriod {

    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_YEAR = 3;

    private int showType = TYPE_WEEK;
    /**
     * 0 is the current period, -1 the one before, 1 the one after; there is no limit either way.
     */
    private int offset = 0;

    public int getShowType() {
        return showType;
    }

    /**
     * Shows the current period of the type.
     */
    public void setShowType(int showType) {
        this.showType = showType;
        offset = 0;
    }

    public void previous() {
        offset--;
    }

    public void next() {
        offset++;
    }

    public long getStart() {
        // Offsets count from the current time on every call, so the period moves with the clock
        // while a screen stays open.
        long now = System.currentTimeMillis();
        if (showType == TYPE_WEEK) {
            return DateUtils.getWeekStartOffset(now, offset);
        } else if (showType == TYPE_MONTH) {
            return DateUtils.getMonthStartByOffset(now, offset);
        }
        // Any type other than week or month is treated as a year.
        return DateUtils.getYearStartByOffset(now, offset);
    }

    /**
     * Pass the value getStart returned for the same type.
     */
    public long getEnd(long start) {
        if (showType == TYPE_WEEK) {
            return DateUtils.getWeekEndMillis(start);
        } else if (showType == TYPE_MONTH) {
            return DateUtils.getMonthEndMillis(start);
        }
        return DateUtils.getYearEndMillis(start);
    }

    /**
     * Marks the tab of the type and writes the period that begins at start into dateInfo: the
     * week's range, year-month, or the year.
     */
    public void show(Context context, TextView week, TextView month, TextView year, TextView dateInfo, long start) {
        TextView[] tabs = {week, month, year};
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are in type order, so tab i is type i + 1: week 1, month 2, year 3.
            boolean selected = i + 1 == showType;
            tabs[i].setTextColor(SkinCompatResources.getColor(context, selected ? R.color.colorPrimary : R.color.darkGrey));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        if (showType == TYPE_WEEK) {
            dateInfo.setText(DateUtils.formatWeekRange(start));
        } else if (showType == TYPE_MONTH) {
            // MONTH counts from 0, hence the +1; month index 2 shows as 3, with no leading zero.
            dateInfo.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            dateInfo.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        }
    }
}
