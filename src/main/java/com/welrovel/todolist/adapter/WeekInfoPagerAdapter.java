/*
 * Backs a week pager in which each page holds seven day columns, each with a lunar date label and
 * its own task list. Binding a page starts from the first day of that position's week and advances
 * one calendar day per column. For every day a new task list adapter is attached, the day's tasks
 * are fetched on a background thread through the shared calendar manager, and the result is posted
 * back to the UI thread. The same background step keeps a disk-cache marker for that day in line
 * with whether the day has tasks.
 */
package com.welrovel.todolist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import diff.TaskDiffCallback;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.haibin.calendarview.LunarCalendar;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsAdapter;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.Calendar;
import java.util.List;

public class WeekInfoPagerAdapter extends RecyclerView.Adapter<WeekInfoPagerAdapter.WeekViewHolder> {

    /**
     * Stored from the constructor; rows inflate from the parent's context instead.
     */
    private Context context;
    /**
     * Created lazily by the first day column bound, then shared by all pages and background loads.
     */
    private CalendarManager taskManager;

    public WeekInfoPagerAdapter(Context context) {
        // The lunar calendar is initialized here, before any row asks for lunar text.
        LunarCalendar.init(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull WeekInfoPagerAdapter.WeekViewHolder holder, int position) {
        // The adapter position is the week index that DateUtils turns into that week's start time.
        holder.bindWeek(holder.itemView, position);
    }

    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_info_pager, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The page count is the number of weeks DateUtils counts from 1970 to 2100, so the pages
        // cover a fixed range of weeks.
        return DateUtils.countWeeksInYears(1970, 2100);
    }

    /**
     * Replaces the whole item list of a day's adapter; it is called on the UI thread after
     * loading.
     */
    private static void applyItems(FourQuadrantsAdapter adapter, List items) {
        adapter.setNewInstance(items);
    }

    /**
     * Adds one calendar day through Calendar, which rolls over month and year ends, so January 31
     * becomes February 1 and the time of day stays the same across daylight-saving changes.
     */
    private static long nextDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder {

        public WeekViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The seven labels and lists are looked up on each bind, and the day order follows the one
         * to seven view ids.
         */
        private void bindWeek(View itemView, int position) {
            TextView lunarTextOne = itemView.findViewById(R.id.lunar_text_one);
            TextView taskNumOne = itemView.findViewById(R.id.task_num_one);
            TextView lunarTextTwo = itemView.findViewById(R.id.lunar_text_two);
            TextView taskNumTwo = itemView.findViewById(R.id.task_num_two);
            TextView lunarTextThree = itemView.findViewById(R.id.lunar_text_three);
            TextView taskNumThree = itemView.findViewById(R.id.task_num_three);
            TextView lunarTextFour = itemView.findViewById(R.id.lunar_text_four);
            TextView taskNumFour = itemView.findViewById(R.id.task_num_four);
            TextView lunarTextFive = itemView.findViewById(R.id.lunar_text_five);
            TextView taskNumFive = itemView.findViewById(R.id.task_num_five);
            TextView lunarTextSix = itemView.findViewById(R.id.lunar_text_six);
            TextView taskNumSix = itemView.findViewById(R.id.task_num_six);
            TextView lunarTextSeven = itemView.findViewById(R.id.lunar_text_seven);
            TextView taskNumSeven = itemView.findViewById(R.id.task_num_seven);

            RecyclerView taskListOne = itemView.findViewById(R.id.task_list_one);
            RecyclerView taskListTwo = itemView.findViewById(R.id.task_list_two);
            RecyclerView taskListThree = itemView.findViewById(R.id.task_list_three);
            RecyclerView taskListFour = itemView.findViewById(R.id.task_list_four);
            RecyclerView taskListFive = itemView.findViewById(R.id.task_list_five);
            RecyclerView taskListSix = itemView.findViewById(R.id.task_list_six);
            RecyclerView taskListSeven = itemView.findViewById(R.id.task_list_seven);

            // Start of the week for this page. Each day after it adds one calendar day
            // in the local time zone.
            long weekTime = DateUtils.getWeekEpochMillis(position);

            // 刷新第一天
            setupTaskList(taskListOne, weekTime);
            // The lunar label is built from the year, month and day of the column's date as
            // returned by DateUtils.
            lunarTextOne.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
            // 刷新第二天
            weekTime = nextDay(weekTime);
            setupTaskList(taskListTwo,weekTime);
            lunarTextTwo.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
            // 刷新第三天
            weekTime = nextDay(weekTime);
            setupTaskList(taskListThree,weekTime);
            lunarTextThree.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
            // 刷新第四天
            weekTime = nextDay(weekTime);
            setupTaskList(taskListFour,weekTime);
            lunarTextFour.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
            // 刷新第五天
            weekTime = nextDay(weekTime);
            setupTaskList(taskListFive,weekTime);
            lunarTextFive.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
            // 刷新第六天
            weekTime = nextDay(weekTime);
            setupTaskList(taskListSix,weekTime);
            lunarTextSix.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
            // 刷新第七天
            weekTime = nextDay(weekTime);
            setupTaskList(taskListSeven,weekTime);
            lunarTextSeven.setText(LunarCalendar.getLunarText(DateUtils.getYearOf(weekTime), DateUtils.getMonthOf(weekTime), DateUtils.getDayOfMonth(weekTime)));
        }

        private void setupTaskList(RecyclerView taskList, long weekTime) {
            // The first use creates the manager; later calls reuse it.
            if (taskManager == null) {
                taskManager = new CalendarManager();
            }
            // Each day column gets a new adapter on every bind, so a rebound page starts empty
            // instead of showing items from the week it showed before.
            FourQuadrantsAdapter adapter = new FourQuadrantsAdapter(3);
            adapter.setDiffCallback(new TaskDiffCallback());
            adapter.setDisplayMode(2);
            taskList.setLayoutManager(new LinearLayoutManager(taskList.getContext()));
            taskList.setAdapter(adapter);
            // Loading runs off the UI thread and captures the adapter created here, so the result
            // goes to that adapter even if the holder is rebound meanwhile.
            DelayUtils.runInBackground(() -> loadTasks(weekTime, adapter));
        }

        private void loadTasks(long weekTime, FourQuadrantsAdapter adapter) {
            // Runs on the background thread and reads the day's tasks from the shared manager.
            List list = taskManager.getTasksOfDay(weekTime);
            // 同步该日期缓存中的“无数据”标记
            String str = CacheDiskStaticUtils.getString("" + weekTime);
            // Days with no cache entry are left alone; only an existing entry is updated.
            if (!TextUtils.isEmpty(str)) {
                // An existing entry other than the marker is overwritten with the marker when the
                // day has no tasks.
                if (!"no data".equals(str) && list.size() == 0) {
                    CacheDiskStaticUtils.put("" + weekTime, "no data");
                } else if ("no data".equals(str) && list.size() > 0) {
                    CacheDiskStaticUtils.remove("" + weekTime);
                }
            }
            // The list is applied on the UI thread because adapters must only be changed there.
            DelayUtils.runOnUiThread(() -> WeekInfoPagerAdapter.applyItems(adapter, list));
        }

    }
}
