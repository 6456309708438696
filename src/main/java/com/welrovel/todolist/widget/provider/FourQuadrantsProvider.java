/*
 * Drives the four-quadrant home-screen widget. Update and resize callbacks are handed to
 * WidgetUpdateUtils.postAsync, which later redraws each widget id through AppWidgetUpdater. Clicks
 * arrive as CLICK_VIEW_ACTION broadcasts whose "type" extra picks what happens: toggle a group's
 * expanded state at a level offset, toggle a task's expand or completion flag, clock in a habit
 * for today, or open a detail activity. Most writes post a RefreshEvent afterwards so subscribers
 * redraw. The static lastUpdateTime is shared across calls in the process and clears
 * FourQuadrantsManager.widgetSqlCache once an update pass falls on a different day from the
 * previous one.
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
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.widget.AppWidgetUpdater;
import com.welrovel.todolist.widget.WidgetUpdateUtils;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class FourQuadrantsProvider extends AppWidgetProvider {
    /**
     * Wall-clock millis of the last finished update pass. It is static, so it survives between
     * broadcasts within the same process. Zero means no pass has run yet in this process.
     */
    private static long lastUpdateTime;

    /**
     * Action that widget item clicks must carry. onReceive reads the click extras only when the
     * intent action equals this string.
     */
    public static final String CLICK_VIEW_ACTION = "com.welrovel.todolist.FOUR_QUADRANTS_CLICK_VIEW_ACTION";

    /**
     * Target of the deferred options-change path. It only forwards to applyOptionsChanged.
     */
    private void onOptionsChangedDeferred(final Context context, final AppWidgetManager appWidgetManager,
                                          final int appWidgetId, final Bundle newOptions) {
        applyOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    private void onUpdateDeferred(final Context context, final AppWidgetManager appWidgetManager,
                                  final int[] appWidgetIds) {
        applyUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Lets the base class handle the options change first. It then redraws only the one widget
     * whose options changed, not every instance.
     */
    private void applyOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppWidgetUpdater.updateFourQuadrantsWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Redraws every given widget id inside one catch that swallows any exception. A failure
     * partway through skips the remaining ids, logs nothing, and leaves lastUpdateTime unchanged.
     */
    private void applyUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // On the first pass in a process this seeds the value with now. The same-day check
            // below then passes and the cache is kept.
            if (lastUpdateTime == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
            // Compares the previous pass with now. For example, a last pass at 23:50 and a pass at
            // 00:10 the next morning are on different days, so the cache is cleared before any
            // widget is redrawn. Cached query results are then not reused across the day change.
            if (!DateUtils.isSameDay(lastUpdateTime, System.currentTimeMillis())) {
                // 跨天，清空缓存
                FourQuadrantsManager.widgetSqlCache.clear();
            }
            for (int appWidgetId : appWidgetIds) {
                AppWidgetUpdater.updateFourQuadrantsWidget(context, appWidgetManager, appWidgetId);
            }
            // Recorded only after all widgets are redrawn. If an exception skipped this line, the
            // next pass compares against the older time and still detects a day change.
            lastUpdateTime = System.currentTimeMillis();
        } catch (Exception ignored) {
        }
    }

    /**
     * Schedules the redraw through WidgetUpdateUtils.postAsync instead of running it inside the
     * broadcast callback.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        WidgetUpdateUtils.postAsync(this, () -> onOptionsChangedDeferred(context, appWidgetManager, appWidgetId, newOptions));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The base class runs first. After that, the stored WidgetConfig of every removed widget
        // id is deleted.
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
        // Calling super first lets the standard widget broadcasts still reach onUpdate, onDeleted
        // and onAppWidgetOptionsChanged. For click broadcasts the code then dispatches on "type":
        // groupExpand, taskExpand, check or info. Any other type does nothing once the task has
        // been found.
        super.onReceive(context, intent);

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
        } else if (CLICK_VIEW_ACTION.equals(intent.getAction())) {
            // 未登录情况下
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
                // Clicks are ignored when the application instance is missing or no user is signed
                // in.
                return;
            }
            // groupExpand needs no task, so it is handled and returns before the taskId lookup.
            String type = intent.getStringExtra("type");
            if ("groupExpand".equals(type)) {
                String groupName = intent.getStringExtra("groupName");
                int groupType = intent.getIntExtra("groupType", 0);
                // The "level" extra, default 0, is the offset under which this group's expanded
                // state is read and saved.
                int offset = intent.getIntExtra("level", 0);
                CommonGroup group = new CommonGroup();
                group.setGroupName(groupName);
                group.setType(groupType);
                // Flips the stored state. If the group is expanded at this offset, the fresh
                // CommonGroup gets setExpand(false), and that value is then saved at the same
                // offset.
                group.setExpand(!GroupExpandAction.isGroupExpandedByOffset(group, offset));
                GroupExpandAction.saveGroupExpandedByOffset(group, offset);
                // Nothing is redrawn directly here; the RefreshEvent tells subscribers to refresh.
                EventBus.getDefault().post(new RefreshEvent());
                return;
            }
            LogUtils.d("WidgetListProvider", "taskId:" + intent.getLongExtra("taskId", 0));
            long taskId = intent.getLongExtra("taskId", 0);
            // A taskId of 0 means the extra was absent. Missing tasks also end the click without
            // any change.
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
                // Habits are clocked against today's record. dayTime is the start of today, and
                // the ClockedHistory for taskId and dayTime is looked up. If none exists, a new
                // record is built in memory with totalNum set to the habit's daily number.
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 习惯，打卡
                    long dayTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
                    // 大于当前时间，不做处理
                    if (dayTime > System.currentTimeMillis()) {
                        return;
                    }
                    ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(taskId, dayTime);
                    HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(taskId);
                    if (clockedHistory == null) {
                        clockedHistory = new ClockedHistory();
                        clockedHistory.setTaskId(taskId);
                        clockedHistory.setTime(dayTime);
                        // The new record is not saved here. Only the branches below save it, each
                        // in its own way.
                        clockedHistory.setTotalNum(habitInfo.getHabitDayNum());
                    }
                    TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(taskId);
                    // Today's target is already met when completeNum has reached totalNum and the
                    // habit either has no repeat or its repeat mode is not MODE_HABIT_NONE. In
                    // that case the click opens HabitClockedActivity instead of adding more.
                    // Example: total 3, complete 3 opens the activity; total 3, complete 2 falls
                    // through to the habit-type branches.
                    if (!(clockedHistory.getCompleteNum() < clockedHistory.getTotalNum())
                            && (taskRepeat == null || taskRepeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE)) {
                        // 如果完成了，跳入打卡记录界面
                        Intent startIntent = new Intent(context, HabitClockedActivity.class);
                        startIntent.putExtra("taskId", taskId);
                        startIntent.putExtra("time", dayTime);
                        // The click carries the widget id under "widgetId" (default 0). It is
                        // forwarded to the activity as "appWidgetId".
                        startIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                        // NEW_TASK is needed because the context here belongs to a broadcast
                        // receiver, not an activity.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(startIntent);
                    } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_AUTO) {
                        // 计次型
                        SoundManager.getInstance().playVoice();
                        // Adds one step and recomputes completion after each click. Example: total
                        // 5, complete 2, onceNum 2 gives complete 4 and not complete. The next
                        // click gives 6, and 6 >= 5 marks it complete.
                        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + habitInfo.getHabitOnceNum());
                        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                        // Called before the save so that the save includes whatever
                        // addClockedDetail changed on the record.
                        clockedHistory.addClockedDetail();
                        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                        // 通知刷新
                        EventBus.getDefault().post(new RefreshEvent());
                        // 自动展示日志
                        if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                            // The log screen opens only when the habit has auto-show enabled and
                            // this click left the day complete.
                            Intent startIntent = new Intent(context, HabitLogActivity.class);
                            startIntent.putExtra("taskId", taskId);
                            startIntent.putExtra("time", dayTime);
                            startIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(startIntent);
                        }
                    } else if (habitInfo.getHabitType() == HabitInfo.HABIT_TYPE_ALL) {
                        // 一次打满当天目标
                        SoundManager.getInstance().playVoice();
                        // Sets completeNum straight to habitDayNum instead of adding to it. A new
                        // record's totalNum came from habitDayNum, so one click completes it. An
                        // older record with total 4 and habitDayNum 3 stays incomplete.
                        clockedHistory.setCompleteNum(habitInfo.getHabitDayNum());
                        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
                        clockedHistory.addClockedDetail();
                        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                        // 通知刷新
                        EventBus.getDefault().post(new RefreshEvent());
                        // 自动展示日志
                        if (habitInfo.isAutoShowLog() && clockedHistory.isComplete()) {
                            Intent startIntent = new Intent(context, HabitLogActivity.class);
                            startIntent.putExtra("taskId", taskId);
                            startIntent.putExtra("time", dayTime);
                            startIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(startIntent);
                        }
                    } else {
                        // For any other habit type, the record is inserted only when its id is 0,
                        // meaning it is unsaved. This guarantees a row exists for taskId and
                        // dayTime before HabitClockedActivity opens.
                        if (clockedHistory.getClockedHistoryId() == 0) {
                            ClockedHistoryRepository.saveClockedHistory(clockedHistory);
                        }
                        Intent startIntent = new Intent(context, HabitClockedActivity.class);
                        startIntent.putExtra("taskId", taskId);
                        startIntent.putExtra("time", dayTime);
                        startIntent.putExtra("appWidgetId", intent.getIntExtra("widgetId", 0));
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(startIntent);
                    }
                } else {
                    // Regular tasks toggle completion, and the new state is saved before the
                    // cascades below run. Completing a task cascades down to its sub-tasks and up
                    // to its parent. Un-completing a task reopens its completed parents.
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
                Intent startIntent;
                // Habits open HabitExpandActivity and every other task type opens
                // TaskExpandActivity. Both receive only taskId.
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

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Deferred like options changes. Each call schedules a full applyUpdate pass over the
        // given ids.
        WidgetUpdateUtils.postAsync(this, () -> onUpdateDeferred(context, appWidgetManager, appWidgetIds));
    }

}
