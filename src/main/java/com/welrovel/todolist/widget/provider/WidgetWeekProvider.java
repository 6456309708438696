/*
 * Drives a week-calendar widget in the same way as the month provider, except that the per-widget
 * WidgetConfig holds year, 1-based month and week of month instead of a day. Updates and size
 * changes go through WidgetUpdateUtils.postAsync to refreshWeekCalendar and applyWidgetSize, and
 * the first update each day resets the config to the current week. onReceive handles the previous,
 * next and today buttons by recomputing year, month and week through DateUtils.getWeekCalendar. It
 * also opens the task list for a tapped day and applies task and group clicks. Every custom action
 * needs a current user.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.widget.WidgetTaskListActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.WidgetCalendarActions;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetCalendar;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.WidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;
import com.welrovel.todolist.widget.AppWidgetUpdater;

import event.RefreshEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class WidgetWeekProvider extends AppWidgetProvider {

    /**
     * Action strings that onReceive matches; click intents must also carry EXTRA_APPWIDGET_ID and,
     * for day or task clicks, the extras read below.
     */
    public final static String WEEK_VIEW_ACTION = "com.welrovel.todolist.WEEK_VIEW_ACTION";
    public final static String WEEK_PRE_ACTION = "com.welrovel.todolist.WEEK_PRE_ACTION";
    public final static String WEEK_TODAY_ACTION = "com.welrovel.todolist.WEEK_TODAY_ACTION";
    public final static String WEEK_NEXT_ACTION = "com.welrovel.todolist.WEEK_NEXT_ACTION";
    public final static String WEEK_CLICK_TASK_ACTION = "com.welrovel.todolist.WEEK_CLICK_TASK_ACTION";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only schedules the work; handleUpdate runs it through the lambda given to
        // WidgetUpdateUtils.postAsync with this receiver.
        WidgetUpdateUtils.postAsync(this, () -> handleUpdate(context, appWidgetManager, appWidgetIds));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        WidgetUpdateUtils.postAsync(this, () -> handleOptionsChanged(context, appWidgetManager, appWidgetId, newOptions));
    }

    private void handleOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        applyWidgetSize(context, appWidgetManager, appWidgetId, newOptions);
    }

    private void handleUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        refreshWeekCalendar(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Saves the size in pixels from the minimum-width and maximum-height dp options, then redraws.
     * Because each option is turned into text by concatenation, a missing key becomes the text
     * null, fails isNumeric and skips the save. The redraw at the end still runs.
     */
    private void applyWidgetSize(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        String minWidth = "" + newOptions.get("appWidgetMinWidth");
        String maxHeight = "" + newOptions.get("appWidgetMaxHeight");
        if (NumberFormatUtils.isNumeric(minWidth) && NumberFormatUtils.isNumeric(maxHeight)) {
            int height = ConvertUtils.dp2px(Float.parseFloat(maxHeight));
            int width = ConvertUtils.dp2px(Float.parseFloat(minWidth));
            // The log shows the raw dp option values, not the pixel values compared below.
            LogUtils.d("height:" + newOptions.get("appWidgetMaxHeight"), "width:" + newOptions.get("appWidgetMinWidth"));
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            // A save happens only when width or height actually changed and a config exists for
            // this id.
            if (widgetConfig != null && (widgetConfig.getHeight() != height || widgetConfig.getWidth() != width)) {
                widgetConfig.setHeight(height);
                widgetConfig.setWidth(width);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
        }
        // Always reached, and given only the context, not this widget id.
        WidgetUpdater.updateWeekWidget(context);
    }

    /**
     * On the first update of a day for each widget, the day is recorded in a WidgetCalendar row
     * and the config is moved to the current year, month and week. A widget paged to another week
     * therefore returns to the current week the next day.
     */
    private void refreshWeekCalendar(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The try covers the whole loop, so an exception for one widget stops the remaining
        // widgets in this call and is dropped.
        try {
            for (int appWidgetId : appWidgetIds) {
                // The key is the widget id with the start of today. Once that row exists, the same
                // day's later updates keep the week the user chose, but every widget is still
                // redrawn.
                if (!WidgetCalendarActions.existsWidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis()))) {
                    WidgetCalendarActions.saveWidgetCalendar(new WidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis())));
                    WidgetConfig config = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                    if (config != null) {
                        config.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                        config.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                        // Here the reset stores the week of month where the month widget stores
                        // the day.
                        config.setWeek(DateUtils.getWeekOfMonth(System.currentTimeMillis()));
                        WidgetConfigActions.saveWidgetConfig(config);
                    }
                }
                AppWidgetUpdater.updateWeekWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each removed widget's config is deleted, so later broadcasts for that id find no config
        // and are ignored.
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Only logs; no state is kept for the enabled and disabled callbacks.
        Log.i("IconAppWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("IconAppWidget", "onDisabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call routes standard widget broadcasts to onUpdate, onAppWidgetOptionsChanged
        // and onDeleted before the custom actions are tested.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
        } else if (WEEK_VIEW_ACTION.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            // A tapped day cell opens WidgetTaskListActivity for this widget.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                Intent intent1 = new Intent(context, WidgetTaskListActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent1.putExtra("appWidgetId", widgetConfig.getWidgetId());
                // The day's millis come straight from the click intent's time extra, 0 if absent,
                // instead of being rebuilt from the config as the month widget does.
                intent1.putExtra("time", intent.getLongExtra("time", 0));
                context.startActivity(intent1);
            }
        } else if (WEEK_PRE_ACTION.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            if (widgetConfig != null) {
                // Steps one week back. getWeekCalendar gets the stored year, month minus one, the
                // week and an offset of -1. The new year, month (plus one, back to 1-based) and
                // WEEK_OF_MONTH are read from the returned Calendar, so crossing a month or year
                // boundary is carried by the Calendar rather than by arithmetic here.
                Calendar calendar = DateUtils.getWeekCalendar(widgetConfig.getYear(), widgetConfig.getMonth() - 1,
                        widgetConfig.getWeek(), -1);
                widgetConfig.setYear(calendar.get(Calendar.YEAR));
                widgetConfig.setMonth(calendar.get(Calendar.MONTH) + 1);
                widgetConfig.setWeek(calendar.get(Calendar.WEEK_OF_MONTH));

                // Saved before the redraw so the redraw sees the new week.
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateWeekWidget(context);
            }
        } else if (WEEK_NEXT_ACTION.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            if (widgetConfig != null) {
                // Same as the previous step with an offset of +1.
                Calendar calendar = DateUtils.getWeekCalendar(widgetConfig.getYear(), widgetConfig.getMonth() - 1,
                        widgetConfig.getWeek(), 1);
                widgetConfig.setYear(calendar.get(Calendar.YEAR));
                widgetConfig.setMonth(calendar.get(Calendar.MONTH) + 1);
                widgetConfig.setWeek(calendar.get(Calendar.WEEK_OF_MONTH));
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateWeekWidget(context);
            }
        } else if (WEEK_TODAY_ACTION.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            if (widgetConfig != null) {
                // Points the config at the current year, month and week, then checks whether that
                // week, laid out by the user's first-day setting, still contains now.
                widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                widgetConfig.setWeek(DateUtils.getWeekOfMonth(System.currentTimeMillis()));
                // Start of the stored week: the Calendar for year, month minus one and week with
                // offset 0, passed to getWeekStartOffset with 0.
                long weekStart = DateUtils.getWeekStartOffset(DateUtils.getWeekCalendar(widgetConfig.getYear(),
                        widgetConfig.getMonth() - 1, widgetConfig.getWeek(), 0).getTimeInMillis(), 0);
                // A Sunday start moves the start back one day and a Saturday start two days; any
                // other setting keeps it.
                switch (ConfigSettingAction.getCalendarWeekStart()) {
                    case ConfigSetting.CALENDAR_WEEK_START_SUN:
                        weekStart = DateUtils.addDaysMillis(weekStart, -1);
                        break;
                    case ConfigSetting.CALENDAR_WEEK_START_SAT:
                        weekStart = DateUtils.addDaysMillis(weekStart, -2);
                        break;
                }
                // The end is six days after the start, so the range spans seven days. Example:
                // with a Sunday start, a start on day D becomes D-1 and the end D+5. If now is
                // later than the end of day D+5, the week number is raised by one.
                long weekEnd = DateUtils.addDaysMillis(weekStart, 6);

                if (System.currentTimeMillis() > DateUtils.getDayEndMillis(weekEnd)) {
                    // 当前时间所在周已经过去了，则显示下一周
                    widgetConfig.setWeek(widgetConfig.getWeek() + 1);
                }
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateWeekWidget(context);
            }
        } else if (WEEK_CLICK_TASK_ACTION.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            // The type extra says which part of a list row was hit; group headers need no task id.
            String type = intent.getStringExtra("type");
            if ("groupExpand".equals(type)) {
                // 分组折叠
                String groupName = intent.getStringExtra("groupName");
                int groupType = intent.getIntExtra("groupType", 0);
                // The lookup key is only the group's name and type. The stored expanded state is
                // inverted and saved, and a RefreshEvent on the default EventBus leaves the redraw
                // to its subscribers.
                CommonGroup commonGroup = new CommonGroup();
                commonGroup.setGroupName(groupName);
                commonGroup.setType(groupType);
                commonGroup.setExpand(!GroupExpandAction.isGroupExpanded(commonGroup));
                GroupExpandAction.saveGroupExpanded(commonGroup);
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                LogUtils.d("WidgetListProvider", "taskId:" + intent.getLongExtra("taskId", 0));
                // 0 means no task id was sent, so the click is ignored; a missing task is ignored
                // too.
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId == 0) {
                    return;
                }
                // 查询任务
                Task task = TaskRepository.findTaskById(taskId);
                if (task == null) {
                    return;
                }
                if ("taskExpand".equals(type)) {
                    // 折叠展开点击事件
                    task.setExpand(!task.isExpand());
                    // The inverted expanded flag is persisted through updateTaskState with true.
                    TaskRepository.updateTaskState(task, true);
                } else if ("check".equals(type)) {
                    // 完成任务的点击事件
                    task.setComplete(!task.isComplete());
                    // The new state is saved before the cascade. Completion also completes
                    // subtasks and may complete the parent once all its children are done, while
                    // reopening reopens completed parents. Only completion plays the sound and
                    // shows the toast with the title.
                    TaskRepository.updateTaskState(task, true);
                    if (task.isComplete()) {
                        SoundManager.getInstance().playVoice();
                        ToastUtils.showShort("完成任务：" + task.getTitle());
                        TaskRepository.completeSubTasks(task);
                        TaskRepository.completeParentIfAllChildrenDone(task);
                    } else {
                        TaskRepository.reopenCompletedParents(task);
                    }
                } else if ("info".equals(type)) {
                    Intent intent1;
                    // Habits open HabitExpandActivity and any other task type TaskExpandActivity,
                    // each with the task id. A type matching none of the branches does nothing.
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        intent1 = new Intent(context, HabitExpandActivity.class);
                    } else {
                        intent1 = new Intent(context, TaskExpandActivity.class);
                    }
                    intent1.putExtra("taskId", taskId);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
