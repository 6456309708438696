/*
 * Pages through 1560 months starting at January 1970. Each page shows a 7-column grid of day
 * timestamps that getMonthDays builds and a nested MonthAdapter renders. Day lists are generated
 * on first use and cached by position. selectedDate is shared by every page: a tap inside any
 * month's grid updates it, calls OnDateSelectListener, and rebinds all pages so each inner adapter
 * receives the new selection. itemWidth is split evenly across a month's 5 or 6 rows to give each
 * day cell its height.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarYearAdapter extends RecyclerView.Adapter<CalendarYearAdapter.MonthViewHolder> {

    /** 月份日期缓存，key 为月份索引（从 0 开始），value 为该月所有日期时间戳 */
    private final HashMap<Integer, List<Long>> monthCache = new HashMap<>();

    /** 日期选择监听 */
    private OnDateSelectListener dateListener;

    /** 当前选中日期（时间戳） */
    private long selectedDate;

    /** 每个月日历区域的尺寸（px），按行数均分为日期高度 */
    private int itemWidth;

    private Context context;

    public CalendarYearAdapter(Context context) {
        this.context = context;
        // The default height budget is the app screen height minus 190dp, divided by 4. For
        // example, a 1600px height at density 2 gives (1600 - 380) / 4 = 305px.
        this.itemWidth = (ScreenUtils.getAppScreenHeight() - ConvertUtils.dp2px(190)) / 4;
    }

    /**
     * 获取指定月份索引（position）的日期列表，按需生成并缓存。
     * 返回列表长度为 35（5行）或 42（6行），每个元素为当日零点的时间戳。
     * @param position 月份索引（如 0 表示 1970年1月，1 表示 1970年2月……）
     */
    private List<Long> getMonthDays(int position) {
        // Cached lists are returned as they are, so each month's list is built once and the same
        // instance is reused on every bind of that position.
        if (monthCache.containsKey(position)) {
            return monthCache.get(position);
        }
        // Maps a position to a 1-based month and a year: position 11 gives (12 % 12 == 0) month 12
        // of 1970, and position 13 gives month 2 of 1971.
        int month = (position + 1) % 12 == 0 ? 12 : (position + 1) % 12;
        int year = 1970 + position / 12;
        int weekDay = DateUtils.getFirstWeekdayOfMonth(year, month - 1);
        // lastWeekDay is the cell count: 35 (5 rows) unless the leading days or the month length
        // need 42.
        int lastWeekDay = 35;
        // firstDayOfDate is the number of previous-month days placed before the 1st in a grid
        // whose first column is weekDay 2; weekDay 4 gives 2 leading days.
        int firstDayOfDate = weekDay - 2;
        // weekDay 为 1 时前置 6 天，总长 42
        if (firstDayOfDate < 0) {
            firstDayOfDate = weekDay + 5;
            lastWeekDay = 42;
        }
        // Adds a sixth row when the month overflows 5 rows. A 31-day month with 5 leading days
        // needs 36 cells, so 35 becomes 42; with 2 leading days it fits in 35.
        if (DateUtils.getDaysInMonth(year, month - 1) + firstDayOfDate > lastWeekDay) {
            lastWeekDay += 7;
        }
        // The first cell lies firstDayOfDate days before the day that getDayEndMillisOf(year,
        // month, 1) falls in, and it is normalised to that day's start.
        long date = DateUtils.getDayStartMillis(DateUtils.addDays(DateUtils.getDayStartMillis(DateUtils.getDayEndMillisOf(year, month, 1)), firstDayOfDate * -1));
        List<Long> days = new ArrayList<>(lastWeekDay);
        for (int i = 0; i < lastWeekDay; i++) {
            days.add(date);
            // Each step is passed through getDayStartMillis again, so the list holds day-start
            // values and does not carry over any offset that addDays returns.
            date = DateUtils.getDayStartMillis(DateUtils.addDays(date, 1));
        }
        monthCache.put(position, days);
        return days;
    }

    public void setOnDateSelectListener(OnDateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * Only stores the value; pages pick it up on their next bind, so set it before binding or
     * refresh afterwards.
     */
    public void setSelectedDate(long selectedDate) {
        this.selectedDate = selectedDate;
    }

    public long getSelectedDate() {
        return selectedDate;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        notifyDataSetChanged();
    }

    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_small_pager, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarYearAdapter.MonthViewHolder holder, int position) {
        holder.bindMonth(position);
    }

    /** 共显示 130 年（1970~2099年），共 130×12 = 1560 个月 */
    @Override
    public int getItemCount() {
        return 130 * 12;
    }

    public interface OnDateSelectListener {
        void onDateSelected(long date);
    }

    /**
     * An inner (non-static) class, so it can read the outer selectedDate, itemWidth and cache, and
     * call the outer adapter's notifyDataSetChanged.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView monthList;
        private MonthAdapter dayAdapter;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
            monthList = itemView.findViewById(R.id.month_list);
            // Seven columns, one per weekday, turn a 35- or 42-entry list into 5 or 6 rows.
            monthList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 7));
        }

        @SuppressLint("NotifyDataSetChanged")
        private void bindMonth(int position) {
            // 月份索引 position（从 0 开始）对应的时间，每 12 个 position 换一年
            int month = (position + 1) % 12 == 0 ? 12 : (position + 1) % 12;
            List<Long> days = getMonthDays(position);
            // heightRate is the row count. With itemWidth 600px, 5 rows give 120px cells and 6
            // rows give 100px cells.
            int heightRate = days.size() / 7;
            int itemHeight = itemWidth / heightRate;
            // The inner adapter is created once per holder and reused when the holder is recycled
            // to another month. The setters run before setNewInstance, so the refreshed list is
            // drawn with the new month, selection and height.
            if (dayAdapter == null) {
                dayAdapter = new MonthAdapter(days);
                dayAdapter.setListener(CalendarYearAdapter.MonthViewHolder.this::onDaySelected);
                dayAdapter.setCurrentMonth(month);
                dayAdapter.setSelectedTime(selectedDate);
                dayAdapter.setItemHeight(itemHeight);
                monthList.setAdapter(dayAdapter);
            } else {
                dayAdapter.setCurrentMonth(month);
                dayAdapter.setSelectedTime(selectedDate);
                dayAdapter.setItemHeight(itemHeight);
                dayAdapter.setNewInstance(days);
            }
        }

        private void onDaySelected(long date) {
            selectedDate = date;
            if (dateListener != null) {
                dateListener.onDateSelected(selectedDate);
            }
            // Calls the outer adapter's notifyDataSetChanged, which rebinds every page so the
            // highlights on other months follow the new selectedDate.
            notifyDataSetChanged();
        }
    }
}
