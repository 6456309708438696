/*
 * Drives a home-screen widget that shows one week of tasks, keeping each widget's viewed date in a
 * WidgetConfig row keyed by widget id. Update and resize callbacks hand their work to
 * WidgetUpdateUtils.postAsync. There the stored date is reset to today on the first refresh of
 * each day, and the widget is redrawn through AppWidgetUpdater or WidgetUpdater. Button broadcasts
 * arrive in onReceive, which moves the stored date to a tapped time, one week back or forward, or
 * today, saves it, and then redraws that one widget. Task taps toggle group or task expansion,
 * flip completion with its subtask and parent follow-ups, or open a detail screen.
 */
package com.welrovel.todolist.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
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
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.WidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;
import com.welrovel.todolist.widget.AppWidgetUpdater;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetWeekTaskProvider extends AppWidgetProvider {

    /**
     * Custom broadcast actions compared against intent.getAction() in onReceive. Each is acted on
     * only while a user is logged in, and for a logged-in user only when VipUtils.isVip() holds.
     */
    public static final String viewAction = "com.welrovel.todolist.WEEK_TASK_VIEW_ACTION";
    public static final String preAction = "com.welrovel.todolist.WEEK_TASK_PRE_ACTION";
    public static final String todayAction = "com.welrovel.todolist.WEEK_TASK_TODAY_ACTION";
    public static final String nextAction = "com.welrovel.todolist.WEEK_TASK_NEXT_ACTION";
    public static final String clickAction = "com.welrovel.todolist.WEEK_TASK_CLICK_ACTION";

    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        applyWidgetSize(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Redraws just the one widget whose config onReceive has just saved. The four refreshAfter
     * methods have the same body, and each is run through postAsync after the save.
     */
    private static void refreshAfterView(Context context, int appWidgetId) {
        AppWidgetUpdater.updateWeekTaskWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
    }

    private static void refreshAfterPrev(Context context, int appWidgetId) {
        AppWidgetUpdater.updateWeekTaskWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
    }

    private static void refreshAfterNext(Context context, int appWidgetId) {
        AppWidgetUpdater.updateWeekTaskWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
    }

    private static void refreshAfterToday(Context context, int appWidgetId) {
        AppWidgetUpdater.updateWeekTaskWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        refreshWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The resize work, which reads and writes the database, is handed to
        // WidgetUpdateUtils.postAsync instead of running inline in the broadcast callback.
        WidgetUpdateUtils.postAsync(this, () -> applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions));
    }

    private void applyWidgetSize(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The base class sees the new options first. The rest stores the size in pixels on the
        // widget's config and then redraws.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // 尺寸变化时，更新对应widget的配置信息
        if (NumberFormatUtils.isNumber("" + newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH))
                && NumberFormatUtils.isNumber("" + newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT))) {
            // The option values are turned into strings, so a missing key becomes the text null,
            // and they are parsed only when both texts pass isNumber. Height comes from the
            // maximum height and width from the minimum width, each converted from dp to px by
            // screen density; for example, 250 dp at density 2 gives 500 px.
            int height = ConvertUtils.dp2px(Float.parseFloat("" + newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)));
            int width = ConvertUtils.dp2px(Float.parseFloat("" + newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)));
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // The config is written only when the pixel size actually differs, so repeated
                // option broadcasts with the same size cause no save.
                if (widgetConfig.getHeight() != height || widgetConfig.getWidth() != width) {
                    widgetConfig.setHeight(height);
                    widgetConfig.setWidth(width);
                    WidgetConfigActions.saveWidgetConfig(widgetConfig);
                }
            }
        }
        // The redraw runs even when the options were not numeric or no config exists for this id.
        WidgetUpdater.updateWeekTaskWidget(context);
    }

    /**
     * Moves the stored date by whole weeks. It rebuilds millis from year, month minus one and day,
     * adds weekDelta times 7 days, and reads all four fields back from the result, so month and
     * year roll over on their own. With weekDelta -1 and a stored day of 3, the result is 7 days
     * earlier, in the previous month. Only the object is edited; the caller must save it.
     */
    private void shiftWeek(WidgetConfig widgetConfig, int weekDelta) {
        long originTime = DateUtils.getDateMillis(
                widgetConfig.getYear(), widgetConfig.getMonth() - 1, widgetConfig.getDay());

        originTime = DateUtils.addDays(originTime, weekDelta * 7);

        widgetConfig.setYear(DateUtils.getYearOf(originTime));
        widgetConfig.setMonth(DateUtils.getMonthOf(originTime));
        widgetConfig.setDay(DateUtils.getDayOfMonth(originTime));
        // Week is stored as getWeekOfYear plus one, the same offset used wherever this class sets
        // the week, so changing it in one place leaves the others out of step.
        widgetConfig.setWeek(DateUtils.getWeekOfYear(originTime) + 1);
    }

    private void refreshWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        try {
            for (int appWidgetId : appWidgetIds) {
                // A WidgetCalendar row per widget id and day start marks that today's reset has
                // happened. The first refresh on a new day saves the marker and moves the config
                // back to today. Later refreshes that day keep whatever week the user browsed to.
                if (!WidgetCalendarActions.existsWidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis()))) {
                    WidgetCalendarActions.saveWidgetCalendar(new WidgetCalendar(appWidgetId, DateUtils.getDayStartMillis(System.currentTimeMillis())));
                    WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
                    if (widgetConfig != null) {
                        widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                        widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                        widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                        widgetConfig.setWeek(DateUtils.getWeekOfYear(System.currentTimeMillis()) + 1);
                        WidgetConfigActions.saveWidgetConfig(widgetConfig);
                    }
                }
                // The redraw runs for every id, whether or not the date was reset.
                AppWidgetUpdater.updateWeekTaskWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateUtils.postAsync(this, () -> updateWidgets(context, appWidgetManager, appWidgetIds));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // 删除配置信息
        for (int appWidgetId : appWidgetIds) {
            // Each deleted id's config row is removed; WidgetCalendar marker rows are not touched
            // here.
            WidgetConfigActions.deleteWidgetConfig(appWidgetId);
        }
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
        // The base call routes the standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks. The checks below then still run for every intent, including those.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
        } else if (MyApplication.getInstance().getCurrentUser() != null && !VipUtils.isVip()) {
            ToastUtils.showShort(R.string.widget_vip_operate_tip);
        } else if (viewAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // A missing time extra reads as 0 and is ignored, leaving both config and widget
                // unchanged.
                long time = intent.getLongExtra("time", 0);
                if (time != 0) {
                    widgetConfig.setYear(DateUtils.getYearOf(time));
                    widgetConfig.setMonth(DateUtils.getMonthOf(time));
                    widgetConfig.setDay(DateUtils.getDayOfMonth(time));
                    widgetConfig.setWeek(DateUtils.getWeekOfYear(time) + 1);
                    WidgetConfigActions.saveWidgetConfig(widgetConfig);
                    WidgetUpdateUtils.postAsync(this, () -> refreshAfterView(context, appWidgetId));
                }
            }
        } else if (preAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Goes back 7 days. shiftWeek only edits the object, so the save that follows is
                // needed before the async redraw reads the row.
                shiftWeek(widgetConfig, -1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshAfterPrev(context, appWidgetId));
            }
        } else if (nextAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Goes forward 7 days, saved before the async redraw for the same reason.
                shiftWeek(widgetConfig, 1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshAfterNext(context, appWidgetId));
            }
        } else if (todayAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
            if (widgetConfig != null) {
                // Jumps to the current date, using the same week-plus-one offset as
                // refreshWidgets.
                widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                widgetConfig.setWeek(DateUtils.getWeekOfYear(System.currentTimeMillis()) + 1);
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
                WidgetUpdateUtils.postAsync(this, () -> refreshAfterToday(context, appWidgetId));
            }
        } else if (clickAction.equals(intent.getAction()) && MyApplication.getInstance().getCurrentUser() != null) {
            // The type extra selects the tap. groupExpand uses groupName and groupType, while
            // taskExpand, check and info need a nonzero taskId that matches a stored task. Any
            // other type does nothing.
            String openType = intent.getStringExtra("type");
            if ("groupExpand".equals(openType)) {
                // 分组展开/收起
                String groupName = intent.getStringExtra("groupName");
                int groupType = intent.getIntExtra("groupType", 0);
                CommonGroup group = new CommonGroup();
                group.setGroupName(groupName);
                group.setType(groupType);
                // The group key is built from name and type only, and it stores the opposite of
                // the current expanded state. The RefreshEvent tells EventBus subscribers to
                // reload; nothing is redrawn here.
                group.setExpand(!GroupExpandAction.isGroupExpanded(group));
                GroupExpandAction.saveGroupExpanded(group);
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                LogUtils.d("WidgetWeekTaskProvider", "taskId:" + intent.getLongExtra("taskId", 0));
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId != 0) {
                    Task task = TaskRepository.findTaskById(taskId);
                    if (task != null) {
                        if ("taskExpand".equals(openType)) {
                            task.setExpand(!task.isExpand());
                            TaskRepository.updateTaskState(task, true);
                        } else if ("check".equals(openType)) {
                            // Completion is flipped and saved first, so the follow-ups work on the
                            // new state. Completing cascades to subtasks and may complete the
                            // parent, while reopening clears completion on finished parents.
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
                        } else if ("info".equals(openType)) {
                            // 任务详情
                            Intent expandIntent;
                            // Habits open HabitExpandActivity and every other type opens
                            // TaskExpandActivity, both given the task id.
                            if (task.getTaskType() == Task.TYPE_HABIT) {
                                expandIntent = new Intent(context, HabitExpandActivity.class);
                            } else {
                                expandIntent = new Intent(context, TaskExpandActivity.class);
                            }
                            expandIntent.putExtra("taskId", taskId);
                            // NEW_TASK is required because a receiver's context is not an activity
                            // and cannot start one without it.
                            expandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(expandIntent);
                        }
                    }
                }
            }
        }
    }
}
