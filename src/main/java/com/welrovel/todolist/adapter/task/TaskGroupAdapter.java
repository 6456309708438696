/*
 * Renders view type 1 of a multi-type task list: each CommonGroup is drawn either as a thin
 * transparent spacer (TYPE_NORMAL) or as a 40dp header with name, task count, expand arrow, and a
 * type-specific icon and text color. Tapping a header flips its expanded flag, saves it through
 * GroupExpandAction according to the host adapter's displayMode, and refreshes the header plus its
 * task rows. While the host reports isAllSelected(), a check icon appears; its state lives in
 * checkedGroups, and each toggle adds or removes the group's tasks on the host. The host adapter
 * is cast to TaskListAdapter, and to TaskListAdapter5 for displayMode, so it must be of those
 * types.
 */
package com.welrovel.todolist.adapter.task;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.popup.GroupMorePopup;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TaskGroupAdapter extends BaseItemProvider<Object> {

    /**
     * Checked state per group key, shared by every header this provider binds. A missing key
     * counts as unchecked; the containsKey test before get avoids unboxing a null Boolean.
     */
    private HashMap<String, Boolean> checkedGroups = new HashMap<>();

    /**
     * View type 1 ties this provider to the CommonGroup items in the host list; convert casts
     * every item it receives to CommonGroup.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_group;
    }

    /**
     * Opens the group menu below the header's more icon, which only TYPE_GROUP headers show.
     */
    private void onMoreClick(BaseViewHolder helper, CommonGroup item, View view) {
        new GroupMorePopup(getContext()).showAsDropDown(helper.findView(R.id.ic_group_more), item);
    }

    /**
     * Stores the new state with the GroupExpandAction method that matches the host's displayMode:
     * 2, 3 and 6 each have their own save call, and any other value saves it as a project group.
     * Mode 3 also passes the host's getGroupIndex() as an offset.
     */
    private void onGroupClick(CommonGroup item, BaseViewHolder helper, View view) {
        // 状态取反
        item.setExpand(!item.isExpand());
        if (((TaskListAdapter5) getAdapter()).displayMode == 2) {
            GroupExpandAction.saveGroupExpanded(item);
        } else if (((TaskListAdapter5) getAdapter()).displayMode == 3) {
            GroupExpandAction.saveGroupExpandedByOffset(item, ((TaskListAdapter) getAdapter())
                    .getGroupIndex());
        } else if (((TaskListAdapter5) getAdapter()).displayMode == 6) {
            GroupExpandAction.saveSpecialGroupExpanded(item);
        } else {
            GroupExpandAction.saveProjectGroupExpanded(item);
        }
        // Refreshes the header and the getTaskNumber() rows after it; e.g. a header at position 4
        // with 3 tasks refreshes positions 4 to 7, so those rows rebind with the new expanded
        // state.
        getAdapter().notifyItemRangeChanged(helper.getLayoutPosition(), item.getTaskNumber() + 1);
    }

    /**
     * Flips the group's check and updates its icon at once, then passes every task the host
     * returns for this header position to removeTasks or addTasks. The full notifyDataSetChanged
     * runs only when that list is non-empty, so an empty group changes just its own icon and map
     * entry.
     */
    private void onCheckClick(CommonGroup item, BaseViewHolder helper, View view) {
        if (checkedGroups.containsKey(item.getGroupKey()) && checkedGroups.get(item.getGroupKey
                ())) {
            // 已选取则取消选择
            checkedGroups.put(item.getGroupKey(), false);
            ((ImageView) helper.findView(R.id.edit_check)).setImageResource(R.mipmap
                    .ic_not_check);
            List<Task> tasks = ((TaskListAdapter) getAdapter()).getTasksInGroup(helper
                    .getLayoutPosition());
            if (tasks.size() > 0) {
                ((TaskListAdapter) getAdapter()).removeTasks(tasks);
                ((TaskListAdapter) getAdapter()).notifyDataSetChanged();
            }
        } else {
            // 选择
            checkedGroups.put(item.getGroupKey(), true);
            ((ImageView) helper.findView(R.id.edit_check)).setImageResource(R.mipmap.ic_check);
            List<Task> tasks = ((TaskListAdapter) getAdapter()).getTasksInGroup(helper
                    .getLayoutPosition());
            if (tasks.size() > 0) {
                ((TaskListAdapter) getAdapter()).addTasks(tasks);
                ((TaskListAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Height and topMargin of these fresh params are overwritten in both branches below, and the
     * params are applied to total_layout only at the end, so the sizes chosen by either branch
     * take effect.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Object o) {
        CommonGroup oo = (CommonGroup) o;
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = ConvertUtils.dp2px(10.0F);
        layoutParams.rightMargin = ConvertUtils.dp2px(10.0F);
        // In isAllSelected mode the check icon is drawn from checkedGroups; outside it the group's
        // entry is reset to false, so leaving that mode clears the check once the header rebinds.
        if (((TaskListAdapter) getAdapter()).isAllSelected()) {
            holder.setVisible(R.id.edit_check, true);
            if (checkedGroups.containsKey(oo.getGroupKey()) && checkedGroups.get(oo.getGroupKey())) {
                ((ImageView) holder.findView(R.id.edit_check)).setImageResource(R.mipmap
                        .ic_check);
            } else {
                ((ImageView) holder.findView(R.id.edit_check)).setImageResource(R.mipmap
                        .ic_not_check);
            }
            holder.findView(R.id.edit_check).setOnClickListener(v -> onCheckClick(oo, holder, v));
        } else {
            checkedGroups.put(oo.getGroupKey(), false);
            holder.setGone(R.id.edit_check, true);
        }
        // TYPE_NORMAL rows are blank transparent gaps with every header view hidden: 5dp tall at
        // list position 0, 10dp elsewhere, and no top margin.
        if (oo.getType() == CommonGroup.TYPE_NORMAL) {
            layoutParams.topMargin = 0;
            if (holder.getLayoutPosition() == 0) {
                layoutParams.height = ConvertUtils.dp2px(5.0F);
            } else {
                layoutParams.height = ConvertUtils.dp2px(10.0F);
            }
            holder.setGone(R.id.group_name, true);
            holder.setGone(R.id.task_number, true);
            holder.setGone(R.id.arrow, true);
            holder.setGone(R.id.group_icon, true);
            holder.setGone(R.id.ic_group_more, true);
            holder.setBackgroundColor(R.id.total_layout, Color.TRANSPARENT);
        } else {
            // Headers are 40dp tall with a 5dp top margin when first in the list and 10dp
            // otherwise; e.g. a header at position 3 gets 10dp.
            layoutParams.height = ConvertUtils.dp2px(40.0F);
            if (holder.getLayoutPosition() == 0) {
                layoutParams.topMargin = ConvertUtils.dp2px(5.0F);
            } else {
                layoutParams.topMargin = ConvertUtils.dp2px(10.0F);
            }
            holder.setVisible(R.id.group_name, true);
            holder.setVisible(R.id.task_number, true);
            holder.setVisible(R.id.arrow, true);
            holder.setText(R.id.group_name, oo.getGroupName());
            holder.setText(R.id.task_number, "" + oo.getTaskNumber());
            // A group that has tasks and is expanded gets the _top drawable; an empty or collapsed
            // group gets the _one drawable. The _home variants are used only when the host is a
            // TaskListAdapter whose isHideCompleted() is true.
            if (getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).isHideCompleted()) {
                if (oo.getTaskNumber() != 0 && oo.isExpand()) {
                    holder.setBackgroundResource(R.id.total_layout, R.drawable
                            .shape_bg_task_top_home);
                } else {
                    holder.setBackgroundResource(R.id.total_layout, R.drawable
                            .shape_bg_task_one_home);
                }
            } else {
                if (oo.getTaskNumber() != 0 && oo.isExpand()) {
                    holder.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_top);
                } else {
                    holder.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_one);
                }
            }
            if (oo.isExpand()) {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_group_expand);
            } else {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_group_no_expand);
            }
            // Only TYPE_GROUP headers show the more icon that opens GroupMorePopup.
            if (oo.getType() == CommonGroup.TYPE_GROUP) {
                holder.setVisible(R.id.ic_group_more, true);
            } else {
                holder.setGone(R.id.ic_group_more, true);
            }

            if (oo.getType() == CommonGroup.TYPE_PROJECT) {
                holder.setVisible(R.id.group_icon, true);
                // Project headers clear any tint first, because a reused holder may still carry
                // the colorWarn tint set for a top group; the icon is loaded only when an active
                // project with that id is found.
                Project project = ProjectRepository.findActiveProjectById(oo.getProjectId());
                ((ImageView) holder.findView(R.id.group_icon)).setImageTintList(null);
                if (project!= null) {
                    ImageUtils.loadImage(getContext(), ((ImageView) holder.findView(R.id.group_icon)), project.getIconUrl());
                }
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                        .darkGrey));
            } else if (oo.getType() == CommonGroup.TYPE_TOP) {
                // 置顶任务
                holder.setVisible(R.id.group_icon, true);
                ((ImageView) holder.findView(R.id.group_icon)).setImageTintList(ColorStateList
                        .valueOf(SkinCompatResources.getColor(getContext(), R.color.colorWarn)));
                // This tint is cleared again by the project branch whenever the holder is later
                // bound to a project header.
                holder.setImageResource(R.id.group_icon, R.mipmap.ic_task_top);
            } else {
                holder.setGone(R.id.group_icon, true);
            }

            if (oo.getType() == CommonGroup.TYPE_COMPLETE) {
                // 已完成分组
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                        .completeGrey));
            } else if (oo.getType() == CommonGroup.TYPE_TOP) {
                // 置顶分组
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                        .darkGrey));
            } else if (oo.getType() == CommonGroup.TYPE_LEVEL) {
                // 优先级分组
                switch (oo.getLevel()) {
                    // Priority levels 0 to 3 map to the levelNo, levelLow, levelMiddle and
                    // levelHigh colors; any other level leaves the text color from the previous
                    // bind.
                    case 0:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                                .levelNo));
                        break;
                    case 1:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                                .levelLow));
                        break;
                    case 2:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                                .levelMiddle));
                        break;
                    case 3:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                                .levelHigh));
                        break;
                }
            } else if (oo.getType() == CommonGroup.TYPE_TAG) {
                // 标签分组
                if (oo.getTagId() == 0) {
                    // 无标签分组
                    holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                            .darkGrey));
                } else {
                    // 获取标签
                    Tag tag = TagActions.findTagById(oo.getTagId());
                    // A tag color of 0 falls back to the skin's colorPrimary, the same rule the
                    // tag adapters use.
                    if (tag.getColor() == 0) {
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                                .colorPrimary));
                    } else {
                        holder.setTextColor(R.id.group_name, tag.getColor());
                    }
                }
            } else if (oo.getType() == CommonGroup.TYPE_DATE && getContext().getString(R.string.before_today).equals(oo.getGroupName())) {
                // Date groups are told apart by comparing their name with the localized
                // before_today and today strings: the first is drawn in colorWarn, the second in
                // levelLow, and other dates fall through to darkGrey.
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                        .colorWarn));
            } else if (oo.getType() == CommonGroup.TYPE_DATE && getContext().getString(R.string.today).equals(oo.getGroupName())) {
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                        .levelLow));
            } else {
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color
                        .darkGrey));
            }

            // The more-icon and header click listeners are set only for header rows; spacer rows
            // get neither.
            holder.findView(R.id.ic_group_more).setOnClickListener(v -> onMoreClick(holder,
                    oo, v));
            holder.findView(R.id.total_layout).setOnClickListener(v -> onGroupClick(oo, holder,
                    v));
        }
        // Applied last so the height and margins set in either branch above take effect.
        holder.findView(R.id.total_layout).setLayoutParams(layoutParams);
    }
}
