/*
 * Shows and edits one habit on top of BaseExpandActivity, which holds the shared task, taskTime
 * and contentManager and drives loading and saving. This class supplies the habit's views and
 * builds a default schedule for a new habit. showTask fills in the check button, time summary,
 * address and focus info. Before a save, applyTaskTime copies the start time and notice settings
 * from taskTime onto the task; after it, onTaskSaved links taskTime to the new id and stores it.
 * Check-ins, ending a habit and restarting one are written at once instead of waiting for the save
 * on leaving.
 */
package com.welrovel.todolist.activities.habit;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseExpandActivity;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.time.EndHabitDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.popup.HabitExpandMenuPopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.view.HabitCheckView;

/**
 * The detail and editor of a habit. A saved habit comes as the "taskId" extra (from the lists,
 * calendars, widgets and statistics; "searchKey" marks a search word in the content); a new one as
 * the Task parcelled under its simple class name with what the add panels had gathered: "tag",
 * "content", "files", the habit's TaskTime, "markdown" and "addFileType" (the attachment to add on
 * opening: 1 or 2 images, 3 a file, 4 a photo). "showKeyBoard" focuses the editor. The check
 * button checks in today; everything else is saved on leaving.
 */
public class HabitExpandActivity extends BaseExpandActivity {

    @BindView(R.id.habit_check)
    HabitCheckView habitCheck;
    @BindView(R.id.task_title)
    EditText taskTitle;
    @BindView(R.id.ic_more)
    ImageView icMore;
    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.habit_date_info_layout)
    LinearLayout habitTimeLayout;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.absorbed_layout)
    LinearLayout absorbedLayout;
    @BindView(R.id.absorbed_info)
    TextView absorbedInfo;

    /**
     * Created on the first tap of the more icon and reused afterwards; its task is reset before
     * each showing.
     */
    private HabitExpandMenuPopup menuPopup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_habit_expand;
    }

    @Override
    protected EditText getTitleView() {
        return taskTitle;
    }

    @Override
    protected TextView getProjectNameView() {
        return projectName;
    }

    @Override
    protected RecyclerView getTagListView() {
        return tagList;
    }

    @Override
    protected TextView getAddressView() {
        return address;
    }

    @Override
    protected LinearLayout getAbsorbedLayout() {
        return absorbedLayout;
    }

    @Override
    protected TextView getAbsorbedInfoView() {
        return absorbedInfo;
    }

    @Override
    protected TaskTime buildTaskTime(Task task) {
        // A habit's time, with its repeat and habit counts, is built by the habit-specific
        // builder.
        return TaskCloudSync.buildTaskTimeWithHabit(task);
    }

    @Override
    protected Task createTask() {
        Task habit = new Task();
        // Setting the type here is what makes a new task from this screen save as a habit.
        habit.setTaskType(Task.TYPE_HABIT);
        return habit;
    }

    @Override
    protected void showTask(Intent intent) {
        // A new habit arrives without a time, so it starts with the default schedule.
        if (taskTime == null) {
            taskTime = defaultHabitTime();
        }
        // The title of a habit that cannot be edited is made unfocusable, so the keyboard never
        // opens on it.
        if (!task.canEdit()) {
            taskTitle.setFocusable(false);
        }

        updateHabitCheck();
        updateTime();
        updateAddress();
        updateAbsorbedInfo();
    }

    /**
     * A new habit's time as the add window starts it: from today, every day, once a day.
     */
    private TaskTime defaultHabitTime() {
        TaskTime habitTime = new TaskTime();
        // The habit starts at the start of today, and the origin time is kept equal to the start.
        habitTime.setStartTime(DateUtils.getDayStart(System.currentTimeMillis()));
        habitTime.setOriginTime(habitTime.getStartTime());
        TaskRepeat taskRepeat = new TaskRepeat(getString(R.string.every_day), TaskRepeat.MODE_EVERY_DAY);
        taskRepeat.setTaskType(Task.TYPE_HABIT);
        habitTime.setTaskRepeat(taskRepeat);
        HabitInfo habitInfo = new HabitInfo();
        // Defaults: the fixed unit string, one check-in a day, each counting as one, and the auto
        // habit type.
        habitInfo.setHabitUnit("次");
        habitInfo.setHabitDayNum(1f);
        habitInfo.setHabitOnceNum(1f);
        habitInfo.setHabitType(HabitInfo.HABIT_TYPE_AUTO);
        habitTime.setHabitInfo(habitInfo);
        return habitTime;
    }

    /**
     * Today's check-in progress in percent, capped at 100.
     */
    private void updateHabitCheck() {
        // A habit not yet saved has id 0 and no history, so its button shows 0. The day is looked
        // up by the start of today in seconds.
        ClockedHistory clockedHistory = task.getTaskId() == 0 ? null
                : ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), DateUtils.getDayStartSeconds(System.currentTimeMillis()));
        if (clockedHistory != null && clockedHistory.getTotalNum() > 0) {
            // Progress is complete over total in percent. For example, 1 of 3 gives 33.3, cast to
            // 33, and 3 of 2 gives 150, capped at 100. The total is checked above first, so there
            // is no division by zero.
            float progress = clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum();
            habitCheck.setGiveUp(clockedHistory.isGiveUp());
            habitCheck.setProgress(Math.min((int) progress, 100), false);
        } else {
            habitCheck.setProgress(0, false);
        }
    }

    @Override
    protected void updateTime() {
        if (taskTime != null) {
            // A new manager draws the summary into the layout each time the time is updated.
            new HabitTimeManager(this, habitTimeLayout).showHabitInfo(taskTime);
        }
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        saveAndFinish();
    }

    /**
     * Checks in today, on the days the habit's repeat covers; a new habit is saved first.
     */
    @OnClick(R.id.habit_check)
    void habitCheck() {
        if (!task.canEdit()) {
            return;
        }
        // A new habit has to be saved before it can be checked in. If the save fails, or still
        // leaves id 0, nothing is recorded.
        if (task.getTaskId() == 0 && (!saveTask() || task.getTaskId() == 0)) {
            return;
        }
        // The repeat is tested against the end of today. The check-in is stored under the start of
        // today in seconds, the same key that updateHabitCheck reads.
        if (RepeatTaskManager.getInstance().isRepeatOnDate(task, DateUtils.getDayEndMillis(System.currentTimeMillis()))) {
            ClockedHistoryRepository.clockHabit(this, habitCheck, task.getTaskId(), DateUtils.getDayStartSeconds(System.currentTimeMillis()));
        } else {
            ToastUtils.showShort(R.string.not_need_tracker_tip);
        }
    }

    @OnClick(R.id.add_tag)
    void addTag() {
        chooseTags();
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        chooseProject();
    }

    @OnClick(R.id.habit_date_info_layout)
    void timeLayout() {
        if (!task.canEdit()) {
            return;
        }
        // The keyboard is hidden first so that it does not cover the dialog.
        KeyboardHelper.hideKeyboard(this);
        HabitTimeSetDialog.newInstance()
                .setTaskTime(taskTime)
                .setListener(new HabitTimeSetDialog.TimeSetListener() {
                    @Override
                    public void onConfirm(TaskTime time, String msg) {
                        // The chosen time is handed to the base class's onTimeSet.
                        onTimeSet(time);
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "choiceTime");
    }

    @OnClick(R.id.address_layout)
    void addressLayout() {
        chooseAddress();
    }

    @OnClick(R.id.ic_more)
    void icMore() {
        if (!task.canEdit()) {
            return;
        }
        if (menuPopup == null) {
            menuPopup = new HabitExpandMenuPopup(this);
            // The popup works on the same content manager as the editor.
            menuPopup.setContentManager(contentManager);
            menuPopup.setListener(new HabitExpandMenuPopup.MenuActionListener() {
                @Override
                public void onDelete() {
                    deleteTask();
                }

                @Override
                public void onShare() {
                    // The share screen reads the saved habit.
                    saveTask();
                }

                @Override
                public void onEndHabit() {
                    endHabit();
                }
            });
        }
        // Setting the task before every showing keeps the menu in step with changes made since the
        // popup was built, such as ending the habit.
        menuPopup.setTask(task);
        menuPopup.showAt(icMore);
    }

    /**
     * Ends a running habit today. An ended habit starts again: when its repeat had come to its
     * end, after confirming, with the repeat kept.
     */
    private void endHabit() {
        // An end time of 0 marks a running habit: both restart branches clear the end time to 0,
        // and the end branch sets it.
        if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
            if (RepeatTaskManager.getInstance().isRepeatFinished(task) && taskTime != null) {
                // When the repeat itself had run out, the dialog comes first. The habit restarts
                // only if the dialog calls back, and the repeat is saved before the end time is
                // cleared.
                EndHabitDialog.newInstance()
                        .setRepeat(taskTime.getTaskRepeat())
                        .setOnEndListener(() -> {
                            TaskCloudSync.saveTaskRepeat(taskTime);
                            task.setEndTime(0);
                            TaskRepository.updateTaskState(task, false);
                        }).show(getSupportFragmentManager(), "end_repeat");
            } else {
                task.setEndTime(0);
                TaskRepository.updateTaskState(task, false);
            }
        } else {
            // Ending stores an end time derived from now, and updateTaskState writes it straight
            // away.
            task.setEndTime(DateUtils.toHabitEndTime(System.currentTimeMillis()));
            TaskRepository.updateTaskState(task, false);
        }
    }

    @Override
    protected void applyTaskTime() {
        if (taskTime != null) {
            // Only the start time and notice settings are copied onto the task. The repeat and
            // habit counts stay in taskTime and are stored in onTaskSaved.
            task.setStartTime(taskTime.getStartTime());
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
        }
    }

    @Override
    protected void onTaskSaved(long taskId) {
        if (taskTime != null) {
            // A new habit gets its id only when saved, so the time is tagged with that id before
            // it is stored, linking the two.
            taskTime.setTaskId(taskId);
            TaskCloudSync.saveTaskTime(taskTime);
        }
    }
}
