/*
 * Supplies the rows of a home-screen widget that lists one day's groups and tasks, and renders
 * each row as RemoteViews. The factory reads the widget id and date from intent extras, falling
 * back to the data URI path. It builds its list lazily in loadData, which loads the widget's
 * config, decodes and scales the icons, and asks TaskListBuilder for the day's items. getItems
 * reloads whenever the static version counter differs from the version seen at the last load, so a
 * bumpVersion call is picked up on the next getCount or getViewAt. getViewAt turns each
 * CommonGroup or Task into a styled row with fill-in intents for expanding, opening and checking.
 */
package com.welrovel.todolist.widget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsTaskProvider;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.ProgressIconDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 日历列表小组件
 */
public class CalendarListWidgetService extends RemoteViewsService {

    /**
     * 全局版本号，数据变动时自增，Factory 通过比较版本号判断是否需重新加载
     */
    private static final AtomicLong versionCounter = new AtomicLong(1);

    /**
     * Public and static, so a factory can be built from any context without going through
     * onGetViewFactory; each call returns a new factory with its own list, config and icon
     * bitmaps.
     */
    public static RemoteViewsFactory createFactory(Context context, Intent intent) {
        return new CalendarListViewsFactory(context, intent);
    }

    /**
     * 当前全局版本号
     */
    static long getVersion() {
        // Read by every getItems call; a value different from the factory's loadedVersion makes
        // that factory run loadData again.
        return versionCounter.get();
    }

    /**
     * 通知所有 Factory 实例数据已变更，需重新加载
     */
    public static void bumpVersion() {
        // The increment is atomic, so bumps from different threads each count. Factories are not
        // told directly; they compare versions the next time they read their items. The counter
        // starts at 1 and loadedVersion at -1, so a new factory always reloads on first read.
        versionCounter.incrementAndGet();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Passes the application context, which the factory keeps for resources, colors and the
        // package name of every RemoteViews it builds.
        return createFactory(getApplicationContext(), intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }

    /**
     * One instance serves one widget and one day. Its items list holds CommonGroup and Task
     * objects in display order, and the icon bitmaps are shared by all rows it draws.
     */
    private static class CalendarListViewsFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * year, month and day keep the values from the intent; 0 or less means loadData takes that
         * part of the date from the widget config.
         */
        private final int year;
        private final int month;
        private final int day;
        private int appWidgetId;

        /**
         * Holds the display options copied from the config and produces the day's item list; its
         * groups field is also read by findGroupAt.
         */
        private TaskListBuilder listManager;

        /**
         * Stays null until a loadData run finds a config; getItems treats null as "load again".
         */
        private List<Object> items;

        /**
         * Each icon is decoded and copied as a mutable ARGB_8888 bitmap in loadData. getViewAt
         * re-tints these same objects through applyFadeGradient for each row, so their colors
         * depend on the row most recently drawn.
         */
        private Bitmap expandIcon;
        private Bitmap collapseIcon;
        private Bitmap uncheckedIcon;
        private Bitmap noteIcon;
        private Bitmap checkedIcon;
        private Bitmap giveUpIcon;
        private Bitmap repeatIcon;
        private Bitmap habitIcon;
        private Bitmap calendarIcon;
        /**
         * Looked up by widget id in loadData. When it is null, loadData leaves items and dayTime
         * unchanged.
         */
        private WidgetConfig config;

        private ProgressIconDrawer progressIconFactory;
        /**
         * Start of the shown day in milliseconds. It is used for clocked-history lookups and sent
         * with the check intent.
         */
        private long dayTime;
        /**
         * 上次加载时对应的全局版本号，版本不一致时触发 loadData
         */
        private long loadedVersion = -1;

        /**
         * Extras take precedence, and the URI only fills values that are still missing.
         * INVALID_APPWIDGET_ID is 0, so a missing id extra lets the first path segment supply it.
         */
        CalendarListViewsFactory(Context context, Intent intent) {
            // 从 Intent 读取参数，若为空则尝试从 data URI 解析
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            int ey = intent.getIntExtra("year", 0);
            int em = intent.getIntExtra("month", 0);
            int ed = intent.getIntExtra("day", 0);

            Uri uri = intent.getData();
            if (uri != null) {
                java.util.List<String> segs = uri.getPathSegments();
                // A path with fewer than four segments is ignored entirely, and the date parts
                // stay as read from the extras.
                if (segs != null && segs.size() >= 4) {
                    if (appWidgetId == 0) appWidgetId = parseSegment(segs, 0);
                    if (ey <= 0) ey = parseSegment(segs, 1);
                    if (em <= 0) em = parseSegment(segs, 2);
                    if (ed <= 0) ed = parseSegment(segs, 3);
                }
            }

            // Any part still 0 or less is resolved against the config later, in loadData, not
            // here.
            this.year = ey;
            this.month = em;
            this.day = ed;

            this.context = context;
            listManager = new TaskListBuilder();
            listManager.setSortType(30);
            progressIconFactory = new ProgressIconDrawer();
        }

        /**
         * A non-numeric or out-of-range segment, or a missing index, returns 0, which callers
         * treat the same as "not given".
         */
        private static int parseSegment(java.util.List<String> segs, int index) {
            try {
                return Integer.parseInt(segs.get(index));
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public void onCreate() {
        }

        /**
         * Synchronized so overlapping reloads from getItems and onDataSetChanged run one at a
         * time. The version is recorded first, so a bump that arrives during the load leaves a
         * mismatch and causes another reload on the next read. All nine icons are decoded again
         * each time, which discards tints left on the previous bitmaps.
         */
        private synchronized void loadData() {
            loadedVersion = getVersion();
            expandIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_group_expand).copy(Bitmap.Config.ARGB_8888, true);
            collapseIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_group_no_expand).copy(Bitmap.Config.ARGB_8888, true);
            uncheckedIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_not_check).copy(Bitmap.Config.ARGB_8888, true);
            noteIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_type_note).copy(Bitmap.Config.ARGB_8888, true);
            calendarIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_local_calendar).copy(Bitmap.Config.ARGB_8888, true);
            checkedIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_task_check).copy(Bitmap.Config.ARGB_8888, true);
            giveUpIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_give_up).copy(Bitmap.Config.ARGB_8888, true);
            repeatIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_repeat).copy(Bitmap.Config.ARGB_8888, true);
            habitIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_habit_clocked).copy(Bitmap.Config.ARGB_8888, true);
            this.config = WidgetConfigActions.findWidgetConfigByWidgetId(appWidgetId);

            // 应用图标缩放
            float iconRatio = config != null ? config.getIconScaleRatio() : 1.0f;
            // The exact comparison skips rescaling at the default ratio; a null config counts as
            // 1.0.
            if (iconRatio != 1.0f) {
                expandIcon = ImageUtils.scaleByFactor(expandIcon, iconRatio);
                collapseIcon = ImageUtils.scaleByFactor(collapseIcon, iconRatio);
                uncheckedIcon = ImageUtils.scaleByFactor(uncheckedIcon, iconRatio);
                noteIcon = ImageUtils.scaleByFactor(noteIcon, iconRatio);
                calendarIcon = ImageUtils.scaleByFactor(calendarIcon, iconRatio);
                checkedIcon = ImageUtils.scaleByFactor(checkedIcon, iconRatio);
                giveUpIcon = ImageUtils.scaleByFactor(giveUpIcon, iconRatio);
                repeatIcon = ImageUtils.scaleByFactor(repeatIcon, iconRatio);
                habitIcon = ImageUtils.scaleByFactor(habitIcon, iconRatio);
            }

            // 初始化数据（日期参数已在构造函数中解析）
            if (config != null) {
                // Each part falls back to the config on its own. For example, intent year and day
                // with month 0 take only the month from the config. The month is passed as m - 1,
                // so month 3 reaches getTimeByDate as 2.
                int y = year > 0 ? year : config.getYear();
                int m = month > 0 ? month : config.getMonth();
                int d = day > 0 ? day : config.getDay();
                dayTime = DateUtils.normalizeToDay(DateUtils.getTimeByDate(y, m - 1, d));
                // The builder options are set before getTasksForDay, so they shape the list that
                // call returns.
                listManager.setShowCompleted(config.isShowComplete());
                listManager.setHierarchical(config.isShowRepeat());
                listManager.setHideOverdue(config.isHideHabit());
                listManager.setShowOwnedOnly(config.isLocalCalendar());

                // With no signed-in user the list is empty rather than null, so getItems does not
                // keep reloading and the widget shows no rows.
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    items = new java.util.ArrayList<>();
                } else {
                    // getViewAt draws CommonGroup and Task entries from this list; any other entry
                    // type renders as the placeholder row.
                    items = listManager.getTasksForDay(dayTime, appWidgetId);
                }
            }
        }

        /**
         * The version check catches changes signalled by bumpVersion. The null check retries when
         * the last load found no config. If the config stays missing, both checks reload on every
         * call and null is returned; getCount then reports 0.
         */
        private List<Object> getItems() {
            if (loadedVersion != getVersion()) {
                loadData();
            }
            if (items == null) {
                loadData();
            }
            return items;
        }

        @Override
        public void onDataSetChanged() {
            LogUtils.d("CalendarListWidgetService", "onDataSetChanged()");
            loadData();
        }

        @Override
        public int getViewTypeCount() {
            // Three layouts are used for rows: the group header, the task row, and the
            // item_widget_task_not_expand placeholder used for hidden, invalid or failed rows.
            return 3;
        }

        /**
         * Assumes each group fills one header row followed by getTaskNumber rows. total counts the
         * rows up to the end of the current group. Example with groups A(2 tasks) and B(3 tasks):
         * rows 0–2 belong to A and 3–6 to B. For position 3, total becomes 3 (not over 3), then 4,
         * then 7, so B is returned. Returns null if there are no groups or the position lies past
         * the last group.
         */
        public CommonGroup findGroupAt(int position) {
            if (listManager.groups != null) {
                int total = 1;
                for (CommonGroup group : listManager.groups) {
                    total += group.getTaskNumber();
                    if (total > position) {
                        return group;
                    }
                    total += 1;
                }
            }
            return null;
        }

        /**
         * Walks upward from the row, following parent ids. A collapsed ancestor hides the row.
         * Reaching a top-level task defers to the group of the position, and reaching a group row
         * uses its expand state. Example: [group, A(id1), B(id2, parent 1, collapsed), C(parent
         * 2)]: for C at 3, B matches and is collapsed, so the result is false. If B were expanded,
         * the walk goes on to A and then to findGroupAt(3). Reaching the top of the list yields
         * true.
         */
        public boolean isTaskVisible(int position, Task task) {
            long parentId = task.getParentTaskId();
            if (parentId == 0) {
                // 顶级任务：是否可见取决于它所在组是否展开
                CommonGroup group = findGroupAt(position);
                return group == null || group.isExpand();
            }
            // 子任务：向上逐级检查父Task是否展开
            for (int i = position - 1; i >= 0; i--) {
                // Indexes the items field directly, relying on the list getViewAt just fetched
                // through getItems.
                Object obj = items.get(i);
                if (obj instanceof Task) {
                    Task t = (Task) obj;
                    if (t.getTaskId() == parentId) {
                        if (!t.isExpand()) return false;
                        parentId = t.getParentTaskId();
                    }
                    // 遇到顶级任务时，再检查当前位置所在组是否展开
                    if (t.getParentTaskId() == 0) {
                        CommonGroup group = findGroupAt(position);
                        return group == null || group.isExpand();
                    }
                } else if (obj instanceof CommonGroup) {
                    return ((CommonGroup) obj).isExpand();
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            // Goes through getItems, so asking for the count is enough to trigger a reload after a
            // version bump.
            List<Object> data = getItems();
            return data == null ? 0 : data.size();
        }

        @Override
        public long getItemId(int position) {
            // Row positions serve as ids, and hasStableIds reports true for them.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @SuppressLint("RemoteViewLayout")
        @Override
        public RemoteViews getViewAt(int position) {
            // Every path returns a RemoteViews. Missing data, bad positions, hidden tasks, unknown
            // item types and exceptions all produce the placeholder layout, so the host never gets
            // null for a row.
            RemoteViews row;
            try {
                List<Object> data = getItems();
                // Covers an empty or null list and positions at or past the end; the next check
                // adds negative positions.
                if (data == null || data.isEmpty() || (position >= data.size())) {
                    row = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
                    return row;
                }

                if (position < 0 || position >= data.size()) {
                    row = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
                    return row;
                }

                Object item = data.get(position);
                // config is dereferenced here without a null check; any exception falls to the
                // catch below, which returns the placeholder row.
                boolean isDark = config.isDark(context);
                if (item instanceof CommonGroup) {
                    // 分组逻辑
                    row = new RemoteViews(context.getPackageName(), R.layout.item_widget_calendar_group);
                    // 10 is the base size passed to getEffectiveTextSize, which applies the
                    // widget's text-size setting.
                    row.setTextViewTextSize(R.id.group_name, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(10));
                    row.setTextViewTextSize(R.id.task_number, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(10));

                    // 分组箭头图标缩小固定倍率
                    float iconRatio = config.getIconScaleRatio();
                    // Padding shrinks as icons grow, so the arrow keeps roughly the same outer
                    // size. At ratio 2.0 the padding is half the base value from ConvertUtils.dp2px(3f).
                    // Negative results are clamped to 0.
                    int groupIconPadding = Math.max(0, (int) (ConvertUtils.dp2px(3f) * (1f / iconRatio)));
                    row.setViewPadding(R.id.arrow, groupIconPadding, groupIconPadding, groupIconPadding, groupIconPadding);

                    // Re-tints the shared arrow bitmaps for each group row to match the theme
                    // before one of them is attached.
                    if (isDark) {
                        row.setTextColor(R.id.group_name, ContextCompat.getColor(context, R.color.white));
                        row.setTextColor(R.id.task_number, ContextCompat.getColor(context, R.color.white));
                        ImageUtils.applyFadeGradient(expandIcon, Color.WHITE);
                        ImageUtils.applyFadeGradient(collapseIcon, Color.WHITE);
                    } else {
                        row.setTextColor(R.id.group_name, ContextCompat.getColor(context, R.color.black));
                        row.setTextColor(R.id.task_number, ContextCompat.getColor(context, R.color.black));
                        ImageUtils.applyFadeGradient(expandIcon, Color.BLACK);
                        ImageUtils.applyFadeGradient(collapseIcon, Color.BLACK);
                    }

                    if (((CommonGroup) item).isExpand()) {
                        row.setImageViewBitmap(R.id.arrow, expandIcon);
                    } else {
                        row.setImageViewBitmap(R.id.arrow, collapseIcon);
                    }

                    // Groups of type 2 hide the count with INVISIBLE, which keeps its space in the
                    // layout, unlike GONE.
                    if (((CommonGroup) item).getType() == 2) {
                        row.setViewVisibility(R.id.task_number, View.INVISIBLE);
                    } else {
                        row.setViewVisibility(R.id.task_number, View.VISIBLE);
                    }
                    row.setTextViewText(R.id.group_name, ((CommonGroup) item).getGroupName());
                    row.setTextViewText(R.id.task_number, "" + ((CommonGroup) item).getTaskNumber());
                    // 设置广播
                    Intent groupIntent = new Intent();
                    groupIntent.putExtra("type", "groupExpand");
                    groupIntent.putExtra("groupName", ((CommonGroup) item).getGroupName());
                    groupIntent.putExtra("groupType", ((CommonGroup) item).getType());
                    row.setOnClickFillInIntent(R.id.total_layout, groupIntent);
                } else if (item instanceof Task) {
                    Task task = (Task) item;
                    // 层级折叠：子任务仅在所属父Task 及其所在组均展开时才显示
                    if (!isTaskVisible(position, task)) {
                        row = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
                        return row;
                    }
                    row = new RemoteViews(context.getPackageName(), R.layout.item_widget_miui_calendar_task_list);

                    // 应用用户配置的文字大小
                    row.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(12));
                    row.setTextViewTextSize(R.id.time_info, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(9));
                    row.setTextViewTextSize(R.id.child_count, TypedValue.COMPLEX_UNIT_DIP, config.getEffectiveTextSize(9));

                    // title颜色
                    if (isDark) {
                        row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.white));
                    } else {
                        row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.black));
                    }
                    row.setTextViewText(R.id.task_title, task.getTitle());

                    // 视图缩进：根据实际父节点 marginLeft 动态计算
                    Task parent = null;
                    if (task.getParentTaskId() != 0) {
                        // 从当前位置向上查找直接父Task
                        for (int i = position - 1; i >= 0; i--) {
                            Object obj = items.get(i);
                            if (obj instanceof Task) {
                                Task t = (Task) obj;
                                if (t.getTaskId() == task.getParentTaskId()) {
                                    parent = t;
                                    break;
                                }
                                if (t.getParentTaskId() == 0) {
                                    // 遇到顶级任务，停止
                                    break;
                                }
                            } else if (obj instanceof CommonGroup) {
                                // 遇到分组，停止遍历
                                break;
                            }
                        }
                    }
                    if (parent != null) {
                        task.setMarginLeft(parent.getMarginLeft() + FourQuadrantsTaskProvider.INDENT_STEP);
                    } else {
                        task.setMarginLeft(0);
                    }
                    // setViewPadding takes pixels, and the stored margin is applied as left
                    // padding on the whole row.
                    row.setViewPadding(R.id.total_layout, task.getMarginLeft(), 0, 0, 0);

                    // checkbox 间距缩小固定倍率
                    float iconRatio = config.getIconScaleRatio();
                    // Checkbox padding follows the same inverse rule as the group arrow, starting
                    // from ConvertUtils.dp2px(4f).
                    int padding = Math.max(0, (int) (ConvertUtils.dp2px(4f) / iconRatio));
                    row.setViewPadding(R.id.check_box, padding, padding, padding, padding);

                    // 时间信息显示
                    if (config.isShowDetail() && task.getStartTime() != 0) {
                        if (task.getTaskType() == Task.TYPE_HABIT) {
                            row.setViewVisibility(R.id.time_info, View.VISIBLE);
                            row.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.colorPrimary));

                            // Each habit row queries the clocked history for this day, the repeat
                            // settings and the habit info, so drawing a row reads storage three
                            // times.
                            long dayStart = DateUtils.normalizeToDay(dayTime);
                            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dayStart);
                            TaskRepeat taskRepeat = TaskCloudSync.findTaskRepeatByTaskId(task.getTaskId());
                            HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());

                            if (habitInfo != null) {
                                // Habits whose repeat mode is MODE_HABIT_NONE show only the done
                                // count and unit. Others show done/target: a record of 2 done out
                                // of 5 reads as the formatted 2, "/", the formatted 5, then the
                                // unit. Without a record, the text is "0/" followed by the habit's
                                // daily target. A null habitInfo leaves the text unset.
                                if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                                    if (clockedHistory != null) {
                                        row.setTextViewText(R.id.time_info,
                                                NumberFormatUtils.format(clockedHistory.getCompleteNum()) + habitInfo.getHabitUnit());
                                    } else {
                                        row.setTextViewText(R.id.time_info, "0" + habitInfo.getHabitUnit());
                                    }
                                } else {
                                    if (clockedHistory != null) {
                                        row.setTextViewText(R.id.time_info, NumberFormatUtils.format(clockedHistory.getCompleteNum()) + "/" +
                                                NumberFormatUtils.format(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit());
                                    } else {
                                        row.setTextViewText(R.id.time_info, "0/" +
                                                NumberFormatUtils.format(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                                    }
                                }
                            }
                        } else if (!task.isComplete() && !task.isParentComplete()) {
                            // The label shows only for starts at or after the beginning of the
                            // shown day for which DateUtils.isDayStartTime is false. It turns the
                            // overdue color once DateUtils.isOverdue reports true for the current
                            // time.
                            long dayStart = DateUtils.getDayBeginTime(dayTime);
                            if (task.getStartTime() >= dayStart && !DateUtils.isDayStartTime(task.getStartTime())) {
                                row.setViewVisibility(R.id.time_info, View.VISIBLE);
                                row.setTextViewText(R.id.time_info, DateUtils.formatTime(task.getStartTime()));
                                if (DateUtils.isOverdue(task, System.currentTimeMillis())) {
                                    row.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.colorOverdue));
                                } else {
                                    row.setTextColor(R.id.time_info, ContextCompat.getColor(context, R.color.colorPrimary));
                                }
                            } else {
                                row.setViewVisibility(R.id.time_info, View.GONE);
                            }
                        } else {
                            // 任务已完成或父任务已完成，不显示时间信息
                            row.setViewVisibility(R.id.time_info, View.GONE);
                        }
                    } else {
                        // 不显示任务详情或任务无开始时间，不显示时间信息
                        row.setViewVisibility(R.id.time_info, View.GONE);
                    }

                    // 更多设置
                    if (task.getChildTask() != null && task.getChildTask().size() > 0) {
                        row.setViewVisibility(R.id.more_layout, View.VISIBLE);
                        row.setTextViewText(R.id.child_count, "" + task.getChildTask().size());
                        if (task.isExpand()) {
                            row.setImageViewResource(R.id.arrow, R.mipmap.ic_more_up);
                        } else {
                            row.setImageViewResource(R.id.arrow, R.mipmap.ic_more_down);
                        }
                    } else {
                        row.setViewVisibility(R.id.more_layout, View.GONE);
                    }
                    // 子任务的标记
                    Intent taskExpandIntent = new Intent();
                    taskExpandIntent.putExtra("type", "taskExpand");
                    taskExpandIntent.putExtra("taskId", task.getTaskId());
                    row.setOnClickFillInIntent(R.id.more_layout, taskExpandIntent);

                    Intent openTaskIntent = new Intent();
                    openTaskIntent.putExtra("type", "info");
                    openTaskIntent.putExtra("taskId", task.getTaskId());
                    row.setOnClickFillInIntent(R.id.task_layout, openTaskIntent);

                    // checkbox复选框设置
                    if (task.getTaskType() == Task.TYPE_HABIT && task.getHabitStatus() == 0 || !task.isRepeat() && task.getTaskType() == Task.TYPE_TASK && !task.isLocalCalendar()) {
                        Intent timeIntent = new Intent();
                        timeIntent.putExtra("type", "check");
                        timeIntent.putExtra("time", dayTime);
                        timeIntent.putExtra("taskId", task.getTaskId());
                        timeIntent.putExtra("widgetId", appWidgetId);
                        row.setOnClickFillInIntent(R.id.check_box, timeIntent);
                    } else {
                        row.setOnClickFillInIntent(R.id.check_box, null);
                    }

                    // Theme tint for the shared icons: white or black for the open-state icons,
                    // and a grey for the done and given-up icons.
                    if (isDark) {
                        ImageUtils.applyFadeGradient(noteIcon, Color.WHITE);
                        ImageUtils.applyFadeGradient(repeatIcon, Color.WHITE);
                        ImageUtils.applyFadeGradient(uncheckedIcon, Color.WHITE);
                        ImageUtils.applyFadeGradient(checkedIcon, ContextCompat.getColor(context, R.color.darkGrey));
                        ImageUtils.applyFadeGradient(giveUpIcon, ContextCompat.getColor(context, R.color.darkGrey));
                    } else {
                        ImageUtils.applyFadeGradient(noteIcon, Color.BLACK);
                        ImageUtils.applyFadeGradient(repeatIcon, Color.BLACK);
                        ImageUtils.applyFadeGradient(uncheckedIcon, Color.BLACK);
                        ImageUtils.applyFadeGradient(checkedIcon, ContextCompat.getColor(context, R.color.completeGrey));
                        ImageUtils.applyFadeGradient(giveUpIcon, ContextCompat.getColor(context, R.color.completeGrey));
                    }

                    // 小组件优先级颜色
                    switch (task.getLevel()) {
                        case Task.LEVEL_LOW:
                            ImageUtils.applyFadeGradient(uncheckedIcon, ContextCompat.getColor(context, R.color.levelLow));
                            break;
                        case Task.LEVEL_MIDDLE:
                            ImageUtils.applyFadeGradient(uncheckedIcon, ContextCompat.getColor(context, R.color.levelMiddle));
                            break;
                        case Task.LEVEL_HIGH:
                            ImageUtils.applyFadeGradient(uncheckedIcon, ContextCompat.getColor(context, R.color.levelHigh));
                            break;
                        default:
                            break;
                    }

                    // Icon precedence: notes use the note icon, and habits use a progress or habit
                    // icon. Other tasks pick, in order, calendar, given up, complete, repeat, then
                    // unchecked.
                    if (task.getTaskType() == Task.TYPE_NOTE) {
                        row.setImageViewBitmap(R.id.check_box, noteIcon);
                    } else if (task.getTaskType() == Task.TYPE_HABIT) {
                        // habitStatus -1 shows the fixed habit icon instead of a drawn progress
                        // icon.
                        if (task.getHabitStatus() == -1) {
                            row.setImageViewBitmap(R.id.check_box, habitIcon);
                        } else {
                            long dayStart = DateUtils.normalizeToDay(dayTime);
                            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), dayStart);
                            TaskRepeat taskRepeat = TaskCloudSync.findTaskRepeatByTaskId(task.getTaskId());
                            int progress = 0;
                            // The percentage is done × 100 / target, capped at 100: 3 of 4 gives
                            // 75. With a target of 0, 3 × 100f / 0 is Infinity, whose int cast is
                            // Integer.MAX_VALUE, capped to 100. 0 × 100f / 0 is NaN, which casts
                            // to 0. MODE_HABIT_NONE always draws 0.
                            if (taskRepeat != null && taskRepeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                                progress = 0;
                            } else {
                                if (clockedHistory != null) {
                                    progress = Math.min((int) (clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum()), 100);
                                }
                            }
                            boolean isGiveUp = clockedHistory != null && clockedHistory.isGiveUp();
                            // The progress icon is drawn fresh for each row, so it is scaled here
                            // with the same ratio loadData applied to the decoded icons.
                            Bitmap progressIcon = progressIconFactory.drawSmallProgressIcon(context, progress, isDark, isGiveUp);
                            float habitIconRatio = config.getIconScaleRatio();
                            if (habitIconRatio != 1.0f) {
                                progressIcon = ImageUtils.scaleByFactor(progressIcon, habitIconRatio);
                            }
                            row.setImageViewBitmap(R.id.check_box, progressIcon);
                        }
                    } else {
                        if (task.isLocalCalendar()) {
                            row.setImageViewBitmap(R.id.check_box, calendarIcon);
                        } else if (task.isGiveUp()) {
                            row.setImageViewBitmap(R.id.check_box, giveUpIcon);
                        } else if (task.isComplete()) {
                            row.setImageViewBitmap(R.id.check_box, checkedIcon);
                        } else if (task.isRepeat()) {
                            row.setImageViewBitmap(R.id.check_box, repeatIcon);
                        } else {
                            // 未勾选图标使用副本
                            row.setImageViewBitmap(R.id.check_box, uncheckedIcon.copy(uncheckedIcon.getConfig(), false));
                        }
                    }

                    // 小组件标题优先级颜色
                    if (task.isComplete() || task.isParentComplete()) {
                        if (isDark) {
                            row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.darkGrey));
                        } else {
                            row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.completeGrey));
                        }
                    } else {
                        if (TaskConfigAction.isTitleColorWithLevel()) {
                            switch (task.getLevel()) {
                                case Task.LEVEL_LOW:
                                    row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.levelLow));
                                    break;
                                case Task.LEVEL_MIDDLE:
                                    row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.levelMiddle));
                                    break;
                                case Task.LEVEL_HIGH:
                                    row.setTextColor(R.id.task_title, ContextCompat.getColor(context, R.color.levelHigh));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                } else {
                    // Entries that are neither groups nor tasks render as the placeholder row.
                    row = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
                    return row;
                }
            } catch (Exception e) {
                // Any failure while building a row is logged and replaced by the placeholder, so
                // one bad item does not break the whole list.
                LogUtils.e("CalendarListWidgetService getViewAt", e);
                row = new RemoteViews(context.getPackageName(), R.layout.item_widget_task_not_expand);
            }
            return row;
        }

        @Override
        public void onDestroy() {
            // Ignored
        }
    }

}
