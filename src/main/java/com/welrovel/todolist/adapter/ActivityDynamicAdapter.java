/*
 * Shows a timeline of activity records, with one row per ActivityItem in the item_dynamic layout.
 * Each row shows the user, the record type, the new content or else the old content, and the
 * elapsed time since creation. A coloured circle marks the record's category. The adapter also
 * implements the library's load-more module, so further pages can be appended to the list.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.ActivityItem;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.CircleView;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ActivityDynamicAdapter extends BaseQuickAdapter<ActivityItem, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    public ActivityDynamicAdapter(List<ActivityItem> data) {
        super(R.layout.item_dynamic, data);
    }

    /**
     * Each of the five known categories maps to a fixed, fully opaque ARGB colour. Any other value
     * falls back to the skin-aware black, so it follows the active theme.
     */
    private int getActionColor(String action) {
        switch (action) {
            case "UPDATE":
                return 0xFF33A3DC;
            case "ADD":
                return 0xFF45B97C;
            case "COMPLETE":
                return 0xFFA1A3A6;
            case "CANCEL":
                return 0xFFF58220;
            case "DELETE":
                return 0xFFED1941;
            default:
                return SkinCompatResources.getColor(getContext(), R.color.black);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull ActivityItem item) {
        // Hides the upper connector on the first row, so the timeline has no line above its first
        // entry.
        helper.setVisible(R.id.top_line, helper.getLayoutPosition() != 0);
        // Hides the bottom connector on the item where the layout position equals
        // getItemCount() - 2.
        helper.setVisible(R.id.bottom_line, helper.getLayoutPosition() != getItemCount() - 2);
        helper.setText(R.id.user_name, item.getUserNickName());
        helper.setText(R.id.dynamic_title, item.getActivityTypeDesc());
        // The info line is removed from the layout only when both contents are empty. New content
        // wins whenever it exists, so an update with old "A" and new "B" shows "B".
        if (TextUtils.isEmpty(item.getNewContent()) && TextUtils.isEmpty(item.getOldContent())) {
            helper.setGone(R.id.dynamic_info, true);
        } else {
            helper.setVisible(R.id.dynamic_info, true);
            if (!TextUtils.isEmpty(item.getNewContent())) {
                helper.setText(R.id.dynamic_info, item.getNewContent());
            } else {
                helper.setText(R.id.dynamic_info, item.getOldContent());
            }
        }
        // getGmtCreate() is turned into a relative label, not an absolute timestamp.
        helper.setText(R.id.time_info, DateUtils.formatElapsedTime(item.getGmtCreate()));
        CircleView circleView = helper.findView(R.id.circle_view);
        circleView.setColor(getActionColor(item.getCategory()));
    }

}
