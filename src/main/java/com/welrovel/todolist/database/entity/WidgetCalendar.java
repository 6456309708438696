/*
 * Records one widget id together with a last update time. Both are set through the constructor and
 * can be changed later by setters.
 */
package com.welrovel.todolist.database.entity;

public class WidgetCalendar extends BaseLitePal {

    private long widgetId;
    private long updateTime;

    /**
     * The only constructor needs both values, and there is no no-argument one.
     */
    public WidgetCalendar(long widgetId, long updateTime) {
        this.widgetId = widgetId;
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getWidgetId() {
        return widgetId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }
}
