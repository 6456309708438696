/*
 * Lays out one pager page per calendar day, counted from the start of 1970-01-01, with three pages
 * visible across the pager at once. For each page, instantiateItem inflates the three-day layout
 * and starts a load. The load asks CalendarManager for that day's items through
 * DelayUtils.runAsync and splits the tasks into two lists. It then hands both lists back through
 * DelayUtils.runOnMain to bindTasks, which fills the page's no-time list and its
 * DayTaskSimpleView. The page view itself is the key object the pager tracks, so isViewFromObject
 * and destroyItem work on the view directly.
 */
package com.welrovel.todolist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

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

public class CalendarPagerAdapter extends PagerAdapter {

    private Context context;

    public CalendarPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        long startDate = DateUtils.getDayStartMillisOf(1970, 1, 1);
        long endDate = DateUtils.getDayStartMillisOf(2100, 12, 30);

        // Counts whole days between the two day starts at 24*3600*1000 = 86,400,000 ms per day,
        // and the int cast drops any partial day. That count is the largest position the pager can
        // reach, and instantiateItem maps each position back to a date with the same day length.
        return (int) ((endDate - startDate) / (24 * 3600 * 1000L));
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes a third of the pager width, so three consecutive days show side by side.
        return 1 / 3f;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        long startDate = DateUtils.getDayStartMillisOf(1970, 1, 1);
        // The L suffix makes the multiplication long, so large positions do not overflow int.
        // Example: position 2 gives startDate + 172,800,000 ms, the start of the third day.
        long dateMills = startDate + position * (24 * 3600 * 1000L);
        // The view is inflated without a parent and then added to the container below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_three_day, null);
        // Loading starts before the view is attached, so the page shows the empty layout until the
        // result is bound.
        loadPage(dateMills, view);
        container.addView(view);
        return view;
    }

    private void loadPage(long dateMills, View view) {
        postLoad(dateMills, view);
    }

    private void postLoad(long dateMills, View view) {
        // The query for this date and view is handed to DelayUtils.runAsync, and the query itself
        // posts the binding back through runOnMain.
        DelayUtils.runAsync(() -> queryTasks(dateMills, view));
    }

    private void bindTasks(View view, List<Task> noTimeTasks, long dateMills,
                           List<Task> timedTasks) {
        DayTaskSimpleView dayTaskSimpleView = view.findViewById(R.id.day_task_view);
        MaxHeightRecyclerView noTimeList = view.findViewById(R.id.no_time_data_list);
        // Each bind sets a new layout manager and a new adapter on the list, replacing whatever
        // the view held before.
        noTimeList.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<Task, BaseViewHolder> adapter =
                new CalendarSimpleTaskAdapter(new ArrayList<>());
        noTimeList.setAdapter(adapter);
        if (noTimeTasks.size() > 0) {
            // When there are no no-time tasks, setNewInstance(null) leaves the list with no rows.
            adapter.setNewInstance(noTimeTasks);
        } else {
            adapter.setNewInstance(null);
        }
        // The date is set before the tasks, so the day view has its reference day when the timed
        // tasks arrive.
        dayTaskSimpleView.setCurrentMills(dateMills);
        dayTaskSimpleView.setTask(timedTasks);
    }

    private void queryTasks(long dateMills, View view) {
        List<Object> dayItems = new CalendarManager().getDayItems(dateMills);
        List<Task> noTimeTasks = new ArrayList<>();
        List<Task> timedTasks = new ArrayList<>();
        // Only Task items are kept, and any other item type returned for the day is skipped.
        for (Object object : dayItems) {
            if (object instanceof Task) {
                Task task = (Task) object;
                // A task that starts at or before this day's start and has either no end (0) or an
                // end at or after the day's end goes to the no-time list. Example: a task started
                // yesterday with end 0 is no-time, while a task starting at 09:00 today is timed.
                if (task.getStartTime() <= dateMills
                        && (task.getEndTime() == 0L || task.getEndTime() >= DateUtils.getDayEndMillis(dateMills))) {
                    noTimeTasks.add(task);
                } else {
                    timedTasks.add(task);
                }
            }
        }

        // Both lists are built off the binding step and passed to it only once complete.
        DelayUtils.runOnMain(() -> bindTasks(view, noTimeTasks, dateMills, timedTasks));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added, which is also the key object passed back
        // here.
        container.removeView((View) object);
    }
}
