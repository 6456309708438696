/*
 * Shows repeat rules as a single-choice list with check boxes, comparing each rule with the
 * selected field through equals. Tapping an unchosen rule makes it the selection and rebinds all
 * rows. Tapping the already chosen rule is passed to the RepeatClickListener only when it is a
 * user-defined rule. User-defined rules also show a delete button; after a delete, the selection
 * falls back to the first remaining rule.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskRepeat;

import java.util.List;

/**
 * Single-choice list of repeat rules; with no selected rule set, a tap selects the tapped one.
 */
public class RepeatAdapter extends BaseQuickAdapter<TaskRepeat, BaseViewHolder> {

    /**
     * 选中的规则
     */
    public TaskRepeat selected;

    // 点击监听
    private RepeatClickListener listener;

    public RepeatAdapter(List<TaskRepeat> data) {
        super(R.layout.item_repeat, data);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull TaskRepeat taskRepeat) {
        // 选中状态
        if (taskRepeat.equals(selected)) {
            // While selected is null, no row is checked, because equals(null) is false.
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }

        holder.setText(R.id.content, taskRepeat.getMsg());
        if (taskRepeat.isSelf()) {
            holder.setVisible(R.id.btn_clear, true);
        } else {
            holder.setGone(R.id.btn_clear, true);
        }

        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(taskRepeat, holder, v));
        holder.findView(R.id.btn_clear).setOnClickListener(v -> onClearClick(taskRepeat, v));
    }

    private void onItemClick(TaskRepeat taskRepeat, BaseViewHolder holder, View v) {
        // Re-tapping a chosen built-in rule changes nothing and reports nothing.
        if (!taskRepeat.equals(selected)) {
            selected = taskRepeat;
            notifyDataSetChanged();
        } else {
            // 已选中的自定义规则交给监听处理
            if (taskRepeat.isSelf() && listener != null) {
                // The position is read at tap time, so it reflects the row's current place.
                listener.onRepeatClick(holder.getLayoutPosition(), taskRepeat);
            }
        }
    }

    private void onClearClick(TaskRepeat taskRepeat, View v) {
        // 删除
        remove(taskRepeat);
        // 取消选中
        this.selected = getData().get(0);
        notifyDataSetChanged();
    }

    public void setListener(RepeatClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(TaskRepeat selected) {
        this.selected = selected;
    }

    public TaskRepeat getSelected() {
        return selected;
    }

    public interface RepeatClickListener {

        void onRepeatClick(int position, TaskRepeat repeat);
    }

}
