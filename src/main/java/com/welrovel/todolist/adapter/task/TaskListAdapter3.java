/*
 * Adapter whose rows all report one item type and are bound by the TaskListAdapter4 provider
 * registered in its constructors. It also holds display options and a selected day that falls back
 * to the start of today while unset.
 */
package com.welrovel.todolist.adapter.task;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class TaskListAdapter3 extends BaseProviderMultiAdapter<Object> {

    public boolean showCompleted = true;
    public boolean showProject;

    public static final int ITEM_TYPE_TASK = 3;

    private long dayTime;

    public TaskListAdapter3(boolean showProject) {
        this.showProject = showProject;
        addItemProvider(new TaskListAdapter4());
    }

    public TaskListAdapter3(boolean showProject, TaskListAdapter4.OnTaskCompleteListener onTaskCompleteListener) {
        this.showProject = showProject;
        addItemProvider(new TaskListAdapter4(onTaskCompleteListener));
    }

    @Override
    protected int getItemType(@org.jetbrains.annotations.NotNull List<? extends Object> list, int position) {
        // Every position reports type 3 whatever the item, so only a provider registered for that
        // type can bind rows.
        return ITEM_TYPE_TASK;
    }

    public long getDayTime() {
        // A dayTime of 0 means unset, so the start of the current day is returned; setting 0 again
        // restores that default.
        return dayTime == 0 ? DateUtils.getStartOfDay(System.currentTimeMillis()) : dayTime;
    }

    public void setShowCompleted(boolean showCompleted) {
        this.showCompleted = showCompleted;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

}
