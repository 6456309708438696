/*
 * Captures a habit card's owner, check view, task and id when the row is bound, and forwards each
 * click, with the clicked view, to the static HabitCardProvider.onHabitViewClick.
 */
package com.welrovel.todolist.adapter.task;

import android.view.View;

import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.view.HabitCheckView;

/**
 * 习惯打卡点击处理
 */
public final class HabitCheckClickListener implements View.OnClickListener {
    public final HabitCardProvider owner;
    public final HabitCheckView checkView;
    public final Task task;
    public final long taskId;

    public HabitCheckClickListener(HabitCardProvider owner, HabitCheckView checkView, Task task, long taskId) {
        this.owner = owner;
        this.checkView = checkView;
        this.task = task;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(View v) {
        HabitCardProvider.onHabitViewClick(owner, checkView, task, taskId, v);
    }
}
