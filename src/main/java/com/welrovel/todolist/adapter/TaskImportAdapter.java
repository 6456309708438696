/*
 * Renders each TaskInfo to be imported as a card. A card holds the title, project, optional
 * content, space-separated tags, and a time line with an overdue or countdown label. Type 1 items
 * get a note icon instead of a check box and never show overdue days. The time block has three
 * cases: an end time gives a range, a start time alone gives a single date, and neither hides the
 * block. Countdown labels depend on ConfigSettingAction settings read on each bind, and because
 * rows are recycled every branch sets visibility and colors explicitly.
 */
package com.welrovel.todolist.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.entity.TaskInfo;
import com.welrovel.todolist.utils.DateUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 任务导入适配器
 */
public class TaskImportAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {

    public TaskImportAdapter(List<TaskInfo> data) {
        super(R.layout.item_task_import, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull TaskInfo taskInfo) {
        holder.setText(R.id.task_title, taskInfo.getTitle());
        holder.setText(R.id.project_name, taskInfo.getProject());
        // Type 1 is drawn as a note; any other type shows the check box.
        if (taskInfo.getType() == 1) {
            holder.setVisible(R.id.task_type, true);
            holder.setGone(R.id.check_box, true);
            holder.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
            ((ImageView) holder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        } else {
            holder.setVisible(R.id.check_box, true);
            holder.setGone(R.id.task_type, true);
            ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.black)));
        }

        if (TextUtils.isEmpty(taskInfo.getContent())) {
            holder.setGone(R.id.content, true);
        } else {
            holder.setVisible(R.id.content, true);
            holder.setText(R.id.content, taskInfo.getContent());
        }

        // 标签
        if (!TextUtils.isEmpty(taskInfo.getTag())) {
            holder.setVisible(R.id.tag_list, true);
            RecyclerView tagList = (RecyclerView) holder.findView(R.id.tag_list);
            tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            // Tags are split on single spaces. A leading or doubled space yields an empty-named
            // Tag, while trailing spaces add nothing because String.split drops trailing empty
            // strings.
            String[] tagStr = taskInfo.getTag().split(" ");
            List<Tag> tags = new ArrayList<>();
            for (String s : tagStr) {
                tags.add(new Tag(s));
            }
            // A new layout manager and adapter are created on every bind; the flexbox manager
            // wraps tags onto further lines when a row fills.
            TagHomeAdapter tagAdapter = new TagHomeAdapter(tags, false);
            tagList.setAdapter(tagAdapter);
        } else {
            holder.setGone(R.id.tag_list, true);
        }

        // 时间
        holder.setVisible(R.id.time_layout, true);
        // An end time of 0 means there is no end, and the block then falls back to the start time
        // alone.
        if (taskInfo.getEndTime() != 0) {
            // 延期
            if (taskInfo.getEndTime() < System.currentTimeMillis()) {
                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                if (taskInfo.getType() == 1) {
                    // 笔记隐藏延期天数
                    holder.setGone(R.id.delay_info, true);
                } else {
                    holder.setVisible(R.id.delay_info, true);
                    String overdue = DateUtils.formatOverdue(getContext(), taskInfo.getEndTime());
                    holder.setText(R.id.delay_info, overdue);
                }
            } else {
                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                // 显示距离 N 天
                if (ConfigSettingAction.isCountdownDays()) {
                    // showTime picks the countdown target: true counts days until the start day,
                    // false counts days until the end day.
                    boolean showTime = DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(taskInfo.getStartTime());
                    if (showTime) {
                        // countDownDayNum is the largest distance that still gets a label. A value
                        // of 0 means no limit; with 7, a start 10 days out hides the label.
                        int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                        // 剩余天数
                        int countDownDay = (int) ((DateUtils.getDayStartMillis(taskInfo.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (1000 * 60 * 60 * 24));
                        // 小于最大距离天数 或者 距离天数不设置
                        if (countDownDayNum == 0 || countDownDay <= countDownDayNum) {
                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                            holder.setVisible(R.id.delay_info, true);
                            holder.setText(R.id.delay_info, DateUtils.formatCountdownDay(getContext(), countDownDay));
                        } else {
                            holder.setGone(R.id.delay_info, true);
                        }
                    } else {
                        // Reached when the start day is not after today, and a label appears only
                        // while the end is still ahead. The end count uses endTime - 1, so an end
                        // at exactly midnight belongs to the previous day: an end at 00:00 two
                        // days from now counts as 1 day left.
                        if (taskInfo.getEndTime() > System.currentTimeMillis()) {
                            // 距离结束日期 N 天
                            int countdownEnd = (int) ((DateUtils.getDayStartMillis(taskInfo.getEndTime() - 1) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (1000 * 60 * 60 * 24));
                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                            holder.setVisible(R.id.delay_info, true);
                            holder.setText(R.id.delay_info, DateUtils.formatCountdownEnd(getContext(), countdownEnd));
                        } else {
                            // 任务进行已经开始，截止日期已过，隐藏剩余天数
                            holder.setGone(R.id.delay_info, true);
                        }
                    }
                } else {
                    holder.setGone(R.id.delay_info, true);
                }
            }
            // 时间展示
            if (TimeUtils.millis2String(taskInfo.getStartTime(), "yyyy/MM/dd")
                    .equals(TimeUtils.millis2String(taskInfo.getEndTime() - 1, "yyyy/MM/dd"))) {
                // 同一天显示时间
                holder.setText(R.id.time_info,
                        DateUtils.formatDateWithTime(getContext(), taskInfo.getStartTime(), false, false)
                                + " ~ " + DateUtils.formatTimeHhMm(taskInfo.getEndTime()));
            } else {
                // The start and end fall on different days, so the end is written with its own
                // date. The day test compares the start with endTime - 1, so 09:00 to 00:00 of the
                // next day counts as the same day and shows only the end time of day.
                holder.setText(R.id.time_info,
                        DateUtils.formatDateWithTime(getContext(), taskInfo.getStartTime(), false, false)
                                + " ~ " + DateUtils.formatDateWithTime(getContext(), taskInfo.getEndTime(), true, false));
            }
        } else if (taskInfo.getStartTime() != 0) {
            // With no end time, the task is overdue only once the instant returned by
            // getDayEndOrSelf for the start has passed, and the overdue text is measured from that
            // instant too.
            long dayEnd = DateUtils.getDayEndOrSelf(taskInfo.getStartTime());
            // 延期
            if (dayEnd < System.currentTimeMillis()) {
                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
                if (taskInfo.getType() == 1) {
                    // 笔记隐藏延期天数
                    holder.setGone(R.id.delay_info, true);
                } else {
                    holder.setVisible(R.id.delay_info, true);
                    String overdue = DateUtils.formatOverdue(getContext(), dayEnd);
                    holder.setText(R.id.delay_info, overdue);
                }
            } else {
                holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
                // 显示距离 N 天
                if (ConfigSettingAction.isCountdownDays()) {
                    boolean showTime = DateUtils.getDayStartSeconds(System.currentTimeMillis()) < DateUtils.getDayStartMillis(taskInfo.getStartTime());
                    if (showTime) {
                        int countDownDayNum = ConfigSettingAction.getCountDownDayNum();
                        // 剩余天数
                        int countDownDay = (int) ((DateUtils.getDayStartMillis(taskInfo.getStartTime()) - DateUtils.getDayStartMillis(System.currentTimeMillis())) / (1000 * 60 * 60 * 24));
                        // 小于最大距离天数 或者 距离天数不设置
                        if (countDownDayNum == 0 || countDownDay <= countDownDayNum) {
                            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.colorWarn));
                            holder.setVisible(R.id.delay_info, true);
                            holder.setText(R.id.delay_info, DateUtils.formatCountdownDay(getContext(), countDownDay));
                        } else {
                            holder.setGone(R.id.delay_info, true);
                        }
                    } else {
                        // Without an end time there is nothing to count down to once the start day
                        // is reached, so the label is hidden.
                        holder.setGone(R.id.delay_info, true);
                    }
                } else {
                    holder.setGone(R.id.delay_info, true);
                }
            }
            // Written after the color branches; only the text changes, and the color set above
            // stays.
            holder.setText(R.id.time_info, DateUtils.formatDateWithTime(getContext(), taskInfo.getStartTime(), false, true));
        } else {
            // With no start and no end, the whole time block is hidden.
            holder.setGone(R.id.time_layout, true);
        }
    }

}
