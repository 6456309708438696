/*
 * Keeps one configuration row per widget id and offers lookups by widget and by task.
 * saveWidgetConfig works as an upsert: if a row with that widgetId exists, its id is given to the
 * new object, so save overwrites that row instead of adding a duplicate.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.BaseLitePal;
import com.welrovel.todolist.database.entity.WidgetConfig;

import java.util.List;

import org.litepal.LitePal;

public class WidgetConfigActions {

    public static void saveWidgetConfig(WidgetConfig widgetConfig) {
        BaseLitePal dbWidgetConfig = findWidgetConfigByWidgetId(widgetConfig.getWidgetId());
        if (dbWidgetConfig != null) {
            widgetConfig.assignBaseObjId(dbWidgetConfig.getId());
        }
        widgetConfig.save();
    }

    public static void deleteWidgetConfig(int widgetId) {
        LitePal.deleteAll(WidgetConfig.class, "widgetId = ?", "" + widgetId);
    }

    public static WidgetConfig findWidgetConfigByWidgetId(int widgetId) {
        return LitePal.where("widgetId = ?", "" + widgetId).findFirst(WidgetConfig.class);
    }

    /**
     * Several widgets can point at the same task, so a list is returned.
     */
    public static List<WidgetConfig> findWidgetConfigsByTaskId(long taskId) {
        return LitePal.where("taskId = ?", "" + taskId).find(WidgetConfig.class);
    }

    /**
     * The configuration of the widget with this id, null for none.
     */
    public static WidgetConfig getWidgetConfig(int widgetId) {
        return findWidgetConfigByWidgetId(widgetId);
    }
}
