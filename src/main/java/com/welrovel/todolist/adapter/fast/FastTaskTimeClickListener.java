/*
 * Forwards a click to the static FastTaskAddAdapter.onTitleSubmit. It hands over the adapter,
 * task, task parameters, TaskTime array, RecognizeHelper, edit text, view holder, tag adapter and
 * FastContentManager captured at construction, then the clicked view. It holds no logic of its
 * own, and its final fields are written only by the constructor.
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
import com.welrovel.todolist.manager.task.RecognizeHelper;

public final class FastTaskTimeClickListener implements View.OnClickListener {
    public final BaseViewHolder holder;
    public final TagAdapter tagAdapter;
    public final Task task;
    public final FastTaskAddAdapter adapter;
    public final TaskParams taskParams;
    public final TaskTime[] taskTimes;
    public final RecognizeHelper taskParamsManager;
    public final EditText editText;
    public final FastContentManager contentManager;

    public FastTaskTimeClickListener(FastTaskAddAdapter fastTaskAddAdapter, Task task, TaskParams taskParams, TaskTime[] taskTimeArr, RecognizeHelper taskParamsManager, EditText editText,
            BaseViewHolder baseViewHolder, TagAdapter tagAdapter, FastContentManager contentManager) {
        this.adapter = fastTaskAddAdapter;
        this.task = task;
        this.taskParams = taskParams;
        this.taskTimes = taskTimeArr;
        this.taskParamsManager = taskParamsManager;
        this.editText = editText;
        this.holder = baseViewHolder;
        this.tagAdapter = tagAdapter;
        this.contentManager = contentManager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The arguments follow the constructor's parameter order, so adding a collaborator means
        // changing the fields, the constructor and this call together. The array is passed by
        // reference, not copied.
        FastTaskAddAdapter.onTitleSubmit(this.adapter, this.task, this.taskParams, this.taskTimes, this.taskParamsManager, this.editText, this.holder, this.tagAdapter, this.contentManager, view);
    }
}
