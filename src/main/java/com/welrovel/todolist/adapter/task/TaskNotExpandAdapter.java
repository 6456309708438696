/*
 * Registers view type 5 with the item_task_not_expand layout and reuses TaskProvider for
 * everything else; its convert binds no data, so the row shows the layout as inflated.
 */
package com.welrovel.todolist.adapter.task;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

public class TaskNotExpandAdapter extends TaskProvider {
    @Override
    public int getItemViewType() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_not_expand;
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Object o) {

    }
}
