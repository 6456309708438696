/*
 * Receiver for the task list widget. A tap that carries CLICK_VIEW_ACTION does one of several
 * things chosen by the type extra: it flips a group's expanded state, flips a task's expanded
 * state, or toggles a task's completion. It can also clock a habit in for today or open the task
 * or habit detail screen. A habit clock-in follows the habit type: HABIT_TYPE_AUTO adds the
 * per-clock amount, HABIT_TYPE_ALL fills the day at once, and other types open
 * HabitClockedActivity. Update and resize work is posted through WidgetUpdateUtils.postAsync and
 * redrawn via AppWidgetUpdater.updateListWidget; updates clear ListWidgetManager.dayCache once the
 * day has changed since the previous pass.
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
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.widget.habit.HabitClockedActivity;
import com.welrovel.todolist.activities.widget.habit.HabitLogActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.HabitAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.CompleteEffectManager;
import com.welrovel.todolist.manager.ListWidgetManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.AppWidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务列表小组件
 */
public class WidgetListProvider extends AppWidgetProvider {

    /**
     * Action that onReceive matches for every tap on this widget; the type extra selects the
     * behaviour.
     */
    public static final String CLICK_VIEW_ACTION = "com.welrovel.todolist.CLICK_VIEW_ACTION";

    /**
     * Time of the previous refresh pass, or 0 before the first one; being static, it lasts only as
     * long as the process.
     */
    private static long lastUpdateTime = 0L;

    @Override
    public void onEnabled(Context context) {
        Log.i("IconAppWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("IconAppWidget", "onDisabled");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so the framework still dispatches standard widget broadcasts to onUpdate and
        // the other callbacks.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS); // 小组件id数组
            }
        } else if (CLICK_VIEW_ACTION.equals(intent.getAction())) {
            // Only the signed-in check applies here; unlike the habit widget receivers, this
            // receiver does no VIP check.
            if (MyApplication.getInstance().getCurrentUser() == null) {
                return;
            }
            String type = intent.getStringExtra("type");
            // Group taps are handled before any task id is read, so they need no taskId extra.
            if ("groupExpand".equals(type)) {
                // 分组折叠/打开
                String groupName = intent.getStringExtra("groupName");
                int groupMode = intent.getIntExtra("groupType", 0);
                long projectId = intent.getLongExtra("projectId", 0);
                // Reads the current expanded state and stores its inverse, keyed by group name,
                // mode and project id; an expanded group becomes collapsed and the other way
                // round.
                GroupExpandAction.setExpand(
                        groupName,
                        groupMode,
                        projectId,
                        !GroupExpandAction.isExpand(
                                groupName,
                                groupMode,
                                projectId
                        )
                );
                // Posts a RefreshEvent and returns instead of redrawing the widget here.
                EventBus.getDefault().post(new RefreshEvent());
                return;
            }
            LogUtils.d("WidgetListProvider", "taskId:" + intent.getLongExtra("taskId", 0));
            // A missing taskId reads as 0; a taskId of 0, or an id with no stored task, ends
            // handling for the task types below.
            long taskId = intent.getLongExtra("taskId", 0);
            if (taskId == 0) {
                return;
            }
            Task task = TaskRepository.getTask(taskId);
            if (task == null) {
                return;
            }
            if ("taskExpand".equals(type)) {
                // Flips the task's expanded flag and saves it with the same updateTask call the
                // completion toggle uses.
                task.setExpand(!task.isExpand());
                TaskRepository.updateTask(task, true);
            } else if ("check".equals(type)) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // Habit clock-ins are keyed by the start of the current day.
                    long time = DateUtils.getDayStartTime(System.currentTimeMillis());
                    if (time > System.currentTimeMillis()) {
                        return;
                    }
                    // Loads today's record; when there is none, an unsaved record is built whose
                    // target is the habit's daily count.
                    ClockedHistory clockedHistory = ClockedHistoryRepository.getClockedHistory(taskId, time);
                    HabitInfo habitInfo = HabitAction.getHabitInfo(taskId);
                    if (clockedHistory == null) {
                        clockedHistory = new ClockedHistory();
                        clockedHistory.setTaskId(taskId);
                        clockedHistory.setTime(time);
                        clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
                    }
                    TaskRepeat taskRepeat = HabitAction.getTaskRepeat(taskId);
                    // 未打满当日次数，或重复模式为 MODE_HABIT_NONE 时，直接打卡
                    if (clockedHistory.getCompleteNum() < clockedHistory.getTotalNum()
                            || (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE)) {
                        // For HABIT_TYPE_AUTO the count rises by the per-clock amount and complete
                        // is set once it reaches the target. For example, with a target of 3, an
                        // amount of 1 and 2 already done, the count becomes 3 and the day is
                        // marked complete.
                        if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_AUTO) {
                            CompleteEffectManager.getInstance().play();
                            clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + habitInfo.getHabitOnceNum());
                            clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                            clockedHistory.addClockedDetail();
                            // The record is saved before the RefreshEvent is posted, so anything
                            // reacting to the event reads the new count.
                            ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                            EventBus.getDefault().post(new RefreshEvent());
                            // The log screen opens only when the habit asks for it and the day is
                            // now complete.
                            if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                                Intent intent1 = new Intent(context, HabitLogActivity.class);
                                intent1.putExtra("taskId", taskId);
                                intent1.putExtra("time", time);
                                // The widget id arrives as the "widgetId" extra and is passed on
                                // under the name "appWidgetId".
                                intent1.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent1);
                            }
                        } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_ALL) {
                            CompleteEffectManager.getInstance().play();
                            // For HABIT_TYPE_ALL the count is set straight to the habit's daily
                            // count. For example, with a target of 5 and 2 done, the count becomes
                            // 5 and the day is marked complete.
                            clockedHistory.setCompleteNum(habitInfo.getHabitDayNum());
                            clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                            clockedHistory.addClockedDetail();
                            ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                            EventBus.getDefault().post(new RefreshEvent());
                            if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                                Intent intent1 = new Intent(context, HabitLogActivity.class);
                                intent1.putExtra("taskId", taskId);
                                intent1.putExtra("time", time);
                                intent1.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent1);
                            }
                        } else {
                            // For the remaining habit types a clockedHistoryId of 0 marks a record
                            // that is not yet stored, and that record is saved before
                            // HabitClockedActivity opens.
                            if (clockedHistory.getClockedHistoryId() == 0) {
                                ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                            }
                            Intent intent1 = new Intent(context, HabitClockedActivity.class);
                            intent1.putExtra("taskId", taskId);
                            intent1.putExtra("time", time);
                            intent1.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent1);
                        }
                    } else {
                        // When the day's target is already met and the repeat mode is not
                        // MODE_HABIT_NONE, no count changes and the clocked screen opens instead.
                        Intent intent1 = new Intent(context, HabitClockedActivity.class);
                        intent1.putExtra("taskId", taskId);
                        intent1.putExtra("time", time);
                        intent1.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent1);
                    }
                } else {
                    // Non-habit tasks toggle completion, and the new state is saved before the
                    // follow-up calls.
                    task.setComplete(!task.isComplete());
                    TaskRepository.updateTask(task, true);
                    // Completing also completes child tasks and runs completeRemind; undoing a
                    // completion goes through cancelComplete instead.
                    if (task.isComplete()) {
                        CompleteEffectManager.getInstance().play();
                        ToastUtils.showShort("完成任务：" + task.getTitle());
                        TaskRepository.completeChildTasks(task);
                        TaskRepository.completeRemind(task);
                    } else {
                        TaskRepository.cancelComplete(task);
                    }
                }
            } else if ("info".equals(type)) {
                Intent intent1;
                // The detail screen depends on the task type, and both kinds receive the same
                // extras and flags.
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

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Work is posted through WidgetUpdateUtils with this receiver passed along, in the same
        // way as the resize work below.
        WidgetUpdateUtils.postAsync(this, () -> updateWidgets(context, appWidgetManager, appWidgetIds));
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {
        WidgetUpdateUtils.postAsync(this, () -> applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions));
    }

    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, Bundle newOptions) {
        applyListOptions(context, appWidgetManager, appWidgetId, newOptions);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        refreshWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void applyListOptions(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Runs inside the posted task; unlike the habit widget receivers, no size is stored here
        // and the one resized id is simply redrawn.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppWidgetUpdater.updateListWidget(context, appWidgetManager, appWidgetId);
    }

    private void refreshWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A single try covers the whole pass, so an exception on one id stops the remaining ids
        // and is swallowed.
        try {
            // On the first pass the time is seeded with now, so the cache is never cleared then.
            if (lastUpdateTime == 0L) {
                lastUpdateTime = System.currentTimeMillis();
            }
            // 跨天后清空缓存
            if (!DateUtils.isSameDay(lastUpdateTime, System.currentTimeMillis())) {
                // Compares the previous pass with now. For example, a pass at 23:50 followed by
                // one at 00:10 the next day clears the cache before anything is drawn.
                ListWidgetManager.dayCache.clear();
            }
            for (int appWidgetId : appWidgetIds) {
                AppWidgetUpdater.updateListWidget(context, appWidgetManager, appWidgetId);
            }
            // Recorded only after all ids are drawn, so a pass that throws leaves the older time
            // for the next comparison.
            lastUpdateTime = System.currentTimeMillis();
        } catch (Exception ignored) {
        }
    }
}
