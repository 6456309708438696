/*
 * Lists ActivityInfo entries, each shown as a name with an optional remark below it.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.ActivityInfo;

import java.util.List;

public class ActivityListAdapter extends BaseQuickAdapter<ActivityInfo, BaseViewHolder> {

    public ActivityListAdapter(List<ActivityInfo> data) {
        super(R.layout.item_activity_list, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull ActivityInfo item) {
        helper.setText(R.id.activity_name, item.getName());
        // Uses setGone instead of hiding, so an empty or null remark takes no space and the row
        // shrinks to the name alone.
        if (TextUtils.isEmpty(item.getRemark())) {
            helper.setGone(R.id.activity_remark, true);
        } else {
            helper.setVisible(R.id.activity_remark, true);
            helper.setText(R.id.activity_remark, item.getRemark());
        }
    }
}
