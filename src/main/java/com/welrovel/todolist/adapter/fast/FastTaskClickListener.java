/*
 * Forwards a click to the static FastTaskAddAdapter.onTypeButtonClick. It passes the adapter,
 * task, view holder, edit text, both time managers and the TaskTime array captured at
 * construction, followed by the clicked view. It keeps no logic or changing state of its own, and
 * every field is final and set once by the constructor.
 */
package com.welrovel.todolist.adapter.fast;

import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.TaskTimeManager;

public final class FastTaskClickListener implements View.OnClickListener {
    public final FastTaskAddAdapter adapter;
    public final EditText editText;
    public final HabitTimeManager habitTimeManager;
    public final BaseViewHolder holder;
    public final Task task;
    public final TaskTimeManager taskTimeManager;
    /**
     * Only the array reference is stored, so whatever has been written into that same array by the
     * time of a click is what the click passes on.
     */
    public final TaskTime[] taskTimes;

    public FastTaskClickListener(FastTaskAddAdapter fastTaskAddAdapter, Task task, BaseViewHolder baseViewHolder, EditText editText, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager, TaskTime[] taskTimeArr) {
        this.adapter = fastTaskAddAdapter;
        this.task = task;
        this.holder = baseViewHolder;
        this.editText = editText;
        this.taskTimeManager = taskTimeManager;
        this.habitTimeManager = habitTimeManager;
        this.taskTimes = taskTimeArr;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FastTaskAddAdapter.onTypeButtonClick(this.adapter, this.task, this.holder, this.editText, this.taskTimeManager, this.habitTimeManager, this.taskTimes, view);
    }
}
