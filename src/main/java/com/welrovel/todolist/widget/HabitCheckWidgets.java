/*
 * Builds, refreshes and handles taps for home-screen habit check-in widgets in a week form and a
 * month form. updateWidget reads or creates the stored WidgetConfig and styles a RemoteViews for
 * dark or light mode, text size and VIP state. It then finds the habit task and turns its clock
 * history into a HabitCheckData through buildHabitData. From that it draws the check grid as a
 * bitmap sized from the widget's launcher options, and binds PendingIntents for the clock, info,
 * VIP and more buttons. bindHabitView draws the same data into an ordinary View tree. Tap
 * broadcasts come back through handleClickIntent, which clocks the habit, shows a toast or opens
 * the habit screen.
 */
package com.welrovel.todolist.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import config.AppConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.widget.more.WidgetHabitCheckMoreChoiceActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckMonthProvider;
import com.welrovel.todolist.widget.provider.WidgetHabitCheckWeekProvider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 习惯打卡小组件的公共绘制、点击和数据加载逻辑。
 */
public final class HabitCheckWidgets {

    /**
     * Set on both the clock and the info broadcasts; handleClickIntent then tells them apart by
     * the "type" extra.
     */
    public static final String ACTION_HABIT_CHECK_CLICK = "com.welrovel.todolist.HABIT_CHECK_CLICK_ACTION";

    /**
     * Only static helpers live here, so instances are never made.
     */
    private HabitCheckWidgets() {
    }

    /**
     * Returns null unless a user is logged in, the id is nonzero, the task exists, it is of habit
     * type and RepeatTaskManager does not report it ended. Callers treat null as "show the tip
     * layout".
     */
    public static Task findHabitTask(long taskId) {
        if (taskId == 0 || MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
            return null;
        }
        Task task = TaskRepository.findTaskById(taskId);
        if (task == null || task.getTaskType() != Task.TYPE_HABIT || RepeatTaskManager.getInstance().isTaskEnded(task)) {
            return null;
        }
        return task;
    }

    /**
     * A nonzero chosen color always wins. Otherwise the task id picks a stable entry from the
     * theme subset by abs(id) % size, so each habit keeps the same color across refreshes; with 8
     * colors, id 13 gives index 5.
     */
    public static int pickHabitColor(long taskId, int selectedColor) {
        if (selectedColor != 0) {
            return selectedColor;
        }
        int count = AppConfig.themeColorsSubset.size();
        int index = (int) (Math.abs(taskId) % count);
        return AppConfig.themeColorsSubset.get(index);
    }

    /**
     * Rebuilds the whole RemoteViews for one widget on every call and pushes it through
     * WidgetUpdateUtils. The styling and the VIP and more-button intents are applied before the
     * login/task check, so the tip view gets them too.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isMonthWidget) {
        boolean isLogin = MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        WidgetConfig widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);
        // On the first update there is no stored row, so a fully opaque default is saved and later
        // refreshes read the same config.
        if (widgetConfig == null) {
            widgetConfig = new WidgetConfig();
            widgetConfig.setWidgetId(appWidgetId);
            widgetConfig.setAlpha(1f);
            WidgetConfigActions.saveWidgetConfig(widgetConfig);
        }

        boolean isDark = widgetConfig.isDark(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isMonthWidget ? R.layout.layout_widget_habit_check_month : R.layout.layout_widget_habit_check_week);
        if (!isMonthWidget) {
            // OEM padding is applied only to the week layout.
            applyOemPadding(remoteViews);
        }
        if (isDark) {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_black_10);
        } else {
            remoteViews.setImageViewResource(R.id.background, R.drawable.shape_bg_white_10);
        }
        // Stored alpha runs from 0 to 1 and is scaled to the 0–255 image alpha; 0.5 gives 127
        // after truncation.
        remoteViews.setInt(R.id.background, "setImageAlpha", (int) (widgetConfig.getAlpha() * 255));

        int textColor = isDark ? Color.WHITE : Color.BLACK;
        int greyColor = ContextCompat.getColor(context, isDark ? R.color.grey : R.color.darkGrey);
        remoteViews.setTextColor(R.id.habit_title, textColor);
        remoteViews.setTextColor(R.id.stat_today_label, greyColor);
        remoteViews.setTextColor(R.id.stat_total_label, greyColor);
        remoteViews.setTextColor(R.id.stat_streak_label, greyColor);
        remoteViews.setTextColor(R.id.stat_today_value, textColor);
        remoteViews.setTextColor(R.id.stat_total_value, textColor);
        remoteViews.setTextColor(R.id.stat_streak_value, textColor);
        // Each text gets a base size in sp that differs by layout, and getEffectiveTextSize turns
        // it into the size actually used; month bases are larger.
        remoteViews.setTextViewTextSize(R.id.habit_title, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 15 : 13));
        remoteViews.setTextViewTextSize(R.id.stat_today_label, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 12 : 10));
        remoteViews.setTextViewTextSize(R.id.stat_total_label, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 12 : 10));
        remoteViews.setTextViewTextSize(R.id.stat_streak_label, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 12 : 10));
        remoteViews.setTextViewTextSize(R.id.stat_today_value, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 15 : 12));
        remoteViews.setTextViewTextSize(R.id.stat_total_value, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 15 : 12));
        remoteViews.setTextViewTextSize(R.id.stat_streak_value, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 15 : 12));
        remoteViews.setTextViewTextSize(R.id.clock_btn, TypedValue.COMPLEX_UNIT_SP, widgetConfig.getEffectiveTextSize(isMonthWidget ? 13 : 12));
        remoteViews.setInt(R.id.clock_btn, "setBackgroundResource", isDark ? R.drawable.shape_bg_habit_check_btn_dark : R.drawable.shape_bg_habit_check_btn);
        remoteViews.setTextColor(R.id.clock_btn, isDark ? Color.BLACK : Color.WHITE);

        // VIP needs a logged-in user. Non-VIP users see the upsell layout, and their more button
        // opens the VIP screen instead of the choice screen.
        boolean vip = isLogin && VipUtils.isVip();
        if (vip) {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.open_vip_layout, View.VISIBLE);
        }

        Task task = findHabitTask(widgetConfig.getTaskId());
        int flags;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there. Older versions only get FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent vipIntent = new Intent(context, OpenVipActivity.class);
        vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The VIP intent uses the widget id as its request code. The other buttons use id*10+1, +2
        // and +3, so each widget and button keeps its own PendingIntent.
        PendingIntent vipPendingIntent = PendingIntent.getActivity(context, appWidgetId, vipIntent, flags);
        remoteViews.setOnClickPendingIntent(R.id.open_vip, vipPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.open_vip_layout, vipPendingIntent);
        if (vip) {
            setMoreButtonIntent(remoteViews, context, appWidgetId, isDark, isMonthWidget, flags);
        } else {
            remoteViews.setImageViewBitmap(R.id.btn_more, createMoreIcon(context, isDark));
            remoteViews.setOnClickPendingIntent(R.id.btn_more, vipPendingIntent);
        }

        // Without a login or a valid habit, only the tip layout is shown and pushed. No grid or
        // clock intents are built.
        if (!isLogin || task == null) {
            remoteViews.setViewVisibility(R.id.content_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.tip_layout, View.VISIBLE);
            WidgetUpdateUtils.updateWidgetSafely(manager, appWidgetId, remoteViews);
            return;
        }

        remoteViews.setViewVisibility(R.id.content_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tip_layout, View.GONE);

        HabitCheckData data = buildHabitData(context, task, isMonthWidget, widgetConfig.getHabitColor());
        remoteViews.setTextViewText(R.id.habit_title, data.title);
        remoteViews.setImageViewBitmap(R.id.color_dot, createColorDot(data.color));

        // Returns pixels, from launcher options or stored config, with defaults as fallback.
        int[] widgetSize = getWidgetSize(manager, appWidgetId, widgetConfig, isMonthWidget);
        setCheckGridBitmap(remoteViews, context, data, isDark, isMonthWidget, widgetSize[0], widgetSize[1]);

        remoteViews.setTextViewText(R.id.stat_today_value, data.todayValue);
        remoteViews.setTextViewText(R.id.stat_total_value, data.totalValue);
        remoteViews.setTextViewText(R.id.stat_streak_value, data.streakValue);

        Class<?> providerClass = isMonthWidget ? WidgetHabitCheckMonthProvider.class : WidgetHabitCheckWeekProvider.class;

        int clockFlags = flags;
        Intent clockIntent = new Intent();
        clockIntent.setAction(ACTION_HABIT_CHECK_CLICK);
        clockIntent.setComponent(new ComponentName(context.getPackageName(), providerClass.getName()));
        // Whether today is due is fixed when the widget is drawn. A "noClock" tap later only shows
        // a toast, until the next refresh rebuilds the intent.
        clockIntent.putExtra("type", data.canClock ? "clock" : "noClock");
        clockIntent.putExtra("taskId", task.getTaskId());
        clockIntent.putExtra("widgetId", appWidgetId);
        // Intents differing only in extras count as equal for PendingIntent matching. A
        // per-widget, per-button data URI and request code keep FLAG_UPDATE_CURRENT from
        // overwriting another widget's extras.
        clockIntent.setData(Uri.parse("widget://habitcheck/clock/" + appWidgetId));
        PendingIntent clockPendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 10 + 1, clockIntent, clockFlags);
        remoteViews.setOnClickPendingIntent(R.id.clock_btn, clockPendingIntent);

        Intent infoIntent = new Intent();
        infoIntent.setAction(ACTION_HABIT_CHECK_CLICK);
        infoIntent.setComponent(new ComponentName(context.getPackageName(), providerClass.getName()));
        infoIntent.putExtra("type", "info");
        infoIntent.putExtra("taskId", task.getTaskId());
        infoIntent.putExtra("widgetId", appWidgetId);
        infoIntent.setData(Uri.parse("widget://habitcheck/info/" + appWidgetId));
        PendingIntent infoPendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 10 + 2, infoIntent, clockFlags);
        remoteViews.setOnClickPendingIntent(R.id.habit_title, infoPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.color_dot, infoPendingIntent);
        // Title, color dot and grid all send the "info" type, which opens the habit screen.
        remoteViews.setOnClickPendingIntent(R.id.check_grid, infoPendingIntent);

        WidgetUpdateUtils.updateWidgetSafely(manager, appWidgetId, remoteViews);
    }

    /**
     * 绑定习惯视图到真实 View。
     */
    public static void bindHabitView(View root, Context context, Task task, boolean isMonthWidget, boolean isDark, int selectedHabitColor) {
        // Does for a live View tree what updateWidget does for RemoteViews: same data, colors and
        // grid bitmaps, but no text sizes, VIP layout or click handling. Each view lookup is
        // null-checked, so a layout lacking some ids still binds. A null task shows the tip
        // layout.
        if (root == null) {
            return;
        }

        TextView habitTitle = root.findViewById(R.id.habit_title);
        TextView todayValue = root.findViewById(R.id.stat_today_value);
        TextView totalValue = root.findViewById(R.id.stat_total_value);
        TextView streakValue = root.findViewById(R.id.stat_streak_value);
        TextView todayLabel = root.findViewById(R.id.stat_today_label);
        TextView totalLabel = root.findViewById(R.id.stat_total_label);
        TextView streakLabel = root.findViewById(R.id.stat_streak_label);
        ImageView colorDot = root.findViewById(R.id.color_dot);
        ImageView checkGrid = root.findViewById(R.id.check_grid);
        TextView clockBtn = root.findViewById(R.id.clock_btn);
        View contentLayout = root.findViewById(R.id.content_layout);
        View tipLayout = root.findViewById(R.id.tip_layout);

        if (task == null) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (tipLayout != null) {
                tipLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }

        HabitCheckData data = buildHabitData(context, task, isMonthWidget, selectedHabitColor);
        int textColor = isDark ? Color.WHITE : Color.BLACK;
        int greyColor = ContextCompat.getColor(context, isDark ? R.color.grey : R.color.darkGrey);

        if (habitTitle != null) {
            habitTitle.setText(data.title);
            habitTitle.setTextColor(textColor);
        }
        if (todayLabel != null) {
            todayLabel.setTextColor(greyColor);
        }
        if (totalLabel != null) {
            totalLabel.setTextColor(greyColor);
        }
        if (streakLabel != null) {
            streakLabel.setTextColor(greyColor);
        }
        if (todayValue != null) {
            todayValue.setText(data.todayValue);
            todayValue.setTextColor(textColor);
        }
        if (totalValue != null) {
            totalValue.setText(data.totalValue);
            totalValue.setTextColor(textColor);
        }
        if (streakValue != null) {
            streakValue.setText(data.streakValue);
            streakValue.setTextColor(textColor);
        }
        if (colorDot != null) {
            colorDot.setImageBitmap(createColorDot(data.color));
        }

        ImageView buttonView = root.findViewById(R.id.btn_more);
        if (buttonView != null) {
            buttonView.setImageBitmap(createMoreIcon(context, isDark));
        }

        // The grid bitmap is sized from the ImageView. If the view has no size yet, drawing is
        // posted to run after layout; the update helpers still fall back to fixed dp sizes if the
        // size is zero then. The month grid needs both width and height, while the week grid needs
        // only width.
        if (isMonthWidget) {
            if (checkGrid != null) {
                Runnable runnable = () -> updateMonthGrid(checkGrid, data, isDark);
                if (checkGrid.getWidth() > 0 && checkGrid.getHeight() > 0) {
                    runnable.run();
                } else {
                    checkGrid.post(runnable);
                }
            }
        } else if (checkGrid != null) {
            Runnable runnable = () -> updateWeekGrid(checkGrid, data, isDark);
            if (checkGrid.getWidth() > 0) {
                runnable.run();
            } else {
                checkGrid.post(runnable);
            }
        }

        if (clockBtn != null) {
            clockBtn.setBackgroundResource(isDark ? R.drawable.shape_bg_habit_check_btn_dark : R.drawable.shape_bg_habit_check_btn);
            clockBtn.setTextColor(isDark ? Color.BLACK : Color.WHITE);
        }
    }

    /**
     * Brand names are compared exactly. Huawei and Honor get 5dp padding on every side of
     * total_layout. Xiaomi on API 35 and above gets only 12dp top padding, and other brands keep
     * the layout's own padding.
     */
    private static void applyOemPadding(RemoteViews remoteViews) {
        String brand = DeviceUtils.getManufacturer();
        if ("HUAWEI".equals(brand) || "HONOR".equals(brand)) {
            int padding = ConvertUtils.dp2px(5f);
            remoteViews.setViewPadding(R.id.total_layout, padding, padding, padding, padding);
        } else if ("Xiaomi".equals(brand) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            remoteViews.setViewPadding(R.id.total_layout, 0, ConvertUtils.dp2px(12f), 0, 0);
        }
    }

    /**
     * Space for the grid is the widget size minus room for the other views: width minus 120dp and
     * height minus 46dp for month, floored at 140×64dp; width minus 24dp for week, floored at
     * 96dp. A 320dp-wide month widget leaves 200dp.
     */
    private static void setCheckGridBitmap(RemoteViews remoteViews, Context context, HabitCheckData data, boolean isDark, boolean isMonthWidget, int widgetWidth, int widgetHeight) {
        if (isMonthWidget) {
            Bitmap bitmap = createMonthBitmap(data, isDark,
                    Math.max(ConvertUtils.dp2px(140f), widgetWidth - ConvertUtils.dp2px(120f)),
                    Math.max(ConvertUtils.dp2px(64f), widgetHeight - ConvertUtils.dp2px(46f)));
            remoteViews.setImageViewBitmap(R.id.check_grid, bitmap);
        } else {
            Bitmap bitmap = createWeekBitmap(data, isDark, Math.max(ConvertUtils.dp2px(96f), widgetWidth - ConvertUtils.dp2px(24f)));
            remoteViews.setImageViewBitmap(R.id.check_grid, bitmap);
        }
    }

    /**
     * Square cells must fit both ways: cellByWidth = (w − 6·gap)/7 and cellByHeight = (h −
     * (rows−1)·gap)/rows, taking the smaller, but at least 9dp. At density 1 with 200×80 px and 5
     * rows this gives min(26, 13) = 13, so the bitmap is 200×77. Cells are left-aligned and the
     * spare width stays empty.
     */
    private static Bitmap createMonthBitmap(HabitCheckData data, boolean isDark, int maxWidthPx, int maxHeightPx) {
        int rows = countWeekRows(data);
        int gap = ConvertUtils.dp2px(3f);
        int cellByWidth = (Math.max(maxWidthPx, ConvertUtils.dp2px(120f)) - gap * 6) / 7;
        int cellByHeight = (Math.max(maxHeightPx, ConvertUtils.dp2px(56f)) - gap * Math.max(0, rows - 1)) / Math.max(1, rows);
        int cell = Math.max(ConvertUtils.dp2px(9f), Math.min(cellByWidth, cellByHeight));
        int width = Math.max(1, Math.max(maxWidthPx, cell * 7 + gap * 6));
        int height = Math.max(1, cell * rows + gap * Math.max(0, rows - 1));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float radius = Math.max(ConvertUtils.dp2px(2.5f), cell * 0.22f);
        // Only the first rows*7 of the 42 entries are drawn; later rows hold only days outside the
        // month.
        for (int i = 0; i < rows * 7; i++) {
            int row = i / 7;
            int column = i % 7;
            float left = column * (cell + gap);
            float top = row * (cell + gap);
            drawCell(canvas, left, top, cell, cell, data.monthProgress[i], data.color, data.monthDone[i], isDark, radius);
        }
        return bitmap;
    }

    /**
     * Finds the last week row holding any day of the current month (progress ≥ 0), but never fewer
     * than 4. A 31-day month starting on the grid's last column fills 6 rows. It reads
     * monthProgress, so it is valid only for month data.
     */
    private static int countWeekRows(HabitCheckData data) {
        int rows = 0;
        for (int i = 0; i < 42; i++) {
            if (data.monthProgress[i] >= 0) {
                rows = i / 7 + 1;
            }
        }
        return Math.max(4, rows);
    }

    /**
     * One row of seven square cells: cell = (max(w, 70dp) − 6·gap)/7, at least 10dp. The bitmap is
     * exactly seven cells plus gaps, so integer division can leave it narrower; at density 1, 140
     * px gives a 17 px cell and a 137 px width.
     */
    private static Bitmap createWeekBitmap(HabitCheckData data, boolean isDark, int maxWidthPx) {
        int gap = ConvertUtils.dp2px(3f);
        int cell = Math.max(ConvertUtils.dp2px(10f), (Math.max(maxWidthPx, ConvertUtils.dp2px(70f)) - gap * 6) / 7);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cell * 7 + gap * 6), Math.max(1, cell), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float radius = Math.max(ConvertUtils.dp2px(2.5f), cell * 0.22f);
        for (int i = 0; i < 7; i++) {
            float left = i * (cell + gap);
            float top = 0;
            drawCell(canvas, left, top, cell, cell, data.weekProgress[i], data.color, data.weekDone[i], isDark, radius);
        }
        return bitmap;
    }

    /**
     * Negative progress draws nothing, which leaves days outside the month blank. With near-zero
     * progress, today's cell is filled with the plain background color and other days get a faint
     * 14% tint. The isToday argument receives the Done arrays, which buildHabitData fills with the
     * today flag.
     */
    private static void drawCell(Canvas canvas, float left, float top, int width, int height, float progress, int color, boolean isToday, boolean isDark, float radius) {
        if (progress < 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (progress <= 0.001f) {
            paint.setColor(isToday ? (isDark ? 0xFF2A2A2A : Color.WHITE) : blendColor(color, isDark, 0.14f));
        } else {
            paint.setColor(getDotColor(color, progress, isDark));
        }
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height), radius, radius, paint);
        if (isToday) {
            paint.setStyle(Paint.Style.STROKE);
            // The outline rect is inset by half the stroke width so the 1.5dp ring stays inside
            // the cell's bounds.
            paint.setStrokeWidth(Math.max(1f, ConvertUtils.dp2px(1.5f)));
            paint.setColor(isDark ? Color.WHITE : Color.BLACK);
            float stroke = paint.getStrokeWidth() / 2f;
            canvas.drawRoundRect(new RectF(left + stroke, top + stroke, left + width - stroke, top + height - stroke), radius, radius, paint);
        }
    }

    /**
     * Maps progress 0..1 onto a tint ratio of 0.22..1, so even a small nonzero progress is clearly
     * darker than the 0.14 empty tint. Progress 0.5 gives 0.61.
     */
    private static int getDotColor(int color, float progress, boolean isDark) {
        float clamped = Math.max(0, Math.min(1, progress));
        float evenly = 0.22f + clamped * 0.78f;
        return blendColor(color, isDark, evenly);
    }

    /**
     * Blends each channel linearly from the background (white or 0xFF2A2A2A) toward the color
     * forced opaque, so the input alpha is ignored. In light mode, red at 0.5 gives rgb(255, 128,
     * 128), because 127.5 rounds up.
     */
    private static int blendColor(int color, boolean isDark, float ratio) {
        int base = isDark ? 0xFF2A2A2A : Color.WHITE;
        int target = 0xFF000000 | color;
        float clampedRatio = Math.max(0, Math.min(1, ratio));
        int red = Math.round(Color.red(base) + (Color.red(target) - Color.red(base)) * clampedRatio);
        int green = Math.round(Color.green(base) + (Color.green(target) - Color.green(base)) * clampedRatio);
        int blue = Math.round(Color.blue(base) + (Color.blue(target) - Color.blue(base)) * clampedRatio);
        return Color.rgb(red, green, blue);
    }

    /**
     * An 8dp square with 2dp rounded corners, forced opaque.
     */
    private static Bitmap createColorDot(int color) {
        int size = Math.max(1, ConvertUtils.dp2px(8f));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000 | color);
        float radius = ConvertUtils.dp2px(2f);
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return bitmap;
    }

    private static Bitmap createMoreIcon(Context context, boolean isDark) {
        // The decoded resource is copied into a mutable ARGB_8888 bitmap before being handed to
        // applyFadeGradient, with white in dark mode and black in light mode.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_more)
                .copy(Bitmap.Config.ARGB_8888, true);
        ImageUtils.applyFadeGradient(icon, isDark ? Color.WHITE : Color.BLACK);
        return icon;
    }

    /**
     * Used only for VIP users. It opens the choice screen with the widget id and the month flag,
     * using request code id*10+3 and its own data URI.
     */
    private static void setMoreButtonIntent(RemoteViews remoteViews, Context context, int appWidgetId, boolean isDark, boolean isMonthWidget, int flags) {
        remoteViews.setImageViewBitmap(R.id.btn_more, createMoreIcon(context, isDark));
        Intent intent = new Intent(context, WidgetHabitCheckMoreChoiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("month", isMonthWidget);
        intent.setData(Uri.parse("widget://habitcheck/more/" + appWidgetId));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId * 10 + 3, intent, flags);
        remoteViews.setOnClickPendingIntent(R.id.btn_more, pendingIntent);
    }

    private static void updateMonthGrid(ImageView imageView, HabitCheckData data, boolean isDark) {
        // Falls back to 200×80dp when the view still has no measured size.
        imageView.setImageBitmap(createMonthBitmap(data, isDark,
                imageView.getWidth() > 0 ? imageView.getWidth() : ConvertUtils.dp2px(200f),
                imageView.getHeight() > 0 ? imageView.getHeight() : ConvertUtils.dp2px(80f)));
    }

    private static void updateWeekGrid(ImageView imageView, HabitCheckData data, boolean isDark) {
        // Falls back to 140dp when the view still has no measured width.
        imageView.setImageBitmap(createWeekBitmap(data, isDark, imageView.getWidth() > 0 ? imageView.getWidth() : ConvertUtils.dp2px(140f)));
    }

    /**
     * Collects everything both renderers show. It reads total completed days, streak, today's due
     * state and text, then one progress value per grid cell from the user's clock history. Only
     * the array pair for the chosen mode is allocated; the other stays null.
     */
    private static HabitCheckData buildHabitData(Context context, Task task, boolean isMonthWidget, int selectedHabitColor) {
        HabitCheckData data = new HabitCheckData();
        data.title = task.getTitle();
        data.color = pickHabitColor(task.getTaskId(), selectedHabitColor);
        data.totalDays = ClockedHistoryRepository.countCompletedDays(task.getTaskId());
        data.totalValue = data.totalDays + context.getString(R.string.day_two);
        int streak = 0;
        // A failing streak count is swallowed and shows as 0 rather than breaking the whole widget
        // refresh.
        try {
            streak = RepeatTaskManager.getInstance().countHabitStreak(task);
        } catch (Exception ignored) {
        }
        data.streakValue = streak + context.getString(R.string.day_two);

        TaskRepeat taskRepeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
        // Without a repeat row the habit is treated as a target-based habit, not the count-only
        // "none" mode.
        boolean isHabitNone = taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE;
        long now = System.currentTimeMillis();
        long todayStart = DateUtils.getDayStartMillis(now);
        // Today counts as due only if the repeat rule falls on today's day start.
        data.canClock = RepeatTaskManager.getInstance().isRepeatOnDate(task, todayStart);

        ClockedHistory todayHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), todayStart);
        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
        data.todayStatus = getTodayStatusText(context, data.canClock, isHabitNone, todayHistory);
        data.todayValue = getStatValueText(context, data.canClock, isHabitNone, todayHistory, habitInfo);

        long gridStart;
        long gridEnd;
        // The month grid starts at the week start on or before the 1st and spans 42 days (six
        // weeks), so any month fits. The week grid is the week holding today. gridEnd is the last
        // day, and the query runs to that day's end.
        if (isMonthWidget) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayStart);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            gridStart = getWeekStartMillis(DateUtils.getDayStartMillis(calendar.getTimeInMillis()));
            gridEnd = DateUtils.addDays(gridStart, 41);
            data.monthProgress = new float[42];
            data.monthDone = new boolean[42];
        } else {
            gridStart = getWeekStartMillis(todayStart);
            gridEnd = DateUtils.addDays(gridStart, 6);
            data.weekProgress = new float[7];
            data.weekDone = new boolean[7];
        }

        // Histories are fetched for the user's whole range, filtered to this task and keyed by day
        // start. If two records share a day, the later one in the list wins.
        Map<Long, ClockedHistory> historyMap = new HashMap<>();
        List<ClockedHistory> histories = ClockedHistoryRepository.findByTimeRangeForUser(gridStart, DateUtils.getDayEndMillis(gridEnd));
        if (histories != null) {
            for (ClockedHistory history : histories) {
                if (history.getTaskId() != task.getTaskId()) {
                    continue;
                }
                historyMap.put(DateUtils.getDayStartMillis(history.getTime()), history);
            }
        }

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(todayStart);
        int targetMonth = targetCalendar.get(Calendar.MONTH);
        int count = isMonthWidget ? 42 : 7;
        for (int i = 0; i < count; i++) {
            // Each day is normalized back to its start so it matches the historyMap keys exactly.
            long dayStart = DateUtils.getDayStartMillis(DateUtils.addDays(gridStart, i));
            boolean isToday = TimeUtils.isToday(dayStart);
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTimeInMillis(dayStart);
            float progress;
            // Month cells outside the current month get -1, which drawCell and countWeekRows treat
            // as empty.
            if (isMonthWidget && dayCalendar.get(Calendar.MONTH) != targetMonth) {
                progress = -1;
            } else {
                progress = getDayProgress(historyMap.get(dayStart), dayStart, now, isHabitNone, habitInfo);
            }
            if (isMonthWidget) {
                data.monthProgress[i] = progress;
                data.monthDone[i] = isToday;
            } else {
                data.weekProgress[i] = progress;
                data.weekDone[i] = isToday;
            }
        }
        return data;
    }

    /**
     * Not due gives the "no need" text. In "none" mode, any count marks the day done. Otherwise:
     * no count means pending, isComplete means done, and anything else shows the complete/total
     * numbers.
     */
    private static String getTodayStatusText(Context context, boolean canClock, boolean isHabitNone, ClockedHistory history) {
        if (!canClock) {
            return context.getString(R.string.not_need_clocked);
        }
        if (isHabitNone) {
            if (history != null && history.getCompleteNum() > 0) {
                return context.getString(R.string.widget_habit_check_today_done);
            }
            return context.getString(R.string.widget_habit_check_today_pending);
        }
        if (history == null || history.getCompleteNum() <= 0) {
            return context.getString(R.string.widget_habit_check_today_pending);
        }
        if (history.isComplete()) {
            return context.getString(R.string.widget_habit_check_today_done);
        }
        return context.getString(R.string.widget_habit_check_today_progress, formatNumber(history.getCompleteNum()), formatNumber(history.getTotalNum()));
    }

    /**
     * Not due gives a dash and "none" mode gives the plain count. Otherwise it shows
     * complete/target, where the target is the record's total or else the habit's daily number; 2
     * of 3 shows "2/3". With no target, only the count is shown.
     */
    private static String getStatValueText(Context context, boolean canClock, boolean isHabitNone, ClockedHistory history, HabitInfo habitInfo) {
        if (!canClock) {
            return context.getString(R.string.widget_habit_check_dash);
        }
        if (isHabitNone) {
            return formatNumber(history != null ? history.getCompleteNum() : 0);
        }
        float complete = history != null ? history.getCompleteNum() : 0;
        float target = history != null && history.getTotalNum() > 0 ? history.getTotalNum() : (habitInfo != null ? habitInfo.getHabitDayNum() : 0);
        if (target <= 0) {
            return formatNumber(complete);
        }
        return formatNumber(complete) + "/" + formatNumber(target);
    }

    /**
     * Future days and days without a positive count give 0; in "none" mode any count gives 1.
     * Otherwise it returns complete ÷ target, capped at 1, so 2 of 4 is 0.5. With no target
     * anywhere, it gives 1 when complete, else the count capped at 1.
     */
    private static float getDayProgress(ClockedHistory history, long dayStart, long now, boolean isHabitNone, HabitInfo habitInfo) {
        if (dayStart > now) {
            return 0;
        }
        if (history == null || history.getCompleteNum() <= 0) {
            return 0;
        }
        if (isHabitNone) {
            return 1;
        }
        float target = history.getTotalNum();
        if (target <= 0 && habitInfo != null) {
            target = habitInfo.getHabitDayNum();
        }
        if (target <= 0) {
            return history.isComplete() ? 1 : Math.min(1, history.getCompleteNum());
        }
        return Math.min(1, history.getCompleteNum() / target);
    }

    private static long getWeekStartMillis(long dayStart) {
        // Defaults to 1 if the setting cannot be read. A Sunday start moves DateUtils' base week
        // start back one day and a Saturday start moves it back two; any other value keeps the
        // base.
        int weekStart = 1;
        try {
            weekStart = ConfigSettingAction.getCalendarWeekStart();
        } catch (Exception ignored) {
        }
        long weekStartMillis = DateUtils.getWeekStartOffset(dayStart, 0);
        if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SUN) {
            weekStartMillis = DateUtils.addDaysMillis(weekStartMillis, -1);
        } else if (weekStart == ConfigSetting.CALENDAR_WEEK_START_SAT) {
            weekStartMillis = DateUtils.addDaysMillis(weekStartMillis, -2);
        }
        // A start a week or more before the day moves on one week, so that the week holds the day.
        if (DateUtils.addDays(weekStartMillis, 7) <= dayStart) {
            weekStartMillis = DateUtils.addDays(weekStartMillis, 7);
        }
        return DateUtils.getDayStartMillis(weekStartMillis);
    }

    /**
     * Values within 0.01 of a whole number print as integers, so 2.004 shows "2". Others print one
     * decimal, so 2.46 shows "2.5". Locale.CHINA keeps the decimal mark a dot.
     */
    private static String formatNumber(float value) {
        if (Math.abs(value - Math.round(value)) < 0.01f) {
            return String.valueOf(Math.round(value));
        }
        return String.format(Locale.CHINA, "%.1f", value);
    }

    /**
     * Starts from the stored config size. The launcher's max width and height options are in dp,
     * so they are converted to px and override it when positive. Read failures are ignored. Sizes
     * that are still unset fall back to 320×156dp for month and 160×160dp for week.
     */
    private static int[] getWidgetSize(AppWidgetManager appWidgetManager, int appWidgetId, WidgetConfig widgetConfig, boolean isMonthWidget) {
        int width = widgetConfig.getWidth();
        int height = widgetConfig.getHeight();
        try {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int optionWidth = getBundleInt(options, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int optionHeight = getBundleInt(options, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            if (optionWidth > 0) {
                width = ConvertUtils.dp2px(optionWidth);
            }
            if (optionHeight > 0) {
                height = ConvertUtils.dp2px(optionHeight);
            }
        } catch (Exception ignored) {
        }
        if (width <= 0) {
            width = ConvertUtils.dp2px(isMonthWidget ? 320f : 160f);
        }
        if (height <= 0) {
            height = ConvertUtils.dp2px(isMonthWidget ? 156f : 160f);
        }
        return new int[]{width, height};
    }

    /**
     * Accepts a numeric value rounded to int, or a string that parses as a float. A null bundle, a
     * missing key or an unparsable value gives 0.
     */
    private static int getBundleInt(Bundle bundle, String key) {
        if (bundle == null) {
            return 0;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return Math.round(((Number) value).floatValue());
        }
        if (value != null) {
            try {
                return Math.round(Float.parseFloat(String.valueOf(value)));
            } catch (Exception ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Receives the widget tap broadcasts. It needs a logged-in user, and non-VIP users get a toast
     * only; a zero task id is ignored. "clock" clocks today's day start for that widget and
     * "noClock" shows a toast. Any other type, including "info" or none, opens the habit screen;
     * NEW_TASK is needed because it starts from a non-activity context.
     */
    public static void handleClickIntent(Context context, Intent intent) {
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        if (!VipUtils.isVip()) {
            ToastUtils.showShort(R.string.widget_vip_operate_tip);
            return;
        }
        long taskId = intent.getLongExtra("taskId", 0);
        if (taskId == 0) {
            return;
        }
        String type = intent.getStringExtra("type");
        int widgetId = intent.getIntExtra("widgetId", 0);
        if ("clock".equals(type)) {
            HabitClockHelper.clockHabit(context, taskId, DateUtils.getDayStartMillis(System.currentTimeMillis()), widgetId);
        } else if ("noClock".equals(type)) {
            ToastUtils.showShort(R.string.not_need_clocked);
        } else {
            Intent jumpIntent = new Intent(context, HabitExpandActivity.class);
            jumpIntent.putExtra("taskId", taskId);
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(jumpIntent);
        }
    }

    /**
     * Filled by buildHabitData and read by both renderers. Progress -1 means a cell is not drawn.
     * The Done arrays mark today's cell, and only the week or month pair matching the mode is
     * non-null.
     */
    private static class HabitCheckData {
        String title;
        int color;
        int totalDays;
        String todayStatus;
        String todayValue;
        String totalValue;
        String streakValue;
        boolean canClock;
        float[] weekProgress;
        boolean[] weekDone;
        float[] monthProgress;
        boolean[] monthDone;
    }
}
