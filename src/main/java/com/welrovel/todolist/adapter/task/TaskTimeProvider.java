/*
 * Binds a Task row that carries a clock time: the title, indicator icons, a time label, one type
 * marker or check box, an optional project name, and greyed or coloured styling by completion
 * state. The day each time is judged against comes from the owning adapter's resolveStartTime.
 * Habit check-in progress is read from ClockedHistoryRepository for a date picked by the adapter
 * type. A permitted check-box toggle saves through TaskRepository. Checking also completes
 * children and parents, plays a sound and posts a TaskListEvent, and any permitted toggle posts a
 * RefreshEvent 200 ms later.
 */
package com.welrovel.todolist.adapter.task;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsAdapter;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.HabitCheckView;

import event.RefreshEvent;
import event.TaskListEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * 含有时间信息的日程展示样式
 * */
public class TaskTimeProvider extends TaskProvider {

    /**
     * One Gson instance is reused on every bind and passed to TaskContent.getFirstText, so no
     * parser is built per row.
     */
    private Gson textParser = new Gson();

    @Override
    public int getItemViewType() {
        // BaseProviderMultiAdapter binds a row with this provider only when the adapter's
        // getItemType returns this same value for that position.
        return 7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_time;
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder baseViewHolder, @org.jetbrains.annotations.NotNull Object o) {
        // The cast assumes every item routed here is a Task; any other object throws
        // ClassCastException.
        final Task task = (Task) o;
        findParentTask(baseViewHolder.getLayoutPosition(), task);
        // The hint is set or cleared on every bind because a recycled holder keeps the hint an
        // earlier task left, so a non-empty title must remove it explicitly.
        if (TextUtils.isEmpty(task.getTitle())) {
            ((TextView) baseViewHolder.findView(R.id.task_title)).setHint(getContext().getString(R.string.no_title));
        } else {
            ((TextView) baseViewHolder.findView(R.id.task_title)).setHint(null);
        }
        baseViewHolder.setText(R.id.task_title, task.getTitle());
        // A null or empty tag list hides the tag icon with GONE, so it takes no room in the icon
        // row whose width is measured at the end.
        List<?> tags = task.getTagList();
        if (tags != null && tags.size() > 0) {
            baseViewHolder.setVisible(R.id.ic_task_tag, true);
        } else {
            baseViewHolder.setGone(R.id.ic_task_tag, true);
        }
        // A content id of 0 and a lookup that returns null are handled alike: both the content and
        // file icons are hidden.
        if (task.getContentId() != 0) {
            TaskContent content = com.welrovel.todolist.database.action.TaskContentAction.findTaskContentById(task.getContentId());
            if (content != null) {
                // The content icon depends on the first text extracted with the shared Gson, the
                // file icon separately on the raw file list string, so either can show without the
                // other.
                if (!TextUtils.isEmpty(content.getFirstText(textParser))) {
                    baseViewHolder.setVisible(R.id.ic_task_content, true);
                } else {
                    baseViewHolder.setGone(R.id.ic_task_content, true);
                }

                if (!TextUtils.isEmpty(content.getFileList())) {
                    baseViewHolder.setVisible(R.id.ic_task_file, true);
                } else {
                    baseViewHolder.setGone(R.id.ic_task_file, true);
                }
            } else {
                baseViewHolder.setGone(R.id.ic_task_content, true);
                baseViewHolder.setGone(R.id.ic_task_file, true);
            }
        } else {
            baseViewHolder.setGone(R.id.ic_task_content, true);
            baseViewHolder.setGone(R.id.ic_task_file, true);
        }

        // The top line is hidden on the first row and the bottom line on the last row; a
        // single-row list hides both.
        if (baseViewHolder.getLayoutPosition() == 0) {
            baseViewHolder.findView(R.id.top_line).setVisibility(View.GONE);
        } else {
            baseViewHolder.findView(R.id.top_line).setVisibility(View.VISIBLE);
        }
        if (baseViewHolder.getLayoutPosition() == getAdapter().getItemCount() - 1) {
            baseViewHolder.findView(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            baseViewHolder.findView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
        // 上一个对象
        Object previousObject = null;
        // The previous item may be a Task or an Absorbed, both of which expose a start time; any
        // other type leaves its start time at 0.
        if (baseViewHolder.getLayoutPosition() > 0) {
            previousObject = getAdapter().getData().get(baseViewHolder.getLayoutPosition() - 1);
        }
        // Visibility is restored first because a recycled holder may still have the label hidden
        // from an earlier row.
        baseViewHolder.setVisible(R.id.time_info, true);
        // This cast requires the owning adapter to be a TaskListAdapter; the day it returns is the
        // reference for every in-day check below.
        long listDayTime = ((TaskListAdapter) getAdapter()).resolveStartTime(task);
        if (previousObject != null) {
            long previousObjectStartTime = 0;
            if (previousObject instanceof Task) {
                previousObjectStartTime = ((Task) previousObject).getStartTime();
            } else if (previousObject instanceof Absorbed) {
                previousObjectStartTime = ((Absorbed) previousObject).getStartTime();
            }
            // The label is hidden only when this task starts strictly inside the list day and its
            // HH:mm text equals the previous item's. For example, two tasks at 09:30 show the time
            // once. The previous item's date is not compared.
            if (task.getStartTime() > DateUtils.getStartOfDay(listDayTime) &&
                    task.getStartTime() < DateUtils.getEndOfDay(listDayTime) &&
                    TimeUtils.millis2String(task.getStartTime(), "HH:mm").equals(
                            TimeUtils.millis2String(previousObjectStartTime, "HH:mm")
                    )) {
                // 当前任务和上一个对象的时间相同，隐藏
                baseViewHolder.setVisible(R.id.time_info, false);
            }
        }
        // Notice and repeat icon visibility comes from these derived flags.
        TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
        if (!taskTime.isHasNotice()) {
            baseViewHolder.setGone(R.id.ic_task_notice, true);
        } else {
            baseViewHolder.setVisible(R.id.ic_task_notice, true);
        }

        // 习惯设置时间显示
        if (task.getTaskType() != Task.TYPE_HABIT) {
            // For a completed non-habit task, when the complete-time setting is on, the label
            // shows the completion clock time instead of the start time and the repeat icon is
            // hidden.
            if (task.getCompleteTime() > 0 && TaskConfigAction.isShowCompleteTime()) {
                baseViewHolder.setGone(R.id.ic_task_repeat, true);
                // Both bounds are strict, so a start equal to the value getStartOfDay returns
                // counts as outside the day and shows the all-day text.
                if (task.getStartTime() > DateUtils.getStartOfDay(listDayTime) &&
                        task.getStartTime() < DateUtils.getEndOfDay(listDayTime)) {
                    baseViewHolder.setText(R.id.time_info, TimeUtils.millis2String(task.getCompleteTime(), "HH:mm"));
                } else {
                    baseViewHolder.setText(R.id.time_info, R.string.all_day);
                }
            } else if (task.isGiveUp() && task.getCompleteTime() > 0 && TaskConfigAction.isShowCompleteTime()) {
                baseViewHolder.setGone(R.id.ic_task_repeat, true);
                if (task.getStartTime() > DateUtils.getStartOfDay(listDayTime) &&
                        task.getStartTime() < DateUtils.getEndOfDay(listDayTime)) {
                    baseViewHolder.setText(R.id.time_info, TimeUtils.millis2String(task.getCompleteTime(), "HH:mm"));
                } else {
                    baseViewHolder.setText(R.id.time_info, R.string.all_day);
                }
            } else {
                // Other non-habit tasks show the repeat icon by the derived flag and label with
                // the start time, or all-day when the start falls outside the list day.
                if (!taskTime.isHasRepeat()) {
                    baseViewHolder.setGone(R.id.ic_task_repeat, true);
                } else {
                    baseViewHolder.setVisible(R.id.ic_task_repeat, true);
                }
                if (task.getStartTime() > DateUtils.getStartOfDay(listDayTime) &&
                        task.getStartTime() < DateUtils.getEndOfDay(listDayTime)) {
                    baseViewHolder.setText(R.id.time_info, TimeUtils.millis2String(task.getStartTime(), "HH:mm"));
                } else {
                    baseViewHolder.setText(R.id.time_info, R.string.all_day);
                }
            }
        } else {
            // Habits never show the repeat icon and always label with the start time, whatever
            // their completion time or the complete-time setting.
            baseViewHolder.setGone(R.id.ic_task_repeat, true);
            if (task.getStartTime() > DateUtils.getStartOfDay(listDayTime) &&
                    task.getStartTime() < DateUtils.getEndOfDay(listDayTime)) {
                baseViewHolder.setText(R.id.time_info, TimeUtils.millis2String(task.getStartTime(), "HH:mm"));
            } else {
                baseViewHolder.setText(R.id.time_info, R.string.all_day);
            }
        }

        if (task.getAddressId() == 0) {
            baseViewHolder.setGone(R.id.ic_task_address, true);
        } else {
            baseViewHolder.setVisible(R.id.ic_task_address, true);
        }

        // 长期记录
        if (task.getTaskType() == Task.TYPE_NOTE) {
            // Each branch below sets the type icon, the habit check view and the check box, so
            // exactly one of the three is visible per row.
            baseViewHolder.setVisible(R.id.task_type, true);
            baseViewHolder.setGone(R.id.check_box, true);
            baseViewHolder.setGone(R.id.habit_check, true);
            baseViewHolder.setImageResource(R.id.task_type, R.mipmap.ic_type_note);
            ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        } else if (task.getTaskType() == Task.TYPE_HABIT) {
            // 习惯
            baseViewHolder.setGone(R.id.task_type, true);
            baseViewHolder.setGone(R.id.check_box, true);
            // A habit status of 0 shows the interactive check view. Any other status shows the
            // static clocked icon with its tint cleared.
            if (task.getHabitStatus() == 0) {
                baseViewHolder.setVisible(R.id.habit_check, true);
                HabitCheckView habitCheckView = baseViewHolder.findView(R.id.habit_check);
                // 当前时间
                long currentTime = DateUtils.getStartOfDay(System.currentTimeMillis());
                // The check-in date defaults to the start of today and is replaced by the date of
                // whichever known adapter owns the row; TaskListAdapter3 itself falls back to
                // today while its day is unset.
                if (getAdapter() instanceof TaskListAdapter3) {
                    currentTime = ((TaskListAdapter3) getAdapter()).getDayTime();
                } else if (getAdapter() instanceof TaskListAdapter) {
                    currentTime = ((TaskListAdapter) getAdapter()).getCustomDate();
                } else if (getAdapter() instanceof FourQuadrantsAdapter) {
                    currentTime = ((FourQuadrantsAdapter) getAdapter()).getDate();
                }

                // 初始化打卡状态
                ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), currentTime);
                // History is looked up by task id and that date, so progress reflects the day the
                // list shows. The click listener attached below captures the same date, so a tap
                // clocks that day.
                if (clockedHistory != null) {
                    habitCheckView.setGiveUp(clockedHistory.isGiveUp());
                    // 百分比
                    int progress = (int) (clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum());
                    // Example: 2 of 3 check-ins gives 66, since the int cast truncates 66.67. A
                    // total of 0 makes the float division Infinity or NaN, which the cast turns
                    // into Integer.MAX_VALUE or 0, and the min caps the result at 100.
                    habitCheckView.setProgress(Math.min(progress, 100), false);
                } else {
                    // With no history for the date, the view is reset explicitly, since a recycled
                    // view may still show another habit's progress or give-up state.
                    habitCheckView.setGiveUp(false);
                    habitCheckView.setProgress(0, false);
                }

                // 设置点击事件
                habitCheckView.setOnClickListener(new HabitCheckClickListener2(this, habitCheckView, task, currentTime));
            } else {
                baseViewHolder.setGone(R.id.habit_check, true);
                baseViewHolder.setVisible(R.id.task_type, true);
                baseViewHolder.setImageResource(R.id.task_type, R.mipmap.ic_habit_clocked);
                ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(null);
            }
        } else {
            baseViewHolder.setGone(R.id.habit_check, true);
            // The checks run in order, so a local calendar entry shows its icon even if it is also
            // given up or repeating, and give-up wins over repeat; only a plain task gets a check
            // box.
            if (task.isLocalCalendar()) {
                // 本地日程
                baseViewHolder.setVisible(R.id.task_type, true);
                baseViewHolder.setGone(R.id.check_box, true);
                baseViewHolder.setImageResource(R.id.task_type, R.mipmap.ic_local_calendar);
                ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else if (task.isGiveUp()) {
                // 放弃
                baseViewHolder.setVisible(R.id.task_type, true);
                baseViewHolder.setGone(R.id.check_box, true);
                baseViewHolder.setImageResource(R.id.task_type, R.mipmap.ic_give_up);
                ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.completeGrey));
            } else if (task.isRepeat()) {
                // 重复任务
                baseViewHolder.setVisible(R.id.task_type, true);
                baseViewHolder.setGone(R.id.check_box, true);
                baseViewHolder.setImageResource(R.id.task_type, R.mipmap.ic_type_repeat);
                ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
            } else {
                baseViewHolder.setVisible(R.id.check_box, true);
                baseViewHolder.setGone(R.id.task_type, true);
            }
        }

        // 完成状态
        ((CheckBox) baseViewHolder.findView(R.id.check_box)).setOnCheckedChangeListener(null);
        ((CheckBox) baseViewHolder.findView(R.id.check_box)).setChecked(task.isComplete());
        ((CheckBox) baseViewHolder.findView(R.id.check_box))
                .setOnCheckedChangeListener((buttonView, isChecked) -> onCompleteChanged(task, baseViewHolder, buttonView, isChecked));

        bindClickListeners(baseViewHolder, task);

        bindPriorityTint(baseViewHolder, task);

        // The project name shows only when the adapter is a TaskListAdapter in edit mode or a
        // TaskListAdapter3 with showProject set; a missing or empty name hides it.
        if (getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).editMode ||
                getAdapter() instanceof TaskListAdapter3 && ((TaskListAdapter3) getAdapter()).showProject) {
            // 项目名称
            String projectName = ProjectRepository.getProjectName(task.getProjectId());
            if (TextUtils.isEmpty(projectName)) {
                baseViewHolder.setGone(R.id.project_name, true);
            } else {
                baseViewHolder.setVisible(R.id.project_name, true);
                baseViewHolder.setText(R.id.project_name, projectName);
            }
        } else {
            baseViewHolder.setGone(R.id.project_name, true);
        }

        // A row counts as done if the task is complete, its parent is complete or
        // isHabitClockedToday holds. Done rows grey the title, the time and every icon, overriding
        // the type-icon tint set earlier.
        if (task.isComplete() || task.isParentComplete() || isHabitClockedToday(task)) {
            // 已完成
            baseViewHolder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            baseViewHolder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            ((CheckBox) baseViewHolder.findView(R.id.check_box)).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.task_type)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_content)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_tag)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_file)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            // Open rows take the title colour from bindTitleColor, then reset every info icon to
            // grey, since a recycled holder may carry the done styling.
            bindTitleColor(baseViewHolder, task);

            // Overdue is judged against the current clock, not the list day, so a row viewed on
            // another day still turns the overdue colour.
            if (DateUtils.isOverdue(task, System.currentTimeMillis())) {
                // 日程逾期
                baseViewHolder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorOverdue));
            } else {
                baseViewHolder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            }
            ((ImageView) baseViewHolder.findView(R.id.ic_task_notice)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_repeat)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_content)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_tag)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_file)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.grey)));
            ((ImageView) baseViewHolder.findView(R.id.ic_task_address)).setImageTintList(ColorStateList.valueOf(
                    SkinCompatResources.getColor(getContext(), R.color.grey)));
        }

        // Both views are measured by hand because their widths are needed now, before layout: the
        // icon row with no limit, the project name capped at 56dp.
        baseViewHolder.findView(R.id.info_icon_layout).measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        baseViewHolder.findView(R.id.project_name).measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(com.blankj.utilcode.util.ConvertUtils.dp2px(56.0F), View.MeasureSpec.AT_MOST));
        // Example: a 1080 px screen at density 3 with icons 150 px, a project name 168 px and no
        // left margin gives 1080 - 150 - 360 - 0 - 168 = 402 px for the title.
        int maxWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
                - baseViewHolder.findView(R.id.info_icon_layout).getMeasuredWidth()
                - com.blankj.utilcode.util.ConvertUtils.dp2px(120.0F) - task.getMarginLeft()
                - baseViewHolder.findView(R.id.project_name).getMeasuredWidth();
        ((TextView) baseViewHolder.findView(R.id.task_title)).setMaxWidth(maxWidth);
    }

    /**
     * Static entry point that lets a caller holding a provider reach the private clockHabit for a
     * given view, habit and date.
     */
    public static void performClockHabit(TaskTimeProvider provider, HabitCheckView habitCheckView, Task habit, long date, View view) {
        provider.clockHabit(habitCheckView, habit, date, view);
    }

    /**
     * 习惯打卡
     * */
    private void clockHabit(HabitCheckView habitCheckView, Task habit, long date, View view) {
        // The repository receives the context and the check view along with the habit's id and the
        // date.
        ClockedHistoryRepository.clockHabit(getContext(), habitCheckView, habit.getTaskId(), date);
    }

    /**
     * This method is reached only from the listener attached after the box's state has been
     * restored with the old listener detached. Because of that order, rebinding a recycled box
     * never calls it for a change the user did not make.
     */
    private void onCompleteChanged(Task task, BaseViewHolder baseViewHolder, CompoundButton compoundButton, boolean isChecked) {
        // A task that cannot be edited is refused with a toast and the box is set back, and
        // nothing is saved or posted.
        if (!task.canEdit()) {
            ToastUtils.showShort(R.string.no_authority_edit_task);
            // 恢复选中状态
            ((CheckBox) baseViewHolder.findView(R.id.check_box)).setChecked(!isChecked);
            return;
        }
        // The flag is set on the bound Task object before saving, so the row's data matches the
        // stored state.
        task.setComplete(isChecked);
        TaskRepository.updateTaskState(task, false);
        // Descendants are gathered before completeChildren runs, so the list holds those found
        // incomplete at the moment of the toggle.
        List<Task> sameTaskList = getIncompleteDescendants(task);
        sameTaskList.add(0, task);
        // Child and parent completion, the sound and the TaskListEvent happen only when checking;
        // unchecking saves just this task.
        if (isChecked) {
            // 设置子任务为完成状态
            completeChildren(task);
            // 设置父任务为完成状态
            List<Task> needChangeTask = completeParents(task);
            // Prepending the parents orders the list as parents, then this task, then the gathered
            // descendants.
            sameTaskList.addAll(0, needChangeTask);
            // 播放音效
            SoundManager.getInstance().playVoice();
            EventBus.getDefault().post(new TaskListEvent(sameTaskList));
        }
        // 延迟刷新
        com.welrovel.todolist.utils.DelayUtils.postDelayed(TaskTimeProvider::postRefreshEvent, 200);
    }

    /**
     * Runs 200 ms after any permitted toggle, checked or unchecked, and posts a RefreshEvent on
     * the default EventBus.
     */
    private static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

}
