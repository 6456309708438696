/*
 * Shows each collected item's name, content and usage text. When the item carries a class name,
 * tapping the usage area starts that activity inside this app's own package.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.CollectInfo;

import java.util.List;

import androidx.annotation.NonNull;

public class CollectInfoAdapter extends BaseQuickAdapter<CollectInfo, BaseViewHolder> {

    public CollectInfoAdapter(List<CollectInfo> data) {
        super(R.layout.item_collect_content, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull CollectInfo collectInfo) {
        baseViewHolder.setText(R.id.info_name, collectInfo.getName());
        baseViewHolder.setText(R.id.info_content, collectInfo.getContent());
        baseViewHolder.setText(R.id.info_used, collectInfo.getUsed());
        // Only items with a non-empty class name get a tap action.
        if (!TextUtils.isEmpty(collectInfo.getClazz())) {
            baseViewHolder.findView(R.id.info_used_layout)
                    .setOnClickListener(v -> openApp(collectInfo, v));
        } else {
            // Clearing the listener stops a recycled row from launching the class of the item it
            // showed before.
            baseViewHolder.findView(R.id.info_used_layout).setOnClickListener(null);
        }
    }

    private static void openApp(CollectInfo collectInfo, View v) {
        // Builds the activity target from the running app's package name plus the item's class
        // name.
        com.blankj.utilcode.util.ActivityUtils.startActivity(com.blankj.utilcode.util.Utils.getApp().getPackageName(), collectInfo.getClazz());
    }
}
