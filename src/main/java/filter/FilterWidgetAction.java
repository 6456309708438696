package filter;

import com.welrovel.todolist.database.entity.filter.FilterWidget;

import org.litepal.LitePal;

/**
 * Reads and writes the task filters of home-screen widgets: one FilterWidget row per widget, or
 * per widget and project for list widgets that show one project.
 */
public class FilterWidgetAction {

    private FilterWidgetAction() {
    }

    /**
     * The widget's filter, null when it has none.
     */
    public static FilterWidget getFilterWidget(int widgetId) {
        // Matches on widgetId alone. Where a widget has per-project rows, this returns whichever
        // row is found first.
        return LitePal.where("widgetId = ?", String.valueOf(widgetId)).findFirst(FilterWidget.class);
    }

    public static FilterWidget findFilterWidget(int widgetId) {
        return getFilterWidget(widgetId);
    }

    /**
     * The widget's filter for one project, null when it has none.
     */
    public static FilterWidget getFilterWidget(int widgetId, long projectId) {
        // Both ids must match. A row stored for the widget under another project id is not
        // returned.
        return LitePal.where("widgetId = ? and projectId = ?", String.valueOf(widgetId), String.valueOf(projectId))
                .findFirst(FilterWidget.class);
    }

    public static FilterWidget findByWidgetAndProject(int widgetId, long projectId) {
        return getFilterWidget(widgetId, projectId);
    }

    public static void saveFilterWidget(FilterWidget filterWidget) {
        // LitePal save inserts an unsaved row and updates a stored one.
        filterWidget.save();
    }
}
