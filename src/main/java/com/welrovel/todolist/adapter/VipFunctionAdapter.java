/*
 * Shows a comparison table of features with a free column and a VIP column.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.VipFunction;

import java.util.List;

public class VipFunctionAdapter extends BaseQuickAdapter<VipFunction, BaseViewHolder> {

    public VipFunctionAdapter(List<VipFunction> data) {
        super(R.layout.item_vip_function, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull VipFunction item) {
        helper.setText(R.id.title, item.getTitle());
        // An empty text in a column shows that column's icon instead. A non-empty text replaces
        // the icon. The free and VIP columns are decided independently, so one row can show an
        // icon and a text side by side.
        if (TextUtils.isEmpty(item.getFreeContent())) {
            helper.setVisible(R.id.free_icon, true);
            helper.setGone(R.id.free_content, true);
        } else {
            helper.setGone(R.id.free_icon, true);
            helper.setVisible(R.id.free_content, true);
            helper.setText(R.id.free_content, item.getFreeContent());
        }
        if (TextUtils.isEmpty(item.getVipContent())) {
            helper.setVisible(R.id.vip_icon, true);
            helper.setGone(R.id.vip_content, true);
        } else {
            helper.setGone(R.id.vip_icon, true);
            helper.setVisible(R.id.vip_content, true);
            helper.setText(R.id.vip_content, item.getVipContent());
        }
    }
}
