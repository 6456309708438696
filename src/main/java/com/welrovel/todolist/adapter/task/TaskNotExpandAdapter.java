package com.welrovel.todolist.adapter.task;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

/**
 * Provider for view type 5, which only inflates its layout and binds no data.
 */
public class TaskNotExpandAdapter extends TaskProvider {
    @Override
    public int j() {
        return 5;
    }

    @Override
    public int k() {
        return R.layout.item_task_not_expand;
    }

    @Override
    public void c(@m9.d_2 BaseViewHolder holder, @m9.d_2 Object o) {

    }
}
