/*
 * Fills widget collection views either with RemoteCollectionItems built in this process or with a
 * RemoteViewsService intent adapter, chosen per widget. setAdapterWithItems runs the service's
 * factory directly, through createRemoteFactory and buildCollectionItems. It keeps the items only
 * on API 31+, off HarmonyOS, under the item cap and within a byte budget shared by all adapters on
 * the same RemoteViews; otherwise it sets the intent. Each choice is recorded per widget and view,
 * so WidgetUpdateUtils.notifyDataChanged can skip item-backed views. When pushing a RemoteViews
 * that carries items fails, recoverFromUpdateFailure moves that widget onto intent adapters and
 * asks its provider to redraw.
 */
package com.welrovel.todolist.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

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

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RemoteAdapterUpdater {

    /**
     * Most items accepted as in-process collection items; longer lists get the intent adapter.
     */
    private static final int MAX_ITEMS = 120;
    /**
     * Cap on one call's budget; since BYTE_BUDGET is smaller, the Math.min below always picks
     * BYTE_BUDGET minus what the RemoteViews already holds.
     */
    private static final int MAX_BYTES = 400 * 1024;
    /**
     * Parceled bytes of collection items allowed per RemoteViews, summed over all its collection
     * views.
     */
    private static final int BYTE_BUDGET = 300 * 1024;

    // widgetId -> set of viewIds whose adapter was set from RemoteCollectionItems.
    private static final Map<Integer, Set<Integer>> viewSelectionsByWidget = new HashMap<>();
    // Widget IDs whose update failed after using collection items; they use intent mode from then on.
    private static final Set<Integer> pendingWidgetIds = Collections.synchronizedSet(new HashSet<>());
    // Weak map so entries vanish when the RemoteViews becomes unreachable.
    private static final Map<RemoteViews, Integer> remoteViewWidgetIds =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Bytes of items already placed on each RemoteViews, so a second collection view on it gets
     * only what is left of BYTE_BUDGET.
     */
    private static final Map<RemoteViews, Integer> remoteViewSizes =
            Collections.synchronizedMap(new WeakHashMap<>());

    // 是否为鸿蒙系统的缓存结果
    private static volatile Boolean harmonyCache;

    private RemoteAdapterUpdater() {}

    /**
     * Builds RemoteCollectionItems by running the intent's RemoteViewsFactory in-process.
     * Returns null if no factory matches, the item count exceeds MAX_ITEMS,
     * the items exceed the byte budget, or any step fails.
     *
     * @param remainingBytes byte budget available for the items
     * @param outBytes   output: bytes consumed by the items
     */
    private static RemoteViews.RemoteCollectionItems buildCollectionItems(
            Context context, Intent intent, int remainingBytes, int[] outBytes) {
        if (remainingBytes <= 0) return null;

        RemoteViewsService.RemoteViewsFactory factory =
                createRemoteFactory(context.getApplicationContext(), intent);
        if (factory == null) {
            return null;
        }
        try {
            // Follows the factory lifecycle: onCreate, then onDataSetChanged to load data, then
            // count and views; onDestroy runs in finally on every path once a factory exists.
            factory.onCreate();
            factory.onDataSetChanged();
            int count = factory.getCount();
            if (count > MAX_ITEMS) {
                return null;
            }
            boolean hasStableIds = factory.hasStableIds();
            WidgetNoops.doNothing();
            RemoteViews.RemoteCollectionItems.Builder builder =
                    RemoteCollectionBuilders.newItemsBuilder().setHasStableIds(hasStableIds);
            int totalBytes = 0;
            final Set<Long> usedItemIds = new HashSet<>();
            for (int i = 0; i < count; i++) {
                RemoteViews itemView = factory.getViewAt(i);
                // A missing row falls back to the loading view, then to a plain platform list
                // item, so every index still gets a view.
                if (itemView == null) {
                    itemView = factory.getLoadingView();
                }
                if (itemView == null) {
                    itemView = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
                }
                // Sizes are summed row by row, so an oversized list is dropped as soon as the
                // running total passes the budget instead of after every row is built.
                totalBytes += WidgetUpdateUtils.measureSize(itemView);
                if (totalBytes > remainingBytes) {
                    return null;
                }
                long itemId = hasStableIds ? factory.getItemId(i) : i;
                // Item ids must be unique; a repeat at index i becomes -1 - i, e.g. a duplicate at
                // index 3 becomes -4.
                if (!usedItemIds.add(itemId)) {
                    // 重复的 itemId 改用负数保证唯一
                    itemId = -1L - i;
                    usedItemIds.add(itemId);
                }
                builder.addItem(itemId, itemView);
            }
            // Written only on success; callers read it only when the result is not null.
            outBytes[0] = totalBytes;
            return builder.build();
        } catch (Throwable t) {
            // Any failure, including one from the factory's own code, gives null, and the caller
            // then falls back to the intent adapter.
            return null;
        } finally {
            try {
                factory.onDestroy();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Matches the intent's explicit component class against each known widget service and calls
     * that service's static factory method; no component or an unlisted class gives null.
     */
    private static RemoteViewsService.RemoteViewsFactory createRemoteFactory(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        String className = intent.getComponent().getClassName();
        if (className.equals(CalendarListWidgetService.class.getName())) {
            return CalendarListWidgetService.createFactory(context, intent);
        }
        if (className.equals(CalendarWidgetService.class.getName())) {
            return CalendarWidgetService.createViewsFactory(context, intent);
        }
        if (className.equals(CalendarMonthWidgetService.class.getName())) {
            return CalendarMonthWidgetService.createFactory(context, intent);
        }
        if (className.equals(CalendarWeekWidgetService.class.getName())) {
            return CalendarWeekWidgetService.createViewsFactory(context, intent);
        }
        if (className.equals(WeekWidgetService.class.getName())) {
            return WeekWidgetService.createViewFactory(context, intent);
        }
        if (className.equals(MiuiCalendarListWidgetService.class.getName())) {
            return MiuiCalendarListWidgetService.createFactory(context, intent);
        }
        if (className.equals(TaskListWidgetService.class.getName())) {
            return TaskListWidgetService.createViewsFactory(context, intent);
        }
        if (className.equals(WeekTaskDayWidgetService.class.getName())) {
            return WeekTaskDayWidgetService.createFactory(context, intent);
        }
        if (className.equals(WeekTaskListWidgetService.class.getName())) {
            return WeekTaskListWidgetService.createViewFactory(context, intent);
        }
        if (className.equals(HabitWeekRowWidgetService.class.getName())) {
            return HabitWeekRowWidgetService.createViewsFactory(context, intent);
        }
        if (className.equals(HabitClockWidgetService.class.getName())) {
            return HabitClockWidgetService.createViewsFactory(context, intent);
        }
        if (className.equals(FourQuadrantsHighWidgetService.class.getName())) {
            return FourQuadrantsHighWidgetService.createViewFactory(context, intent);
        }
        if (className.equals(FourQuadrantsMiddleWidgetService.class.getName())) {
            return FourQuadrantsMiddleWidgetService.createViewFactory(context, intent);
        }
        if (className.equals(FourQuadrantsLowWidgetService.class.getName())) {
            return FourQuadrantsLowWidgetService.createViewFactory(context, intent);
        }
        if (className.equals(FourQuadrantsNoWidgetService.class.getName())) {
            return FourQuadrantsNoWidgetService.createViewFactory(context, intent);
        }
        return null;
    }

    /**
     * Returns true if collection adapters should be used for this widget:
     * API 31+, 未被标记失败, 且非鸿蒙系统.
     */
    private static boolean shouldUseCollection(int widgetId) {
        // RemoteCollectionItems adapters exist only from API 31; a widget that already failed
        // once, or any HarmonyOS device, gets the intent adapter.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !pendingWidgetIds.contains(widgetId)
                && !isHarmonyOs();
    }

    /**
     * 判断该 widget 的 viewId 是否通过 collection items 设置了适配器。
     */
    public static boolean isItemSelected(int widgetId, int viewId) {
        // The map is a plain HashMap, so every read and write locks on it.
        synchronized (viewSelectionsByWidget) {
            Set<Integer> set = viewSelectionsByWidget.get(widgetId);
            return set != null && set.contains(viewId);
        }
    }

    /** 检测是否为鸿蒙系统, 结果缓存 */
    private static boolean isHarmonyOs() {
        // The volatile cache is read without a lock; two threads may both probe, each storing the
        // result of the same check.
        Boolean cached = harmonyCache;
        if (cached == null) {
            boolean result = false;
            try {
                // Probed by reflection; a missing class or method, or a failed call, leaves result
                // false.
                Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
                java.lang.reflect.Method getOsBrand = buildExClass.getMethod("getOsBrand");
                result = "harmony".equalsIgnoreCase(String.valueOf(getOsBrand.invoke(null)));
            } catch (Throwable ignored) {
                // 反射未命中, 视为非鸿蒙
            }
            harmonyCache = result;
            cached = result;
        }
        return cached;
    }

    /**
     * 标记 viewId 是否通过 collection adapter 填充.
     */
    private static void markAdapterSet(int widgetId, int viewId, boolean hasCollection) {
        synchronized (viewSelectionsByWidget) {
            Set<Integer> set = viewSelectionsByWidget.get(widgetId);
            // Sets are made on first use; clearing a mark removes the view id but leaves an empty
            // set in the map.
            if (hasCollection) {
                if (set == null) {
                    set = new HashSet<>();
                    viewSelectionsByWidget.put(widgetId, set);
                }
                set.add(viewId);
            } else if (set != null) {
                set.remove(viewId);
            }
        }
    }

    /**
     * 设置过 collection items 的 RemoteViews 更新失败时, 标记该 widget 改用 intent 适配器并重新发送更新广播.
     */
    static boolean recoverFromUpdateFailure(
            Context context,
            AppWidgetManager appWidgetManager,
            int widgetId,
            RemoteViews rv,
            RuntimeException e) {
        // 仅处理设置过 collection items 的 RemoteViews
        if (!remoteViewWidgetIds.containsKey(rv)) {
            // A RemoteViews without collection items is not handled here; false makes the caller
            // rethrow.
            return false;
        }
        // Marked before the broadcast, so the rebuild it triggers gets intent adapters through
        // shouldUseCollection.
        pendingWidgetIds.add(widgetId);
        try {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
            if (info != null && info.provider != null) {
                // An APPWIDGET_UPDATE broadcast aimed at the provider, listing only this widget
                // id, makes the provider rebuild just this widget.
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(info.provider);
                Bundle data = new Bundle();
                data.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
                intent.putExtras(data);
                context.sendBroadcast(intent);
            }
        } catch (Exception ignored) {
        }
        // True even when the broadcast could not be sent, so the caller swallows the original
        // exception.
        return true;
    }

    /**
     * Sets a collection adapter on the RemoteViews, falling back to an intent-based
     * adapter if the collection path is unavailable or fails.
     *
     * @param context         context for building the factory
     * @param rv              RemoteViews to update
     * @param appWidgetId     widget id
     * @param viewId          resource id of the collection view
     * @param intent          intent of the RemoteViewsService
     */
    public static void setAdapterWithItems(
            Context context,
            RemoteViews rv,
            int appWidgetId,
            int viewId,
            Intent intent) {
        if (shouldUseCollection(appWidgetId)) {
            int consumed = getCachedSize(rv);
            // E.g. 100 KB already used leaves 200 KB for these items.
            int remaining = Math.min(MAX_BYTES, BYTE_BUDGET - consumed);
            int[] outBytes = new int[1];
            RemoteViews.RemoteCollectionItems items =
                    buildCollectionItems(context, intent, remaining, outBytes);
            if (items != null) {
                rv.setRemoteAdapter(viewId, items);
                // On success the view is marked item-backed, and the RemoteViews records its
                // widget and new running byte total, which recoverFromUpdateFailure and later
                // calls on the same RemoteViews read.
                markAdapterSet(appWidgetId, viewId, true);
                remoteViewWidgetIds.put(rv, appWidgetId);
                remoteViewSizes.put(rv, consumed + outBytes[0]);
                return;
            }
        }
        // The fallback also clears any earlier item mark for this view, so notifications reach the
        // intent adapter again.
        rv.setRemoteAdapter(viewId, intent);
        markAdapterSet(appWidgetId, viewId, false);
    }

    /**
     * Sets a collection adapter from pre-built item view lists.
     * If the combined size exceeds the byte budget, returns false without setting anything.
     */
    public static boolean setAdapterFromLists(
            RemoteViews rv, int appWidgetId, int viewId,
            List<Long> itemIds, List<RemoteViews> itemViews) {
        // Rejected at once when collections are off for this widget, the list is over MAX_ITEMS,
        // or ids and views differ in length; every false return leaves rv and the tracking maps
        // unchanged.
        if (!shouldUseCollection(appWidgetId) || itemViews.size() > MAX_ITEMS
                || itemIds.size() != itemViews.size()) {
            return false;
        }
        int consumed = getCachedSize(rv);
        int budget = Math.min(MAX_BYTES, BYTE_BUDGET - consumed);
        RemoteViews.RemoteCollectionItems.Builder builder =
                RemoteCollectionBuilders.newItemsBuilder().setHasStableIds(true).setViewTypeCount(1);
        int totalBytes = 0;
        final Set<Long> usedItemIds = new HashSet<>();
        for (int i = 0; i < itemViews.size(); i++) {
            RemoteViews itemView = itemViews.get(i);
            totalBytes += WidgetUpdateUtils.measureSize(itemView);
            // Stops at the first row that pushes the total past the budget, before anything is set
            // on rv.
            if (totalBytes > budget) return false;
            long itemId = itemIds.get(i);
            // Duplicate ids become -1 - index, as in buildCollectionItems.
            if (!usedItemIds.add(itemId)) {
                itemId = -1L - i;
                usedItemIds.add(itemId);
            }
            builder.addItem(itemId, itemView);
        }
        rv.setRemoteAdapter(viewId, builder.build());
        markAdapterSet(appWidgetId, viewId, true);
        remoteViewWidgetIds.put(rv, appWidgetId);
        remoteViewSizes.put(rv, consumed + totalBytes);
        return true;
    }

    /**
     * Sets an intent-based adapter (convenience wrapper that also tracks the state).
     */
    public static void setAdapterIntent(
            RemoteViews rv, int appWidgetId, int viewId, Intent intent) {
        // Clears the item mark, so notifyDataChanged forwards data changes for this view again.
        rv.setRemoteAdapter(viewId, intent);
        markAdapterSet(appWidgetId, viewId, false);
    }

    /** Returns the cached byte count for this RemoteViews instance, or 0. */
    private static int getCachedSize(RemoteViews rv) {
        Integer size = remoteViewSizes.get(rv);
        return size == null ? 0 : size;
    }
}
