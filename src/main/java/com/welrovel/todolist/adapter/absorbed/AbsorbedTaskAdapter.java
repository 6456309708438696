/*
 * Shows one task title per row inside a record's nested list. An empty title gets a placeholder
 * hint, and a completion mark appears when the task id is in taskIds.
 */
package com.welrovel.todolist.adapter.absorbed;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

public class AbsorbedTaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Set by AbsorbedInfoAdapter. A null value means no row shows the completion mark.
     */
    public List<Long> taskIds;

    public AbsorbedTaskAdapter(List<Task> list) {
        super(R.layout.item_absorbed_task, list);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Task task) {
        // The hint is cleared in the other branch because a recycled TextView would otherwise keep
        // the placeholder after showing an untitled task.
        if (TextUtils.isEmpty(task.getTitle())) {
            TextView textView = holder.findView(R.id.task_title);
            textView.setHint(getContext().getString(R.string.no_title));
        } else {
            TextView textView = holder.findView(R.id.task_title);
            textView.setHint(null);
        }
        holder.setText(R.id.task_title, task.getTitle());
        // contains does a linear scan of the list, with Long equality against the task id.
        if (taskIds != null && taskIds.contains(task.getTaskId())) {
            holder.setVisible(R.id.complete_status, true);
        } else {
            holder.setGone(R.id.complete_status, true);
        }
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }
}
