/*
 * Habit check widget variant whose false answer makes the shared base draw the week layout.
 */
package com.welrovel.todolist.widget.provider;

/**
 * 打卡周视图小组件Provider
 */
public class WidgetHabitCheckWeekProvider extends WidgetHabitCheckProvider {

    @Override
    protected boolean isMonthLayout() {
        return false;
    }
}
