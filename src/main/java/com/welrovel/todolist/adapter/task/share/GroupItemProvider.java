/*
 * Binds the header row of one task group in the shared task list. convert reads a CommonGroup and
 * builds fresh layout params with 10dp side margins. It then takes one of two paths. The first
 * default group at position 0, and any group with zero tasks, collapse to a zero-height,
 * transparent row. Every other group gets a 40dp header showing its name, task count, arrow,
 * background, and an icon and name colour picked by group type. Tapping a visible header flips the
 * group's expand flag, saves it through the GroupExpandAction method chosen by the adapter's
 * displayMode, and rebinds the header with its task rows.
 */
package com.welrovel.todolist.adapter.task.share;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskListAdapter5;
import com.welrovel.todolist.database.action.GroupExpandAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.ImageUtils;

import skin.support.content.res.SkinCompatResources;

public class GroupItemProvider extends BaseItemProvider<Object> {

    @Override
    public int getItemViewType() {
        // View type 1 matches TaskListAdapter.TYPE_GROUP, which getItemType returns for every item
        // that is not a Task.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_share_task_group;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Object o) {
        // The adapter sends every non-Task item here, so anything other than a CommonGroup throws
        // ClassCastException at this cast.
        CommonGroup group = (CommonGroup) o;
        // A new params object on each bind keeps a recycled holder from keeping the height or top
        // margin of its last group. Both branches feed these params into the setLayoutParams call
        // at the end.
        RecyclerView.LayoutParams totalLayoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        totalLayoutParams.leftMargin = ConvertUtils.dp2px(10);
        totalLayoutParams.rightMargin = ConvertUtils.dp2px(10);
        // The first default group and empty groups get a collapsed header
        if ((group.getType() == CommonGroup.TYPE_NORMAL && holder.getLayoutPosition() == 0) || group.getTaskNumber() == 0) {
            totalLayoutParams.topMargin = 0;
            totalLayoutParams.height = 0;
            // The collapsed header still takes one adapter position, so TaskListAdapter.findGroup
            // still counts one header before each group's tasks.
            holder.setGone(R.id.group_name, true);
            holder.setGone(R.id.task_number, true);
            holder.setGone(R.id.arrow, true);
            holder.setGone(R.id.group_icon, true);
            holder.setBackgroundColor(R.id.total_layout, Color.TRANSPARENT);
        } else {
            // The first visible header gets a 5dp top margin and later ones get 10dp. For example,
            // a header at position 3 gets 40dp of height plus a 10dp margin.
            totalLayoutParams.height = ConvertUtils.dp2px(40);
            if (holder.getLayoutPosition() == 0) {
                totalLayoutParams.topMargin = ConvertUtils.dp2px(5);
            } else {
                totalLayoutParams.topMargin = ConvertUtils.dp2px(10);
            }
            // These views are shown again because a recycled holder may last have been bound by
            // the collapsed branch; group_icon is set by type below.
            holder.setVisible(R.id.group_name, true);
            holder.setVisible(R.id.task_number, true);
            holder.setVisible(R.id.arrow, true);
            holder.setText(R.id.group_name, group.getGroupName());
            holder.setText(R.id.task_number, group.getTaskNumber() + "");
            // The task count is never zero here, since zero-count groups take the collapsed
            // branch. An expanded group gets the top-only background so its task rows below can
            // continue the shape; a collapsed group gets the one-piece shape.
            if (group.getTaskNumber() != 0 && group.isExpand()) {
                holder.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_top);
            } else {
                holder.setBackgroundResource(R.id.total_layout, R.drawable.shape_bg_task_one);
            }
            if (group.isExpand()) {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_group_expand);
            } else {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_group_no_expand);
            }
            if (group.getType() == CommonGroup.TYPE_PROJECT) {
                holder.setVisible(R.id.group_icon, true);
                Project project = ProjectRepository.findProjectById(group.getProjectId());
                ImageView groupIcon = holder.findView(R.id.group_icon);
                // The tint is cleared so the loaded project image keeps its own colours; a holder
                // last bound as a TYPE_TOP header would still carry the warning tint.
                groupIcon.setImageTintList(null);
                if (project != null) {
                    ImageUtils.loadImage(getContext(), holder.findView(R.id.group_icon), project.getIconUrl());
                }
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.black));
            } else if (group.getType() == CommonGroup.TYPE_TOP) {
                holder.setVisible(R.id.group_icon, true);
                ImageView groupIcon = holder.findView(R.id.group_icon);
                groupIcon.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorWarn)));
                holder.setImageResource(R.id.group_icon, R.mipmap.ic_task_top);
            } else {
                holder.setGone(R.id.group_icon, true);
            }
            // Name colour by type: complete groups are grey, levels 1 to 3 and 0 each map to a
            // level colour, and tag groups use the tag's colour. Project, top and all other types
            // use black. A level outside 0 to 3 sets no colour.
            if (group.getType() == CommonGroup.TYPE_COMPLETE) {
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            } else if (group.getType() == CommonGroup.TYPE_TOP) {
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.black));
            } else if (group.getType() == CommonGroup.TYPE_LEVEL) {
                switch (group.getLevel()) {
                    case 1:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.levelLow));
                        break;
                    case 2:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.levelMiddle));
                        break;
                    case 3:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.levelHigh));
                        break;
                    case 0:
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.levelNo));
                        break;
                }
            } else if (group.getType() == CommonGroup.TYPE_TAG) {
                // A tag id of 0 skips the database lookup and uses black. A tag whose stored
                // colour is 0 falls back to colorPrimary.
                if (group.getTagId() == 0) {
                    holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.black));
                } else {
                    Tag tag = TagActions.findTagById(group.getTagId());
                    if (tag.getColor() == 0) {
                        holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                    } else {
                        holder.setTextColor(R.id.group_name, tag.getColor());
                    }
                }

            } else {
                holder.setTextColor(R.id.group_name, SkinCompatResources.getColor(getContext(), R.color.black));
            }
            // The listener is set again on every bind so it captures the group now shown, not one
            // from an earlier bind of this holder.
            holder.findView(R.id.total_layout).setOnClickListener(v -> {
                group.setExpand(!group.isExpand());
                // displayMode 2 saves through saveGroupExpanded and 6 through
                // saveSpecialGroupExpanded; any other mode saves as a project group.
                if (((TaskListAdapter5) getAdapter()).displayMode == 2) {
                    GroupExpandAction.saveGroupExpanded(group);
                } else if (((TaskListAdapter5) getAdapter()).displayMode == 6) {
                    GroupExpandAction.saveSpecialGroupExpanded(group);
                } else {
                    GroupExpandAction.saveProjectGroupExpanded(group);
                }
                // The range covers the header plus its task rows. For example, a header at
                // position 4 with 3 tasks rebinds positions 4 to 7, so those rows are bound again
                // against the new flag.
                getAdapter().notifyItemRangeChanged(holder.getLayoutPosition(), group.getTaskNumber() + 1);
            });
        }
        holder.findView(R.id.total_layout).setLayoutParams(totalLayoutParams);
    }

}
