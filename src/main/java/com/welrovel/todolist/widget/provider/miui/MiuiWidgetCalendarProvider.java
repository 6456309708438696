/*
 * Drives a calendar widget variant that copes with MIUI widget id changes, keeping each widget's
 * viewed year, month and day in a WidgetConfig row keyed by widget id. onUpdate loads the current
 * user if it is not in memory, then queues async work. That work creates a default config for ids
 * lacking one, resets the date to today on the first refresh of each day, and redraws each widget.
 * When the options bundle signals an id change, or after a backup restore, remapWidgetIds moves
 * the config and WidgetCalendar rows from old ids to new ones. onReceive handles day selection,
 * month paging and the today button for a logged-in user, and task taps only for VIP users,
 * including habit check-ins that update today's ClockedHistory.
 */
package com.welrovel.todolist.widget.provider.miui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.widget.habit.HabitClockedActivity;
import com.welrovel.todolist.activities.widget.habit.HabitLogActivity;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.action.WidgetCalendarActions;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetCalendar;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.WidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;
import com.welrovel.todolist.widget.AppWidgetUpdater;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class MiuiWidgetCalendarProvider extends AppWidgetProvider {

    /**
     * Custom broadcast actions matched in onReceive. Each branch also requires a logged-in user,
     * and the task-click branch additionally requires VIP.
     */
    public static final String calendarViewAction = "com.welrovel.todolist.CALENDAR_MIUI_VIEW_ACTION";
    public static final String calendarPreAction = "com.welrovel.todolist.CALENDAR_MIUI_PRE_ACTION";
    public static final String calendarTodayAction = "com.welrovel.todolist.CALENDAR_MIUI_TODAY_ACTION";
    public static final String calendarNextAction = "com.welrovel.todolist.CALENDAR_MIUI_NEXT_ACTION";
    public static final String calendarClickTaskAction = "com.welrovel.todolist.CALENDAR_MIUI_CLICK_TASK_ACTION";

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ensureWidgetConfigs(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Pairs oldIds[i] with newIds[i], so both arrays must be non-null and newIds at least as long
     * as oldIds. For each pair it moves any WidgetCalendar and WidgetConfig row found under the
     * old id to the new id. It then redraws the new id through the application instance, so no
     * caller context is needed.
     */
    private void remapWidgetIds(int[] oldIds, int[] newIds, Bundle extras) {
        int length = oldIds.length;
        for (int i = 0; i < length; i++) {
            int newId = newIds[i];
            WidgetCalendar widgetCalendar = WidgetCalendarActions.findWidgetCalendarByWidgetId(oldIds[i]);
            if (widgetCalendar != null) {
                widgetCalendar.setWidgetId(newId);
                WidgetCalendarActions.saveWidgetCalendar(widgetCalendar);
            }
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(oldIds[i]);
            if (widgetConfig != null) {
                widgetConfig.setWidgetId(newId);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
            if (extras != null) {
                // Marks the bundle done and writes it onto the new id. updateAppWidgetOptions
                // raises another options-changed broadcast, and this flag makes
                // onAppWidgetOptionsChanged skip it instead of remapping again. onRestored passes
                // null, so no options are written in that case.
                extras.putBoolean("miuiIdChangedComplete", true);
                AppWidgetManager.getInstance(MyApplication.getInstance()).updateAppWidgetOptions(newId, extras);
            }
            AppWidgetUpdater.updateMiuiCalendarWidget(MyApplication.getInstance(), AppWidgetManager.getInstance(MyApplication.getInstance()), newId);
        }
    }

    /**
     * For each id, this creates a config if none exists, applies the daily reset, and then
     * redraws.
     */
    private void ensureWidgetConfigs(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            if (WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId) == null) {
                // Defaults for a new widget are fully opaque, detail shown, and dated today; the
                // week field is not set in this class.
                WidgetConfig widgetConfig = new WidgetConfig();
                widgetConfig.setWidgetId(appWidgetId);
                widgetConfig.setAlpha(1.0f);
                widgetConfig.setShowDetail(true);
                widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
            // The WidgetCalendar row for today's day start records that the daily reset ran. The
            // first refresh each day saves it and returns the config to today, while later
            // refreshes that day keep the month the user paged to. For a config created just
            // above, the reset rewrites the same date.
            if (!WidgetCalendarActions.existsWidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis()))) {
                WidgetCalendarActions.saveWidgetCalendar(new WidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis())));
                WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                if (widgetConfig != null) {
                    widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                    widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                    widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                    WidgetConfigActions.saveWidgetConfig(widgetConfig);
                }
            }
            // The redraw runs for every id, whether or not anything was created or reset.
            AppWidgetUpdater.updateMiuiCalendarWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The current user is loaded from UserAction when it is not yet in memory, and this
        // happens synchronously before the async work is queued.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
        }
        WidgetUpdateUtils.postAsync(this, () -> updateWidgets(context, appWidgetManager, appWidgetIds));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Remapping runs only when miuiIdChanged is set and miuiIdChangedComplete is not yet set.
        // remapWidgetIds sets the latter, so each id change is handled once.
        if (newOptions.getBoolean("miuiIdChanged") && !newOptions.getBoolean("miuiIdChangedComplete")) {
            remapWidgetIds(newOptions.getIntArray("miuiOldIds"), newOptions.getIntArray("miuiNewIds"), newOptions);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // 删除配置信息
        for (int appWidgetId : appWidgetIds) {
            // Each deleted id's config row is removed; WidgetCalendar rows are left as they are.
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        // The restored ids come in matching order. The stored rows are moved to the new ids
        // without writing any options.
        remapWidgetIds(oldWidgetIds, newWidgetIds, null);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Log.i("IconAppWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Log.i("IconAppWidget", "onDisabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogUtils.d("WidgetListProvider", intent.getAction());
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
        } else if (calendarViewAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Only the day changes, so year and month stay as paged. A missing day extra
                // stores 0.
                widgetConfig.setDay(intent.getIntExtra("day", 0));
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateMiuiCalendarWidget(context);
            }
        } else if (calendarPreAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null){
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Month stays within 1 to 12 with a year rollover: month 1 becomes 12 of the
                // previous year, otherwise the month drops by one. Day resets to 1, so a selected
                // 31 is not carried into a shorter month.
                if (widgetConfig.getMonth() == 1) {
                    widgetConfig.setMonth(12);
                    widgetConfig.setYear(widgetConfig.getYear() - 1);
                } else {
                    widgetConfig.setMonth(widgetConfig.getMonth() - 1);
                }
                widgetConfig.setDay(1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateMiuiCalendarWidget(context);
            }
        } else if (calendarNextAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null){
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Mirror of the previous-month case: month 12 in year Y becomes month 1 of year
                // Y+1, with day 1.
                if (widgetConfig.getMonth() == 12) {
                    widgetConfig.setMonth(1);
                    widgetConfig.setYear(widgetConfig.getYear() + 1);
                } else {
                    widgetConfig.setMonth(widgetConfig.getMonth() + 1);
                }
                widgetConfig.setDay(1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateMiuiCalendarWidget(context);
            }
        } else if (calendarTodayAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Returns to the current year, month and day, then saves and redraws.
                widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdater.updateMiuiCalendarWidget(context);
            }
        } else if (calendarClickTaskAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            // VIP is checked only for task taps; paging and day selection above work without it.
            if (!VipUtils.isVip()) {
                ToastUtils.showShort(R.string.widget_vip_operate_tip);
                return;
            }
            String openType = intent.getStringExtra("type");
            if ("groupExpand".equals(openType)) {
                // 分组展开/收起
                String groupName = intent.getStringExtra("groupName");
                int groupType = intent.getIntExtra("groupType", 0);
                CommonGroup group = new CommonGroup();
                group.setGroupName(groupName);
                group.setType(groupType);
                // The group key is built from name and type only and gets the opposite of its
                // current expanded state. The RefreshEvent tells EventBus subscribers to reload.
                group.setExpand(!GroupExpandAction.isGroupExpanded(group));
                GroupExpandAction.saveGroupExpanded(group);
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                LogUtils.d("WidgetListProvider", "taskId:" + intent.getLongExtra("taskId", 0));
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId != 0) {
                    Task task = TaskRepository.findTaskById(taskId);
                    if (task != null) {
                        if ("taskExpand".equals(openType)) {
                            task.setExpand(!task.isExpand());
                            TaskRepository.updateTaskState(task, true);
                        } else if ("check".equals(openType)) {
                            // A habit check-in works on today's ClockedHistory rather than on the
                            // task's complete flag.
                            if (task.getTaskType() == Task.TYPE_HABIT) {
                                long todayTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
                                if (todayTime > System.currentTimeMillis()) {
                                    return;
                                }
                                ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(taskId, todayTime);
                                // habitInfo is used without a null check. A habit reaching here
                                // therefore needs a HabitInfo row whenever a new history is built
                                // or the type branches below run.
                                HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(taskId);
                                // When no record exists for today, one is started with completeNum
                                // at its default and the daily target copied from habitDayNum; it
                                // is not saved yet.
                                if (clockedHistory == null) {
                                    clockedHistory = new ClockedHistory();
                                    clockedHistory.setTaskId(taskId);
                                    clockedHistory.setTime(todayTime);
                                    clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
                                }
                                TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(taskId);
                                // 今日已打满且为循环习惯时，弹窗计次
                                if (!(clockedHistory.getCompleteNum() < clockedHistory.getTotalNum())
                                        && (taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE)) {
                                    Intent expandIntent = new Intent(context, HabitClockedActivity.class);
                                    expandIntent.putExtra("taskId", taskId);
                                    expandIntent.putExtra("time", todayTime);
                                    // The widget's id arrives in the widgetId extra and is passed
                                    // on as appWidgetId.
                                    expandIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
                                    expandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(expandIntent);
                                } else {
                                    if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_AUTO) {
                                        SoundManager.getInstance().playVoice();
                                        // The auto type adds habitOnceNum per tap. With total 3,
                                        // complete 1 and once 1, one tap gives 2 and complete
                                        // stays false; the next tap gives 3 and sets it. Saving,
                                        // the RefreshEvent and, when the day is complete and
                                        // isAutoShowLog is on, HabitLogActivity follow.
                                        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + habitInfo.getHabitOnceNum());
                                        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                                        clockedHistory.addClockedDetail();
                                        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                                        EventBus.getDefault().post(new RefreshEvent());
                                        if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                                            Intent logIntent = new Intent(context, HabitLogActivity.class);
                                            logIntent.putExtra("taskId", taskId);
                                            logIntent.putExtra("time", todayTime);
                                            logIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
                                            logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(logIntent);
                                        }
                                    } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_ALL) {
                                        SoundManager.getInstance().playVoice();
                                        // The all type fills the day in one tap by setting
                                        // completeNum to habitDayNum. For a new record this equals
                                        // totalNum, so complete becomes true.
                                        clockedHistory.setCompleteNum(habitInfo.getHabitDayNum());
                                        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                                        clockedHistory.addClockedDetail();
                                        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                                        EventBus.getDefault().post(new RefreshEvent());
                                        if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                                            Intent logIntent = new Intent(context, HabitLogActivity.class);
                                            logIntent.putExtra("taskId", taskId);
                                            logIntent.putExtra("time", todayTime);
                                            logIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
                                            logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(logIntent);
                                        }
                                    } else {
                                        // 弹窗计数
                                        if (clockedHistory.getClockedHistoryId() == 0) {
                                            // A ClockedHistory id of 0 marks a record not yet
                                            // stored. It is saved first, so a row exists for this
                                            // task and day before HabitClockedActivity opens with
                                            // the task id and time.
                                            ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                                        }
                                        Intent expandIntent = new Intent(context, HabitClockedActivity.class);
                                        expandIntent.putExtra("taskId", taskId);
                                        expandIntent.putExtra("time", todayTime);
                                        expandIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
                                        expandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(expandIntent);
                                    }
                                }
                            } else {
                                // Non-habit tasks toggle completion and save it first. Completing
                                // then cascades to subtasks and may complete the parent, while
                                // reopening clears completion on finished parents.
                                task.setComplete(!task.isComplete());
                                TaskRepository.updateTaskState(task, true);
                                if (task.isComplete()) {
                                    // 播放语音
                                    SoundManager.getInstance().playVoice();
                                    // 显示toast
                                    ToastUtils.showShort("完成任务：" + task.getTitle());
                                    // 如果有子任务，则全部完成
                                    TaskRepository.completeSubTasks(task);
                                    // 所有子任务都完成则父任务完成
                                    TaskRepository.completeParentIfAllChildrenDone(task);
                                } else {
                                    // 如果有已完成的父任务，取消父任务完成
                                    TaskRepository.reopenCompletedParents(task);
                                }
                            }
                        } else if ("info".equals(openType)) {
                            // A local-calendar task of type TYPE_TASK uses its taskId as the
                            // system calendar event id and opens that event through
                            // CalendarContract, passing its start and end times. All other tasks
                            // open the app's own detail screen.
                            if (task.getTaskType() == Task.TYPE_TASK && task.isLocalCalendar()) {
                                // 查看系统日历日程
                                long eventId = task.getTaskId();
                                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                                Intent calendarIntent = new Intent(Intent.ACTION_VIEW).setData(uri)
                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, task.getStartTime())
                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, task.getEndTime());
                                // NEW_TASK is required because the receiver's context is not an
                                // activity.
                                calendarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(calendarIntent);
                            } else {
                                Intent expandIntent;
                                // Habits open HabitExpandActivity and every other type opens
                                // TaskExpandActivity, both given the task id.
                                if (task.getTaskType() == Task.TYPE_HABIT) {
                                    expandIntent = new Intent(context, HabitExpandActivity.class);
                                } else {
                                    expandIntent = new Intent(context, TaskExpandActivity.class);
                                }
                                expandIntent.putExtra("taskId", taskId);
                                expandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(expandIntent);
                            }
                        }
                    }
                }
            }
        }
    }

}
