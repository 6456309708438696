/*
 * Shows each task group's name in the group-sort row layout, with no selection or click state.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskGroup;

import java.util.List;

import androidx.annotation.NonNull;

public class TaskGroupSortAdapter extends BaseQuickAdapter<TaskGroup, BaseViewHolder> {

    public TaskGroupSortAdapter(List<TaskGroup> data) {
        super(R.layout.item_group_sort, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull TaskGroup taskGroup) {
        baseViewHolder.setText(R.id.group_name, taskGroup.getName());
    }
}
