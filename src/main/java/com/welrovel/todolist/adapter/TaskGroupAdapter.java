/*
 * Lists task groups and tints the row whose current group id matches selectedGroup with the
 * skin-aware primary color. Tapping a row stores that group as selected and passes it to the
 * listener if one is set. Neither the tap nor setSelectedGroup redraws rows, so the highlight
 * moves only when the rows are rebound.
 */
package com.welrovel.todolist.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskGroup;

import java.util.List;

import androidx.annotation.NonNull;

public class TaskGroupAdapter extends BaseQuickAdapter<TaskGroup, BaseViewHolder> {

    private OnGroupClickListener groupClickListener;
    private TaskGroup selectedGroup;

    public TaskGroupAdapter(List<TaskGroup> data) {
        super(R.layout.item_group, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull TaskGroup taskGroup) {
        baseViewHolder.setText(R.id.name, taskGroup.getName());

        // 设置分组背景色
        if (selectedGroup != null && selectedGroup.getCurrentGroupId() == taskGroup.getCurrentGroupId()) {
            baseViewHolder.setBackgroundColor(R.id.total_layout,
                    skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha10));
        } else {
            // The transparent reset clears a highlight left on a recycled row.
            baseViewHolder.setBackgroundColor(R.id.total_layout, Color.TRANSPARENT);
        }

        // The listener is set on each bind, so a recycled row reports the group it currently
        // shows.
        baseViewHolder.findView(R.id.total_layout).setOnClickListener(v -> onGroupClick(taskGroup, v));
    }

    private void onGroupClick(TaskGroup taskGroup, View v) {
        selectedGroup = taskGroup;
        // With no listener set, a tap still updates selectedGroup.
        if (groupClickListener != null) {
            groupClickListener.onGroupClick(taskGroup);
        }
    }

    public TaskGroup getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(TaskGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public void setOnGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public interface OnGroupClickListener {

        void onGroupClick(TaskGroup taskGroup);

    }
}
