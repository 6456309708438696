/*
 * Holds the state of one task edit row and, on click, passes all of it along with the clicked view
 * to FastTaskAddAdapter.onMoreButtonClick.
 */
package com.welrovel.todolist.adapter.fast;

import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.TaskParams;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.fast.FastContentManager;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.task.RecognizeHelper;

public final class TaskEditClickListener implements View.OnClickListener {
    public final FastTaskAddAdapter adapter;
    public final Task task;
    public final TaskParams params;
    /**
     * The array reference is kept as given, so element changes made after construction are seen
     * when the click is handled.
     */
    public final TaskTime[] taskTimes;
    public final RecognizeHelper timeHelper;
    public final EditText titleEdit;
    public final BaseViewHolder holder;
    public final TagAdapter tagAdapter;
    public final FastContentManager contentManager;
    public final TaskTimeManager taskTimeManager;
    public final HabitTimeManager habitTimeManager;

    /**
     * All eleven values are stored as passed; none is checked for null here.
     */
    public TaskEditClickListener(FastTaskAddAdapter adapter, Task task, TaskParams params, TaskTime[] taskTimes, RecognizeHelper timeHelper, EditText titleEdit, BaseViewHolder holder, TagAdapter tagAdapter, FastContentManager contentManager, TaskTimeManager taskTimeManager, HabitTimeManager habitTimeManager) {
        this.adapter = adapter;
        this.task = task;
        this.params = params;
        this.taskTimes = taskTimes;
        this.timeHelper = timeHelper;
        this.titleEdit = titleEdit;
        this.holder = holder;
        this.tagAdapter = tagAdapter;
        this.contentManager = contentManager;
        this.taskTimeManager = taskTimeManager;
        this.habitTimeManager = habitTimeManager;
    }

    @Override
    public final void onClick(View v) {
        FastTaskAddAdapter.onMoreButtonClick(adapter, task, params, taskTimes, timeHelper, titleEdit, holder, tagAdapter, contentManager, taskTimeManager, habitTimeManager, v);
    }
}
