/*
 * Provides the row for a task hidden by a collapsed parent or group: it only inflates
 * item_task_not_expand and binds no data.
 */
package com.welrovel.todolist.adapter.task.fourQuadrants;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskProvider;

public class FourQuadrantsNotExpandProvider extends TaskProvider {

    @Override
    public int getItemViewType() {
        return FourQuadrantsAdapter.ITEM_TYPE_TASK_NOT_EXPAND;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_not_expand;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull Object item) {

    }

}
