/*
 * Habit check widget variant that makes the shared base draw the month layout.
 */
package com.welrovel.todolist.widget.provider;

/**
 * 打卡月视图小组件Provider
 */
public class WidgetHabitCheckMonthProvider extends WidgetHabitCheckProvider {

    @Override
    protected boolean isMonthLayout() {
        return true;
    }
}
