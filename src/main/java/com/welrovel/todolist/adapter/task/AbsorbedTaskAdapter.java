/*
 * Binds each Task to a small list row, showing its title, or a "no title" hint when the title is
 * empty, and a completion marker only for tasks whose id is in a caller-supplied list.
 */
package com.welrovel.todolist.adapter.task;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import java.util.List;

public class AbsorbedTaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    public List<Long> completeIds;

    public AbsorbedTaskAdapter(List<Task> data) {
        super(R.layout.item_absorbed_task_small, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Task task) {
        // The hint is cleared in the else branch because row views are recycled, so a row reused
        // for a titled task would otherwise keep the old hint.
        if (TextUtils.isEmpty(task.getTitle())) {
            ((TextView) holder.findView(R.id.task_title)).setHint(getContext().getString(R.string.no_title));
        } else {
            ((TextView) holder.findView(R.id.task_title)).setHint(null);
        }
        holder.setText(R.id.task_title, task.getTitle());
        // A null id list leaves every row unmarked.
        if (completeIds != null && completeIds.contains(task.getTaskId())) {
            holder.setVisible(R.id.complete_status, true);
        } else {
            // Hiding explicitly matters for recycled rows that previously showed the marker.
            holder.setGone(R.id.complete_status, true);
        }
    }

    /**
     * Only stores the list, so rows already bound keep their marker until they are rebound.
     */
    public void setCompleteIds(List<Long> completeIds) {
        this.completeIds = completeIds;
    }
}
