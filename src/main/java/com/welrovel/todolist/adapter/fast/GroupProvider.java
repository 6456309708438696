/*
 * Draws the group rows of FastTaskAdapter (view type TYPE_GROUP) and handles taps on them.
 * Normal-type groups become blank spacer rows, while other types become a 35 dp header with name,
 * task count, expand arrow and, depending on type, an icon and a more button. Tapping the header
 * flips the group's expanded flag, saves it and rebinds the header together with its task rows so
 * the adapter recomputes which of them are hidden; the more button opens a popup for the group,
 * and a tap on the outer layout posts a refresh event.
 */
package com.welrovel.todolist.adapter.fast;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.popup.GroupMorePopup;
import com.welrovel.todolist.utils.ImageUtils;

import event.RefreshEvent;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

public class GroupProvider extends BaseItemProvider<Object> {
    @Override
    public int getLayoutId() {
        // Uses the left layout unless the right-facing arrangement is active, the same condition
        // FastTaskAdapter.updateTempPosition checks when turning the drag x into a level.
        if (FastConfigActions.isShowLeft() || FastConfigActions.getTaskStyle() != 0) {
            return R.layout.item_fast_group_left;
        }
        return R.layout.item_fast_group_right;
    }

    @Override
    public int getItemViewType() {
        return FastTaskAdapter.TYPE_GROUP;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Object o) {
        CommonGroup commonGroup = (CommonGroup) o;

        // The params are rebuilt on every bind and applied to parent_layout at the end, so each
        // branch only has to set the height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        // 占位布局
        if (commonGroup.getType() == CommonGroup.TYPE_NORMAL) {
            // 分割布局高度
            if (baseViewHolder.getLayoutPosition() == 0) {
                layoutParams.height = ConvertUtils.dp2px(5);
            } else {
                layoutParams.height = ConvertUtils.dp2px(10);
            }
            baseViewHolder.setGone(R.id.group_name, true);
            baseViewHolder.setGone(R.id.task_number, true);
            baseViewHolder.setGone(R.id.arrow, true);
            baseViewHolder.setGone(R.id.group_icon, true);
            baseViewHolder.setGone(R.id.ic_group_more, true);
        } else {
            // 分组标题高度
            layoutParams.height = ConvertUtils.dp2px(35);
            baseViewHolder.setVisible(R.id.group_name, true);
            baseViewHolder.setVisible(R.id.task_number, true);
            baseViewHolder.setVisible(R.id.arrow, true);
            baseViewHolder.setText(R.id.group_name, commonGroup.getGroupName());
            baseViewHolder.setText(R.id.task_number, commonGroup.getTaskNumber() + "");
            if (commonGroup.isExpand()) {
                baseViewHolder.setImageResource(R.id.arrow, R.mipmap.ic_group_expand);
            } else {
                baseViewHolder.setImageResource(R.id.arrow, R.mipmap.ic_group_no_expand);
            }
            // The more button appears only for TYPE_GROUP groups, and an icon only for
            // TYPE_PROJECT and TYPE_TOP groups.
            if (commonGroup.getType() == CommonGroup.TYPE_GROUP) {
                baseViewHolder.setVisible(R.id.ic_group_more, true);
            } else {
                baseViewHolder.setGone(R.id.ic_group_more, true);
            }
            if (commonGroup.getType() == CommonGroup.TYPE_PROJECT) {
                baseViewHolder.setVisible(R.id.group_icon, true);
                Project project = ProjectRepository.findActiveProjectById(commonGroup.getProjectId());
                ((ImageView) baseViewHolder.findView(R.id.group_icon)).setImageTintList(null);
                if (project != null) {
                    ImageUtils.loadImage(getContext(), (ImageView) baseViewHolder.findView(R.id.group_icon), project.getIconUrl());
                }
            } else if (commonGroup.getType() == CommonGroup.TYPE_TOP) {
                baseViewHolder.setVisible(R.id.group_icon, true);
                ((ImageView) baseViewHolder.findView(R.id.group_icon)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorWarn)));
                baseViewHolder.setImageResource(R.id.group_icon, R.mipmap.ic_task_top);
            } else {
                baseViewHolder.setGone(R.id.group_icon, true);
            }

            baseViewHolder.findView(R.id.ic_group_more).setOnClickListener(v -> showMorePopup(baseViewHolder, commonGroup, v));

            // Listeners are set on each bind and capture this bind's group and holder.
            baseViewHolder.findView(R.id.total_layout).setOnClickListener(v -> toggleExpand(commonGroup, baseViewHolder, v));
            baseViewHolder.findView(R.id.parent_layout).setOnClickListener(v -> onParentClick(v));
        }

        baseViewHolder.findView(R.id.parent_layout).setLayoutParams(layoutParams);
    }

    private void toggleExpand(CommonGroup commonGroup, BaseViewHolder baseViewHolder, View view) {
        // Flipping, saving and then rebinding the header plus the getTaskNumber() rows after it
        // makes FastTaskAdapter.getItemType run again for those rows, switching them between
        // visible and hidden layouts; a header at 4 with 2 tasks refreshes rows 4 to 6.
        commonGroup.setExpand(!commonGroup.isExpand());
        GroupExpandAction.saveProjectGroupExpanded(commonGroup);
        getAdapter().notifyItemRangeChanged(baseViewHolder.getLayoutPosition(), commonGroup.getTaskNumber() + 1);
    }

    private static void onParentClick(View view) {
        // Posts a new RefreshEvent on the default EventBus.
        EventBus.getDefault().post(new RefreshEvent());
    }

    private static void showMorePopup(BaseViewHolder baseViewHolder, CommonGroup commonGroup, View v) {
        // The popup is anchored under this row's more icon and attached to the current top
        // activity.
        new GroupMorePopup(com.blankj.utilcode.util.ActivityUtils.getTopActivity()).showAsDropDown(baseViewHolder.findView(R.id.ic_group_more), commonGroup);
    }
}
