/*
 * Binds one task to a card-style list item: title, priority bar, checkbox, a time line with
 * overdue text, tags, project name, subtask progress and up to three executor avatars. convert
 * fills each part in turn. Holder views are reused between tasks, so each part either shows and
 * fills its views or hides them. The bottom strip's visibility is read back from three earlier
 * parts. The grey completed styling runs after the time and priority colors so that it overrides
 * them, and the base provider's click and selection handlers are attached last.
 */
package com.welrovel.todolist.adapter.task;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.LanguageUtils;

import skin.support.content.res.SkinCompatResources;

public class TaskCardProvider extends BaseTaskProvider {

    @Override
    public int getItemViewType() {
        // View type number this provider reports for its rows; the adapter pairs it with the card
        // layout from getLayoutId.
        return 11;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_task;
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder baseViewHolder, @org.jetbrains.annotations.NotNull Object o) {
        // The item is cast without a check, so only Task objects may reach this provider.
        Task task = (Task) o;
        // 标题
        if (TextUtils.isEmpty(task.getTitle())) {
            baseViewHolder.setText(R.id.card_title, getContext().getString(R.string.no_title));
        } else {
            baseViewHolder.setText(R.id.card_title, task.getTitle());
        }
        bindTitleColor(baseViewHolder, task, R.id.card_title);

        // 优先级
        View levelView = baseViewHolder.findView(R.id.card_level_bar);
        if (levelView != null) {
            // Any level outside the three known constants falls to the levelNo color. The bar may
            // be absent from the layout, hence the null check here and again in the completed
            // step.
            switch (task.getLevel()) {
                case Task.LEVEL_LOW:
                    levelView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.levelLow));
                    break;
                case Task.LEVEL_MIDDLE:
                    levelView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.levelMiddle));
                    break;
                case Task.LEVEL_HIGH:
                    levelView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.levelHigh));
                    break;
                default:
                    levelView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.levelNo));
                    break;
            }
        }
        // 勾选框
        bindCheckBox(baseViewHolder, task, R.id.card_checkbox);

        // 时间信息： 有开始时间 或者 即使无开始时间，但开启完成时间且已完成 才显示时间信息
        if (task.getStartTime() == 0 && !(TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0)) {
            baseViewHolder.setGone(R.id.card_time_layout, true);
        } else {
            baseViewHolder.setVisible(R.id.card_time_layout, true);
            if (task.getStartTime() != 0 && task.getEndTime() != 0) {
                // 时间区间显示
                baseViewHolder.setText(R.id.card_time_info, TimeUtils.millis2String(task.getStartTime(), "MM/dd HH:mm") + " ~ " + TimeUtils.millis2String(task.getEndTime() - 1, "MM/dd HH:mm"));
            } else if (task.getStartTime() != 0) {
                // With start 0 and only a complete time, the last branch shows the complete time.
                baseViewHolder.setText(R.id.card_time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(), false, true));
            } else {
                baseViewHolder.setText(R.id.card_time_info, DateUtils.formatDateWithTime(getContext(), task.getCompleteTime(), false, true));
            }
            // 判断是否超期
            if (!task.isComplete() && task.getEndTime() != 0 && task.getEndTime() < System.currentTimeMillis()) {
                baseViewHolder.setTextColor(R.id.card_time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                baseViewHolder.setTextColor(R.id.card_delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                baseViewHolder.setVisible(R.id.card_delay_info, true);
                baseViewHolder.setText(R.id.card_delay_info, DateUtils.formatOverdue(getContext(), task.getEndTime()));
            } else if (!task.isComplete() && task.getStartTime() != 0 && task.getEndTime() == 0 && DateUtils.getDayEndOrSelf(task.getStartTime()) < System.currentTimeMillis()) {
                long endTime = DateUtils.getDayEndOrSelf(task.getStartTime());
                baseViewHolder.setTextColor(R.id.card_time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                baseViewHolder.setTextColor(R.id.card_delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                baseViewHolder.setVisible(R.id.card_delay_info, true);
                baseViewHolder.setText(R.id.card_delay_info, DateUtils.formatOverdue(getContext(), endTime));
            } else {
                // Resetting to grey and hiding the delay line is needed because a reused holder
                // may still carry overdue red and text from an earlier task.
                baseViewHolder.setTextColor(R.id.card_time_info, SkinCompatResources.getColor(getContext(), R.color.grey));
                baseViewHolder.setGone(R.id.card_delay_info, true);
            }
        }

        // 标签
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            baseViewHolder.setVisible(R.id.card_tag_list, true);
            RecyclerView recyclerView = baseViewHolder.findView(R.id.card_tag_list);
            recyclerView.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            recyclerView.setAdapter(new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete()));
        } else {
            baseViewHolder.setGone(R.id.card_tag_list, true);
        }

        // 项目名称
        if (getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).editMode) {
            String projectName = ProjectRepository.getProjectName(task.getProjectId());
            if (!TextUtils.isEmpty(projectName)) {
                baseViewHolder.setVisible(R.id.card_project_name, true);
                baseViewHolder.setText(R.id.card_project_name, projectName);
            } else {
                baseViewHolder.setGone(R.id.card_project_name, true);
            }
        } else {
            baseViewHolder.setGone(R.id.card_project_name, true);
        }

        // 子任务信息
        if (task.isHasChild()) {
            int childCount = task.getChildTask() != null ? task.getChildTask().size() : 0;
            if (childCount > 0) {
                int completeChildCount = 0;
                for (Task child : task.getChildTask()) {
                    if (child.isComplete()) {
                        completeChildCount++;
                    }
                }
                baseViewHolder.setVisible(R.id.card_child_summary, true);
                baseViewHolder.setText(R.id.card_child_summary, getContext().getString(R.string.sub_task) + " " + completeChildCount + "/" + childCount);
            } else {
                baseViewHolder.setGone(R.id.card_child_summary, true);
            }
        } else {
            baseViewHolder.setGone(R.id.card_child_summary, true);
        }

        // 查看是否有参与者、执行者
        if (!task.isComplete() && task.getExecutors() != null && !task.getExecutors().isEmpty()) {
            baseViewHolder.setVisible(R.id.card_member_layout, true);
            if (task.getExecutors().size() > 2) {
                baseViewHolder.setVisible(R.id.card_member_three, true);
                LanguageUtils.loadAvatar(getContext(), UserInfoAction.getUserAvatar(task.getExecutors().get(2)), baseViewHolder.findView(R.id.card_member_three));
            } else {
                baseViewHolder.setGone(R.id.card_member_three, true);
            }
            if (task.getExecutors().size() > 1) {
                baseViewHolder.setVisible(R.id.card_member_two, true);
                LanguageUtils.loadAvatar(getContext(), UserInfoAction.getUserAvatar(task.getExecutors().get(1)), baseViewHolder.findView(R.id.card_member_two));
            } else {
                baseViewHolder.setGone(R.id.card_member_two, true);
            }
            LanguageUtils.loadAvatar(getContext(), UserInfoAction.getUserAvatar(task.getExecutors().get(0)), baseViewHolder.findView(R.id.card_member_one));
        } else {
            baseViewHolder.setGone(R.id.card_member_layout, true);
        }

        // 检测底部布局显示
        baseViewHolder.setGone(R.id.card_bottom_layout, !(
                baseViewHolder.getView(R.id.card_project_name).getVisibility() == View.VISIBLE
                        || baseViewHolder.getView(R.id.card_child_summary).getVisibility() == View.VISIBLE
                        || baseViewHolder.getView(R.id.card_member_layout).getVisibility() == View.VISIBLE
        ));

        // 已完成
        if (task.isComplete() || task.isParentComplete()) {
            baseViewHolder.setTextColor(R.id.card_time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            baseViewHolder.setTextColor(R.id.card_delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            if (levelView != null) {
                levelView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            }
        }

        // Detail click and selection check both attach to the card root through the base
        // provider's helpers.
        bindDetailClick(baseViewHolder, task, R.id.card_root);
        bindSelectCheck(baseViewHolder, task, R.id.card_edit_check, R.id.card_root);
    }
}
