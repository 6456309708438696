/*
 * Renders a habit task as a card: its title, a check button for clocking in, a progress bar and
 * progress text, an optional project name and persistence statistics. Each bind looks up the habit
 * info, the repeat rule, the clock history for the viewed day and the habit cache by task id. The
 * viewed day is the adapter's custom date, or the start of today. Tapping the check goes through
 * HabitCheckClickListener to clockHabit, which records the clock-in for that day. Habits with a
 * nonzero status are greyed, with the check and progress hidden. The detail click is bound before
 * the selection click on the same card root, so in selection mode a tap selects the card.
 */
package com.welrovel.todolist.adapter.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.HabitCacheAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitCache;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.view.HabitCheckView;

public class HabitCardProvider extends BaseTaskProvider {

    /**
     * Static entry point through which the click listener reaches the private clockHabit.
     */
    public static void onHabitViewClick(HabitCardProvider provider, HabitCheckView checkView, Task task, long clockTime, View view) {
        provider.clockHabit(checkView, task, clockTime, view);
    }

    private void clockHabit(HabitCheckView checkView, Task task, long clockTime, View view) {
        // Hands the repository the check view, the task id and the day the card shows, which is
        // not always today.
        ClockedHistoryRepository.clockIn(getContext(), checkView, task.getTaskId(), clockTime);
    }

    @Override
    public int getItemViewType() {
        // The key the multi-type adapter uses to route items to this provider.
        return 13;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_habit;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull Object data) {
        // Items routed here must be Task instances; any other object throws ClassCastException.
        Task task = (Task) data;
        // 任务标题
        if (TextUtils.isEmpty(task.getTitle())) {
            // A null or empty title shows the no_title placeholder instead of a blank line.
            holder.setText(R.id.card_title, getContext().getString(R.string.no_title));
        } else {
            holder.setText(R.id.card_title, task.getTitle());
        }
        // The title is reset to black on every bind because a recycled card may still be grey. The
        // branches at the end grey it again when needed.
        holder.setTextColor(R.id.card_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));

        // 获取习惯及当前打卡信息
        HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
        // The repeat rule may be null. Every check below treats null as the limited (counted)
        // mode.
        TaskRepeat repeat = TaskCloudSync.findRepeatByTaskId(task.getTaskId());
        // The start of today's day, used when the adapter offers no custom date.
        long nowTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
        long customDate = getAdapter() instanceof TaskListAdapter ? ((TaskListAdapter) getAdapter()).getCustomDate() : nowTime;
        // The clock history is looked up for the chosen day only, so the check and progress show
        // that day's state.
        ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), customDate);

        HabitCheckView habitCheck = holder.findView(R.id.card_habit_check);
        // Only habits with status 0 show the check; any other status hides it.
        if (task.getHabitStatus() == 0 && habitCheck != null) {
            // 习惯打卡
            habitCheck.setVisibility(View.VISIBLE);
            // Progress percent is completeNum*100/totalNum capped at 100, e.g. 3 of 4 gives 75 and
            // 5 of 4 gives 125, capped to 100. With a totalNum of 0 the float result is Infinity,
            // cast to Integer.MAX_VALUE and capped at 100, or NaN for 0/0, which casts to 0. In
            // unlimited mode the check always shows 0.
            if (clockedHistory != null) {
                habitCheck.setGiveUp(clockedHistory.isGiveUp());
                // 不限次打卡
                if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                    habitCheck.setProgress(0, false);
                } else {
                    habitCheck.setProgress(Math.min((int) (clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum()), 100), false);
                }
            } else {
                // With no history for the day, the check shows neither a give-up nor any progress.
                habitCheck.setGiveUp(false);
                habitCheck.setProgress(0, false);
            }
            // A new listener is created per bind so it carries this card's task and viewed day.
            habitCheck.setOnClickListener(new HabitCheckClickListener(this, habitCheck, task, customDate));
        } else {
            if (habitCheck != null) {
                habitCheck.setVisibility(View.GONE);
            }
        }

        ProgressBar progressBar = holder.findView(R.id.card_progress_bar);
        if (progressBar != null) {
            // 设置进度
            if (clockedHistory != null && repeat != null && repeat.getRepeatMode() != TaskRepeat.MODE_HABIT_NONE) {
                progressBar.setProgress(Math.min((int) (clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum()), 100));
                holder.setVisible(R.id.card_progress_layout, true);
            } else {
                progressBar.setProgress(0);
                holder.setVisible(R.id.card_progress_layout, true);
            }
        }

        // 提示语
        if (habitInfo != null) {
            // Unlimited mode shows the amount done plus the unit, e.g. "5" plus the unit. Limited
            // mode shows done/total, e.g. "2/3" plus the unit. With no history the total comes
            // from habitDayNum, giving "0/3". With no habit info the text is empty.
            if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                if (clockedHistory != null) {
                    holder.setText(R.id.card_progress_text, NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + habitInfo.getHabitUnit());
                } else {
                    holder.setText(R.id.card_progress_text, "0" + habitInfo.getHabitUnit());
                }
            } else {
                if (clockedHistory != null) {
                    holder.setText(R.id.card_progress_text, NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + "/" + NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()) + habitInfo.getHabitUnit());
                } else {
                    holder.setText(R.id.card_progress_text, "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) + habitInfo.getHabitUnit());
                }
            }
        } else {
            holder.setText(R.id.card_progress_text, "");
        }

        // The project name appears only in a TaskListAdapter that is in editMode and only when the
        // name is non-empty; everywhere else it is gone.
        if (getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).editMode) {
            // 显示项目名称
            String projectName = ProjectRepository.getProjectName(task.getProjectId());
            if (!TextUtils.isEmpty(projectName)) {
                holder.setVisible(R.id.card_project_name, true);
                holder.setText(R.id.card_project_name, projectName);
            } else {
                holder.setGone(R.id.card_project_name, true);
            }
        } else {
            holder.setGone(R.id.card_project_name, true);
        }

        // 习惯统计
        HabitCache habitCache = HabitCacheAction.findHabitCacheByTaskId(task.getTaskId());
        // With a cache, unlimited mode reports the last clock-in time, the clocked days and, when
        // habit info exists, the clocked amount with its unit. Limited mode reports running days
        // instead of the last time. Without a cache, the stats fall back to a count of completed
        // days from the clock history.
        if (habitCache != null) {
            if (repeat != null && repeat.getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
                if (habitInfo != null) {
                    holder.setText(R.id.card_habit_stats, getContext().getString(R.string.habit_none_persist_detail, DateUtils.formatRelativeTimeShort(habitCache.getLastClockTime()), habitCache.getClockDay(), NumberFormatUtils.formatNumberShort(habitCache.getClockedNum()) + habitInfo.getHabitUnit()));
                } else {
                    holder.setText(R.id.card_habit_stats, getContext().getString(R.string.habit_none_persist_more, DateUtils.formatRelativeTimeShort(habitCache.getLastClockTime()), habitCache.getClockDay()));
                }
            } else {
                if (habitInfo != null) {
                    holder.setText(R.id.card_habit_stats, getContext().getString(R.string.habit_persist_detail, habitCache.getRunningDay(), habitCache.getClockDay(), NumberFormatUtils.formatNumberShort(habitCache.getClockedNum()) + habitInfo.getHabitUnit()));
                } else {
                    holder.setText(R.id.card_habit_stats, getContext().getString(R.string.habit_persist_more, habitCache.getRunningDay(), habitCache.getClockDay()));
                }
            }
        } else {
            holder.setText(R.id.card_habit_stats, getContext().getString(R.string.habit_persist, ClockedHistoryRepository.countCompletedDays(task.getTaskId())));
        }

        // Colours take precedence in this order: a nonzero status greys all three texts and hides
        // the progress layout. Otherwise a completed day greys them. Otherwise the progress text
        // uses the primary colour and the stats use grey, while the title keeps the black set
        // earlier.
        if (task.getHabitStatus() != 0) {
            holder.setTextColor(R.id.card_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.card_progress_text, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.card_habit_stats, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setGone(R.id.card_progress_layout, true);
        } else if (clockedHistory != null && clockedHistory.isComplete()) {
            holder.setTextColor(R.id.card_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.card_progress_text, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.card_habit_stats, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.completeGrey));
        } else {
            holder.setTextColor(R.id.card_progress_text, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            holder.setTextColor(R.id.card_habit_stats, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        }

        // 点击详情进入习惯详情类
        bindDetailClick(holder, task, R.id.card_root);
        // 批量操作
        bindSelectCheck(holder, task, R.id.card_edit_check, R.id.card_root);
    }

}
