/*
 * Helper binders fill parts of a task row: address, note content, tags, time with overdue,
 * postpone or countdown text, and the subtask expand button. The adapter's own convert binds
 * nothing, so these public methods are called from outside for each row. Expanding a task saves
 * the flag and refreshes its row together with every descendant row beneath it. isParentExpanded
 * walks back up the flat list to decide whether all of a subtask's ancestors are expanded,
 * recording the direct parent in parentTask. Each binder sets both the shown and hidden states
 * because holders are reused.
 */
package com.welrovel.todolist.adapter.task;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TaskListAdapter2 extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Direct parent found by the latest isParentExpanded call; reset to null at each call and left
     * null for top-level tasks or when no parent row is found above.
     */
    public Task parentTask;

    /**
     * Handed to TaskContent.getFirstText in bindContent; nothing in this class assigns it, so a
     * caller sets it.
     */
    public Gson gson;

    public TaskListAdapter2(int layoutResId, @Nullable List<Task> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Task item) {

    }

    public void bindAddress(BaseViewHolder holder, Task task) {
        // An address id of 0 means none is set; an id whose record can't be found also hides the
        // row, so a reused holder shows no stale address.
        if (task.getAddressId() == 0) {
            // 未设置地点，隐藏显示
            holder.setGone(R.id.address_layout, true);
        } else {
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                holder.setVisible(R.id.address_layout, true);
                holder.setText(R.id.address, taskAddress.getPoiAddress());
            } else {
                holder.setGone(R.id.address_layout, true);
            }
        }
    }

    public void bindContent(BaseViewHolder holder, Task task) {
        // Both attachment icons are hidden first so a reused holder never keeps an icon from
        // another task; at most one is then turned back on below.
        holder.setGone(R.id.ic_task_file_content, true);
        holder.setGone(R.id.ic_task_file_no_content, true);
        if (task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                holder.setVisible(R.id.content_layout, true);
                String taskFirstText = taskContent.getFirstText(gson);
                // With a first text line, the text shows and the file icon appears beside it when
                // the file list is non-empty. Without one, the text is hidden, a separate icon
                // marks attachments, and the date row is made visible as well.
                if (!TextUtils.isEmpty(taskFirstText)) {
                    holder.setVisible(R.id.content, true);
                    holder.setText(R.id.content, taskFirstText);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_content, true);
                    }
                } else {
                    // 附件文件显示
                    holder.setGone(R.id.content, true);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_no_content, true);
                        holder.setVisible(R.id.date_layout, true);
                    }
                }
            } else {
                holder.setGone(R.id.content_layout, true);
            }
        } else {
            holder.setGone(R.id.content_layout, true);
        }
    }

    public void bindTags(BaseViewHolder holder, Task task) {
        // Tags wrap left to right in rows; a fresh layout manager and adapter are attached on each
        // bind.
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            holder.setVisible(R.id.tag_list, true);
            RecyclerView tagList = holder.findView(R.id.tag_list);
            tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            tagList.setAdapter(new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete()));
        } else {
            holder.setGone(R.id.tag_list, true);
        }
    }

    public void bindTime(BaseViewHolder holder, Task task) {
        // Everything below depends on a start time; a task with start 0 loses the date row, time
        // row and both icons in the final branch.
        if (task.getStartTime() != 0) {
            // Notice and repeat flags come from TaskCloudSync.buildTaskTimeFlags rather than from
            // task fields read here.
            TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
            // 显示时间布局
            holder.setVisible(R.id.date_layout, true);
            // 判断是否有提醒时间
            if (!taskTime.isHasNotice()) {
                holder.setGone(R.id.ic_task_notice, true);
            } else {
                holder.setVisible(R.id.ic_task_notice, true);
            }
            // Habits hide the whole date row after the notice icon was set, and none of the time
            // text below is filled for them.
            if (task.getTaskType() == Task.TYPE_HABIT) {
                holder.setGone(R.id.date_layout, true);
            } else {
                // 判断是否有重复
                if (!taskTime.isHasRepeat()) {
                    holder.setGone(R.id.ic_task_repeat, true);
                } else {
                    holder.setVisible(R.id.ic_task_repeat, true);
                }
                holder.setVisible(R.id.time_layout, true);
                // With an end time set, lateness is judged against the end; note-type tasks get
                // the red coloring but no overdue text.
                if (task.getEndTime() != 0) {
                    if (!task.isComplete()) {
                        // 判断是否超时
                        if (task.getEndTime() < System.currentTimeMillis()) {
                            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            if (task.getTaskType() == Task.TYPE_NOTE) {
                                holder.setGone(R.id.delay_info, true);
                            } else {
                                holder.setVisible(R.id.delay_info, true);
                                holder.setText(R.id.delay_info, DateUtils.formatOverdue(getContext(), task.getEndTime()));
                            }
                        } else {
                            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                            // 判断是否延期
                            String postponeInfo = DateUtils.getPostponeInfo(getContext(), task.getOriginTime(), task.getStartTime());
                            if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                holder.setVisible(R.id.delay_info, true);
                                holder.setText(R.id.delay_info, postponeInfo);
                            } else if (ConfigSettingAction.isCountdownDays()) {
                                // 查看是否是未来时间
                                if (DateUtils.getDayEnd(System.currentTimeMillis()) < DateUtils.getDayStart(task.getStartTime())) {
                                    int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                    // Days are whole 86400000 ms steps between day starts,
                                    // truncated by integer division: today 06/01 and a start on
                                    // 06/04 give 3.
                                    int days = (int) ((DateUtils.getDayStart(task.getStartTime()) - DateUtils.getDayStart(System.currentTimeMillis())) / 86400000L);
                                    // A limit of 0 means no limit; with a limit of 2 the 3-day
                                    // example is hidden, while 2 days or fewer would be shown.
                                    if (countDownDayNum != 0 && days > countDownDayNum) {
                                        // 设置了显示天数 且 超过天数时 不显示
                                        holder.setGone(R.id.delay_info, true);
                                    } else {
                                        holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                        holder.setVisible(R.id.delay_info, true);
                                        holder.setText(R.id.delay_info, DateUtils.formatCountdownDays(getContext(), days));
                                    }
                                } else {
                                    // 判断结束时间是否大于当前时间
                                    if (task.getEndTime() > System.currentTimeMillis()) {
                                        // Remaining days run from today to the day of the last
                                        // included millisecond: an end at 06/03 00:00 viewed on
                                        // 06/01 puts end-1 on 06/02 and gives 1.
                                        int dayDif = (int) ((DateUtils.getDayStart(task.getEndTime() - 1) - DateUtils.getDayStart(System.currentTimeMillis())) / 86400000L);
                                        holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                        holder.setVisible(R.id.delay_info, true);
                                        holder.setText(R.id.delay_info, DateUtils.formatRemainingDays(getContext(), dayDif));
                                    } else {
                                        holder.setGone(R.id.delay_info, true);
                                    }
                                }
                            } else {
                                holder.setGone(R.id.delay_info, true);
                            }
                        }
                    } else {
                        holder.setGone(R.id.delay_info, true);
                    }
                    // The same-day test uses end-1 so a range ending at midnight counts as one
                    // day: 06/01 09:00 to 06/02 00:00 shows the date once plus an end clock time,
                    // while a range into a later day shows both dates. Both forms append a week
                    // label computed from the start.
                    if (TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd").equals(TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd"))) {
                        holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(), false, true) + " ~ " + DateUtils.formatTimeHhMm(task.getCurrentEndTime()) + " " + DateUtils.formatRelativeWeekLabel(getContext(), task.getStartTime()));
                    } else {
                        holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(), false, false) + " ~ " + DateUtils.formatDateWithTime(getContext(), task.getEndTime(), true, false) + " " + DateUtils.formatRelativeWeekLabel(getContext(), task.getStartTime()));
                    }
                } else if (task.getStartTime() != 0) {
                    if (!task.isComplete()) {
                        // Start-only tasks treat the end of the start's day, per getDayEndOrSelf,
                        // as the deadline for both the overdue test and the overdue text.
                        long dayEnd = DateUtils.getDayEndOrSelf(task.getStartTime());
                        // 判断是否超时
                        if (dayEnd < System.currentTimeMillis()) {
                            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                            if (task.getTaskType() == Task.TYPE_NOTE) {
                                holder.setGone(R.id.delay_info, true);
                            } else {
                                holder.setVisible(R.id.delay_info, true);
                                holder.setText(R.id.delay_info, DateUtils.formatOverdue(getContext(), dayEnd));
                            }
                        } else {
                            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                            // 判断是否延期
                            String postponeInfo = DateUtils.getPostponeInfo(getContext(), task.getOriginTime(), task.getStartTime());
                            if (task.getOriginTime() != 0 && !TextUtils.isEmpty(postponeInfo)) {
                                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                holder.setVisible(R.id.delay_info, true);
                                holder.setText(R.id.delay_info, postponeInfo);
                            } else if (ConfigSettingAction.isCountdownDays()) {
                                // 查看是否是未来时间
                                if (DateUtils.getDayEnd(System.currentTimeMillis()) < DateUtils.getDayStart(task.getStartTime())) {
                                    int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                                    int days = (int) ((DateUtils.getDayStart(task.getStartTime()) - DateUtils.getDayStart(System.currentTimeMillis())) / 86400000L);
                                    if (countDownDayNum != 0 && days > countDownDayNum) {
                                        // 设置了显示天数 且 超过天数时 不显示
                                        holder.setGone(R.id.delay_info, true);
                                    } else {
                                        holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                                        holder.setVisible(R.id.delay_info, true);
                                        holder.setText(R.id.delay_info, DateUtils.formatCountdownDays(getContext(), days));
                                    }
                                } else {
                                    holder.setGone(R.id.delay_info, true);
                                }
                            } else {
                                holder.setGone(R.id.delay_info, true);
                            }
                        }
                    } else {
                        holder.setGone(R.id.delay_info, true);
                    }
                    // Only the start is shown, as a date with its clock time.
                    holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(), false, true));
                } else {
                    // 隐藏时间布局
                    holder.setGone(R.id.time_layout, true);
                }
            }
        } else {
            // 隐藏时间布局
            holder.setGone(R.id.date_layout, true);
            holder.setGone(R.id.time_layout, true);
            holder.setGone(R.id.ic_task_notice, true);
            holder.setGone(R.id.ic_task_repeat, true);
        }
    }

    public void bindMoreButton(BaseViewHolder holder, Task task) {
        // The counter shows direct children only, while the arrow reflects the task's stored
        // expand flag.
        if (task.getChildTask() != null && task.getChildTask().size() > 0) {
            holder.setVisible(R.id.more_layout, true);
            // 设置子任务个数
            holder.setText(R.id.child_count, task.getChildTask().size() + "");
            if (task.isExpand()) {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_more_up);
            } else {
                holder.setImageResource(R.id.arrow, R.mipmap.ic_more_down);
            }
        } else {
            holder.setGone(R.id.more_layout, true);
        }
        // 展开更多子任务
        holder.findView(R.id.more_layout).setOnClickListener(view -> toggleExpand(task, holder, view));
    }

    // 主任务展开所有子任务
    private void toggleExpand(Task item, BaseViewHolder helper, View v) {
        // 展开所有的子任务，
        item.setExpand(!item.isExpand());
        // The flipped flag is persisted through TaskRepository.saveAndSyncTask before the rows are
        // refreshed.
        TaskRepository.saveAndSyncTask(item, false);
        // 计算所有子任务数量
        int countDescendants = countDescendants(item);
        // Refreshes this row plus all its descendants, which assumes they sit directly below it:
        // two children, one with three of its own, give 5 descendants and a range of 6 rows.
        notifyItemRangeChanged(helper.getLayoutPosition(), countDescendants + 1);
    }

    /**
     * Counts every level recursively, each child adding itself plus its own subtree; a null or
     * empty child list gives 0.
     */
    public int countDescendants(Task item) {
        List<Task> childList = item.getChildTask();
        int count = 0;
        if (childList != null && item.getChildTask().size() > 0) {
            for (Task childItem : item.getChildTask()) {
                count += 1 + countDescendants(childItem);
            }
        }
        return count;
    }

    /**
     * Walks upward from the row above, following the ancestor chain by id: each matched ancestor's
     * expand flag is ANDed in, and the walk stops at the first top-level row. Example: rows A
     * (top, expanded), B (child of A, collapsed), C (child of B); for C, B sets parentTask and
     * makes the result false, then A ends the walk with false.
     */
    public boolean isParentExpanded(int position, Task task) {
        parentTask = null;
        boolean expand = true;
        // 主任务直接返回true
        if (task.getParentTaskId() == 0) {
            return true;
        }
        long parentTaskId = task.getParentTaskId();
        // Relies on ancestors appearing above their descendants; if the top of the list is reached
        // first, the result gathered so far is returned.
        for (int i = position - 1; i >= 0; i --) {
            Task item = getItem(i);
            if (item.getTaskId() == task.getParentTaskId()) {
                parentTask = item;
            }
            if (item.getTaskId() == parentTaskId) {
                if (expand) {
                    // Once an ancestor is collapsed the result stays false; later ancestors only
                    // move the chain further up.
                    expand = item.isExpand();
                }
                parentTaskId = item.getParentTaskId();
            }
            if (item.getParentTaskId() == 0) {
                return expand;
            }
        }
        return expand;
    }

}
