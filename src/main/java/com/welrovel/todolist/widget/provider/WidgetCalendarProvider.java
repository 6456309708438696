/*
 * Runs the calendar widget. Each widget's selected year, month and day are stored in its
 * WidgetConfig. The navigation broadcasts (date tap, previous month, next month, today) change
 * those fields, save the config, and then post an async redraw through AppWidgetUpdater. Tap data
 * may arrive as extras or in the intent data path /widgetId/year/month/day, so the parse helpers
 * try extras first, fall back to path segments, and use 0 for not found. Periodic updates write
 * one WidgetCalendar marker per widget per day, and the first update of each day resets that
 * widget's selection to today. Task taps toggle group or task state, check tasks, clock habits
 * through HabitClockHelper, or open details.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetCalendarActions;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetCalendar;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.AppWidgetUpdater;
import com.welrovel.todolist.widget.HabitClockHelper;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 日历小组件
 */
public class WidgetCalendarProvider extends AppWidgetProvider {

    /**
     * Sent when a date cell is tapped. The selection moves only if a positive day can be parsed.
     */
    public static final String CALENDAR_VIEW_ACTION = "com.welrovel.todolist.CALENDAR_VIEW_ACTION";
    public static final String CALENDAR_PRE_ACTION = "com.welrovel.todolist.CALENDAR_PRE_ACTION";
    public static final String CALENDAR_TODAY_ACTION = "com.welrovel.todolist.CALENDAR_TODAY_ACTION";
    public static final String CALENDAR_NEXT_ACTION = "com.welrovel.todolist.CALENDAR_NEXT_ACTION";
    /**
     * Task and group taps inside the calendar. Their "type" extra picks groupExpand, taskExpand,
     * check or info.
     */
    public static final String CALENDAR_CLICK_TASK_ACTION = "com.welrovel.todolist.CALENDAR_CLICK_TASK_ACTION";

    private void onOptionsChangedDeferred(final Context context, final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {
        applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * A date tap redraws through refreshCalendarDay. The previous, next and today helpers below
     * all call refreshCalendarMonth, because the new month has already been saved to the config
     * before they run.
     */
    private static void refreshCalendarView(Context context, int appWidgetId) {
        AppWidgetUpdater.refreshCalendarDay(context, appWidgetId);
    }

    private static void refreshPrevMonth(Context context, int appWidgetId) {
        AppWidgetUpdater.refreshCalendarMonth(context, appWidgetId);
    }

    private static void refreshNextMonth(Context context, int appWidgetId) {
        AppWidgetUpdater.refreshCalendarMonth(context, appWidgetId);
    }

    private static void refreshToday(Context context, int appWidgetId) {
        AppWidgetUpdater.refreshCalendarMonth(context, appWidgetId);
    }

    private void onUpdateDeferred(final Context context, final AppWidgetManager appWidgetManager,
                                  final int[] appWidgetIds) {
        refreshWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, Bundle newOptions) {
        // The base class runs first, then only the widget whose options changed is redrawn.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppWidgetUpdater.updateCalendarWidget(context, appWidgetManager, appWidgetId, false);
    }

    /**
     * 解析日期。优先读取 Extra；否则从 data 路径中解析：/widgetId/year/month/day。
     */
    private static int parseDay(Intent intent) {
        // Tries an int extra, then a long extra under the same key, then path segment 3.
        // getIntExtra returns its default 0 when the value was stored as a long, which is what
        // makes the second lookup necessary. For example, a data path whose fourth segment is "9"
        // with no extras yields 9.
        int day = intent.getIntExtra("day", 0);
        if (day <= 0) {
            day = (int) intent.getLongExtra("day", 0L);
        }
        if (day <= 0) {
            day = parsePathSegment(intent, 3);
        }
        return day;
    }

    private static int parseMonth(Intent intent) {
        // Falls back to path segment 2 when the "month" extra is missing or not positive.
        int month = intent.getIntExtra("month", 0);
        if (month <= 0) {
            month = parsePathSegment(intent, 2);
        }
        return month;
    }

    private static int parseWidgetId(Intent intent) {
        // INVALID_APPWIDGET_ID is 0, so the == 0 checks catch a missing extra. The lookup order is
        // EXTRA_APPWIDGET_ID, then "appWidgetId", then path segment 0. The result is 0 when all
        // three are absent.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == 0) {
            appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == 0) {
            appWidgetId = parsePathSegment(intent, 0);
        }
        return appWidgetId;
    }

    private static int parseYear(Intent intent) {
        // Falls back to path segment 1 when the "year" extra is missing or not positive.
        int year = intent.getIntExtra("year", 0);
        if (year <= 0) {
            year = parsePathSegment(intent, 1);
        }
        return year;
    }

    /**
     * Returns 0 when there is no data URI, too few segments, or a segment that is not a number.
     * For example, index 3 of the path /57/2 gives 0. Every caller treats 0 as not found.
     */
    private static int parsePathSegment(Intent intent, int index) {
        android.net.Uri data = intent.getData();
        if (data == null) {
            return 0;
        }
        java.util.List<String> segments = data.getPathSegments();
        if (segments == null || segments.size() <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(segments.get(index));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * For each widget, the first update on a given day saves a WidgetCalendar marker for today's
     * start and resets the config to today. Later updates the same day find the marker and leave
     * the user's navigation alone. Every id is then redrawn from cache. Exceptions are swallowed,
     * so one failure skips the remaining ids.
     */
    private void refreshWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            for (int appWidgetId : appWidgetIds) {
                if (!WidgetCalendarActions.existsWidgetCalendar(appWidgetId,
                        DateUtils.getDayStartMillis(System.currentTimeMillis()))) {
                    WidgetCalendarActions.saveWidgetCalendar(
                            new WidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis())));
                    WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                    // Without a config only the marker is saved. The selection is then not reset
                    // for that widget today, because the marker now exists.
                    if (widgetConfig != null) {
                        widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                        widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                        widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                        WidgetConfigActions.saveWidgetConfig(widgetConfig);
                    }
                }
                // Runs for every id, whether or not the daily reset just happened.
                AppWidgetUpdater.updateCalendarWidgetCached(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        WidgetUpdateUtils.postAsync(this, () -> onOptionsChangedDeferred(context, appWidgetManager, appWidgetId, newOptions));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The base class runs first, then each removed widget's stored WidgetConfig is deleted.
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("IconAppWidget", "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("IconAppWidget", "onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps the standard widget callbacks working. The whole dispatch is
        // wrapped in one catch that logs errors. Each navigation branch re-reads the config by
        // widget id, changes and saves it, and only then posts the redraw. The async refresh gets
        // only the id, so it can see only the saved values.
        super.onReceive(context, intent);
        try {
            if (CALENDAR_VIEW_ACTION.equals(intent.getAction())) {
                // 点击日历日期，跳转日期
                // 未登录情况下
                if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                    // Date taps are ignored when the application instance is missing or no user is
                    // signed in.
                    return;
                }
                int appWidgetId = parseWidgetId(intent);
                WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                int newDay = parseDay(intent);
                // Nothing changes unless the config exists and a positive day was found.
                if (widgetConfig == null || newDay <= 0) {
                    return;
                }
                int parsedYear = parseYear(intent);
                int parsedMonth = parseMonth(intent);
                // Year and month are overwritten only when they were found. An intent carrying
                // only day 9 keeps the config's current year and month and moves the selection to
                // the 9th.
                if (parsedYear > 0) {
                    widgetConfig.setYear(parsedYear);
                }
                if (parsedMonth > 0) {
                    widgetConfig.setMonth(parsedMonth);
                }
                widgetConfig.setDay(newDay);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshCalendarView(context, appWidgetId));
            } else if (CALENDAR_PRE_ACTION.equals(intent.getAction())) {
                // 上个月
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                int appWidgetId = parseWidgetId(intent);
                WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                if (widgetConfig == null) {
                    return;
                }
                // 切换月份，切换后日置为1
                if (widgetConfig.getMonth() == 1) {
                    // January wraps to December of the previous year. Any other month just goes
                    // down by one.
                    widgetConfig.setMonth(12);
                    widgetConfig.setYear(widgetConfig.getYear() - 1);
                } else {
                    widgetConfig.setMonth(widgetConfig.getMonth() - 1);
                }
                // The day is reset to 1 so that the selection exists in whatever month is now
                // shown, for example after leaving a 31st.
                widgetConfig.setDay(1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshPrevMonth(context, appWidgetId));
            } else if (CALENDAR_NEXT_ACTION.equals(intent.getAction())) {
                // 下个月
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                int appWidgetId = parseWidgetId(intent);
                WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                if (widgetConfig == null) {
                    return;
                }
                // 切换月份，切换后日置为1
                if (widgetConfig.getMonth() == 12) {
                    // December wraps to January of the next year. Any other month goes up by one.
                    widgetConfig.setMonth(1);
                    widgetConfig.setYear(widgetConfig.getYear() + 1);
                } else {
                    widgetConfig.setMonth(widgetConfig.getMonth() + 1);
                }
                widgetConfig.setDay(1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshNextMonth(context, appWidgetId));
            } else if (CALENDAR_TODAY_ACTION.equals(intent.getAction())) {
                // 今天
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                int appWidgetId = parseWidgetId(intent);
                WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                if (widgetConfig == null) {
                    return;
                }
                // 是今天，不做处理
                int year = DateUtils.getYearOf(System.currentTimeMillis());
                int month = DateUtils.getMonthOf(System.currentTimeMillis());
                int day = DateUtils.getDayOfMonth(System.currentTimeMillis());
                // If today is already selected, the method returns without saving or redrawing.
                if (widgetConfig.getYear() == year && widgetConfig.getMonth() == month && widgetConfig.getDay() == day) {
                    return;
                }
                // Moves all three fields to today before the save and the month redraw.
                widgetConfig.setMonth(month);
                widgetConfig.setYear(year);
                widgetConfig.setDay(day);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshToday(context, appWidgetId));
            } else if (CALENDAR_CLICK_TASK_ACTION.equals(intent.getAction())) {
                // 点击任务
                // 未登录情况下
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                String type = intent.getStringExtra("type");
                // Toggles the named group's stored expanded state with no level offset. It reads
                // the current state, sets the opposite on a fresh CommonGroup, saves it, and posts
                // a RefreshEvent.
                if ("groupExpand".equals(type)) {
                    String groupName = intent.getStringExtra("groupName");
                    int groupType = intent.getIntExtra("groupType", 0);
                    CommonGroup group = new CommonGroup();
                    group.setGroupName(groupName);
                    group.setType(groupType);
                    group.setExpand(!GroupExpandAction.isGroupExpanded(group));
                    GroupExpandAction.saveGroupExpanded(group);
                    EventBus.getDefault().post(new RefreshEvent());
                    return;
                }
                LogUtils.d("WidgetListProvider", "taskId:" + intent.getLongExtra("taskId", 0));
                long taskId = intent.getLongExtra("taskId", 0);
                // A taskId of 0 means the extra was absent. A task missing from the repository
                // also ends the tap without any change.
                if (taskId == 0) {
                    return;
                }
                Task task = TaskRepository.findTaskById(taskId);
                if (task == null) {
                    return;
                }

                if ("taskExpand".equals(type)) {
                    task.setExpand(!task.isExpand());
                    // Persists the flipped expand flag of the task.
                    TaskRepository.updateTaskState(task, true);
                } else if ("check".equals(type)) {
                    if (task.getTaskType() == Task.TYPE_HABIT) {
                        // Habit clocking is handed to HabitClockHelper. It gets the tap's "time"
                        // extra (now when absent) and the widget id from "widgetId" (default 0).
                        HabitClockHelper.clockHabit(context, taskId,
                                intent.getLongExtra("time", System.currentTimeMillis()),
                                intent.getIntExtra("widgetId", 0));
                    } else {
                        // Regular tasks toggle completion and save before the cascades run.
                        // Completing a task completes its sub-tasks and possibly its parent.
                        // Un-completing a task reopens its completed parents.
                        task.setComplete(!task.isComplete());
                        TaskRepository.updateTaskState(task, true);
                        if (task.isComplete()) {
                            // 完成音
                            SoundManager.getInstance().playVoice();
                            ToastUtils.showShort("完成任务：" + task.getTitle());
                            // 完成子任务
                            TaskRepository.completeSubTasks(task);
                            // 如果所有子任务都完成了，也完成
                            TaskRepository.completeParentIfAllChildrenDone(task);
                        } else {
                            // 取消完成父任务
                            TaskRepository.reopenCompletedParents(task);
                        }
                    }
                } else if ("info".equals(type)) {
                    // Tasks flagged as local-calendar tasks open the system calendar's event view
                    // instead of an app screen. The task's taskId is used as the
                    // CalendarContract.Events row id, and its start and end times are passed as
                    // the begin and end extras.
                    if (task.getTaskType() == Task.TYPE_TASK && task.isLocalCalendar()) {
                        // 处理本地日历任务
                        long id = task.getTaskId();
                        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                        Intent startIntent = new Intent(Intent.ACTION_VIEW)
                                .setData(uri)
                                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, task.getStartTime())
                                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, task.getEndTime());
                        // 非 Activity 上下文需 NEW_TASK 启动
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(startIntent);
                    } else {
                        Intent startIntent;
                        // Habits open HabitExpandActivity and other tasks open TaskExpandActivity,
                        // both with taskId.
                        if (task.getTaskType() == Task.TYPE_HABIT) {
                            startIntent = new Intent(context, HabitExpandActivity.class);
                        } else {
                            startIntent = new Intent(context, TaskExpandActivity.class);
                        }
                        startIntent.putExtra("taskId", taskId);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(startIntent);
                    }
                }
            }
        } catch (Exception e) {
            // An error in any branch is logged here and not rethrown, so the broadcast ends
            // normally.
            LogUtils.e("WidgetCalendarProvider onReceive error", e);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Each system update schedules refreshWidgets for all given ids on the async path.
        WidgetUpdateUtils.postAsync(this, () -> onUpdateDeferred(context, appWidgetManager, appWidgetIds));
    }


}
