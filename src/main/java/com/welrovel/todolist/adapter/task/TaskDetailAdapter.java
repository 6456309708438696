/*
 * Renders the detailed task row, view type 3, inside a multi-type task list. `convert` first
 * resolves the parent and indentation, then binds title, tags, time, content and address. It
 * prefers a precomputed `TaskDetailLoader` entry from the host `TaskListAdapter` and falls back to
 * database lookups when no entry exists. The host's filter text is applied as a highlight to
 * title, content and address. The last steps grey out completed rows and adjust the title layout
 * and padding depending on whether any extra-info views remain visible.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.TaskDetailLoader;
import com.welrovel.todolist.utils.NumberFormatUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Each visible piece of the row is explicitly shown or hidden on every bind, since views are
 * recycled between tasks.
 */
public class TaskDetailAdapter extends TaskProvider {

    /**
     * Passed to `TaskContent.getLineText` in the database fallback path.
     */
    private Gson gson = new Gson();

    @Override
    public int getItemViewType() {
        // The host multi-type adapter uses this number to route items to this provider.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_detail;
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Object o) {
        // Items arrive as `Object` and are cast to `Task` without a check.
        Task task = (Task) o;
        int position = holder.getLayoutPosition();

        // `findParentTask` runs before `bindIndent`, which uses the parent it resolves.
        findParentTask(position, task);

        bindIndent(holder, task);

        // The host adapter is cast to `TaskListAdapter` without an instanceof check, unlike in
        // `findTaskCache`. A null or empty filter means plain, unhighlighted text throughout.
        String searchText = ((TaskListAdapter) getAdapter()).getFilterText();

        // 标题行数
        ((TextView) holder.findView(R.id.task_title)).setMaxLines(TaskConfigAction.getTitleMaxLines());

        // 搜索内容
        if (TextUtils.isEmpty(searchText)) {
            holder.setText(R.id.task_title, task.getTitle());
        } else {
            holder.setText(R.id.task_title, NumberFormatUtils.highlight(task.getTitle(), searchText));
        }

        // 使用预计算的UI状态（如果可用）
        TaskDetailLoader taskState = findTaskCache(task);

        List<Tag> tags;
        // With a cached entry, its `tags` are used as they are and no query is made. If that list
        // is null or empty, the tag list is hidden.
        if (taskState != null) {
            // 使用预缓存的标签数据，避免查库
            tags = taskState.tags;
        } else if (task.getTagList() != null && task.getTagList().size() > 0) {
            // 兜底：从数据库查询
            tags = TagActions.getTags(task.getTagList());
        } else {
            tags = null;
        }
        if (tags != null && tags.size() > 0) {
            holder.setVisible(R.id.tag_list, true);
            RecyclerView tagList = holder.findView(R.id.tag_list);
            // A new Flexbox manager and `TagHomeAdapter` are created on every bind, so tags wrap
            // onto new rows. The adapter is given the completion flag.
            tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            tagList.setAdapter(new TagHomeAdapter(tags, task.isComplete()));
        } else {
            holder.setGone(R.id.tag_list, true);
        }

        // Time info appears when a start time is set, or when completion-time display is on and a
        // completion time exists. A task with start time 0 and completion time 0 takes the else
        // branch.
        if (task.getStartTime() != 0 || (TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0)) {
            // 任务时间信息：优先使用预缓存的重复/提醒标记
            TaskTime taskTime;
            // The cached path builds a `TaskTime` with only the repeat and notice flags set;
            // everything else comes from the `TaskTime` constructor's defaults.
            if (taskState != null) {
                // 使用预缓存数据，构造TaskTime只需提供hasRepeat和hasNotice
                taskTime = new TaskTime();
                taskTime.setHasRepeat(taskState.hasRepeat);
                taskTime.setHasNotice(taskState.hasNotice);
            } else {
                // 兜底：从数据库查询
                taskTime = TaskCloudSync.getTaskTime(task);
            }

            holder.setVisible(R.id.date_layout, true);
            bindTimeInfo(taskTime, holder, task);
        } else {
            // 没有时间
            holder.setGone(R.id.date_layout, true);
            // The time row and both icons are hidden individually as well as `date_layout`.
            holder.setGone(R.id.time_layout, true);
            holder.setGone(R.id.ic_task_notice, true);
            holder.setGone(R.id.ic_task_repeat, true);
        }

        // 先隐藏文件图标
        holder.setGone(R.id.ic_task_file_content, true);
        // Both file icons start hidden so that a recycled row never keeps one. The branches below
        // re-show at most one of them.
        holder.setGone(R.id.ic_task_file_no_content, true);
        // 内容行数
        ((TextView) holder.findView(R.id.content)).setMaxLines(TaskConfigAction.getContentMaxLines());

        // Three paths bind content. A cached entry uses the cached data, a `contentId` of 0 means
        // the task has no content, and anything else queries the content table and then the
        // address.
        if (taskState != null) {
            // ===== 有预缓存：直接使用缓存的内容和地址数据 =====
            bindCachedContent(holder, taskState, searchText);
            bindCachedAddress(holder, taskState, searchText);
        } else if (task.getContentId() != 0) {
            // ===== 无预缓存：回退到数据库查询 =====
            TaskContent taskContent = TaskContentAction.getTaskContent(task.getContentId());
            if (taskContent != null) {
                holder.setVisible(R.id.content_layout, true);
                // The stored content is reduced to at most the configured number of lines before
                // display.
                String content = taskContent.getLineText(gson, TaskConfigAction.getContentMaxLines());
                if (!TextUtils.isEmpty(content)) {
                    if (TextUtils.isEmpty(searchText)) {
                        holder.setText(R.id.content, content);
                    } else {
                        holder.setText(R.id.content, NumberFormatUtils.highlight(content, searchText));
                    }
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_content, true);
                    }
                } else {
                    // With files but no text, the no-content file icon is shown and `date_layout`
                    // is forced visible, even for a task with no time.
                    holder.setGone(R.id.content_layout, true);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        // 无内容但有文件
                        holder.setVisible(R.id.ic_task_file_no_content, true);
                        holder.setVisible(R.id.date_layout, true);
                    }
                }
            } else {
                // A `contentId` that finds no row is treated the same as having no content.
                holder.setGone(R.id.content_layout, true);
            }
            // 地址（从数据库查询）
            bindAddress(holder, task, searchText);
        } else {
            holder.setGone(R.id.content_layout, true);
            bindAddress(holder, task, searchText);
        }

        // These helpers run after content and address so they can rely on those views' visibility.
        bindChildCount(holder, task);
        bindTypeIcon(holder, task);
        bindCheckBox(holder, task);
        bindClickListeners(holder, task);
        bindPriorityTint(holder, task);
        bindProjectName(holder, task);
        bindMembers(holder, task);

        // 完成后更改颜色
        if (task.isComplete() || task.isParentComplete() || isHabitClockedToday(task)) {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.task_type)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            // `bindTitleColor` decides the title colour for active tasks; content and address use
            // dark grey and icons use grey.
            bindTitleColor(holder, task);
            holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            ((ImageView) holder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) holder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) holder.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) holder.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) holder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
        }

        // 无额外信息时居中显示
        if (holder.findView(R.id.content_layout).getVisibility() != View.VISIBLE
                && holder.findView(R.id.date_layout).getVisibility() != View.VISIBLE
                && holder.findView(R.id.tag_list).getVisibility() != View.VISIBLE
                && holder.findView(R.id.address_layout).getVisibility() != View.VISIBLE) {
            // 居中
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.findView(R.id.title_layout).getLayoutParams();
            // With no extra info, the title is bounded to end before the project name and the more
            // area gets 20 dp top padding. With extra info, the rule is removed and the padding
            // drops to 10 dp.
            params.addRule(RelativeLayout.START_OF, R.id.project_name);
            holder.findView(R.id.title_layout).setLayoutParams(params);
            // 设置间隔
            int margin = ConvertUtils.dp2px(10);
            holder.findView(R.id.more_layout).setPadding(margin, ConvertUtils.dp2px(20), margin, 0);
        } else {
            // 取消居中
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.findView(R.id.title_layout).getLayoutParams();
            // The rule must be removed explicitly because the params object carries over when the
            // row is recycled.
            params.removeRule(RelativeLayout.START_OF);
            holder.findView(R.id.title_layout).setLayoutParams(params);
            // 设置间隔
            int margin = ConvertUtils.dp2px(10);
            holder.findView(R.id.more_layout).setPadding(margin, margin, margin, 0);
        }

    }

    /**
     * 从缓存中查找该任务的预计算UI状态
     */
    private TaskDetailLoader findTaskCache(Task task) {
        // Returns null when the host is not a `TaskListAdapter` or holds no state for this task
        // id, which sends callers to the database fallback.
        if (getAdapter() instanceof TaskListAdapter) {
            return ((TaskListAdapter) getAdapter()).getTaskState(task.getTaskId());
        }
        return null;
    }

    /**
     * 使用预缓存数据绑定内容（避免查库）
     */
    private void bindCachedContent(BaseViewHolder holder, TaskDetailLoader taskState, String searchText) {
        // `taskState.searchText` holds the cached content text to display, while the `searchText`
        // parameter is the filter used only for highlighting. Empty cached text hides the content
        // block.
        if (!TextUtils.isEmpty(taskState.searchText)) {
            holder.setVisible(R.id.content_layout, true);
            if (TextUtils.isEmpty(searchText)) {
                holder.setText(R.id.content, taskState.searchText);
            } else {
                holder.setText(R.id.content, NumberFormatUtils.highlight(taskState.searchText, searchText));
            }
            if (taskState.hasFiles) {
                holder.setVisible(R.id.ic_task_file_content, true);
            }
        } else {
            holder.setGone(R.id.content_layout, true);
            if (taskState.hasFiles) {
                // Same handling as the database path: with files but no text, the no-content icon
                // and `date_layout` are shown.
                holder.setVisible(R.id.ic_task_file_no_content, true);
                holder.setVisible(R.id.date_layout, true);
            }
        }
    }

    /**
     * 使用预缓存数据绑定地址（避免查库）
     */
    private void bindCachedAddress(BaseViewHolder holder, TaskDetailLoader taskState, String searchText) {
        // The address is shown only when the cache flags one and its text is non-empty.
        if (taskState.hasAddress && !TextUtils.isEmpty(taskState.address)) {
            holder.setVisible(R.id.address_layout, true);
            if (TextUtils.isEmpty(searchText)) {
                holder.setText(R.id.address, taskState.address);
            } else {
                holder.setText(R.id.address, NumberFormatUtils.highlight(taskState.address, searchText));
            }
        } else {
            holder.setGone(R.id.address_layout, true);
        }
    }

    /**
     * 从数据库查询地址并绑定（兜底方式）
     */
    private void bindAddress(BaseViewHolder holder, Task task, String searchText) {
        // An `addressId` of 0 means no address, so the layout is hidden without a query.
        if (task.getAddressId() == 0) {
            holder.setGone(R.id.address_layout, true);
            return;
        }
        TaskAddress taskAddress = TaskAddressSync.getTaskAddress(task.getAddressId());
        // A missing row and an empty POI address both hide the address block.
        if (taskAddress == null || TextUtils.isEmpty(taskAddress.getPoiAddress())) {
            holder.setGone(R.id.address_layout, true);
        } else {
            holder.setVisible(R.id.address_layout, true);
            if (TextUtils.isEmpty(searchText)) {
                holder.setText(R.id.address, taskAddress.getPoiAddress());
            } else {
                holder.setText(R.id.address, NumberFormatUtils.highlight(taskAddress.getPoiAddress(), searchText));
            }
        }
    }
}
