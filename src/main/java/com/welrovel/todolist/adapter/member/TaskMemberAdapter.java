/*
 * A member picker for a task that stores the selected users by id. Tapping a row flips its id in
 * the list and changes that row's icon directly, without refreshing the adapter, and then calls
 * the listener if one is set. When a task is set and cannot be edited, taps do nothing; with no
 * task, toggling is always allowed.
 */
package com.welrovel.todolist.adapter.member;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TaskMemberAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private SelectionChangeListener listener;
    /**
     * setSelectedUserIds takes the caller's list itself, so later changes by either side are
     * shared.
     */
    private List<Integer> selectedUserIds = new ArrayList<>();
    /**
     * Public and also set through setTask; either way it only controls whether tapping can change
     * the selection.
     */
    public Task task;
    public TaskMemberAdapter(List<UserInfo> data) {
        super(R.layout.item_task_member, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull UserInfo item) {
        if (item.getUserId() == MyApplication.getInstance().getCurrentUser().getUserId()) {
            holder.setText(R.id.name, item.getNickName() + getContext().getString(R.string.nickname_me));
        } else if (TextUtils.isEmpty(item.getRemark())) {
            holder.setText(R.id.name, item.getNickName());
        } else {
            holder.setText(R.id.name, item.getNickName() + "(" + item.getRemark() + ")");
        }

        // 头像
        LanguageUtils.loadAvatar(getContext(), item.getAvatar(), (RoundedImageView) holder.findView(R.id.photo));
        if (selectedUserIds != null && selectedUserIds.contains(item.getUserId())) {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }
        holder.findView(R.id.total_layout).setOnClickListener(v -> toggleSelection(item, holder, v));
    }

    private void toggleSelection(UserInfo item, BaseViewHolder holder, View v) {
        // A null task counts as editable.
        if (task != null && !task.canEdit()) {
            return;
        }
        if (selectedUserIds.contains(item.getUserId())) {
            // Integer.valueOf makes this call remove(Object); with remove(int), an id of 5 would
            // drop the sixth entry instead, or throw.
            selectedUserIds.remove(Integer.valueOf(item.getUserId()));
            // Only this row's icon is updated, and the listener runs after the list has already
            // changed.
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        } else {
            selectedUserIds.add(item.getUserId());
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    public List<Integer> getSelectedUserIds() {
        return selectedUserIds;
    }

    public void setSelectedUserIds(List<Integer> selectedUserIds) {
        // A null argument is ignored, so the previous selection stays.
        if (selectedUserIds != null) {
            this.selectedUserIds = selectedUserIds;
        }
    }

    public SelectionChangeListener getListener() {
        return listener;
    }

    public void setListener(SelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public interface SelectionChangeListener {
        void onClick();
    }
}
