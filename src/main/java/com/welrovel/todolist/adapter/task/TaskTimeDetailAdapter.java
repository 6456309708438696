/*
 * Binds one task row in a timeline-style list. The row shows a vertical axis with top and bottom
 * connectors and an axis time label; a title and content preview highlighted with the list's
 * filter keyword; tags in a wrapping flexbox; time, attachment and address rows; and the shared
 * child-count, type, checkbox, priority, project and member bindings from TaskProvider. It relies
 * on the host being a TaskListAdapter, which supplies the filter text and resolveStartTime. It
 * also reads the previous item in the adapter data so the same axis time is not repeated. After
 * every section is bound, the row checks which optional sections ended up visible and picks either
 * a multi-line layout or a single-line layout with the title beside the project name. Completed
 * rows are greyed throughout; open rows colour the axis time by overdue state.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

public class TaskTimeDetailAdapter extends TaskProvider {
    /**
     * One Gson instance reused across binds for turning stored content into preview lines.
     */
    private final Gson gson = new Gson();

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull Object item) {
        Task task = (Task) item;
        findParentTask(helper.getLayoutPosition(), task);
        // Casts the host to TaskListAdapter. An empty keyword means plain text; otherwise matches
        // in the title, content and address are highlighted.
        String keyword = ((TaskListAdapter) getAdapter()).getFilterText();
        TextView titleTextView = helper.findView(R.id.task_title);
        // Line limits come from user config and are reapplied on every bind, so config changes
        // take effect as rows rebind.
        titleTextView.setMaxLines(TaskConfigAction.getTitleLineNum());
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.task_title, task.getTitle());
        } else {
            helper.setText(R.id.task_title, NumberFormatUtils.highlightKeyword(task.getTitle(), keyword));
        }
        bindTimeAxis(helper, task);
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            helper.setVisible(R.id.tag_list, true);
            RecyclerView tagListView = helper.findView(R.id.tag_list);
            // A new flexbox manager and tag adapter are created per bind; tags flow left to right
            // and wrap onto new rows. The tag adapter also receives the task's completion flag.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
            tagListView.setLayoutManager(flexboxLayoutManager);
            tagListView.setAdapter(new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete()));
        } else {
            helper.setGone(R.id.tag_list, true);
        }
        if (task.getStartTime() != 0 || (TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0)) {
            // The derived time flags go to TaskProvider's bindTimeInfo, which this class does not
            // override.
            TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
            helper.setVisible(R.id.date_layout, true);
            bindTimeInfo(taskTime, helper, task);
        } else {
            // Without a start or shown completion time, the whole date row and its notice and
            // repeat icons are hidden.
            helper.setGone(R.id.date_layout, true);
            helper.setGone(R.id.time_layout, true);
            helper.setGone(R.id.ic_task_notice, true);
            helper.setGone(R.id.ic_task_repeat, true);
        }
        // Both attachment icons are reset to gone first, and at most one is turned back on below.
        // The content-row icon is used when there is preview text; the date-row icon is used when
        // there are attachments only.
        helper.setGone(R.id.ic_task_file_content, true);
        helper.setGone(R.id.ic_task_file_no_content, true);
        TextView contentView = helper.findView(R.id.content);
        contentView.setMaxLines(TaskConfigAction.getContentLineNum());
        if (task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                helper.setVisible(R.id.content_layout, true);
                // The preview is cut to the same configured line count as the view's max lines.
                String contentText = taskContent.getLineText(gson, TaskConfigAction.getContentLineNum());
                if (!TextUtils.isEmpty(contentText)) {
                    if (TextUtils.isEmpty(keyword)) {
                        helper.setText(R.id.content, contentText);
                    } else {
                        helper.setText(R.id.content, NumberFormatUtils.highlightKeyword(contentText, keyword));
                    }
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        helper.setVisible(R.id.ic_task_file_content, true);
                    }
                } else {
                    // Only attachments: show the file icon in the date row
                    helper.setGone(R.id.content_layout, true);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        helper.setVisible(R.id.ic_task_file_no_content, true);
                        // Forces the date row visible even when the task has no time, so the
                        // attachment icon has a place to show.
                        helper.setVisible(R.id.date_layout, true);
                    }
                }
            } else {
                helper.setGone(R.id.content_layout, true);
            }
        } else {
            helper.setGone(R.id.content_layout, true);
        }
        // An address id of 0 means no address. An id whose record is not found also hides the
        // address row.
        if (task.getAddressId() != 0) {
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                helper.setVisible(R.id.address_layout, true);
                if (TextUtils.isEmpty(keyword)) {
                    helper.setText(R.id.address, taskAddress.getPoiAddress());
                } else {
                    helper.setText(R.id.address, NumberFormatUtils.highlightKeyword(taskAddress.getPoiAddress(), keyword));
                }
            } else {
                helper.setGone(R.id.address_layout, true);
            }
        } else {
            helper.setGone(R.id.address_layout, true);
        }
        // Fill subTask count
        bindChildCount(helper, task);

        // Fill type icon
        bindTypeIcon(helper, task);

        // Fill check box
        bindCheckBox(helper, task);

        // Click listeners
        bindClickListeners(helper, task);

        // Fill priority flag mark
        bindPriorityTint(helper, task);

        // Fill group text
        bindProjectName(helper, task);

        // Members
        bindMembers(helper, task);

        // The greyed branch tints every text and icon in the row, including the attachment and
        // address icons that may currently be hidden.
        if (task.isComplete() || task.isParentComplete() || isHabitClockedToday(task)) {
            helper.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.content, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.axis_time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.delay_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            helper.setTextColor(R.id.address, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox)helper.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.task_type)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) helper.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            bindTitleColor(helper, task);
            helper.setTextColor(R.id.content, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            helper.setTextColor(R.id.address, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            // Overdue state uses the clock at bind time, so the colour changes only when the row
            // is rebound.
            if (DateUtils.isTaskOverdue(task, System.currentTimeMillis())) {
                helper.setTextColor(R.id.axis_time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
            } else {
                helper.setTextColor(R.id.axis_time_info, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            }
            ((ImageView) helper.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) helper.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) helper.findView(R.id.ic_task_file_content)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) helper.findView(R.id.ic_task_file_no_content)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) helper.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey)));
        }
        // If any optional section is visible, the row is multi-line: the title's START_OF rule is
        // removed so it spans the width, and the top padding is 10 dp. Otherwise the title stays
        // left of the project name with 8 dp top padding.
        if (helper.findView(R.id.content_layout).getVisibility() == android.view.View.VISIBLE ||
                helper.findView(R.id.date_layout).getVisibility() == android.view.View.VISIBLE ||
                helper.findView(R.id.tag_list).getVisibility() == android.view.View.VISIBLE ||
                helper.findView(R.id.address_layout).getVisibility() == android.view.View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.findView(R.id.title_layout).getLayoutParams();
            // The rule is removed explicitly because a recycled row may still carry the rule added
            // by the single-line branch.
            layoutParams.removeRule(RelativeLayout.START_OF);
            helper.findView(R.id.title_layout).setLayoutParams(layoutParams);
            int padding = com.blankj.utilcode.util.ConvertUtils.dp2px(10.0F);
            helper.findView(R.id.more_layout).setPadding(padding, padding, padding, 0);
        } else {
            // Single-line item: keep the title beside the project name
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.findView(R.id.title_layout).getLayoutParams();
            layoutParams.addRule(RelativeLayout.START_OF, R.id.project_name);
            helper.findView(R.id.title_layout).setLayoutParams(layoutParams);
            int padding = com.blankj.utilcode.util.ConvertUtils.dp2px(10.0F);
            helper.findView(R.id.more_layout).setPadding(padding, com.blankj.utilcode.util.ConvertUtils.dp2px(8.0F), padding, 0);
        }
    }

    @Override
    public int getItemViewType() {
        // The view-type key the hosting multi-type adapter uses to route items to this provider.
        return 14;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_time_detail;
    }

    private void bindTimeAxis(BaseViewHolder helper, Task task) {
        // The first row hides its top connector and the last row hides its bottom connector, so
        // the axis line starts and ends with the list.
        if (helper.getLayoutPosition() == 0) {
            helper.findView(R.id.top_line).setVisibility(android.view.View.GONE);
        } else {
            helper.findView(R.id.top_line).setVisibility(android.view.View.VISIBLE);
        }
        if (helper.getLayoutPosition() == getAdapter().getItemCount() - 1) {
            helper.findView(R.id.bottom_line).setVisibility(android.view.View.GONE);
        } else {
            helper.findView(R.id.bottom_line).setVisibility(android.view.View.VISIBLE);
        }

        // The previous item may be a Task or an Absorbed entry. Any other type counts as start
        // time 0 in the comparison below.
        Object preItem = null;
        if (helper.getLayoutPosition() > 0) {
            preItem = getAdapter().getData().get(helper.getLayoutPosition() - 1);
        }
        helper.setVisible(R.id.axis_time_info, true);
        TaskListAdapter adapter = (TaskListAdapter) getAdapter();
        // Day bounds come from the adapter's resolved start time. The axis shows a clock time only
        // when the task's own start time falls strictly inside that day, so a start exactly at day
        // start counts as all day.
        long targetDate = adapter.resolveStartTime(task);
        long dayStart = DateUtils.getDayStartMillis(targetDate);
        long dayEnd = DateUtils.getDayEndMillis(targetDate);
        if (preItem != null) {
            long preStartTime;
            if (preItem instanceof Task) {
                preStartTime = ((Task) preItem).getStartTime();
            } else if (preItem instanceof Absorbed) {
                preStartTime = ((Absorbed) preItem).getStartTime();
            } else {
                preStartTime = 0L;
            }
            // Hide the axis time when it repeats the previous item's time
            if (task.getStartTime() > dayStart && task.getStartTime() < dayEnd
                    && TimeUtils.millis2String(task.getStartTime(), "HH:mm").equals(TimeUtils.millis2String(preStartTime, "HH:mm"))) {
                helper.setVisible(R.id.axis_time_info, false);
            }
        }
        if (task.getStartTime() > dayStart &&
                task.getStartTime() < dayEnd) {
            // For completed non-habit tasks, with the setting on, the axis shows the completion
            // time instead of the start time.
            if (task.getTaskType() != Task.TYPE_HABIT && task.getCompleteTime() > 0 && TaskConfigAction.isShowCompleteTime()) {
                helper.setText(R.id.axis_time_info, TimeUtils.millis2String(task.getCompleteTime(), "HH:mm"));
            } else {
                helper.setText(R.id.axis_time_info, TimeUtils.millis2String(task.getStartTime(), "HH:mm"));
            }
        } else {
            // Tasks starting outside the resolved day, or with no start time, show the all-day
            // text.
            helper.setText(R.id.axis_time_info, R.string.all_day);
        }
    }
}
