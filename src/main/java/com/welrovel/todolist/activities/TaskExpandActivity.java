/*
 * Fills the hooks of BaseExpandActivity for a task or note. The view getters hand it the title,
 * project, tag, address and focus views. showTask draws the task, its child tasks, time, level and
 * focus info. applyTaskTime copies the edited TaskTime into the task, and onTaskSaved, given the
 * stored id, saves the child tasks, the time and the next repeat. Every edit works on the shared
 * task and taskTime fields and sets changed. Edits stop early when task.canEdit() is false.
 */
package com.welrovel.todolist.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseExpandActivity;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.task.ChildTaskManager;
import com.welrovel.todolist.popup.TaskExpandMenuPopup;
import com.welrovel.todolist.popup.TaskLevelPopup;
import com.welrovel.todolist.utils.KeyboardHelper;

import skin.support.content.res.SkinCompatResources;

/**
 * The detail and editor of a task or note. A saved task comes as the "taskId" extra (from the
 * lists, calendars, widgets and notices; "searchKey" marks a search word in the content); a new
 * one as the Task parcelled under its simple class name with what the add panels had gathered:
 * "tag" (tags), "content" (content JSON or text), "files" (attachments), the TaskTime, "markdown",
 * "childTasks" (titles of child tasks) and "addFileType" (the attachment to add on opening: 1 or 2
 * images, 3 a file, 4 a photo). "showKeyBoard" focuses the editor. Everything is saved on leaving.
 */
public class TaskExpandActivity extends BaseExpandActivity {

    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.task_type)
    ImageView taskType;
    @BindView(R.id.task_title)
    EditText taskTitle;
    @BindView(R.id.ic_more)
    ImageView icMore;
    @BindView(R.id.important_image)
    ImageView importantImage;
    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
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
    @BindView(R.id.child_task_root)
    RelativeLayout childTaskRoot;

    private ChildTaskManager childTaskManager;
    private TaskExpandMenuPopup menuPopup;
    private TaskLevelPopup levelPopup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_task_expand;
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
        return TaskCloudSync.buildTaskTime(task);
    }

    /**
     * The child tasks: a saved task's from the store, a new one's as the add panel entered them.
     */
    @Override
    protected void showTask(Intent intent) {
        // Built anew on every showTask, bound to the child task area of the layout.
        childTaskManager = new ChildTaskManager(this, childTaskRoot);
        // A saved task's children are read from the store in weight order. A new task has no id
        // yet, so only the titles typed in the add panel are loaded.
        if (!isNew) {
            childTaskManager.setTask(task);
            childTaskManager.loadTasks(TaskRepository.findChildTasksByWeight(task.getTaskId()));
        } else {
            String[] childTasks = intent.getStringArrayExtra("childTasks");
            if (childTasks != null) {
                childTaskManager.loadContents(childTasks);
            }
        }
        // A read-only task locks the title, the check box and the child list. The other edit
        // handlers check canEdit themselves, so the popups and the time dialog also stay shut.
        if (!task.canEdit()) {
            taskTitle.setFocusable(false);
            checkBox.setClickable(false);
            childTaskManager.setEditable(false);
        }

        updateTaskType();
        updateTime();
        updateAddress();
        updateLevelColor();
        updateAbsorbedInfo();
        // Set after the first state, so showing it does not count as a change.
        checkBox.setOnCheckedChangeListener(this::onCompleteChanged);
    }

    private void updateTaskType() {
        // The note check comes first, so a given-up note still shows the note icon. Only a plain
        // task shows the check box.
        if (task.getTaskType() == Task.TYPE_NOTE) {
            taskType.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            taskType.setImageResource(R.mipmap.ic_type_note);
            taskType.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
        } else if (task.isGiveUp()) {
            taskType.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            taskType.setImageResource(R.mipmap.ic_give_up);
            taskType.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.grey));
        } else {
            taskType.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            // On the first call the listener is not attached yet. On later calls, from the menu, a
            // change of the box here also runs onCompleteChanged.
            checkBox.setChecked(task.isComplete());
        }
    }

    @Override
    protected void updateTime() {
        new TaskTimeManager(this, timeLayout).updateTime(task, taskTime);
    }

    private void updateLevelColor() {
        int colorRes;
        switch (task.getLevel()) {
            case Task.LEVEL_LOW:
                colorRes = R.color.levelLow;
                break;
            case Task.LEVEL_MIDDLE:
                colorRes = R.color.levelMiddle;
                break;
            case Task.LEVEL_HIGH:
                colorRes = R.color.levelHigh;
                break;
            // Covers every level other than low, middle and high. It returns early because
            // colorRes has no value on this path.
            default:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(this, R.color.levelNo)));
                return;
        }
        importantImage.setImageTintList(SkinCompatResources.getColorStateList(this, colorRes));
        checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(this, colorRes)));
    }

    /**
     * Completing a task completes its child tasks and maybe its parent; reopening it reopens the
     * completed parents.
     */
    private void onCompleteChanged(CompoundButton buttonView, boolean isChecked) {
        task.setComplete(isChecked);
        // An id of 0 means the task is not stored yet, so there are no stored children or parents
        // to update, and only the task's own flag changes.
        if (task.getTaskId() != 0) {
            if (isChecked) {
                TaskRepository.completeSubTasks(task);
                TaskRepository.completeParentIfAllChildrenDone(task);
            } else {
                TaskRepository.reopenCompletedParents(task);
            }
        }
        changed = true;
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        saveAndFinish();
    }

    @OnClick(R.id.add_tag)
    void addTag() {
        chooseTags();
    }

    @OnClick(R.id.important_image)
    void importantBtn() {
        if (!task.canEdit()) {
            return;
        }
        // Built once and reused. The listener writes the chosen level straight into the task and
        // recolours the icon and the check box.
        if (levelPopup == null) {
            levelPopup = new TaskLevelPopup(this);
            levelPopup.setListener(level -> {
                task.setLevel(level);
                updateLevelColor();
                changed = true;
            });
        }
        levelPopup.showBelow(importantImage);
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        chooseProject();
    }

    @OnClick(R.id.time_layout)
    void timeLayout() {
        if (!task.canEdit()) {
            return;
        }
        // The keyboard is closed first so it does not cover the time dialog.
        KeyboardHelper.hideKeyboard(this);
        TaskTimeSetDialog.newInstance()
                .setTaskTime(taskTime)
                .setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                    @Override
                    public void onResult(TaskTime time, String timeText) {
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
        // Built once, but given the task and the current taskTime on every opening, because
        // taskTime can be replaced by the time dialog.
        if (menuPopup == null) {
            menuPopup = new TaskExpandMenuPopup(this);
            menuPopup.setContentManager(contentManager);
            menuPopup.setCallback(new TaskExpandMenuPopup.TaskMenuCallback() {
                @Override
                public void onDelay(int days) {
                    delay(days);
                }

                @Override
                public void onGiveUp() {
                    toggleGiveUp();
                }

                @Override
                public void onShare() {
                    // The share screen reads the saved task.
                    saveTask();
                }

                @Override
                public void onDelete() {
                    deleteTask();
                }

                @Override
                public void onTransferNote() {
                    // A note has no completion, so turning a task into a note clears it.
                    if (task.getTaskType() == Task.TYPE_TASK) {
                        // A note is stored without completion, which is why the flag is cleared
                        // before the type changes.
                        task.setTaskType(Task.TYPE_NOTE);
                        task.setComplete(false);
                    } else {
                        task.setTaskType(Task.TYPE_TASK);
                    }
                    changed = true;
                    updateTaskType();
                }
            });
        }
        menuPopup.setTask(task);
        menuPopup.setTaskTime(taskTime);
        menuPopup.show(icMore);
    }

    /**
     * Moves the time by whole days: the start only while it lies ahead or there is no end, the
     * end always; the notices follow.
     */
    private void delay(int days) {
        if (taskTime == null) {
            return;
        }
        // The 24L makes the product a long. For example, 30 days is 2,592,000,000 ms, which is
        // more than the int maximum of 2,147,483,647.
        long shift = days * 24L * 60 * 60 * 1000;
        // For example, a start in the past with an end set moves only the end. A start ahead moves
        // both. With no end, the start always moves.
        if (taskTime.getStartTime() > System.currentTimeMillis() || taskTime.getEndTime() == 0) {
            taskTime.setStartTime(taskTime.getStartTime() + shift);
        }
        if (taskTime.getEndTime() != 0) {
            taskTime.setEndTime(taskTime.getEndTime() + shift);
        }
        TaskCloudSync.updateNoticeTimes(taskTime);
        updateTime();
        changed = true;
    }

    /**
     * Giving up completes the task without repeating it, with its children and maybe its parent;
     * undoing it reopens them.
     */
    private void toggleGiveUp() {
        if (task.isGiveUp()) {
            task.setGiveUp(false);
            // Uses the variant that does not check the repeat, so giving up or undoing it makes no
            // next occurrence. onTaskSaved still checks isComplete.
            task.setCompleteNotCheckRepeat(false);
            if (task.getTaskId() != 0) {
                TaskRepository.reopenCompletedParents(task);
            }
        } else {
            task.setGiveUp(true);
            task.setCompleteNotCheckRepeat(true);
            if (task.getTaskId() != 0) {
                TaskRepository.completeSubTasks(task);
                TaskRepository.completeParentIfAllChildrenDone(task);
            }
        }
        changed = true;
        updateTaskType();
    }

    @Override
    protected boolean hasChildContents() {
        // A null result means the child task list has nothing to save.
        return childTaskManager.getContents() != null;
    }

    @Override
    protected void applyTaskTime() {
        if (taskTime != null) {
            task.setStartTime(taskTime.getStartTime());
            task.setEndTime(taskTime.getEndTime());
            // The origin time is reset to the new start, so the edited start becomes the base that
            // is kept for this task.
            task.setOriginTime(taskTime.getStartTime());
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
        } else {
            task.setStartTime(0);
            task.setEndTime(0);
            // With no time at all, the start, end, origin and notice info are all cleared.
            task.setOriginTime(0);
            task.setNoticeInfo(null);
        }
    }

    @Override
    protected void onTaskSaved(long taskId) {
        // The child tasks are saved under the task once it has its stored id.
        childTaskManager.saveChildTasks(task);
        if (taskTime != null) {
            // A new task's TaskTime has no id until this point, so the id is set before the time
            // is stored.
            taskTime.setTaskId(taskId);
            RepeatTaskManager.clearFinishedRepeat(task, taskTime);
            TaskCloudSync.saveTaskTime(taskTime);
        } else {
            // With the time removed, the task's stored time data is deleted instead of saved.
            TaskCloudSync.deleteTaskRelatedData(task);
        }
        // A completed repeating task makes its next occurrence.
        if (task.isComplete() && taskTime != null && taskTime.getTaskRepeat() != null) {
            // When the next occurrence is made, the repeat is dropped from this in-memory time, so
            // this task no longer carries it.
            if (RepeatTaskManager.getInstance().generateNextTask(task)) {
                taskTime.setTaskRepeat(null);
            }
        }
    }
}
