/*
 * Click listener that stores a time provider, a habit check view, a task and a clock day when it
 * is built. On click it hands them, plus the clicked view, to the static
 * TaskTimeProvider.performClockHabit. All fields are final, so each bound card needs its own
 * instance.
 */
package com.welrovel.todolist.adapter.task;

import android.view.View;

import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.view.HabitCheckView;

public final class HabitCheckClickListener2 implements View.OnClickListener {
    public final TaskTimeProvider provider;

    public final HabitCheckView checkView;

    public final Task task;

    public final long clockTime;

    public HabitCheckClickListener2(TaskTimeProvider provider, HabitCheckView checkView, Task task, long clockTime) {
        this.provider = provider;
        this.checkView = checkView;
        this.task = task;
        this.clockTime = clockTime;
    }

    @Override
    public final void onClick(View view) {
        TaskTimeProvider.performClockHabit(this.provider, this.checkView, this.task, this.clockTime, view);
    }
}
