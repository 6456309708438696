/*
 * Stores calendar widget records in LitePal and finds them by widget id. saveWidgetCalendar saves
 * the object as given, with no check for an existing row of that widget. existsWidgetCalendar
 * requires both widgetId and updateTime to match exactly.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.WidgetCalendar;

import org.litepal.LitePal;

public class WidgetCalendarActions {

    public static void saveWidgetCalendar(WidgetCalendar widgetCalendar) {
        widgetCalendar.save();
    }

    public static boolean existsWidgetCalendar(int widgetId, long updateTime) {
        return LitePal.where("widgetId = ? and updateTime = ?", "" + widgetId, "" + updateTime).count(WidgetCalendar.class) > 0;
    }

    public static WidgetCalendar findWidgetCalendarByWidgetId(int widgetId) {
        return LitePal.where("widgetId = ?", "" + widgetId).findFirst(WidgetCalendar.class);
    }

}
