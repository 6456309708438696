/*
 * Binds a quadrant's group header rows, showing the name, task count, an expand arrow, and a name
 * color chosen by group type (complete, top or other). Tapping the header flips the group's expand
 * flag, saves it through GroupExpandAction, and refreshes the header together with its task rows.
 */
package com.welrovel.todolist.adapter.task.fourQuadrants;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.entity.CommonGroup;

import skin.support.content.res.SkinCompatResources;

/**
 * 四象限分组 row provider
 */
public class FourQuadrantsGroupProvider extends BaseItemProvider<Object> {

    @Override
    public int getItemViewType() {
        return FourQuadrantsAdapter.ITEM_TYPE_GROUP;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_four_quadrants_group;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull Object item) {
        CommonGroup commonGroup = (CommonGroup) item;
        helper.setText(R.id.group_name, commonGroup.getGroupName());
        helper.setText(R.id.task_number, commonGroup.getTaskNumber() + "");

        if (commonGroup.isExpand()) {
            helper.setImageResource(R.id.arrow, R.mipmap.ic_group_expand);
        } else {
            helper.setImageResource(R.id.arrow, R.mipmap.ic_group_no_expand);
        }
        if (commonGroup.getType() == CommonGroup.TYPE_COMPLETE) {
            // 完成分组
            helper.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
        } else if (commonGroup.getType() == CommonGroup.TYPE_TOP) {
            helper.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            helper.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
        }

        // The listener is reset on every bind, so a recycled header always toggles the group it
        // currently shows.
        helper.findView(R.id.total_layout).setOnClickListener(v -> toggleGroupExpand(commonGroup, helper, v));
    }

    /**
     * 切换分组展开状态，保存后刷新该分组及其任务
     *
     * @param commonGroup 组
     * @param helper viewHolder
     * @param view 点击的 view
     */
    private void toggleGroupExpand(CommonGroup commonGroup, BaseViewHolder helper, View view) {
        commonGroup.setExpand(!commonGroup.isExpand());
        FourQuadrantsAdapter taskListAdapter = (FourQuadrantsAdapter) getAdapter();
        GroupExpandAction.saveGroupExpandedByOffset(commonGroup, taskListAdapter.quadrant);
        // Refreshes the header row plus the taskNumber rows after it, so those rows are rebound
        // and get a new expanded or collapsed type. Example: a header at position 4 with 3 tasks
        // refreshes positions 4 to 7.
        taskListAdapter.notifyItemRangeChanged(helper.getLayoutPosition(), commonGroup.getTaskNumber() + 1);
    }
}
