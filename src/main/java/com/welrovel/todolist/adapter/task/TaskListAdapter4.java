/*
 * Binds a Task to the common task row in a multi-type list and handles ticking its checkbox.
 * convert first resolves the parent through the inherited findParentTask. It then fills the title,
 * indent, tags, time, content and address, plus the inherited priority, type, project, child-count
 * and member views, and finally applies completion colors. Ticking the box goes through
 * setTaskComplete, which saves the new state, notifies the optional OnTaskCompleteListener,
 * cascades completion through inherited helpers and rebinds the row. The host adapter must be a
 * TaskListAdapter3, because convert casts to it to read showCompleted.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.adapter.task.TaskListAdapter3;
import skin.support.content.res.SkinCompatResources;

public class TaskListAdapter4 extends TaskProvider {

    /**
     * One instance is reused on every bind to parse stored content.
     */
    private Gson gson = new Gson();

    /**
     * Optional callback that may stay null; setTaskComplete checks for null before notifying.
     */
    private OnTaskCompleteListener listener;

    /**
     * Leaves the listener null; one can be supplied later through setListener.
     */
    public TaskListAdapter4() {

    }

    public TaskListAdapter4(OnTaskCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_common;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, @NonNull Object data) {
        Task task = (Task) data;
        // Runs before any view is filled, using the holder's current layout position to locate the
        // task's parent for this bind.
        findParentTask(holder.getLayoutPosition(), task);

        holder.setText(R.id.task_title, task.getTitle());

        bindIndent(holder, task);

        if (task.getTagList() != null && task.getTagList().size() > 0) {
            holder.setVisible(R.id.tag_list, true);
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.tag_list);
            recyclerView.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            TagHomeAdapter adapter = new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete());
            recyclerView.setAdapter(adapter);
        } else {
            holder.setGone(R.id.tag_list, true);
        }

        // The date row is hidden only when the start time is 0 and no completion time would be
        // shown, meaning showing completion times is off or the complete time is 0 or less.
        // Otherwise the TaskTime flags built from the task drive bindTimeInfo. For example, a task
        // with start time 0 and a positive complete time still shows the row when completion times
        // are enabled.
        if (task.getStartTime() == 0 && (!TaskConfigAction.isShowCompleteTime() || task.getCompleteTime() <= 0)) {
            holder.setGone(R.id.date_layout, true);
            holder.setGone(R.id.time_layout, true);
            holder.setGone(R.id.ic_task_notice, true);
            holder.setGone(R.id.ic_task_repeat, true);
        } else {
            TaskTime timeFlags = TaskCloudSync.buildTaskTimeFlags(task);
            holder.setVisible(R.id.date_layout, true);
            bindTimeInfo(timeFlags, holder, task);
        }

        // Both file icons are reset to gone first, so only the branch below that finds a file list
        // shows one again; a recycled row would otherwise keep a stale icon.
        holder.setGone(R.id.ic_task_file_content, true);
        holder.setGone(R.id.ic_task_file_no_content, true);
        if (task.getContentId() != (long) 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                holder.setVisible(R.id.content_layout, true);
                String content = taskContent.getFirstText(gson);
                if (!TextUtils.isEmpty(content)) {
                    holder.setText(R.id.content, content);
                    // When there is text, ic_task_file_content marks attached files. When there is
                    // no text, content_layout is hidden and ic_task_file_no_content is used
                    // instead, and date_layout is forced visible even if the time check above hid
                    // it.
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_content, true);
                    }
                } else {
                    holder.setGone(R.id.content_layout, true);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_no_content, true);
                        holder.setVisible(R.id.date_layout, true);
                    }
                }
            } else {
                holder.setGone(R.id.content_layout, true);
            }
        } else {
            holder.setGone(R.id.content_layout, true);
        }

        // The cast requires the host adapter to be a TaskListAdapter3. The address shows only when
        // that adapter's showCompleted flag is set, the task has a non-zero address id and the
        // lookup succeeds.
        if (((TaskListAdapter3) getAdapter()).showCompleted && task.getAddressId() != 0) {
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                holder.setVisible(R.id.address_layout, true);
                holder.setText(R.id.address, taskAddress.getPoiAddress());
            } else {
                holder.setGone(R.id.address_layout, true);
            }
        } else {
            holder.setGone(R.id.address_layout, true);
        }

        // 设置完成状态
        ((CheckBox)holder.findView(R.id.check_box)).setOnCheckedChangeListener(null);
        ((CheckBox)holder.findView(R.id.check_box)).setChecked(task.isComplete());
        ((CheckBox)holder.findView(R.id.check_box))
                .setOnCheckedChangeListener((buttonView, complete) -> setTaskComplete(task, holder, buttonView, complete));

        // These inherited helpers run after the checkbox is wired and before the completion
        // coloring below. In the completed branch, the grey checkbox tint set below comes after
        // any tint set here.
        bindPriorityTint(holder, task);
        bindTypeIcon(holder, task);
        bindProjectName(holder, task);
        bindChildCount(holder, task);
        bindMembers(holder, task);



        // A row is greyed when the task is complete, its parent is complete, or it is a habit
        // already clocked today. The else branch restores the title color through bindTitleColor
        // and uses darkGrey for content, address and the icons.
        if (task.isComplete() || task.isParentComplete() || isHabitClockedToday(task)) {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox)holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView)holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView)holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView)holder.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView)holder.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView)holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            bindTitleColor(holder, task);
            holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            ((ImageView)holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            ((ImageView)holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            ((ImageView)holder.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            ((ImageView)holder.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
            ((ImageView)holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.darkGrey)));
        }
    }

    /**
     * Only user changes reach this method, because convert clears the listener before calling
     * setChecked. Without edit rights, it shows a toast and flips the box back to its prior state
     * instead of saving.
     */
    private void setTaskComplete(Task task, BaseViewHolder holder, CompoundButton buttonView, boolean complete) {
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            ((CheckBox)holder.findView(R.id.check_box)).setChecked(!complete);
            return;
        }
        // The toggled task is saved and the listener is told before the cascade runs, so the
        // listener sees this task's id and new state first.
        task.setComplete(complete);
        TaskRepository.updateTaskState(task, true);
        if (listener != null) {
            listener.onTaskComplete(task.getTaskId(), complete);
        }

        // Completing cascades down to the children and up to the parents through inherited
        // helpers, then plays the completion sound. Un-completing only asks the repository to
        // reopen completed parents and leaves the children unchanged.
        if (complete) {

            completeChildren(task);

            completeParents(task);

            SoundManager.getInstance().playVoice();
        } else {

            TaskRepository.reopenCompletedParents(task);

        }

        // Rebinding reapplies the grey or normal colors for the new state. It refreshes only this
        // position, not the children or parents changed above.
        getAdapter().notifyItemChanged(holder.getLayoutPosition());
    }

    @Override
    public int getItemViewType() {
        // View-type key for this provider, distinct from the 12 used by TaskCardAdapter.
        return 3;
    }

    /**
     * Fired after the toggled task's new state has been saved, with its id and complete flag. It
     * is not fired when the edit permission check fails.
     */
    public interface OnTaskCompleteListener {
        void onTaskComplete(long taskId, boolean complete);
    }

    public OnTaskCompleteListener getListener() {
        return listener;
    }

    /**
     * Replaces any listener given to the constructor; passing null turns the callback off.
     */
    public void setListener(OnTaskCompleteListener listener) {
        this.listener = listener;
    }
}
