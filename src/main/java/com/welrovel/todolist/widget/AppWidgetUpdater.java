/*
 * Builds the RemoteViews for each home-screen widget type in the app and hands them to the
 * AppWidgetManager. The builder methods share one pattern: load the WidgetConfig for the widget id
 * (creating and saving a default when none exists), choose backgrounds, text colors and icon
 * tints, set alpha and text sizes, bind any collection views to RemoteViewsService intents through
 * RemoteAdapterUpdater, attach click PendingIntents, and push the views with
 * WidgetUpdateUtils.updateWidgetSafely. The sign-in state read from MyApplication gates database
 * reads, the VIP banner and the adapter refresh requests. Habit check-in updates are delegated to
 * HabitCheckWidgets. The calendar refresh entry points bump the version of both calendar services
 * before rebuilding.
 */
package com.welrovel.todolist.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.shortcut.ShortcutsAddActivity;
import com.welrovel.todolist.activities.widget.choice.WidgetMonthChoiceActivity;
import com.welrovel.todolist.activities.widget.choice.WidgetProjectChoiceActivity;
import com.welrovel.todolist.activities.widget.choice.WidgetWeekChoiceActivity;
import com.welrovel.todolist.activities.widget.choice.WidgetWeekTaskChoiceActivity;
import com.welrovel.todolist.activities.widget.edit.WidgetDayMatterEditActivity;
import com.welrovel.todolist.activities.widget.more.WidgetCalenderMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetFourQuadrantsMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetListMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetMonthMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetWeekMoreChoiceActivity;
import com.welrovel.todolist.activities.widget.more.WidgetWeekTaskMoreChoiceActivity;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.FourQuadrantsAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.widget.provider.FourQuadrantsProvider;
import com.welrovel.todolist.widget.provider.WidgetCalendarProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitClockProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetListProvider;
import com.welrovel.todolist.widget.provider.WidgetMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekProvider;
import com.welrovel.todolist.widget.provider.WidgetWeekTaskProvider;
import com.welrovel.todolist.widget.provider.miui.MiuiWidgetCalendarProvider;
import com.welrovel.todolist.widget.service.CalendarListWidgetService;
import com.welrovel.todolist.widget.service.CalendarMonthWidgetService;
import com.welrovel.todolist.widget.service.CalendarWeekWidgetService;
import com.welrovel.todolist.widget.service.CalendarWidgetService;
import com.welrovel.todolist.widget.service.HabitClockWidgetService;
import com.welrovel.todolist.widget.service.HabitWeekRowWidgetService;
import com.welrovel.todolist.widget.service.MiuiCalendarListWidgetService;
import com.welrovel.todolist.widget.service.TaskListWidgetService;
import com.welrovel.todolist.widget.service.WeekTaskDayWidgetService;
import com.welrovel.todolist.widget.service.WeekTaskListWidgetService;
import com.welrovel.todolist.widget.service.WeekWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsHighWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsLowWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsMiddleWidgetService;
import com.welrovel.todolist.widget.service.fourQuadrants.FourQuadrantsNoWidgetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 各类桌面小组件的界面更新
 */
@SuppressLint("WrongConstant")
public class AppWidgetUpdater {

    /**
     * Decides whether the calendar widget shows the selected day's task list or the empty-state
     * tip. When signed out, hasTask stays false and no query runs, so the tip is shown. When
     * signed in, TaskRepository is asked whether any task exists on that day, using the widget's
     * complete, repeat, habit and local-calendar switches and the filter SQL built for this widget
     * id.
     */
    private static void updateTipVisibility(RemoteViews remoteViews, WidgetConfig widgetConfig, boolean isLogin) {
        boolean hasTask = false;
        if (isLogin) {
            // The config keeps the month one-based, which is why it is printed unchanged in the
            // title. One is subtracted before getDateMillis, so a stored month of 3 is passed as
            // 2. getDayStartSeconds then turns that day's millis into the day-start value the
            // repository query takes.
            long startTime = DateUtils.getDayStartSeconds(DateUtils.getDateMillis(
                    widgetConfig.getYear(), widgetConfig.getMonth() - 1, widgetConfig.getDay()));
            // Five filter inputs come from the config. buildFilterSql is keyed by the widget id,
            // so two calendar widgets with different filters can get different answers for the
            // same day.
            hasTask = TaskRepository.hasTasksInDay(
                    startTime,
                    widgetConfig.isShowComplete(),
                    widgetConfig.isShowRepeat(),
                    widgetConfig.isHideHabit(),
                    widgetConfig.isLocalCalendar(),
                    TaskListBuilder.buildFilterSql(widgetConfig.getWidgetId()));
        }
        // When the day is empty, task_list becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout while tip_layout is drawn. When tasks exist, the tip becomes GONE
        // and takes no space.
        if (hasTask) {
            remoteViews.setViewVisibility(R.id.tip_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.task_list, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.task_list, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.tip_layout, View.VISIBLE);
        }
    }

    /**
     * 刷新日历小组件
     *
     * @param context  context
     * @param widgetId widgetId
     */
    public static void refreshCalendarWidget(Context context, int widgetId) {
        // An id of 0 or INVALID_APPWIDGET_ID names no widget instance, so nothing is bumped or
        // rebuilt for it.
        if (widgetId == 0 || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        // Both calendar services get their version bumped, in the same order as in every calendar
        // refresh entry point, before any views are built.
        CalendarListWidgetService.bumpVersion();
        CalendarWidgetService.bumpVersion();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Passes safeToUpdateAdapters as false. On Android 14 and lower, a signed-in user still
        // gets all three collection views notified; on Android 15 and later, this path notifies no
        // adapter.
        updateCalendarWidget(context, appWidgetManager, widgetId, false);
    }

    /**
     * 刷新日历小组件数据
     *
     * @param context  context
     * @param widgetId widgetId
     */
    public static void refreshCalendarWidgetData(Context context, int widgetId) {
        if (widgetId == 0 || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        CalendarListWidgetService.bumpVersion();
        CalendarWidgetService.bumpVersion();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Same guard, bumps and false flag as refreshCalendarWidget, so on Android 15 and later
        // this entry point also rebuilds the views without notifying any adapter.
        updateCalendarWidget(context, appWidgetManager, widgetId, false);
    }

    /**
     * 日历小组件选中日期变化后刷新：重建任务列表和日历格子，并通知适配器（Android 15+ 也通知）
     *
     * @param context  context
     * @param widgetId widgetId
     */
    public static void refreshCalendarDay(Context context, int widgetId) {
        if (widgetId == 0 || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        CalendarListWidgetService.bumpVersion();
        CalendarWidgetService.bumpVersion();
        // Goes through updateCalendarWidgetCached, which passes true. After the selected day
        // changes, the task list and calendar grid are notified even on Android 15 and later.
        updateCalendarWidgetCached(context, AppWidgetManager.getInstance(context), widgetId);
    }

    /**
     * 日历小组件切换月份（上月、下月、今天）后刷新：重建日历格子和任务列表，并通知适配器
     *
     * @param context  context
     * @param widgetId widgetId
     */
    public static void refreshCalendarMonth(Context context, int widgetId) {
        if (widgetId == 0 || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        CalendarListWidgetService.bumpVersion();
        CalendarWidgetService.bumpVersion();
        // Same path as refreshCalendarDay. After a month switch on Android 15 and later, the task
        // list and calendar grid are notified, but the weekday header (week_list) is not.
        updateCalendarWidgetCached(context, AppWidgetManager.getInstance(context), widgetId);
    }

    /**
     * 日历小组件更新（Android 15+ 也通知适配器刷新数据）
     */
    public static void updateCalendarWidgetCached(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // Fixes safeToUpdateAdapters to true. The day and month refresh paths use it so that their
        // adapters are notified on every Android version.
        updateCalendarWidget(context, appWidgetManager, widgetId, true);
    }

    /**
     * 日历小组件更新
     */
    public static void updateCalendarWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, boolean safeToUpdateAdapters) {
        // The whole build runs inside one try block. Any exception is logged under the tag text
        // below, and if it happens before updateWidgetSafely, no views are pushed on this call.
        try {
            // 更新小组件的界面
            boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
            // 获得AppWidget管理实例
            AppWidgetManager appManager = AppWidgetManager.getInstance(context);
            // 获得小组件配置实例
            WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
            // A widget with no stored config gets a default: fully opaque, detail shown, and
            // today's year, month and day as the selected date. It is saved at once, before any
            // views are built from it.
            if (widgetConfig == null) {
                widgetConfig = new WidgetConfig();
                widgetConfig.setWidgetId(widgetId);
                widgetConfig.setAlpha(1F);
                widgetConfig.setShowDetail(true);
                widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
                widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
                widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }

            // 深浅色处理
            boolean isDark = widgetConfig.isDark(context);
            // 获取RemoteViews
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_calendar);
            int textColor;
            // Dark mode pairs the black background shape with white text, and light mode pairs the
            // white shape with black text. month_info takes Color constants directly, while
            // project_name takes the resolved resource color kept in textColor.
            if (isDark) {
                textColor = ContextCompat.getColor(context, R.color.white);
                remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
                remoteViews.setTextColor(R.id.month_info, Color.WHITE);
            } else {
                textColor = ContextCompat.getColor(context, R.color.black);
                remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
                remoteViews.setTextColor(R.id.month_info, Color.BLACK);
            }
            // Alpha is a 0..1 float scaled to the 0..255 range of setImageAlpha and truncated. For
            // example, 1F gives 255 and 0.5F gives 127, because 127.5 is cut down.
            remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
            remoteViews.setTextColor(R.id.project_name, textColor);
            // getEffectiveTextSize receives 14 as the base size, and its result is applied in sp,
            // so the month title follows both the config's size setting and the system font scale.
            remoteViews.setTextViewTextSize(R.id.month_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(14f));

            // 图标处理
            Bitmap todayBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_today);
            // decodeResource can return an immutable bitmap. Copying it to a mutable ARGB_8888
            // bitmap lets applyFadeGradient, whose return value is not kept, change the pixels in
            // place; the same decode-then-copy step is repeated for each icon.
            todayBitmap = todayBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
            addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
            moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap monthPreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_left);
            monthPreBitmap = monthPreBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap monthNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_right);
            monthNextBitmap = monthNextBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // In dark mode all five icons fade toward white. In light mode the add icon is skipped
            // and keeps its resource colors, while the other four fade toward black.
            if (isDark) {
                ImageUtils.applyFadeGradient(addBitmap, Color.WHITE);
                ImageUtils.applyFadeGradient(moreBitmap, Color.WHITE);
                ImageUtils.applyFadeGradient(monthPreBitmap, Color.WHITE);
                ImageUtils.applyFadeGradient(monthNextBitmap, Color.WHITE);
                ImageUtils.applyFadeGradient(todayBitmap, Color.WHITE);
            } else {
                ImageUtils.applyFadeGradient(moreBitmap, Color.BLACK);
                ImageUtils.applyFadeGradient(monthPreBitmap, Color.BLACK);
                ImageUtils.applyFadeGradient(monthNextBitmap, Color.BLACK);
                ImageUtils.applyFadeGradient(todayBitmap, Color.BLACK);
            }
            float iconScaleRatio = widgetConfig.getIconScaleRatio();
            // Scaling runs after tinting, so the tint is applied at resource size and the tinted
            // pixels are then resized. A ratio of exactly 1f skips scaling, and otherwise each
            // local is replaced by the bitmap scaleByFactor returns.
            if (iconScaleRatio != 1f) {
                addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
                moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
                monthPreBitmap = ImageUtils.scaleByFactor(monthPreBitmap, iconScaleRatio);
                monthNextBitmap = ImageUtils.scaleByFactor(monthNextBitmap, iconScaleRatio);
                todayBitmap = ImageUtils.scaleByFactor(todayBitmap, iconScaleRatio);
            }
            // Icons are sent as bitmaps rather than resource ids, so the tinted and scaled copies
            // are what the host draws.
            remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
            remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);
            remoteViews.setImageViewBitmap(R.id.month_pre, monthPreBitmap);
            remoteViews.setImageViewBitmap(R.id.month_next, monthNextBitmap);
            remoteViews.setImageViewBitmap(R.id.btn_today, todayBitmap);

            // The title drops the year when the selected year is the current one. For example,
            // month 3 of this year reads "3月", while month 3 of another year gets the year and "年"
            // in front.
            if (widgetConfig.getYear() == DateUtils.getYearOf(System.currentTimeMillis())) {
                remoteViews.setTextViewText(R.id.month_info, widgetConfig.getMonth() + "月");
            } else {
                remoteViews.setTextViewText(R.id.month_info, widgetConfig.getYear() + "年" + widgetConfig.getMonth() + "月");
            }

            // 根据列表中有无数据决定是否显示提示页面
            updateTipVisibility(remoteViews, widgetConfig, isLogin);

            // VIP相关按钮处理
            if (isLogin && VipUtils.isVip()) {
                // The VIP banner is hidden only for a signed-in VIP; signed-out users and non-VIP
                // users both see open_vip_layout.
                remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
            }

            // 兼容
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android 12 a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
            // host merge row fill-in intents into the collection templates below.
            // FLAG_UPDATE_CURRENT makes a rebuild replace the extras of an existing matching
            // PendingIntent instead of keeping old ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            }

            // 设置适配器
            String tempWidgetUrlKey = widgetId + "/" + widgetConfig.getYear() + "/" + widgetConfig.getMonth() + "/" + widgetConfig.getDay();
            // (1) 任务列表
            Intent taskListIntent = new Intent(context, CalendarListWidgetService.class);
            // The data URI carries the widget id, year, month and day, so widget 42 viewing month
            // 3, day 5 gets a path ending "42/<year>/3/5". Intent equality ignores extras, so this
            // path is what makes each widget and each selected date a distinct service binding
            // rather than a reused factory.
            taskListIntent.setData(Uri.parse("widget://calendarlist/" + tempWidgetUrlKey));
            taskListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // The same date also travels as extras for the service to read; the URI exists to keep
            // the intents distinct.
            taskListIntent.putExtra("year", widgetConfig.getYear());
            taskListIntent.putExtra("month", widgetConfig.getMonth());
            taskListIntent.putExtra("day", widgetConfig.getDay());
            // Binds task_list to CalendarListWidgetService through RemoteAdapterUpdater, which
            // also receives the context and the widget id.
            RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.task_list, taskListIntent);
            // (2) 头部一周视图
            Intent weekIntent = new Intent(context, WeekWidgetService.class);
            // The weekday header intent has no data URI or extras, so it is the same intent for
            // every widget that uses it.
            RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.week_list, weekIntent);
            // (3) 日历
            Intent calendarIntent = new Intent(context, CalendarWidgetService.class);
            // The grid uses its own "calendar" path with the same date key, so a date change gives
            // the grid a new binding as well as the list.
            calendarIntent.setData(Uri.parse("widget://calendar/" + tempWidgetUrlKey));
            calendarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            calendarIntent.putExtra("year", widgetConfig.getYear());
            calendarIntent.putExtra("month", widgetConfig.getMonth());
            calendarIntent.putExtra("day", widgetConfig.getDay());
            RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.calendar_list, calendarIntent);

            // 添加点击事件
            // (1)添加任务
            Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the widget host,
            // outside any activity task. CLEAR_TOP brings an existing instance forward and
            // finishes the activities above it.
            taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // ShortcutsAddActivity gets the widget through a plain "widgetId" extra, not
            // EXTRA_APPWIDGET_ID like the choice and more screens.
            taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
            // The request code is the widget id, so each widget instance owns its own
            // PendingIntents. Within one widget the activity PendingIntents stay apart because
            // their target components differ.
            PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
            // (2)点击标题栏
            Intent startAppIntent = new Intent(context, MainActivity.class);
            startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.top_layout, startAppPendingIntent);
            // (3)开通vip
            Intent vipIntent = new Intent(context, OpenVipActivity.class);
            vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
            // (4)选择月份
            Intent monthChoiceIntent = new Intent(context, WidgetMonthChoiceActivity.class);
            monthChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            monthChoiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // "type" 0 marks the calendar widget for WidgetMonthChoiceActivity; the month widget
            // sends 1 to the same activity.
            monthChoiceIntent.putExtra("type", 0);
            PendingIntent monthChoicePendingIntent = PendingIntent.getActivity(context, widgetId, monthChoiceIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.month_info, monthChoicePendingIntent);
            // (5)更多设置
            Intent moreIntent = new Intent(context, WidgetCalenderMoreChoiceActivity.class);
            moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
            // (6)上一月
            Intent preIntent = new Intent();
            // Month navigation is a broadcast to WidgetCalendarProvider, not an activity start.
            // The five action strings (PRE, NEXT, TODAY, CLICK_TASK, VIEW) keep these broadcasts
            // from matching one another, since they share the request code and the component.
            preIntent.setAction("com.welrovel.todolist.CALENDAR_PRE_ACTION");
            preIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            preIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Setting the component makes the broadcast explicit, so only WidgetCalendarProvider
            // in this package receives it.
            preIntent.setComponent(new ComponentName(context.getPackageName(), WidgetCalendarProvider.class.getName()));
            PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, widgetId, preIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.month_pre, prePendingIntent);
            // (7)下一月
            Intent nextIntent = new Intent();
            nextIntent.setAction("com.welrovel.todolist.CALENDAR_NEXT_ACTION");
            nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            nextIntent.setComponent(new ComponentName(context.getPackageName(), WidgetCalendarProvider.class.getName()));
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.month_next, nextPendingIntent);
            // (8)回到今日
            Intent todayIntent = new Intent();
            todayIntent.setAction("com.welrovel.todolist.CALENDAR_TODAY_ACTION");
            todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            todayIntent.setComponent(new ComponentName(context.getPackageName(), WidgetCalendarProvider.class.getName()));
            PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, widgetId, todayIntent, flag);
            remoteViews.setOnClickPendingIntent(R.id.btn_today, todayPendingIntent);
            // (9)点击任务
            Intent clickTaskIntent = new Intent();
            clickTaskIntent.setAction("com.welrovel.todolist.CALENDAR_CLICK_TASK_ACTION");
            clickTaskIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            clickTaskIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            clickTaskIntent.setComponent(new ComponentName(context.getPackageName(), WidgetCalendarProvider.class.getName()));
            PendingIntent clickTaskPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickTaskIntent, flag);
            // A collection takes one PendingIntent template instead of per-row handlers. A row
            // that sets a fill-in intent has it merged into this CALENDAR_CLICK_TASK broadcast,
            // which is why the flag above includes FLAG_MUTABLE.
            remoteViews.setPendingIntentTemplate(R.id.task_list, clickTaskPendingIntent);
            // (10)点击item
            Intent clickViewIntent = new Intent();
            clickViewIntent.setAction("com.welrovel.todolist.CALENDAR_VIEW_ACTION");
            clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetCalendarProvider.class.getName()));
            PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
            // Grid cells get a separate VIEW template, so the provider tells a day click from a
            // task click by the action alone.
            remoteViews.setPendingIntentTemplate(R.id.calendar_list, clickViewPendingIntent);

            // The views are pushed before any notify call, so the host already holds the new
            // adapter bindings when it is asked to reload them.
            WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);

            // Refreshes are requested only for a signed-in user. Below Android 15, all three lists
            // are notified on every call. On 15 and later, only the task list and the grid are
            // notified, and only when safeToUpdateAdapters is true.
            if (isLogin) {
                // 刷新小部件适配器数据
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.task_list);
                    WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.calendar_list);
                    WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.week_list);
                } else if (safeToUpdateAdapters) {
                    // Android 15+ 仅在需要时通知任务列表和日历刷新
                    WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.task_list);
                    WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.calendar_list);
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller keeps running after a failed
            // build.
            LogUtils.e("updateWidgetCalendar error", e);
        }
    }

    /**
     * Builds the alternate calendar layout with the same steps as updateCalendarWidget, with these
     * differences: no dark mode, background alpha or icon tint, no try block, and its own
     * broadcast actions and provider.
     */
    public static void updateMiuiCalendarWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // Same default as the other calendar: opaque, detail shown, today as the selected date,
        // saved at once.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            widgetConfig.setShowDetail(true);
            widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
            widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_miui_widget_calendar);

        // 图标处理
        Bitmap todayBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_today);
        todayBitmap = todayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
        addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
        moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthPreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_left);
        monthPreBitmap = monthPreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_right);
        monthNextBitmap = monthNextBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // These icons are copied but never tinted; they are only scaled when the ratio is not 1f.
        float iconScaleRatio = widgetConfig.getIconScaleRatio();
        if (iconScaleRatio != 1f) {
            todayBitmap = ImageUtils.scaleByFactor(todayBitmap, iconScaleRatio);
            addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
            moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
            monthPreBitmap = ImageUtils.scaleByFactor(monthPreBitmap, iconScaleRatio);
            monthNextBitmap = ImageUtils.scaleByFactor(monthNextBitmap, iconScaleRatio);
        }
        remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_pre, monthPreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_next, monthNextBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_today, todayBitmap);
        remoteViews.setTextViewTextSize(R.id.month_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(14f));

        if (widgetConfig.getYear() == DateUtils.getYearOf(System.currentTimeMillis())) {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getMonth() + "月");
        } else {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getYear() + "年" + widgetConfig.getMonth() + "月");
        }

        // 根据列表中有无数据决定是否显示提示页面
        if (isLogin) {
            // The same day query as updateTipVisibility, written inline. The signed-out branch
            // below sets the tip explicitly instead of relying on a false default.
            long startTime = DateUtils.getDayStartSeconds(DateUtils.getDateMillis(
                    widgetConfig.getYear(), widgetConfig.getMonth() - 1, widgetConfig.getDay()));
            boolean hasTask = TaskRepository.hasTasksInDay(
                    startTime,
                    widgetConfig.isShowComplete(),
                    widgetConfig.isShowRepeat(),
                    widgetConfig.isHideHabit(),
                    widgetConfig.isLocalCalendar(),
                    TaskListBuilder.buildFilterSql(widgetConfig.getWidgetId()));
            if (hasTask) {
                remoteViews.setViewVisibility(R.id.tip_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.task_list, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.task_list, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.tip_layout, View.VISIBLE);
            }
        } else {
            // Signed out, the tip is always shown and the list hidden, without touching the
            // database.
            remoteViews.setViewVisibility(R.id.task_list, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.tip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // 设置适配器
        // (1) 任务列表
        Intent taskListIntent = new Intent(context, MiuiCalendarListWidgetService.class);
        // The list URI holds only the widget id. Unlike the other calendar layout, changing the
        // selected date does not produce a new intent key here.
        taskListIntent.setData(Uri.parse("widget://miuicalendarlist/" + widgetId));
        taskListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.task_list, taskListIntent);
        // (2) 头部一周视图
        Intent weekIntent = new Intent(context, WeekWidgetService.class);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.week_list, weekIntent);
        // (3) 日历
        Intent calendarIntent = new Intent(context, CalendarWidgetService.class);
        calendarIntent.setData(Uri.parse("widget://miuicalendar/" + widgetId));
        // The boolean "miui" extra lets the shared CalendarWidgetService tell this grid from the
        // other calendar's grid, which uses the same service class.
        calendarIntent.putExtra("miui", true);
        calendarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.calendar_list, calendarIntent);

        // 添加点击事件
        // (1)添加任务
        Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
        // (2)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.top_layout, startAppPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (4)选择月份
        Intent monthChoiceIntent = new Intent(context, WidgetMonthChoiceActivity.class);
        monthChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        monthChoiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The month chooser and the more screen also receive the "miui" flag, with "type" 0 as for
        // the other calendar.
        monthChoiceIntent.putExtra("miui", true);
        monthChoiceIntent.putExtra("type", 0);
        PendingIntent monthChoicePendingIntent = PendingIntent.getActivity(context, widgetId, monthChoiceIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_info, monthChoicePendingIntent);
        // (5)更多设置
        Intent moreIntent = new Intent(context, WidgetCalenderMoreChoiceActivity.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        moreIntent.putExtra("miui", true);
        PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
        // (6)上一月
        Intent preIntent = new Intent();
        // Navigation and click actions use their own action names and target the alternate
        // provider, so none of them reach WidgetCalendarProvider.
        preIntent.setAction("com.welrovel.todolist.CALENDAR_MIUI_PRE_ACTION");
        preIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        preIntent.setComponent(new ComponentName(context.getPackageName(), MiuiWidgetCalendarProvider.class.getName()));
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, widgetId, preIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_pre, prePendingIntent);
        // (7)下一月
        Intent nextIntent = new Intent();
        nextIntent.setAction("com.welrovel.todolist.CALENDAR_MIUI_NEXT_ACTION");
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        nextIntent.setComponent(new ComponentName(context.getPackageName(), MiuiWidgetCalendarProvider.class.getName()));
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_next, nextPendingIntent);
        // (8)回到今日
        Intent todayIntent = new Intent();
        todayIntent.setAction("com.welrovel.todolist.CALENDAR_MIUI_TODAY_ACTION");
        todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        todayIntent.setComponent(new ComponentName(context.getPackageName(), MiuiWidgetCalendarProvider.class.getName()));
        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, widgetId, todayIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_today, todayPendingIntent);
        // (9)点击任务
        Intent clickTaskIntent = new Intent();
        clickTaskIntent.setAction("com.welrovel.todolist.CALENDAR_MIUI_CLICK_TASK_ACTION");
        clickTaskIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickTaskIntent.setComponent(new ComponentName(context.getPackageName(), MiuiWidgetCalendarProvider.class.getName()));
        PendingIntent clickTaskPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickTaskIntent, flag);
        remoteViews.setPendingIntentTemplate(R.id.task_list, clickTaskPendingIntent);
        // (10)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.CALENDAR_MIUI_VIEW_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), MiuiWidgetCalendarProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        remoteViews.setPendingIntentTemplate(R.id.calendar_list, clickViewPendingIntent);

        // Here the notify calls come before the push, and for a signed-in user all three lists are
        // notified on every Android version.
        if (isLogin) {
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.task_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.calendar_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.week_list);
        }

        // The views are pushed last, after the adapter bindings and click templates are all set.
        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
    }

    /**
     * 日期小组件更新
     */
    public static void updateDayMatterWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The date widget's default holds only the id and full opacity. Its task id stays at the
        // WidgetConfig default until the edit screen sets one.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_day_matter);
        // Padding depends on the manufacturer string the device reports. One value gets 5 dp on
        // every side; the other gets only a 12 dp top inset, and only from Android 15. All other
        // devices keep the layout's own padding.
        if ("HUAWEI".equals(com.blankj.utilcode.util.DeviceUtils.getManufacturer())) {
            remoteViews.setViewPadding(R.id.total_layout, ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f));
        } else if ("Xiaomi".equals(com.blankj.utilcode.util.DeviceUtils.getManufacturer()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            remoteViews.setViewPadding(R.id.total_layout, 0, ConvertUtils.dp2px(12f), 0, 0);
        }
        Bitmap editBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_edit);
        // Copied to a mutable bitmap so applyFadeGradient can tint the edit icon in place.
        editBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Dark mode uses grey for the three titles and the date, with white for the task title and
        // day count. Light mode uses dark grey for titles and date, black for the task title and
        // the primary color for the count. The edit icon takes the title color in both modes.
        if (isDark) {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
            remoteViews.setTextColor(R.id.one_title, ContextCompat.getColor(context, R.color.grey));
            remoteViews.setTextColor(R.id.task_info, ContextCompat.getColor(context, R.color.white));
            remoteViews.setTextColor(R.id.two_title, ContextCompat.getColor(context, R.color.grey));
            remoteViews.setTextColor(R.id.day_num, ContextCompat.getColor(context, R.color.white));
            remoteViews.setTextColor(R.id.three_title, ContextCompat.getColor(context, R.color.grey));
            remoteViews.setTextColor(R.id.date_info, ContextCompat.getColor(context, R.color.grey));
            ImageUtils.applyFadeGradient(editBitmap, ContextCompat.getColor(context, R.color.grey));
        } else {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
            remoteViews.setTextColor(R.id.one_title, ContextCompat.getColor(context, R.color.darkGrey));
            remoteViews.setTextColor(R.id.task_info, ContextCompat.getColor(context, R.color.black));
            remoteViews.setTextColor(R.id.two_title, ContextCompat.getColor(context, R.color.darkGrey));
            remoteViews.setTextColor(R.id.day_num, ContextCompat.getColor(context, R.color.colorPrimary));
            remoteViews.setTextColor(R.id.three_title, ContextCompat.getColor(context, R.color.darkGrey));
            remoteViews.setTextColor(R.id.date_info, ContextCompat.getColor(context, R.color.darkGrey));
            ImageUtils.applyFadeGradient(editBitmap, ContextCompat.getColor(context, R.color.darkGrey));
        }
        remoteViews.setImageViewBitmap(R.id.btn_edit, editBitmap);
        // Alpha is scaled as in the calendar widget: 1F becomes 255 and 0.5F becomes 127.
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        if (isLogin) {
            // 设置数据
            Task task = TaskRepository.findTaskById(widgetConfig.getTaskId());
            // The fields are filled only when a signed-in user's configured task is found.
            // Otherwise the layout's own texts stay, and a missing task raises no error.
            if (task != null) {
                remoteViews.setTextViewText(R.id.task_info, task.getTitle());
                // The count is the difference of the two getDayNumber values divided by 86,400,000
                // ms per day, truncated, then clamped at 0. A gap of 3 × 86,400,000 shows "3"; a
                // task whose day has passed shows "0" instead of a negative number.
                remoteViews.setTextViewText(R.id.day_num, Math.max(0, (int) ((DateUtils.getDayNumber(task.getStartTime()) - DateUtils.getDayNumber(System.currentTimeMillis())) / (1000 * 60 * 60 * 24))) + "");
                // The date line formats the start time as year, month and day with the Chinese
                // unit characters, then adds a space and the full weekday name looked up from
                // getDayOfWeekValue.
                remoteViews.setTextViewText(R.id.date_info, TimeUtils.millis2String(task.getStartTime(), "yyyy年MM月dd日") + " " + DateUtils.getWeekdayFullName(DateUtils.getDayOfWeekValue(task.getStartTime())));
            }
        }

        // VIP相关按钮处理
        if (isLogin && VipUtils.isVip()) {
            // As in the other widgets, the VIP banner is hidden only for a signed-in VIP.
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // 添加点击事件
        // (1)修改任务
        Intent taskAddIntent = new Intent(context, WidgetDayMatterEditActivity.class);
        // The edit button opens WidgetDayMatterEditActivity, which receives this widget's id as
        // EXTRA_APPWIDGET_ID.
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_edit, addPendingIntent);
        // (2)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        // The whole card (total_layout) opens the app; the edit button and the VIP banner carry
        // their own PendingIntents.
        remoteViews.setOnClickPendingIntent(R.id.total_layout, startAppPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // This widget has no collection view, so a single push is the whole update and no adapter
        // is notified.
        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
    }

    /**
     * 四象限小组件更新
     */
    public static void updateFourQuadrantsWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The quadrant widget's default is opaque with detail shown and has no date fields.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            widgetConfig.setShowDetail(true);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_four_quadrants);
        int textColor;
        // Only the background and the title color depend on dark mode here; the four quadrant
        // headers keep their layout colors.
        if (isDark) {
            textColor = ContextCompat.getColor(context, R.color.white);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        remoteViews.setTextColor(R.id.widget_title, textColor);
        remoteViews.setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(15f));
        // The title size is set in sp, but the four quadrant headers are set in dip from a base of
        // 12. The headers therefore do not follow the system font scale, while the title does.
        remoteViews.setTextViewTextSize(R.id.level_high_title, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(12f));
        remoteViews.setTextViewTextSize(R.id.level_middle_title, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(12f));
        remoteViews.setTextViewTextSize(R.id.level_low_title, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(12f));
        remoteViews.setTextViewTextSize(R.id.level_no_title, TypedValue.COMPLEX_UNIT_DIP, widgetConfig.getEffectiveTextSize(12f));

        // The banner rule is the same as elsewhere: hidden only for a signed-in VIP.
        if (isLogin && VipUtils.isVip()) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 图标处理
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
        addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
        moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (isDark) {
            ImageUtils.applyFadeGradient(addBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(moreBitmap, Color.WHITE);
        } else {
            // In light mode the add icon again keeps its resource colors, and only the more icon
            // fades to black.
            ImageUtils.applyFadeGradient(moreBitmap, Color.BLACK);
        }
        float iconScaleRatio = widgetConfig.getIconScaleRatio();
        if (iconScaleRatio != 1f) {
            addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
            moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
        }
        remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        if (isLogin) {
            // Header names come from FourQuadrantsAction by level: 3 for high, 2 for middle, 1 for
            // low, 0 for none. They are read only when signed in; signed out, the headers keep the
            // layout's text.
            remoteViews.setTextViewText(R.id.level_high_title, FourQuadrantsAction.findOrCreateQuadrant(3).getName());
            remoteViews.setTextViewText(R.id.level_middle_title, FourQuadrantsAction.findOrCreateQuadrant(2).getName());
            remoteViews.setTextViewText(R.id.level_low_title, FourQuadrantsAction.findOrCreateQuadrant(1).getName());
            remoteViews.setTextViewText(R.id.level_no_title, FourQuadrantsAction.findOrCreateQuadrant(0).getName());
        }

        // 设置适配器
        // (1) 高优先级列表
        Intent highIntent = new Intent(context, FourQuadrantsHighWidgetService.class);
        // Each quadrant has its own service class, a URI path with its level name and the widget
        // id, and a "level" extra with the same 3/2/1/0 number as its header. This keeps the four
        // list bindings separate.
        highIntent.setData(Uri.parse("widget://fourquadrants/high/" + widgetId));
        highIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        highIntent.putExtra("level", 3);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.high_list, highIntent);
        // (2) 中优先级列表
        Intent middleIntent = new Intent(context, FourQuadrantsMiddleWidgetService.class);
        middleIntent.setData(Uri.parse("widget://fourquadrants/middle/" + widgetId));
        middleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        middleIntent.putExtra("level", 2);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.middle_list, middleIntent);
        // (3) 低优先列表
        Intent lowIntent = new Intent(context, FourQuadrantsLowWidgetService.class);
        lowIntent.setData(Uri.parse("widget://fourquadrants/low/" + widgetId));
        lowIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        lowIntent.putExtra("level", 1);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.low_list, lowIntent);
        // (4) 无优先列表
        Intent noIntent = new Intent(context, FourQuadrantsNoWidgetService.class);
        noIntent.setData(Uri.parse("widget://fourquadrants/no/" + widgetId));
        noIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        noIntent.putExtra("level", 0);
        // The four setAdapterWithItems calls all go through RemoteAdapterUpdater with the same
        // context and widget id, differing only in target view and intent.
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.no_list, noIntent);

        // 添加点击事件
        // (1)添加任务
        Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
        // (2)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.top_layout, startAppPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (4)更多设置
        Intent moreIntent = new Intent(context, WidgetFourQuadrantsMoreChoiceActivity.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
        // (5)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.FOUR_QUADRANTS_CLICK_VIEW_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), FourQuadrantsProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        // One VIEW broadcast template serves all four lists. It carries only the widget id, so
        // anything that identifies a clicked row has to come from that row's fill-in intent.
        remoteViews.setPendingIntentTemplate(R.id.high_list, clickViewPendingIntent);
        remoteViews.setPendingIntentTemplate(R.id.middle_list, clickViewPendingIntent);
        remoteViews.setPendingIntentTemplate(R.id.low_list, clickViewPendingIntent);
        remoteViews.setPendingIntentTemplate(R.id.no_list, clickViewPendingIntent);

        // All four lists are notified for a signed-in user, before the views are pushed.
        if (isLogin) {
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.high_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.middle_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.low_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.no_list);
        }

        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
    }

    /**
     * 更新窗口并强制刷新数据
     *
     * @param context          context
     * @param appWidgetManager manager
     * @param appWidgetId      id
     */
    public static void updateWidgetAndNotify(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Delegates to HabitCheckWidgets with the refresh flag set to true.
        HabitCheckWidgets.updateWidget(context, appWidgetManager, appWidgetId, true);
    }

    /**
     * 更新窗口，不强制刷新数据
     */
    public static void updateWidgetSilently(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Same delegate with the flag set to false, so the call differs from updateWidgetAndNotify
        // only in that argument.
        HabitCheckWidgets.updateWidget(context, appWidgetManager, appWidgetId, false);
    }

    /**
     * 打卡小组件更新
     */
    public static void updateHabitClockWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The check-in widget's default holds only the id and full opacity.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_habit_clock);
        if (isDark) {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
        } else {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        // Grid spacing is converted from 8 dp to pixels for both directions; at a density of 3
        // that is 24 px.
        remoteViews.setInt(R.id.habit_list, "setHorizontalSpacing", ConvertUtils.dp2px(8f));
        remoteViews.setInt(R.id.habit_list, "setVerticalSpacing", ConvertUtils.dp2px(8f));

        // VIP相关按钮处理
        if (isLogin && VipUtils.isVip()) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // adapterSet records whether the grid was filled from prebuilt item views. It decides both
        // whether the service-based fallback is bound and whether a data refresh is requested at
        // the end.
        boolean adapterSet = false;
        // Prebuilt item lists are tried only on Android 12 and later, where RemoteViews can carry
        // a collection's items directly. Older versions go straight to the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 一次性查询打卡数据
            HabitWidgetHelper.HabitWidgetData habitData;
            if (isLogin) {
                // Habit data is loaded once for all items when signed in. When signed out, the
                // empty data set yields no items, so the empty view shows.
                habitData = HabitWidgetHelper.buildHabitWidgetData(context, widgetId);
            } else {
                habitData = HabitWidgetHelper.HabitWidgetData.empty();
            }
            // 构建列表和预构建的 RemoteViews
            List<Long> taskIds = new ArrayList<>();
            List<RemoteViews> viewsList = new ArrayList<>();
            // taskIds and viewsList are filled in the same order, one entry per habit item, so
            // index i in both lists belongs to the same habit. Both lists are handed together to
            // setAdapterFromLists.
            for (HabitWidgetHelper.HabitItem item : habitData.items) {
                taskIds.add(item.taskId);
                // 预先构建每一项的 RemoteViews
                RemoteViews itemView = HabitWidgetHelper.buildHabitRemoteViews(context, habitData, item, widgetId);
                viewsList.add(itemView);
            }
            // setAdapterFromLists reports whether it bound the lists. A false result falls through
            // to the service-based adapter below.
            adapterSet = RemoteAdapterUpdater.setAdapterFromLists(remoteViews, widgetId, R.id.habit_list, taskIds, viewsList);
        }
        // Fallback: habit_list is bound to HabitClockWidgetService with a per-widget URI, so each
        // widget gets its own factory.
        if (!adapterSet) {
            Intent listIntent = new Intent(context, HabitClockWidgetService.class);
            listIntent.setData(Uri.parse("widget://habitclock/" + widgetId));
            listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            RemoteAdapterUpdater.setAdapterIntent(remoteViews, widgetId, R.id.habit_list, listIntent);
        }
        // tip_layout stands in whenever the grid has no items, including the signed-out empty
        // case.
        remoteViews.setEmptyView(R.id.habit_list, R.id.tip_layout);
        // (4)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        // The VIP PendingIntent shares the widget-id request code with the click template, but it
        // targets an activity rather than a broadcast, so the two do not clash.
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (5)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.HABIT_CLOCK_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetHabitClockProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        // Cell clicks become HABIT_CLOCK_ACTION broadcasts to WidgetHabitClockProvider, merged
        // with each cell's fill-in intent.
        remoteViews.setPendingIntentTemplate(R.id.habit_list, clickViewPendingIntent);

        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);

        // Only the service-based adapter gets a notify; with prebuilt items, the pushed views
        // already carry the data. Signed out, no refresh is requested.
        if (isLogin && !adapterSet) {
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.habit_list);
        }
    }

    /**
     * 打卡一周视图窗口小组件
     */
    public static void updateHabitWeekWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The habit week widget's default holds only the id and full opacity.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // compact is decided by HabitWeekWidgetHelper from the widget's size and config. It
        // selects the layout, the URI suffix and the extra below, so all three stay tied to the
        // same choice.
        boolean compact = HabitWeekWidgetHelper.isCompactWidth(context, widgetId, widgetConfig);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                compact ? R.layout.layout_widget_habit_week_compact : R.layout.layout_widget_habit_week);
        if (isDark) {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
            remoteViews.setTextColor(R.id.title, Color.WHITE);
        } else {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
            remoteViews.setTextColor(R.id.title, Color.BLACK);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        // The title size is applied in sp from a base of 13.
        remoteViews.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(13f));

        // VIP相关按钮处理
        if (isLogin && VipUtils.isVip()) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // The helper fills the weekday header views with the same compact choice as the layout.
        HabitWeekWidgetHelper.updateWeekViews(context, remoteViews, widgetConfig, compact);
        // habit_list gets zero padding from code after the helper has run.
        remoteViews.setViewPadding(R.id.habit_list, 0, 0, 0, 0);

        Intent weekRowIntent = new Intent(context, HabitWeekRowWidgetService.class);
        // The "c" or "w" suffix gives compact and wide rows different intent keys. For widget 7
        // the compact path ends "7/c", so a width change does not reuse a factory built for the
        // other layout.
        weekRowIntent.setData(Uri.parse("widget://habitweekrow/" + widgetId + "/" + (compact ? "c" : "w")));
        weekRowIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The service also receives the compact choice as an extra, matching the URI suffix.
        weekRowIntent.putExtra("habit_week_compact", compact);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.habit_list, weekRowIntent);
        // tip_layout replaces the rows when the list is empty.
        remoteViews.setEmptyView(R.id.habit_list, R.id.tip_layout);

        // (1)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        // Here the title view itself opens the app, since this layout's click target is title
        // rather than top_layout.
        remoteViews.setOnClickPendingIntent(R.id.title, startAppPendingIntent);
        // (2)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (3)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.HABIT_WEEK_CLICK_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetHabitWeekProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        // Row clicks become HABIT_WEEK_CLICK_ACTION broadcasts to WidgetHabitWeekProvider.
        remoteViews.setPendingIntentTemplate(R.id.habit_list, clickViewPendingIntent);

        // Both branches push the same views; only a signed-in user also triggers a habit_list
        // reload after the push.
        if (isLogin) {
            WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.habit_list);
        } else {
            WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
        }
    }

    /**
     * 普通列表小组件更新
     */
    public static void updateListWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The list widget's default is opaque with detail shown; its project id is filled in later
        // by the project lookup.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            widgetConfig.setShowDetail(true);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_list);
        int textColor;
        if (isDark) {
            textColor = ContextCompat.getColor(context, R.color.white);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        remoteViews.setTextColor(R.id.project_name, textColor);
        // The project title size is applied in sp from a base of 15.
        remoteViews.setTextViewTextSize(R.id.project_name, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(15f));

        if (isLogin && VipUtils.isVip()) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 图标处理
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
        addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
        moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The down-arrow next to the project name is tinted in both modes, unlike the add icon,
        // which is tinted only in dark mode.
        Bitmap projectIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_arrow_bottom);
        projectIconBitmap = projectIconBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (isDark) {
            ImageUtils.applyFadeGradient(addBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(moreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(projectIconBitmap, Color.WHITE);
        } else {
            ImageUtils.applyFadeGradient(moreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(projectIconBitmap, Color.BLACK);
        }
        float iconScaleRatio = widgetConfig.getIconScaleRatio();
        if (iconScaleRatio != 1f) {
            addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
            moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
            projectIconBitmap = ImageUtils.scaleByFactor(projectIconBitmap, iconScaleRatio);
        }
        remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);
        remoteViews.setImageViewBitmap(R.id.project_icon, projectIconBitmap);
        // 设置项目数据
        if (isLogin) {
            // The project lookup falls back in three steps: the configured active project, then
            // the app's current project, then the active project with the default id. The first
            // non-null result wins.
            Project project = ProjectRepository.findActiveProjectById(widgetConfig.getProjectId());
            if (project == null) {
                project = MyApplication.getInstance().getCurrentProject();
            }
            if (project == null) {
                // find default project id
                project = ProjectRepository.findActiveProjectById(Project.getDefaultId());
            }
            // When a project is found, its name is shown and its id is written back to the config
            // and saved. A widget whose configured project was not found is then repointed to the
            // fallback from now on. If none is found, the title and config stay unchanged.
            if (project != null) {
                remoteViews.setTextViewText(R.id.project_name, project.getName());
                widgetConfig.setProjectId(project.getProjectId());
                WidgetConfigActions.saveWidgetConfig(widgetConfig);
            }
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // 设置适配器
        // (1) 任务列表
        Intent listIntent = new Intent(context, TaskListWidgetService.class);
        // The task list URI holds only the widget id, so one binding serves whatever project the
        // config names.
        listIntent.setData(Uri.parse("widget://tasklist/" + widgetId));
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.task_list, listIntent);

        // 添加点击事件
        // (1)添加任务
        Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
        // (2)点击标题栏
        Intent topIntent = new Intent(context, MainActivity.class);
        topIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent topPendingIntent = PendingIntent.getActivity(context, widgetId, topIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.top_layout, topPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (4)选择项目
        Intent projectChoiceIntent = new Intent(context, WidgetProjectChoiceActivity.class);
        projectChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        projectChoiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent projectChoicePendingIntent = PendingIntent.getActivity(context, widgetId, projectChoiceIntent, flag);
        // Tapping project_layout opens WidgetProjectChoiceActivity with this widget's id.
        remoteViews.setOnClickPendingIntent(R.id.project_layout, projectChoicePendingIntent);
        // (5)更多设置
        Intent moreIntent = new Intent(context, WidgetListMoreChoiceActivity.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
        // (6)点击item
        Intent clickViewIntent = new Intent();
        // Task row clicks become CLICK_VIEW_ACTION broadcasts to WidgetListProvider.
        clickViewIntent.setAction("com.welrovel.todolist.CLICK_VIEW_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetListProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        remoteViews.setPendingIntentTemplate(R.id.task_list, clickViewPendingIntent);

        // For a signed-in user, task_list is notified before the views are pushed.
        if (isLogin) {
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.task_list);
        }

        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
    }

    /**
     * 月视图窗口更新
     */
    public static void updateMonthWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The month widget's default is opaque with detail shown and uses today as the selected
        // date.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            widgetConfig.setShowDetail(true);
            widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
            widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_month);
        int textColor;
        if (isDark) {
            textColor = ContextCompat.getColor(context, R.color.white);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
            remoteViews.setTextColor(R.id.month_info, Color.WHITE);
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
            remoteViews.setTextColor(R.id.month_info, Color.BLACK);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        remoteViews.setTextColor(R.id.project_name, textColor);
        // The month title size is applied in sp from a base of 14, as in the calendar widgets.
        remoteViews.setTextViewTextSize(R.id.month_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(14f));

        // 图标处理
        Bitmap todayBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_today);
        todayBitmap = todayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
        addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
        moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthPreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_left);
        monthPreBitmap = monthPreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_right);
        monthNextBitmap = monthNextBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (isDark) {
            ImageUtils.applyFadeGradient(addBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(moreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(monthPreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(monthNextBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(todayBitmap, Color.WHITE);
        } else {
            ImageUtils.applyFadeGradient(moreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(monthPreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(monthNextBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(todayBitmap, Color.BLACK);
        }
        float iconScaleRatio = widgetConfig.getIconScaleRatio();
        if (iconScaleRatio != 1f) {
            todayBitmap = ImageUtils.scaleByFactor(todayBitmap, iconScaleRatio);
            addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
            moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
            monthPreBitmap = ImageUtils.scaleByFactor(monthPreBitmap, iconScaleRatio);
            monthNextBitmap = ImageUtils.scaleByFactor(monthNextBitmap, iconScaleRatio);
        }
        remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_pre, monthPreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_next, monthNextBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_today, todayBitmap);

        // The title rule matches the calendar's: the year is shown only when it differs from the
        // current year.
        if (widgetConfig.getYear() == DateUtils.getYearOf(System.currentTimeMillis())) {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getMonth() + "月");
        } else {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getYear() + "年" + widgetConfig.getMonth() + "月");
        }

        // VIP相关按钮处理
        if (isLogin && VipUtils.isVip()) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // 设置适配器
        Intent weekIntent = new Intent(context, WeekWidgetService.class);
        // The month widget reuses WeekWidgetService for its weekday header, with the same
        // extra-less intent as the calendar widgets.
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.week_list, weekIntent);
        Intent calendarIntent = new Intent(context, CalendarMonthWidgetService.class);
        // The month grid URI holds only the widget id, so the selected month is not part of the
        // intent key.
        calendarIntent.setData(Uri.parse("widget://calendarmonth/" + widgetId));
        calendarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.calendar_list, calendarIntent);

        // 添加点击事件
        // (1)添加任务
        Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
        // The month, week and week-task widgets send "updateTime" true to the add screen; the
        // calendar widgets do not.
        taskAddIntent.putExtra("updateTime", true);
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
        // (2)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.top_layout, startAppPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (4)选择月份
        Intent monthChoiceIntent = new Intent(context, WidgetMonthChoiceActivity.class);
        monthChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        monthChoiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // "type" 1 tells WidgetMonthChoiceActivity the request comes from the month widget rather
        // than the calendar.
        monthChoiceIntent.putExtra("type", 1);
        PendingIntent monthChoicePendingIntent = PendingIntent.getActivity(context, widgetId, monthChoiceIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_info, monthChoicePendingIntent);
        // (5)更多设置
        Intent moreIntent = new Intent(context, WidgetMonthMoreChoiceActivity.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
        // (6)上一月
        Intent preIntent = new Intent();
        // Month navigation, today and cell clicks use MONTH_* actions sent to WidgetMonthProvider.
        preIntent.setAction("com.welrovel.todolist.MONTH_PRE_ACTION");
        preIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        preIntent.setComponent(new ComponentName(context.getPackageName(), WidgetMonthProvider.class.getName()));
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, widgetId, preIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_pre, prePendingIntent);
        // (7)下一月
        Intent nextIntent = new Intent();
        nextIntent.setAction("com.welrovel.todolist.MONTH_NEXT_ACTION");
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        nextIntent.setComponent(new ComponentName(context.getPackageName(), WidgetMonthProvider.class.getName()));
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_next, nextPendingIntent);
        // (8)回到今日
        Intent todayIntent = new Intent();
        todayIntent.setAction("com.welrovel.todolist.MONTH_TODAY_ACTION");
        todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        todayIntent.setComponent(new ComponentName(context.getPackageName(), WidgetMonthProvider.class.getName()));
        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, widgetId, todayIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_today, todayPendingIntent);
        // (9)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.MONTH_VIEW_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetMonthProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        // Only the grid gets a click template; week_list has none in this widget.
        remoteViews.setPendingIntentTemplate(R.id.calendar_list, clickViewPendingIntent);

        // For a signed-in user, the grid and weekday header are notified before the views are
        // pushed.
        if (isLogin) {
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.calendar_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.week_list);
        }

        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
    }

    /**
     * 周日历窗口更新
     */
    public static void updateWeekWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The week widget's default is opaque with detail shown and uses today's date.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            widgetConfig.setShowDetail(true);
            widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
            widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            // This widget stores the week-of-month from getWeekOfMonth. The week-task widget
            // stores getWeekOfYear plus one, so the week field means different things per widget
            // type.
            widgetConfig.setWeek(DateUtils.getWeekOfMonth(System.currentTimeMillis()));
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_week);
        int textColor;
        if (isDark) {
            textColor = ContextCompat.getColor(context, R.color.white);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
            remoteViews.setTextColor(R.id.month_info, Color.WHITE);
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
            remoteViews.setTextColor(R.id.month_info, Color.BLACK);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        remoteViews.setTextColor(R.id.project_name, textColor);
        remoteViews.setTextViewTextSize(R.id.month_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(14f));

        // 图标处理
        Bitmap todayBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_today);
        todayBitmap = todayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
        addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
        moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthPreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_left);
        monthPreBitmap = monthPreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_right);
        monthNextBitmap = monthNextBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (isDark) {
            ImageUtils.applyFadeGradient(addBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(moreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(monthPreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(monthNextBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(todayBitmap, Color.WHITE);
        } else {
            ImageUtils.applyFadeGradient(moreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(monthPreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(monthNextBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(todayBitmap, Color.BLACK);
        }
        float iconScaleRatio = widgetConfig.getIconScaleRatio();
        if (iconScaleRatio != 1f) {
            todayBitmap = ImageUtils.scaleByFactor(todayBitmap, iconScaleRatio);
            addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
            moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
            monthPreBitmap = ImageUtils.scaleByFactor(monthPreBitmap, iconScaleRatio);
            monthNextBitmap = ImageUtils.scaleByFactor(monthNextBitmap, iconScaleRatio);
        }
        remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_pre, monthPreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_next, monthNextBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_today, todayBitmap);


        if (widgetConfig.getYear() == DateUtils.getYearOf(System.currentTimeMillis())) {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getMonth() + "月");
        } else {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getYear() + "年" + widgetConfig.getMonth() + "月");
        }

        // VIP相关按钮处理
        if (VipUtils.isVip()) {
            // Here the banner depends on VipUtils.isVip() alone, without the login check the other
            // widgets use.
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // 设置适配器
        Intent weekIntent = new Intent(context, WeekWidgetService.class);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.week_list, weekIntent);
        Intent calendarIntent = new Intent(context, CalendarWeekWidgetService.class);
        // The week grid URI holds only the widget id.
        calendarIntent.setData(Uri.parse("widget://calendarweek/" + widgetId));
        calendarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.calendar_list, calendarIntent);

        // 添加点击事件
        // (1)添加任务
        Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
        taskAddIntent.putExtra("updateTime", true);
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
        // (2)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.top_layout, startAppPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (4)选择周
        Intent weekChoiceIntent = new Intent(context, WidgetWeekChoiceActivity.class);
        // month_info opens the week chooser in this widget, not the month chooser, although the
        // view id matches the month layouts.
        weekChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        weekChoiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent weekChoicePendingIntent = PendingIntent.getActivity(context, widgetId, weekChoiceIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_info, weekChoicePendingIntent);
        // (5)更多设置
        Intent moreIntent = new Intent(context, WidgetWeekMoreChoiceActivity.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
        // (6)上一周
        Intent preIntent = new Intent();
        // month_pre and month_next step by week here, through WEEK_PRE and WEEK_NEXT broadcasts to
        // WidgetWeekProvider.
        preIntent.setAction("com.welrovel.todolist.WEEK_PRE_ACTION");
        preIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        preIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekProvider.class.getName()));
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, widgetId, preIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_pre, prePendingIntent);
        // (7)下一周
        Intent nextIntent = new Intent();
        nextIntent.setAction("com.welrovel.todolist.WEEK_NEXT_ACTION");
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        nextIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekProvider.class.getName()));
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_next, nextPendingIntent);
        // (8)回到今日
        Intent todayIntent = new Intent();
        todayIntent.setAction("com.welrovel.todolist.WEEK_TODAY_ACTION");
        todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        todayIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekProvider.class.getName()));
        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, widgetId, todayIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_today, todayPendingIntent);
        // (9)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.WEEK_VIEW_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        // Only calendar_list gets a click template here.
        remoteViews.setPendingIntentTemplate(R.id.calendar_list, clickViewPendingIntent);

        // For a signed-in user, the header and grid are notified before the views are pushed.
        if (isLogin) {
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.week_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.calendar_list);
        }

        WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
    }

    /**
     * 周任务窗口更新
     */
    public static void updateWeekTaskWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // 更新小组件的界面
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        // 获得AppWidget管理实例
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // 获得小组件配置实例
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // The week-task widget's default is opaque with detail shown and uses today's date.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(widgetId);
            widgetConfig.setAlpha(1F);
            widgetConfig.setShowDetail(true);
            widgetConfig.setYear(DateUtils.getYearOf(System.currentTimeMillis()));
            widgetConfig.setMonth(DateUtils.getMonthOf(System.currentTimeMillis()));
            widgetConfig.setDay(DateUtils.getDayOfMonth(System.currentTimeMillis()));
            // The stored week is getWeekOfYear of now plus one, unlike the week-of-month the week
            // widget stores.
            widgetConfig.setWeek(DateUtils.getWeekOfYear(System.currentTimeMillis()) + 1);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        // 深浅色处理
        boolean isDark = widgetConfig.isDark(context);
        // 获取RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_week_task);
        // Dark mode changes only the background and the month title color here; no textColor local
        // is needed, since this layout sets no project_name color.
        if (isDark) {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
            remoteViews.setTextColor(R.id.month_info, Color.WHITE);
        } else {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
            remoteViews.setTextColor(R.id.month_info, Color.BLACK);
        }
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));
        // The title size is applied in sp from a base of 15, one more than the other
        // calendar-style widgets.
        remoteViews.setTextViewTextSize(R.id.month_info, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(15f));

        // 图标处理
        Bitmap todayBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_today);
        todayBitmap = todayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_widget_add);
        addBitmap = addBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap moreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more);
        moreBitmap = moreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthPreBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_left);
        monthPreBitmap = monthPreBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap monthNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_right);
        monthNextBitmap = monthNextBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (isDark) {
            ImageUtils.applyFadeGradient(addBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(moreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(monthPreBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(monthNextBitmap, Color.WHITE);
            ImageUtils.applyFadeGradient(todayBitmap, Color.WHITE);
        } else {
            ImageUtils.applyFadeGradient(moreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(monthPreBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(monthNextBitmap, Color.BLACK);
            ImageUtils.applyFadeGradient(todayBitmap, Color.BLACK);
        }
        float iconScaleRatio = widgetConfig.getIconScaleRatio();
        if (iconScaleRatio != 1f) {
            todayBitmap = ImageUtils.scaleByFactor(todayBitmap, iconScaleRatio);
            addBitmap = ImageUtils.scaleByFactor(addBitmap, iconScaleRatio);
            moreBitmap = ImageUtils.scaleByFactor(moreBitmap, iconScaleRatio);
            monthPreBitmap = ImageUtils.scaleByFactor(monthPreBitmap, iconScaleRatio);
            monthNextBitmap = ImageUtils.scaleByFactor(monthNextBitmap, iconScaleRatio);
        }
        remoteViews.setImageViewBitmap(R.id.btn_add, addBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_more, moreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_pre, monthPreBitmap);
        remoteViews.setImageViewBitmap(R.id.month_next, monthNextBitmap);
        remoteViews.setImageViewBitmap(R.id.btn_today, todayBitmap);

        if (widgetConfig.getYear() == DateUtils.getYearOf(System.currentTimeMillis())) {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getMonth() + "月");
        } else {
            remoteViews.setTextViewText(R.id.month_info, widgetConfig.getYear() + "年" + widgetConfig.getMonth() + "月");
        }

        // VIP相关按钮处理
        if (isLogin && VipUtils.isVip()) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        // 兼容
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }

        // 设置适配器
        Intent weekIntent = new Intent(context, WeekTaskDayWidgetService.class);
        // Both lists are keyed by widget id only: the day strip (week_list) is served by
        // WeekTaskDayWidgetService and the tasks by WeekTaskListWidgetService.
        weekIntent.setData(Uri.parse("widget://weektaskday/" + widgetId));
        weekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.week_list, weekIntent);

        Intent calendarIntent = new Intent(context, WeekTaskListWidgetService.class);
        calendarIntent.setData(Uri.parse("widget://weektasklist/" + widgetId));
        calendarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteAdapterUpdater.setAdapterWithItems(context, remoteViews, widgetId, R.id.task_list, calendarIntent);
        // tip_layout replaces task_list when it has no items.
        remoteViews.setEmptyView(R.id.task_list, R.id.tip_layout);

        // 添加点击事件
        // (1)添加任务
        Intent taskAddIntent = new Intent(context, ShortcutsAddActivity.class);
        taskAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        taskAddIntent.putExtra("widgetId", widgetConfig.getWidgetId());
        // "updateTime" true goes to the add screen as for the month and week widgets.
        taskAddIntent.putExtra("updateTime", true);
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, widgetId, taskAddIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_add, addPendingIntent);
        // (2)点击标题栏
        Intent startAppIntent = new Intent(context, MainActivity.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent startAppPendingIntent = PendingIntent.getActivity(context, widgetId, startAppIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.top_layout, startAppPendingIntent);
        // (3)开通vip
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, widgetId, vipIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        // (4)选择周
        Intent weekChoiceIntent = new Intent(context, WidgetWeekTaskChoiceActivity.class);
        weekChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        weekChoiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent weekChoicePendingIntent = PendingIntent.getActivity(context, widgetId, weekChoiceIntent, flag);
        // month_info opens WidgetWeekTaskChoiceActivity, a separate chooser from the week
        // widget's.
        remoteViews.setOnClickPendingIntent(R.id.month_info, weekChoicePendingIntent);
        // (5)更多设置
        Intent moreIntent = new Intent(context, WidgetWeekTaskMoreChoiceActivity.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent morePendingIntent = PendingIntent.getActivity(context, widgetId, moreIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, morePendingIntent);
        // (6)上一周
        Intent preIntent = new Intent();
        // Week navigation and today use WEEK_TASK_* actions sent to WidgetWeekTaskProvider.
        preIntent.setAction("com.welrovel.todolist.WEEK_TASK_PRE_ACTION");
        preIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        preIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekTaskProvider.class.getName()));
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, widgetId, preIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_pre, prePendingIntent);
        // (7)下一周
        Intent nextIntent = new Intent();
        nextIntent.setAction("com.welrovel.todolist.WEEK_TASK_NEXT_ACTION");
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        nextIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekTaskProvider.class.getName()));
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.month_next, nextPendingIntent);
        // (8)回到今日
        Intent todayIntent = new Intent();
        todayIntent.setAction("com.welrovel.todolist.WEEK_TASK_TODAY_ACTION");
        todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        todayIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekTaskProvider.class.getName()));
        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, widgetId, todayIntent, flag);
        remoteViews.setOnClickPendingIntent(R.id.btn_today, todayPendingIntent);
        // (9)点击item
        Intent clickViewIntent = new Intent();
        clickViewIntent.setAction("com.welrovel.todolist.WEEK_TASK_VIEW_ACTION");
        clickViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickViewIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekTaskProvider.class.getName()));
        PendingIntent clickViewPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickViewIntent, flag);
        // Unlike the other widgets, week_list here has its own click template. The provider sees
        // WEEK_TASK_VIEW for a day and WEEK_TASK_CLICK for a task row.
        remoteViews.setPendingIntentTemplate(R.id.week_list, clickViewPendingIntent);
        Intent clickTaskIntent = new Intent();
        clickTaskIntent.setAction("com.welrovel.todolist.WEEK_TASK_CLICK_ACTION");
        clickTaskIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        clickTaskIntent.setComponent(new ComponentName(context.getPackageName(), WidgetWeekTaskProvider.class.getName()));
        PendingIntent clickTaskPendingIntent = PendingIntent.getBroadcast(context, widgetId, clickTaskIntent, flag);
        remoteViews.setPendingIntentTemplate(R.id.task_list, clickTaskPendingIntent);

        // Both branches push the same views; a signed-in user also gets both lists reloaded after
        // the push.
        if (isLogin) {
            WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
            // 刷新小部件适配器数据
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.week_list);
            WidgetUpdateUtils.notifyDataChanged(appManager, widgetId, R.id.task_list);
        } else {
            WidgetUpdateUtils.updateWidgetSafely(appManager, widgetId, remoteViews);
        }
    }

}
