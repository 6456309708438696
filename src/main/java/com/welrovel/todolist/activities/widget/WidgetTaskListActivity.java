/*
 * Shows one day's tasks for a widget as a small popup and lets the user open one or add one.
 * onCreate reads the widget's config and the day from the intent, loads the day's tasks with that
 * widget's own options and hands them to DayTaskAdapter, which draws each row in the widget's
 * colours. A row tap opens the task's detail screen, the add row opens quick add set to this day,
 * and a tap on the surrounding area fades the popup out. Each of these exits finishes the
 * activity.
 */
package com.welrovel.todolist.activities.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.shortcut.ShortcutsAddActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog-style list of one day's tasks, opened from a day of a month or week widget (the
 * "appWidgetId" and "time" extras): the tasks under the widget's filter and display options, a
 * tap opens a task, the add row adds one on that day, a tap outside closes it.
 */
public class WidgetTaskListActivity extends AppCompatActivity {

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.task_list)
    RecyclerView taskList;

    private WidgetConfig widgetConfig;
    private long time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing id becomes INVALID_APPWIDGET_ID, so the lookup is still made, and a
            // missing time falls back to now, which shows today.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
            time = getIntent().getLongExtra("time", System.currentTimeMillis());
        }
        setContentView(R.layout.activity_widget_task_list);
        ButterKnife.bind(this);
        // The layout is already bound here, but nothing is filled in. The return keeps the later
        // lines from using a null config. Those lines run only when the widget still has a config
        // and a user is signed in.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        // dark is read once and passed to the adapter, so rows and header keep the colours they
        // had when the screen opened.
        boolean dark = widgetConfig.isDark(this);
        background.setBackgroundResource(dark ? R.drawable.shape_bg_dark_grey_10 : R.drawable.shape_bg_white_10);
        dateInfo.setTextColor(dark ? Color.WHITE : Color.BLACK);
        // The header is the date as yyyy-MM-dd, a space, then the full weekday name of that same
        // time.
        dateInfo.setText(TimeUtils.millis2String(time, "yyyy-MM-dd") + " "
                + DateUtils.getWeekdayFullName(DateUtils.getDayOfWeekValue(time)));
        taskList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and gets the list once the click listener and layout manager
        // are in place.
        DayTaskAdapter adapter = new DayTaskAdapter(new ArrayList<>(), dark);
        // position indexes the adapter's data, which is the list from loadTasks.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> openTask((Task) baseQuickAdapter.getData().get(position)));
        taskList.setAdapter(adapter);
        adapter.setList(loadTasks());
    }

    /**
     * The day's tasks as the widget shows them: its filter, completed, repeating and habit
     * options and the system calendar.
     */
    private List<Task> loadTasks() {
        // The time is cut to its day start first, so any moment of the day gives the same query.
        // The filter SQL comes from the widget id rather than from the config object.
        return TaskRepository.collectTasksForDay(DateUtils.getDayStartMillis(time), widgetConfig.isShowComplete(),
                TaskListBuilder.buildFilterSql(widgetConfig.getWidgetId()), widgetConfig.isShowRepeat(),
                widgetConfig.isHideHabit(), widgetConfig.isLocalCalendar(), Integer.MAX_VALUE);
    }

    private void openTask(Task task) {
        // Habits open the habit detail screen and every other type opens the task detail. NEW_TASK
        // and CLEAR_TOP are added, and finish closes the popup so it does not stay under the
        // detail screen.
        Intent intent = new Intent(this, task.getTaskType() == Task.TYPE_HABIT ? HabitExpandActivity.class : TaskExpandActivity.class);
        intent.putExtra("taskId", task.getTaskId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Adds a task on this day through the quick add screen, in the widget's project.
     */
    @OnClick(R.id.btn_add)
    void btnAdd() {
        Intent intent = new Intent(this, ShortcutsAddActivity.class);
        // The quick add screen gets the widget id for the project, the day's time, and updateTime
        // true.
        intent.putExtra("widgetId", widgetConfig.getWidgetId());
        intent.putExtra("updateTime", true);
        intent.putExtra("time", time);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // The 300 ms delay lets the fade play before the activity closes.
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }

    /**
     * One task: its check state, title and start time, in the widget's row layout.
     */
    private static class DayTaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

        /**
         * Chosen once by the activity from the widget config; it drives the title colour.
         */
        private final boolean dark;

        DayTaskAdapter(List<Task> data, boolean dark) {
            // Reuses the week widget's row layout; its project label is hidden in convert.
            super(R.layout.item_widget_week_task_list, data);
            this.dark = dark;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, @NonNull Task task) {
            holder.setImageResource(R.id.check_box, task.isComplete() ? R.mipmap.ic_check : R.mipmap.ic_not_check);
            holder.setText(R.id.task_title, task.getTitle());
            holder.setTextColor(R.id.task_title, dark ? Color.WHITE : Color.BLACK);
            // A time is shown only for a start time that is set and not exactly at its day start.
            // For example, a start of day start plus 9.5 hours shows "09:30", while 0 or exactly
            // midnight shows the all-day text.
            if (task.getStartTime() > 0 && task.getStartTime() != DateUtils.getDayStartMillis(task.getStartTime())) {
                holder.setText(R.id.time_info, TimeUtils.millis2String(task.getStartTime(), "HH:mm"));
            } else {
                holder.setText(R.id.time_info, R.string.all_day);
            }
            holder.setGone(R.id.project_name, true);
        }
    }
}
