/*
 * Lists paid orders, binding each VipInfo's item name, its paid amount formatted by
 * NumberFormatUtils.formatMoney, and its creation time.
 */
package com.welrovel.todolist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.VipInfo;
import com.welrovel.todolist.utils.NumberFormatUtils;

import java.util.List;

public class PayOrderAdapter extends BaseQuickAdapter<VipInfo, BaseViewHolder> {

    public PayOrderAdapter(List<VipInfo> data) {
        super(R.layout.item_pay_order, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull VipInfo vipInfo) {
        holder.setText(R.id.pay_info, vipInfo.getItemName());
        holder.setText(R.id.pay_num, NumberFormatUtils.formatMoney(vipInfo.getPaidMoney()));
        // getGmtCreate is passed to TimeUtils.millis2String as epoch milliseconds and shown in
        // that utility's default date pattern.
        holder.setText(R.id.pay_time, com.blankj.utilcode.util.TimeUtils.millis2String(vipInfo.getGmtCreate()));
    }
}
