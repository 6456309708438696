package com.welrovel.todolist.adapter.absorbed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * The tasks linked to a finished focus session. A tap marks a task as done in this session, or
 * unmarks it, and tells the listener the task id with the new state.
 */
public class AbsorbedCompleteTaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Ids of the tasks marked as done; kept across new lists of the same session.
     */
    private final List<Long> checkedIds = new ArrayList<>();

    private OnTaskCheckListener listener;

    public AbsorbedCompleteTaskAdapter(List<Task> data) {
        super(R.layout.item_absorbed_task_small, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Task task) {
        // Rows are recycled, so the hint is cleared when there is a title. Otherwise an earlier
        // "no title" hint would stay.
        if (TextUtils.isEmpty(task.getTitle())) {
            ((TextView) holder.findView(R.id.task_title)).setHint(getContext().getString(R.string.no_title));
        } else {
            ((TextView) holder.findView(R.id.task_title)).setHint(null);
        }
        holder.setText(R.id.task_title, task.getTitle());
        // The mark is looked up by task id, not by position, so it follows the task when the list
        // is reordered or replaced.
        holder.setVisible(R.id.complete_status, checkedIds.contains(task.getTaskId()));
        holder.itemView.setOnClickListener(v -> onTaskClick(task, holder, v));
    }

    private void onTaskClick(Task task, BaseViewHolder holder, View view) {
        // The id is boxed for contains and remove. A long never selects remove(int), so remove
        // drops the id itself, not an index.
        boolean checked = !checkedIds.contains(task.getTaskId());
        if (checked) {
            checkedIds.add(task.getTaskId());
        } else {
            checkedIds.remove(task.getTaskId());
        }
        // Only the tapped row is redrawn.
        notifyItemChanged(holder.getLayoutPosition());
        if (listener != null) {
            // The listener sees the new state after the id list and the row are already updated.
            listener.onTaskCheck(task.getTaskId(), checked);
        }
    }

    public void setListener(OnTaskCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setOnTaskCheckListener(OnTaskCheckListener listener) {
        this.listener = listener;
    }

    public interface OnTaskCheckListener {
        /**
         * @param taskId  任务id
         * @param checked 是否标记完成
         */
        void onTaskCheck(long taskId, boolean checked);
    }
}
