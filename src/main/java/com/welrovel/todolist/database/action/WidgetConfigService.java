package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.WidgetConfig;

/**
 * Widget configurations as the widget services read them.
 */
public class WidgetConfigService {

    /**
     * The configuration of the widget with this id, null for none.
     */
    public static WidgetConfig getWidgetConfig(int widgetId) {
        // The lookup is by the widget's own id, not by the row id.
        return WidgetConfigActions.findWidgetConfigByWidgetId(widgetId);
    }
}
