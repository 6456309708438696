/*
 * Presents task notices as a multi-select checklist whose first row stands for no choice. That row
 * is checked exactly when the selected list is empty, and tapping it clears the list. Tapping any
 * other row toggles that notice in the selected list, and every change rebinds all rows so the
 * first row's check stays in step. Notices marked as the user's own show a delete button, which
 * removes the notice from the rows, from the selection and from the database through
 * TaskNoticeAction.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskNoticeAction;
import com.welrovel.todolist.database.entity.TaskNotice;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<TaskNotice, BaseViewHolder> {

    /**
     * 被选中的通知
     */
    private List<TaskNotice> selected = new ArrayList<>();

    public NoticeAdapter(List<TaskNotice> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull TaskNotice taskNotice) {
        if (holder.getLayoutPosition() == 0) {
            // 第一项：没有已选时显示选中
            if (selected == null || selected.size() == 0) {
                holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
            } else {
                holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
            }
        } else {
            // Membership goes through TaskNotice.equals, so a notice equal to a selected one shows
            // as checked.
            if (selected != null && selected.contains(taskNotice)) {
                holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
            } else {
                holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
            }
        }
        holder.setText(R.id.content, taskNotice.getMsg());
        if (taskNotice.isSelf()) {
            holder.setVisible(R.id.btn_clear, true);
        } else {
            holder.setGone(R.id.btn_clear, true);
        }
        holder.findView(R.id.btn_clear).setOnClickListener(v -> deleteNotice(taskNotice, v));
        holder.findView(R.id.total_layout).setOnClickListener(v -> toggleSelect(holder, taskNotice, v));
    }

    private void toggleSelect(BaseViewHolder holder, TaskNotice taskNotice, View view) {
        if (holder.getLayoutPosition() == 0) {
            // 第一项 置空其他已选
            selected.clear();
        } else {
            // contains and remove both use equals, so toggling an equal copy of a selected notice
            // unselects it.
            if (selected.contains(taskNotice)) {
                // 取消选中
                selected.remove(taskNotice);
            } else {
                selected.add(taskNotice);
            }
        }
        notifyDataSetChanged();
    }

    private void deleteNotice(TaskNotice taskNotice, View view) {
        // 删除
        remove(taskNotice);
        // 取消选中
        selected.remove(taskNotice);
        TaskNoticeAction.deleteTaskNotice(taskNotice);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that taps change, not a snapshot.
     */
    public List<TaskNotice> getSelected() {
        return selected;
    }

    public void setSelected(List<TaskNotice> selected) {
        // The given list is kept, not copied, so later taps add to and remove from the caller's
        // own list. Null is replaced by a new empty list.
        this.selected = selected;
        if (selected == null) {
            this.selected = new ArrayList<>();
        }
    }
}
