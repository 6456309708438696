/*
 * Gives a RecyclerView one item per calendar day counted from the start of 1970-01-01. Each holder
 * computes its date, loads that day's items through DelayUtils.runAsync and splits the tasks into
 * no-time and timed lists. It then binds them through DelayUtils.runOnMain. Because a holder
 * remembers the date it was last bound to, a late result for a day it no longer shows is dropped.
 */
package com.welrovel.todolist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.calendar.CalendarSimpleTaskAdapter;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.MaxHeightRecyclerView;
import com.welrovel.todolist.view.taskDay.DayTaskSimpleView;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

public class ThreeDayCalendarAdapter extends RecyclerView.Adapter<ThreeDayCalendarAdapter.ThreeDayViewHolder> {

    private Context context;

    public ThreeDayCalendarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeDayCalendarAdapter.ThreeDayViewHolder holder,
                                 int position) {
        // The holder binds into its own itemView, which is the view the async result later fills.
        holder.bindDay(holder.itemView, position);
    }

    @NonNull
    @Override
    public ThreeDayCalendarAdapter.ThreeDayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_three_day, parent, false);
        return new ThreeDayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        long startDate = DateUtils.getDayStartMillisOf(1970, 1, 1);
        long endDate = DateUtils.getDayStartMillisOf(2100, 12, 30);

        // Whole days between the two day starts at 86,400,000 ms per day, with the int cast
        // dropping any partial day. Positions map back to dates with the same day length.
        return (int) ((endDate - startDate) / (24 * 3600 * 1000L));
    }

    public class ThreeDayViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the date most recently requested for this holder, which is checked when a result
         * arrives.
         */
        private long boundMills;

        public ThreeDayViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void bindDay(View view, int position) {
            long startDate = DateUtils.getDayStartMillisOf(1970, 1, 1);
            // Position 0 is the start of 1970-01-01, and position 1 is 86,400,000 ms later. The L
            // suffix keeps the product long.
            long dateMills = startDate + position * (24 * 3600 * 1000L);
            // The date is stored before the load starts, so a rebind replaces it before an older
            // result can arrive.
            boundMills = dateMills;

            DelayUtils.runAsync(() -> loadTasks(dateMills, view));
        }

        private void bindTasks(View view, List<Task> noTimeTasks, long currentMills,
                               List<Task> timedTasks) {
            DayTaskSimpleView dayTaskSimpleView = view.findViewById(R.id.day_task_view);
            MaxHeightRecyclerView noTimeList = view.findViewById(R.id.no_time_data_list);
            // A new layout manager and adapter are set on every bind, replacing the list's
            // previous contents.
            noTimeList.setLayoutManager(new LinearLayoutManager(context));
            BaseQuickAdapter<Task, BaseViewHolder> adapter =
                    new CalendarSimpleTaskAdapter(new ArrayList<>());
            noTimeList.setAdapter(adapter);
            if (noTimeTasks.size() > 0) {
                adapter.setNewInstance(noTimeTasks);
            } else {
                // Passing null leaves the list empty for days without no-time tasks.
                adapter.setNewInstance(null);
            }
            dayTaskSimpleView.setCurrentMills(currentMills);
            dayTaskSimpleView.setTask(timedTasks);
        }

        private void loadTasks(long dateMills, View view) {
            List<Object> dayItems = new CalendarManager().getDayItems(dateMills);
            List<Task> noTimeTasks = new ArrayList<>();
            List<Task> timedTasks = new ArrayList<>();
            for (Object object : dayItems) {
                if (object instanceof Task) {
                    Task task = (Task) object;
                    // A task that starts at or before this day's start and has either no end (0)
                    // or an end at or after the day's end is treated as no-time. Example: a task
                    // started yesterday with end 0 is no-time, while one starting at 14:00 today
                    // is timed.
                    if (task.getStartTime() <= dateMills
                            && (task.getEndTime() == 0L || task.getEndTime() >= DateUtils.getDayEndMillis(dateMills))) {
                        noTimeTasks.add(task);
                    } else {
                        timedTasks.add(task);
                    }
                }
            }

            DelayUtils.runOnMain(() -> {
                // Example: a holder bound to day A is recycled to day B before A's result arrives.
                // boundMills is now B, so A's tasks are not drawn into B's view.
                if (boundMills == dateMills) {
                    bindTasks(view, noTimeTasks, dateMills, timedTasks);
                }
            });
        }
    }
}
