/*
 * Builds what the habit check-in widget shows. buildHabitWidgetData reads the widget's config,
 * keeps the habit tasks that have not ended and repeat today, and sorts them by the user's habit
 * sort type. It then turns each task into a HabitItem holding its progress text, a progress icon
 * and a tinted rounded card bitmap. Icons and cards are cached per call, so items with the same
 * key share one bitmap. buildHabitRemoteViews renders one item into a RemoteViews with click
 * fill-in intents, and sortTasksForWidget gives an order with today's tasks first.
 */
package com.welrovel.todolist.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.HabitPageSortAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.ProgressIconDrawer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 习惯打卡桌面组件帮助类
 */
public final class HabitWidgetHelper {

    /**
     * The card bitmap is one third of the item's width and height, and its 12dp corner radius is
     * scaled by the same third, to 4dp.
     */
    private static final float ICON_SCALE = 4f / 12f;

    private HabitWidgetHelper() {
    }

    /**
     * Result of one buildHabitWidgetData call: the items plus the theme flag, text sizes in sp and
     * a text max width in px, where 0 means no limit is applied.
     */
    public static final class HabitWidgetData {
        public final List<HabitItem> items;
        public final boolean dark;
        public final float titleSize;
        public final float progressSize;
        public final int maxWidth;

        HabitWidgetData(List<HabitItem> items, boolean dark, float titleSize, float progressSize, int maxWidth) {
            this.items = items;
            this.dark = dark;
            this.titleSize = titleSize;
            this.progressSize = progressSize;
            this.maxWidth = maxWidth;
        }

        /**
         * Used when there is no config or no signed-in user: no items, light theme, 12sp and 10sp
         * text, and no max width.
         */
        public static HabitWidgetData empty() {
            return new HabitWidgetData(Collections.emptyList(), false, 12f, 10f, 0);
        }
    }

    /**
     * Per-task display values filled in by buildHabitWidgetData; progress is a percentage from 0
     * to 100.
     */
    public static final class HabitItem {
        public long taskId;
        public String title;
        public String progressText;
        public Bitmap checkBitmap;
        public Bitmap cardBitmap;
        public int tintColor;
        public int progress;
    }

    /**
     * 根据 HabitWidgetData 构造单个习惯项的 RemoteViews
     */
    public static RemoteViews buildHabitRemoteViews(Context context, HabitWidgetData data, HabitItem habitItem, int widgetId) {
        // Builds one row of the item layout; colors, sizes and bitmaps all come from data and
        // habitItem, which were prepared earlier.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_habit_clock);
        boolean dark = data.dark;

        views.setTextViewTextSize(R.id.habit_title, TypedValue.COMPLEX_UNIT_SP, data.titleSize);
        views.setTextViewTextSize(R.id.habit_progress, TypedValue.COMPLEX_UNIT_SP, data.progressSize);

        // A maxWidth of 0 means the widget width was unknown, so the layout's own width rules are
        // left in place.
        if (data.maxWidth > 0) {
            views.setInt(R.id.habit_title, "setMaxWidth", data.maxWidth);
            views.setInt(R.id.habit_progress, "setMaxWidth", data.maxWidth);
        }

        views.setTextViewText(R.id.habit_title, habitItem.title);
        views.setTextViewText(R.id.habit_progress, habitItem.progressText);

        views.setTextColor(R.id.habit_title, ContextCompat.getColor(context, dark ? R.color.white : R.color.black));
        views.setTextColor(R.id.habit_progress, ContextCompat.getColor(context, dark ? R.color.whiteAlpha70 : R.color.grey));

        views.setImageViewBitmap(R.id.card_bg, habitItem.cardBitmap);
        views.setImageViewBitmap(R.id.habit_check, habitItem.checkBitmap);

        // 点击图标区域：打卡
        Intent checkIntent = new Intent();
        checkIntent.putExtra("type", "clock");
        checkIntent.putExtra("taskId", habitItem.taskId);
        // The day start is taken when the view is built, so a click records the day that was
        // current at build time, not at tap time.
        checkIntent.putExtra("time", DateUtils.getDayStartMillis(System.currentTimeMillis()));
        checkIntent.putExtra("widgetId", widgetId);
        views.setOnClickFillInIntent(R.id.habit_check, checkIntent);

        // 点击文字区域：打开详情
        Intent infoIntent = new Intent();
        infoIntent.putExtra("type", "info");
        infoIntent.putExtra("taskId", habitItem.taskId);
        views.setOnClickFillInIntent(R.id.text_layout, infoIntent);

        return views;
    }

    /**
     * Blends the task color toward white in light mode (16% color) or toward black in dark mode
     * (30% color); e.g. red (255,0,0) in light mode gives (255,214,214), and in dark mode gives
     * (77,0,0).
     */
    private static int tintColor(int color, boolean dark) {
        float tint = dark ? 0.30f : 0.16f;
        int base = dark ? 0 : 255;
        int r = Math.round(Color.red(color) * tint + base * (1f - tint));
        int g = Math.round(Color.green(color) * tint + base * (1f - tint));
        int b = Math.round(Color.blue(color) * tint + base * (1f - tint));
        return Color.rgb(r, g, b);
    }

    private static Bitmap createRoundedIconBitmap(int color, int itemWidth, int itemHeight) {
        // Size is clamped to at least 1 px because a bitmap cannot have zero width or height; e.g.
        // an item width of 300 px gives a 100 px wide icon.
        int iconWidth = Math.max(1, Math.round(itemWidth * ICON_SCALE));
        int iconHeight = Math.max(1, Math.round(itemHeight * ICON_SCALE));
        Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float radius = SizeUtils.dp2px(12f) * ICON_SCALE;
        canvas.drawRoundRect(new RectF(0, 0, iconWidth, iconHeight), radius, radius, paint);
        return bitmap;
    }

    /**
     * Height is the larger of the 26dp icon scaled by widgetScale and the two text lines plus 1dp,
     * then 8dp is added; it sets the card bitmap's height.
     */
    private static int calcItemHeight(Context context, float widgetScale, float titleSizeSp, float progressSizeSp) {
        int iconSize = Math.round(SizeUtils.dp2px(26f) * widgetScale);
        int titleHeight = measureTextHeight(context, titleSizeSp);
        int progressHeight = measureTextHeight(context, progressSizeSp);
        int contentHeight = titleHeight + progressHeight + SizeUtils.dp2px(1f);
        int itemHeight = Math.max(iconSize, contentHeight);
        return itemHeight + SizeUtils.dp2px(8f);
    }

    private static int measureTextHeight(Context context, float sizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.getResources().getDisplayMetrics()));
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Top to bottom spans the font's full extent, so the result is a little taller than ascent
        // plus descent.
        return metrics.bottom - metrics.top;
    }

    public static HabitWidgetData buildHabitWidgetData(Context context, int widgetId) {
        WidgetConfig config = WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
        // With no config, no application instance or no signed-in user, the widget gets the empty
        // data instead of a partial list.
        if (config == null || MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
            return HabitWidgetData.empty();
        }

        boolean dark = config.isDark(context);
        float iconScale = config.getIconScaleRatio();
        // Both text sizes go through the config, with 12sp for titles and 10sp for progress as the
        // base values.
        float titleSize = config.getEffectiveTextSize(12f);
        float progressSize = config.getEffectiveTextSize(10f);
        // maxWidth limits the text and is 0 when the widget width is unknown; itemWidth is a
        // column width that falls back to a default width, so it is always positive and can size
        // the card bitmap.
        int maxWidth = WidgetSizeUtils.calcItemWidth(context, widgetId, config);
        int itemWidth = WidgetSizeUtils.calcColumnWidth(context, widgetId, config);
        int itemHeight = calcItemHeight(context, iconScale, titleSize, progressSize);

        ProgressIconDrawer drawer = new ProgressIconDrawer();
        // The caches live only for this call, so a later rebuild draws fresh bitmaps.
        Map<String, Bitmap> checkBitmapCacheDay = new HashMap<>();
        Map<Integer, Bitmap> cardBitmapCache = new HashMap<>();
        Map<Long, Integer> taskColorMap = TaskColorHelper.buildTaskColorMap();

        // Midnight today is used both to keep only tasks that repeat today and to look up today's
        // check-in history.
        long startTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
        List<Task> tasks = new ArrayList<>();
        List<Task> tasks1 = TaskRepository.findAllHabitTasks();
        for (Task task : tasks1) {
            if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
                continue;
            }
            if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, startTime)) {
                continue;
            }
            tasks.add(task);
        }
        // Sorts in place by the user's habit sort type; tasks with equal keys keep the repository
        // order.
        sortTasks(tasks);
        List<HabitItem> habitItems = new ArrayList<>();
        for (Task task : tasks) {
            HabitItem habitItem = new HabitItem();
            habitItem.taskId = task.getTaskId();
            habitItem.title = task.getTitle();

            HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
            ClockedHistory history = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), startTime);
            TaskRepeat repeatDay = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
            // MODE_HABIT_NONE switches both the progress and the text to a simple count: any
            // completion counts as 100%, and no total is shown.
            boolean isHabitRepeat = repeatDay != null && repeatDay.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE;

            habitItem.progressText = formatHabitProgressText(habitInfo, history, isHabitRepeat);

            int taskColor = TaskColorHelper.getTaskColor(taskColorMap, task.getTaskId());
            int progress = calcHabitProgress(history, isHabitRepeat);
            boolean isGiveUp = history != null && history.isGiveUp();
            habitItem.progress = progress;
            // The key covers every input that changes the drawn icon, e.g. "40|-65536|false"; the
            // theme is fixed for the whole call, so it is left out.
            String cacheKey = progress + "|" + taskColor + "|" + isGiveUp;
            Bitmap checkBitmap = checkBitmapCacheDay.get(cacheKey);
            if (checkBitmap == null) {
                checkBitmap = drawer.drawSmallProgressIcon(context, progress, dark, isGiveUp);
                // The fade gradient in the task color is added only to icons still in progress;
                // finished and given-up icons keep the drawer's look.
                if (progress < 100 && !isGiveUp) {
                    ImageUtils.applyFadeGradient(checkBitmap, taskColor);
                }
                // Scaling happens before caching, so the cache holds the final scaled bitmap and
                // the scaling is done once per key.
                if (iconScale != 1f) {
                    checkBitmap = ImageUtils.scaleByFactor(checkBitmap, iconScale);
                }
                checkBitmapCacheDay.put(cacheKey, checkBitmap);
            }
            habitItem.checkBitmap = checkBitmap;

            int cardColor = tintColor(taskColor, dark);
            habitItem.tintColor = cardColor;
            // Cached by the tinted color, so any tasks whose colors tint to the same value share
            // one card bitmap.
            Bitmap cardBitmap = cardBitmapCache.get(cardColor);
            if (cardBitmap == null) {
                cardBitmap = createRoundedIconBitmap(cardColor, itemWidth, itemHeight);
                cardBitmapCache.put(cardColor, cardBitmap);
            }
            habitItem.cardBitmap = cardBitmap;

            habitItems.add(habitItem);
        }
        return new HabitWidgetData(habitItems, dark, titleSize, progressSize, maxWidth);
    }

    /**
     * 按组件排序规则对习惯列表排序（今日任务在前，非今日任务在后）
     */
    public static List<Task> sortTasksForWidget(List<Task> tasks, long startTime) {
        // Splits tasks into those repeating on startTime and the rest, then puts the today group
        // first.
        List<Task> todayTasks = new ArrayList<>();
        List<Task> otherTasks = new ArrayList<>();
        for (Task task : tasks) {
            if (RepeatTaskManager.getInstance().isRepeatOnDate(task, startTime)) {
                todayTasks.add(task);
            } else {
                otherTasks.add(task);
            }
        }
        sortTasks(todayTasks);
        // The today group is always passed to sortTasks; the rest are sorted only for sort type 0
        // and otherwise keep the input order.
        if (TaskConfigAction.getHabitSortType() == 0) {
            sortTasks(otherTasks);
        }
        todayTasks.addAll(otherTasks);
        return todayTasks;
    }

    /**
     * 根据 ClockedHistory 计算习惯进度百分比 0-100
     */
    private static int calcHabitProgress(ClockedHistory history, boolean isHabitRepeat) {
        // No history means nothing checked in today, so 0%. Otherwise the result is
        // completeNum/totalNum as a whole percent, truncated and clamped to 0 to 100; e.g. 3 of 7
        // gives 42, and 5 of 4 gives 100.
        if (history == null) {
            return 0;
        }
        if (isHabitRepeat) {
            return history.getCompleteNum() > 0 ? 100 : 0;
        }
        if (history.isComplete()) {
            return 100;
        }
        if (history.getTotalNum() <= 0) {
            return 0;
        }
        double progress = history.getCompleteNum() * 100D / history.getTotalNum();
        return progress >= 100 ? 100 : Math.max(0, (int) progress);
    }

    /**
     * Shows "done/total" plus the habit unit, or only "done" plus the unit in MODE_HABIT_NONE.
     * Without today's history the done count is 0 and the total is the habit's daily target.
     * Without habit info the text is empty.
     */
    private static String formatHabitProgressText(HabitInfo habitInfo, ClockedHistory history, boolean isHabitRepeat) {
        if (habitInfo == null) {
            return "";
        }
        if (isHabitRepeat) {
            if (history != null) {
                return NumberFormatUtils.formatNumber(history.getCompleteNum()) + habitInfo.getHabitUnit();
            }
            return "0" + habitInfo.getHabitUnit();
        }
        if (history != null) {
            return NumberFormatUtils.formatNumber(history.getCompleteNum()) + "/" + NumberFormatUtils.formatNumber(history.getTotalNum()) + habitInfo.getHabitUnit();
        }
        return "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit();
    }

    /**
     * Fewer than 2 tasks, or a sort type that is not 0, 3, 4 or 6, leaves the list as it is. Type
     * 0 orders by stored page weight, largest first, with missing weights counted as 0, and skips
     * sorting when no weights are stored. Type 3 orders by level, highest first; type 4 by title
     * using Chinese collation, with null titles treated as empty; type 6 by project id, highest
     * first.
     */
    static void sortTasks(List<Task> tasks) {
        if (tasks.size() < 2) return;
        int sortType = TaskConfigAction.getHabitSortType();
        if (sortType == 0) {
            Map<Long, Double> weights = HabitPageSortAction.getHabitPageSortWeights();
            if (weights == null || weights.isEmpty()) return;
            tasks.sort((o1, o2) -> Double.compare(
                    weights.getOrDefault(o2.getTaskId(), 0.0),
                    weights.getOrDefault(o1.getTaskId(), 0.0)
            ));
        } else if (sortType == 3) {
            tasks.sort((o1, o2) -> o2.getLevel() - o1.getLevel());
        } else if (sortType == 4) {
            Collator collator = Collator.getInstance(Locale.CHINA);
            tasks.sort((o1, o2) -> collator.compare(getTitleOrEmpty(o1), getTitleOrEmpty(o2)));
        } else if (sortType == 6) {
            tasks.sort((o1, o2) -> Long.compare(o2.getProjectId(), o1.getProjectId()));
        }
    }

    private static String getTitleOrEmpty(Task task) {
        return task.getTitle() == null ? "" : task.getTitle();
    }
}
