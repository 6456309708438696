/*
 * Shows one task at a time from a list given through setTasks, lets the user edit it, and writes
 * the edits back to the database. refreshTaskView rebuilds every panel from the current task:
 * title, tags, rich content, time, address, priority colour, focus time and member avatar. Popups,
 * sub-dialogs and EventBus events change working fields such as taskTime, taskAddress and the two
 * adapters, and raise the changed flag. saveTask copies those fields back onto the task and its
 * content record; it runs before the arrow buttons switch tasks and when the dialog is dismissed.
 * setTasks must be called before the view is created, because onCreateView calls refreshTaskView,
 * which reads task and tasks.
 */
package com.welrovel.todolist.dialog.task;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.ProjectMemberAction;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.EndHabitDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.FileInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.AudioContent;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.DividerContent;
import com.welrovel.todolist.entity.content.adapter.FileContent;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.entity.content.adapter.MarkdownContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.content.adapter.VideoContent;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.popup.HabitExpandMenuPopup;
import com.welrovel.todolist.popup.MapTaskChoicePopup;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
import com.welrovel.todolist.popup.TaskExpandMenuPopup;
import com.welrovel.todolist.popup.TaskLevelPopup;
import com.welrovel.todolist.popup.TaskMemberPopup;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.HabitCheckView;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;
import com.welrovel.todolist.view.imageStyle.ImageStyleView;

import event.AddressSelectedEvent;
import event.FinishEvent;
import event.NoticeAddEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Keeps the task being shown plus editable working copies of its time, address, tags and content,
 * which reach the task only when saveTask runs.
 */
public class TaskInfoDialog extends DialogFragment {
    /**
     * The task on screen; always the element of tasks at currentIndex, except after onTaskChosen,
     * where the index comes from indexOf.
     */
    private Task task;
    private TagAdapter tagAdapter;
    /**
     * Working copy of the time, repeat and notice settings. refreshTaskView builds it, the time
     * dialogs replace it, and saveTask writes it back; null means the task has no time.
     */
    private TaskTime taskTime;
    /**
     * Null means no address, which saveTask stores as address id 0.
     */
    private TaskAddress taskAddress;
    private List<Task> tasks;
    /**
     * Tags loaded from the database for the current task; used only while refreshTaskView fills
     * the tag adapter.
     */
    private List<Tag> tags;
    private TaskMemberPopup memberPopup;
    private ProjectGroupChoicePopup projectGroupPopup;
    /**
     * Member record of the task's project; null hides the member row and is passed as it is to the
     * member popup.
     */
    private ProjectMember projectMember;
    private TaskLevelPopup levelPopup;
    /**
     * Raw stored content JSON of the current task; reset to null on each refresh so one task's
     * content never carries over to the next.
     */
    private String contentText;
    @BindView(R.id.task_choice)
    ImageView taskChoice;
    @BindView(R.id.important_image)
    ImageView importantImage;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.content)
    RecyclerView contentView;
    @BindView(R.id.pre_task_icon)
    ImageView preTaskIcon;
    @BindView(R.id.next_task_icon)
    ImageView nextTaskIcon;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.habit_date_info_layout)
    LinearLayout habitTimeLayout;
    @BindView(R.id.task_title)
    EditText taskTitle;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.task_type)
    ImageView taskType;
    @BindView(R.id.absorbed_info)
    TextView absorbedInfo;
    @BindView(R.id.absorbed_layout)
    LinearLayout absorbedLayout;
    @BindView(R.id.ic_more)
    ImageView icMore;
    @BindView(R.id.habit_check)
    HabitCheckView habitCheck;
    @BindView(R.id.member_layout)
    RelativeLayout memberLayout;
    @BindView(R.id.member_header)
    RoundedImageView memberHeader;
    @BindView(R.id.project_name)
    TextView projectName;
    /**
     * Holds the task's content blocks (text, image, audio, video, file, divider, markdown);
     * buildContentJson and buildFileJson serialize its data.
     */
    public ContentEditorAdapter contentAdapter;

    private MapTaskChoicePopup mapTaskPopup;

    /**
     * Position of task in tasks; it drives the arrow tints and the bounds checks in preTask and
     * nextTask.
     */
    private int currentIndex = 0;
    /**
     * Set by every editing action; when true, saveTask skips its "nothing changed" check and
     * always writes.
     */
    private boolean changed = false;
    /**
     * Set by the delete menu items, so the save that runs on dismiss does not write the deleted
     * task back.
     */
    private boolean taskDeleted = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressSelectedEvent event) {
        // An address id of 0 clears the address; any other id is looked up, and the lookup may
        // also give null.
        if (event.getAddressId() == 0) {
            this.taskAddress = null;
        } else {
            this.taskAddress = TaskAddressSync.findAddressById(event.getAddressId());
        }
        updateAddress();
        changed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        // Closes the dialog on any FinishEvent; the dismiss listener set in onResume then saves
        // the task.
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoticeAddEvent event) {
        // Ignores the event unless it carries a notice, targets the task now shown, and a time
        // object exists to hold it.
        if (event == null || event.getTaskNotice() == null) {
            return;
        }
        if (task == null || task.getTaskId() != event.getTaskId() || taskTime == null) {
            return;
        }
        List<TaskNotice> taskNotices = taskTime.getTaskNotices();
        // Creates the notice list on first use so the added notice is stored inside taskTime and
        // reaches saveTask.
        if (taskNotices == null) {
            taskNotices = new ArrayList<>();
            taskTime.setTaskNotices(taskNotices);
        }
        // contains() uses equals(), so adding the same notice twice is ignored; what is stored is
        // the result of deepCopy(), not the event's own object.
        if (!taskNotices.contains(event.getTaskNotice())) {
            taskNotices.add(event.getTaskNotice().deepCopy());
            changed = true;
            // updateTime needs a context, so the screen is redrawn only while the fragment is
            // attached; the notice is kept either way.
            if (isAdded() && getContext() != null) {
                updateTime();
            }
        }
    }

    public static TaskInfoDialog newInstance() {
        return new TaskInfoDialog();
    }

    /**
     * Shows the total focused duration recorded for the task. An unsaved task (id 0) or a sum of 0
     * hides the row.
     */
    private void updateAbsorbedInfo() {
        if (task.getTaskId() != 0) {
            long durationSum = AbsorbedAction.sumDurationByTaskId(task.getTaskId());
            if (durationSum > 0) {
                absorbedLayout.setVisibility(View.VISIBLE);
                absorbedInfo.setText(getString(R.string.absorbed_info, DateUtils.formatDurationLocalized(durationSum)));
            } else {
                absorbedLayout.setVisibility(View.GONE);
            }
        } else {
            absorbedLayout.setVisibility(View.GONE);
        }
    }

    private void updateAddress() {
        if (taskAddress == null) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            address.setText(taskAddress.getPoiAddress());
        }
    }

    /**
     * Only turns editing off, for a task whose canEdit() is false; it never turns it back on. It
     * must run after contentAdapter is created, since it calls setEditable on it.
     */
    private void applyEditState() {
        if (task.canEdit()) {
            return;
        }
        taskTitle.setFocusable(false);
        checkBox.setClickable(false);
        contentAdapter.setEditable(false);
    }

    private void updateLevelColor() {
        // Tints the priority flag and the checkbox to match the level; a level outside the four
        // cases keeps whatever tint was set before.
        switch (task.getLevel()) {
            case Task.LEVEL_NO:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelNo)));
                break;
            case Task.LEVEL_LOW:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelLow));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelLow)));
                break;
            case Task.LEVEL_MIDDLE:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelMiddle));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelMiddle)));
                break;
            case Task.LEVEL_HIGH:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.levelHigh));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.levelHigh)));
                break;
        }
    }

    /**
     * Picks the avatar to show. The first executor with a cached user wins; if none has one, the
     * task creator's cached user is used, then the project creator. With no result the row is
     * hidden. Example: executors [7, 9] where only 9 is cached shows user 9.
     */
    private void updateMember() {
        projectMember = ProjectMemberAction.getProjectMemberWithUsers(task.getProjectId());
        if (projectMember == null) {
            memberLayout.setVisibility(View.GONE);
        } else {
            memberLayout.setVisibility(View.VISIBLE);
            UserInfo member = null;
            if (task.getExecutors() != null && task.getExecutors().size() > 0) {
                for (Integer userId : task.getExecutors()) {
                    UserInfo userInfo = UserInfoAction.findUserInfo(userId);
                    if (userInfo != null) {
                        member = userInfo;
                        break;
                    }
                }
            }

            if (member == null && projectMember != null) {
                UserInfo creatorCached = UserInfoAction.findUserInfo(task.getCreateUserId());
                if (creatorCached != null) {
                    member = creatorCached;
                } else {
                    member = projectMember.getCreator();
                }
            }
            if (member != null) {
                LanguageUtils.loadImage(getContext(), member.getAvatar(), memberHeader);
            } else {
                memberLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateTime() {
        // Habits show the habit info panel and everything else shows the date panel; exactly one
        // of the two is visible.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            habitTimeLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            new HabitTimeManager(getContext(), habitTimeLayout).showHabitInfo(taskTime);
        } else {
            habitTimeLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            new TaskTimeManager(getContext(), timeLayout).updateTime(task, taskTime);
        }
    }

    private void updateTaskType() {
        // Notes show a note icon, given-up tasks a grey give-up icon, other tasks the completion
        // checkbox, and any other type (habits) the daily clock-in view.
        if (task.getTaskType() == Task.TYPE_NOTE) {
            taskType.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            habitCheck.setVisibility(View.GONE);
            taskType.setImageResource(R.mipmap.ic_type_note);
            taskType.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        } else if (task.getTaskType() == Task.TYPE_TASK) {
            if (task.isGiveUp()) {
                taskType.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                habitCheck.setVisibility(View.GONE);
                taskType.setImageResource(R.mipmap.ic_give_up);
                taskType.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.grey));
            } else {
                taskType.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                habitCheck.setVisibility(View.GONE);
                checkBox.setChecked(task.isComplete());
            }
        } else {
            taskType.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            habitCheck.setVisibility(View.VISIBLE);
            // Today's clock-in record is found by the task id and the start of the current day in
            // seconds.
            ClockedHistory clockedHistory = ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), DateUtils.getDayStartSeconds(System.currentTimeMillis()));
            if (clockedHistory != null) {
                // Percent of today's target reached. Example: 2 of 3 gives 66.67, shown as 66;
                // values above 100 are capped at 100.
                float progress = clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum();
                habitCheck.setGiveUp(clockedHistory.isGiveUp());
                habitCheck.setProgress(Math.min((int) progress, 100), false);
            } else {
                habitCheck.setProgress(0, false);
            }
        }
    }

    /**
     * Rebuilds the whole dialog for the current task; called from onCreateView and after each task
     * switch. The tag and content adapters are created anew each time, so nothing from the
     * previous task remains.
     */
    private void refreshTaskView() {
        // 前后任务按钮
        if (currentIndex == 0) {
            preTaskIcon.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
        } else {
            preTaskIcon.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        }
        if (currentIndex == tasks.size() - 1) {
            nextTaskIcon.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
        } else {
            nextTaskIcon.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        }
        if (tasks.size() == 1) {
            taskChoice.setVisibility(View.GONE);
        } else {
            taskChoice.setVisibility(View.VISIBLE);
        }
        // 初始标题
        taskTitle.setOnEditorActionListener((textView, actionId, keyEvent)
                -> onEditorAction(textView, actionId, keyEvent));

        // 初始化标签
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        // Tags can be removed only from an editable task; tapping a tag opens the tag chooser with
        // the current list, and the chosen list replaces it.
        tagAdapter = new TagAdapter(new ArrayList<>());
        tagAdapter.setDeleteEnabled(task.canEdit());
        tagAdapter.setListener(new TagAdapter.TagListener() {
            @Override
            public void onTagSelected(Tag selectedTag) {
                if (!task.canEdit()) {
                    return;
                }
                TagChoiceDialog.newInstance(tagAdapter.getData())
                        .setCallback(tags -> {
                            tagAdapter.setNewInstance(tags);
                            changed = true;
                        })
                        .show(getChildFragmentManager(), "choice_tag");
            }

            @Override
            public void removeAll() {

            }
        });
        tagList.setAdapter(tagAdapter);

        // 初始化内容
        contentView.setLayoutManager(new LinearLayoutManager(getContext()));
        contentView.setItemAnimator(null);
        // The content view shows no item animation, and the content adapter is built in editable
        // mode; applyEditState may later turn editing off.
        contentAdapter = new ContentEditorAdapter(true);
        contentView.setAdapter(contentAdapter);

        // 初始任务时间信息
        if (task.getTaskType() == Task.TYPE_HABIT) {
            taskTime = TaskCloudSync.buildTaskTimeWithHabit(task);
        } else {
            taskTime = TaskCloudSync.buildTaskTime(task);
        }
        taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
        taskTitle.setText(task.getTitle());
        if (!TextUtils.isEmpty(task.getTitle())) {
            taskTitle.setSelection(task.getTitle().length());
        }

        // 切换任务时清空上一个任务的标签和内容
        tags = null;
        contentText = null;
        // An unsaved task (id 0) has no stored tags or content to load.
        if (task.getTaskId() != 0) {
            // 处理标签
            if (task.getTagList() != null && task.getTagList().size() > 0) {
                tags = new ArrayList<>();
                for (Long tagId : task.getTagList()) {
                    // Tag ids that no longer resolve to a tag are skipped.
                    Tag tag = TagActions.findTagById(tagId);
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
            }
            // 初始化内容
            if (task.getContentId() != 0) {
                TaskContent content = TaskContentAction.findTaskContentById(task.getContentId());
                if (content != null) {
                    contentText = content.getContent();
                }
            }
        }

        // Only an active project is shown; when none is found the name text is left as it is.
        Project project = ProjectRepository.findActiveProjectById(task.getProjectId());
        if (project != null) {
            projectName.setText(project.getName());
        }

        // The listener is removed first because updateTaskType calls setChecked; otherwise loading
        // the state would run onCompleteChanged, mark the task changed and cascade completion to
        // sub and parent tasks.
        checkBox.setOnCheckedChangeListener(null);
        updateTaskType();
        updateTime();
        // 初始化地址
        updateAddress();
        updateLevelColor();
        updateAbsorbedInfo();
        if (tags != null && tags.size() > 0) {
            tagAdapter.setNewInstance(tags);
        }

        if (!TextUtils.isEmpty(contentText)) {
            loadContents(contentText);
        }

        // Guarantees at least one empty text block, so a task with no content still has a place to
        // type.
        if (contentAdapter.getItemCount() == 0) {
            contentAdapter.addData(new TextContent());
        }

        // Reattached only after the checkbox shows the loaded state, so from here on only user
        // taps reach onCompleteChanged.
        checkBox.setOnCheckedChangeListener((box, isChecked)
                -> onCompleteChanged(box, isChecked));
        applyEditState();
        updateMember();
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Reacts only to the key-up of an Enter-type action (IME_NULL); the event is read only in
        // that case, so a null event for other actions is never touched. Returning true consumes
        // every editor action, so Enter moves focus down instead of adding a line.
        if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
            // 点击完成后跳转到下一个输入框
            View nextView = taskTitle.focusSearch(View.FOCUS_DOWN);
            if (nextView != null) {
                nextView.requestFocus(View.FOCUS_DOWN);
            }
        }
        return true;
    }

    /**
     * Checking completes the subtasks and then the parent if all its children are done; unchecking
     * reopens parents that were completed. The task itself is saved later by saveTask.
     */
    private void onCompleteChanged(CompoundButton buttonView, boolean isChecked) {
        task.setComplete(isChecked);
        if (isChecked) {
            TaskRepository.completeSubTasks(task);
            TaskRepository.completeParentIfAllChildrenDone(task);
        } else {
            TaskRepository.reopenCompletedParents(task);
        }
        changed = true;
    }

    /**
     * Runs on any dismissal (back, outside tap, dismiss()), so the last edits are always saved,
     * except after a delete, which saveTask checks.
     */
    private void onDismissed(DialogInterface dialog) {
        dismiss();
        EventBus.getDefault().unregister(this);
        // 保存任务
        saveTask();
    }

    private void onProjectChosen(Project project, TaskGroup taskGroup) {
        // A null project is ignored. A group whose current id is 0 means no group, stored as group
        // 0. Example: project "Work" with group "Inbox" is shown as "Work-Inbox".
        if (project != null) {
            task.setProject(project);
            if (taskGroup != null && taskGroup.getCurrentGroupId() != 0) {
                task.setGroupId(taskGroup.getCurrentGroupId());
                projectName.setText(project.getName() + "-" + taskGroup.getName());
            } else {
                projectName.setText(project.getName());
                task.setGroupId(0L);
            }
            changed = true;
            // A parent task passes the new project and group down to its children at once, through
            // BatchEditManager.
            if (task.isHasChild()) {
                BatchEditManager.applyProjectAndGroup(task, project, taskGroup);
            }
        }
    }

    /**
     * Jumps straight to a task picked in the map chooser; indexOf uses equals(), and the result
     * decides the arrow tints.
     */
    private void onTaskChosen(Task task) {
        this.task = task;
        this.currentIndex = tasks.indexOf(task);
        refreshTaskView();
    }

    /**
     * 保存任务
     */
    private void saveTask() {
        // A deleted task is not written back; the delete handler has already stored its deleted
        // state.
        if (taskDeleted) {
            return;
        }
        // Read-only tasks are never saved, so edits to them are discarded.
        if (!task.canEdit()) {
            return;
        }
        String content = buildContentJson();
        TaskContent taskContent = null;
        if (task.getContentId() != 0) {
            taskContent = TaskContentAction.findTaskContentById(task.getContentId());
        }

        // When changed is false, the save is skipped only if title and content both match what is
        // stored. The else-if is not entered when the stored title is empty but the field has
        // text, so a newly typed title is always saved. Example: stored content record "[...]"
        // equal to the built JSON returns early.
        if (changed) {
            // 基础数据发生变化，直接保存
        } else if (!TextUtils.isEmpty(task.getTitle()) || TextUtils.isEmpty(taskTitle.getText().toString())) {
            // 标题没有变化
            if (task.getTitle() == null || task.getTitle().equals(taskTitle.getText().toString())) {
                if (taskContent == null && TextUtils.isEmpty(content)) {
                    return;
                }
                if (taskContent != null && taskContent.getContent().equals(content)) {
                    return;
                }
            }
        }
        // 设置名称
        task.setTitle(taskTitle.getText().toString());
        // 设置全部标签（先清空，再按当前选择全量设置）
        task.setTagList(new ArrayList<>());
        // No address is stored as id 0.
        if (taskAddress != null) {
            task.setAddressId(taskAddress.getAddressId());
        } else {
            task.setAddressId(0L);
        }
        // The origin time is reset to the start time; without a time object, start, end and origin
        // are zeroed and notice info is cleared.
        if (taskTime != null) {
            task.setStartTime(taskTime.getStartTime());
            task.setEndTime(taskTime.getEndTime());
            task.setOriginTime(taskTime.getStartTime());
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
        } else {
            task.setStartTime(0);
            task.setEndTime(0);
            task.setOriginTime(0);
            task.setNoticeInfo(null);
        }
        // 添加全部标签
        List<Tag> tags = tagAdapter.getData();
        if (tags.size() > 0) {
            for (Tag tag : tags) {
                task.addTag(tag.getTagId());
            }
        }

        // 确保 TaskContent 存在并写入内容 JSON
        if (taskContent == null) {
            taskContent = new TaskContent();
        }
        taskContent.setContent(content);
        // 设置 fileList
        taskContent.setFileList(buildFileJson());
        // The returned id is stored on the task so its content record is found the next time it is
        // opened.
        long contentId = TaskContentAction.saveTaskContent(taskContent);
        task.setContentId(contentId);
        // 保存任务
        long taskId = TaskRepository.updateTaskAndParent(task);

        // The time object gets the id returned by the task save, which for a new task replaces its
        // id of 0 before the time is stored.
        if (taskTime != null) {
            taskTime.setTaskId(taskId);
            RepeatTaskManager.clearFinishedRepeat(task, taskTime);
            TaskCloudSync.saveTaskTime(taskTime);
        } else {
            TaskCloudSync.deleteTaskRelatedData(task);
        }

        // When a completed task repeats and a next task is generated, the repeat is removed from
        // the working time object.
        if (task.isComplete()) {
            if (taskTime != null && taskTime.getTaskRepeat() != null) {
                if (RepeatTaskManager.getInstance().generateNextTask(task)) {
                    taskTime.setTaskRepeat(null);
                }
            }
        }
        // Tells other screens to reload after the write.
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * 组装任务内容 json 字符串
     * @return String
     */
    public String buildContentJson() {
        // Serializes the content blocks as they are with Gson; an empty adapter gives null, which
        // saveTask treats as no content.
        List<?> contentArrays = contentAdapter.getData();
        if (contentArrays.size() > 0) {
            return new Gson().toJson(contentArrays);
        }
        return null;
    }

    /**
     * 组装附件 json 字符串
     * @return String
     */
    public String buildFileJson() {
        // Collects the file references held in the content blocks; text, divider and markdown
        // blocks add nothing. Returns null when no files are found.
        List<?> contentArrays = contentAdapter.getData();
        if (contentArrays.size() > 0) {
            Gson gson = new Gson();
            List<FileInfo> files = new ArrayList<>();
            for (int i = 0; i < contentAdapter.getData().size(); i++) {
                BaseContent baseContent = contentAdapter.getItem(i);
                if (baseContent instanceof ImageContent) {
                    // Image file info is read from the bound item view; an item whose view is not
                    // bound gives its files from its own image list.
                    View view = contentAdapter.getViewByPosition(i, R.id.image_content);
                    if (view != null) {
                        files.addAll(((ImageStyleView) view).getFileInfo());
                    } else {
                        files.addAll(((ImageContent) baseContent).getFileInfoList());
                    }
                } else if (baseContent instanceof AudioContent) {
                    // Audio, video and other files each add one FileInfo holding the local path
                    // without its parent plus the remote path.
                    FileInfo fileInfo = new FileInfo();
                    AudioContent audio = (AudioContent) baseContent;
                    fileInfo.setLocalPath(audio.getLocalPathNoParent());
                    fileInfo.setRemotePath(audio.getRemotePath());
                    files.add(fileInfo);
                } else if (baseContent instanceof VideoContent) {
                    FileInfo fileInfo = new FileInfo();
                    VideoContent video = (VideoContent) baseContent;
                    fileInfo.setLocalPath(video.getLocalPathNoParent());
                    fileInfo.setRemotePath(video.getRemotePath());
                    files.add(fileInfo);
                } else if (baseContent instanceof FileContent) {
                    FileInfo fileInfo = new FileInfo();
                    FileContent file = (FileContent) baseContent;
                    fileInfo.setLocalPath(file.getLocalPathNoParent());
                    fileInfo.setRemotePath(file.getRemotePath());
                    files.add(fileInfo);
                }
            }
            if (files.size() > 0) {
                return gson.toJson(files);
            }
        }
        return null;
    }

    @OnClick(R.id.address_layout)
    void addressLayout() {
        // Opens the location chooser with the current address id, or 0 when there is none;
        // read-only tasks cannot change the address.
        if (!task.canEdit()) {
            return;
        }
        KeyboardHelper.hideKeyboard(getActivity());
        Bundle bundle = new Bundle();
        bundle.putLong("addressId", taskAddress == null ? 0 : taskAddress.getAddressId());
        IntentUtils.startActivityWithBundle(getActivity(), PositionChoiceActivity.class, bundle);
    }

    @OnClick(R.id.habit_check)
    void habitCheck() {
        // Clocks in only if the habit is due today, judged at today's end in milliseconds; the
        // record is keyed by today's start in seconds.
        if (RepeatTaskManager.getInstance().isRepeatOnDate(task, DateUtils.getDayEndMillis(System.currentTimeMillis()))) {
            ClockedHistoryRepository.clockHabit(getActivity(), habitCheck, task.getTaskId(), DateUtils.getDayStartSeconds(System.currentTimeMillis()));
        } else {
            ToastUtils.showShort(R.string.not_need_tracker_tip);
        }
    }

    @OnClick(R.id.ic_more)
    void icMore() {
        if (!task.canEdit()) {
            return;
        }
        // Habits get the habit menu and all other types get the task menu; both are blocked for
        // read-only tasks.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            HabitExpandMenuPopup habitExpandMenuPopup = new HabitExpandMenuPopup(getContext());
            habitExpandMenuPopup.initMenu();
            habitExpandMenuPopup.setTask(task);
            habitExpandMenuPopup.setListener(new HabitExpandMenuPopup.MenuActionListener() {
                @Override
                public void onDelete() {
                    // The flag is set before dismiss so the save run by onDismissed returns early.
                    taskDeleted = true;
                    TaskRepository.softDeleteTaskTree(task, true);
                    dismiss();
                }

                @Override
                public void onShare() {

                }

                @Override
                public void onEndHabit() {
                    // Three cases. An ended habit whose repeat is finished asks to confirm in
                    // EndHabitDialog. An ended but unfinished habit is resumed by clearing the end
                    // time. A running habit is ended today. Each is written at once through
                    // updateTaskState, not through changed.
                    if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
                        if (RepeatTaskManager.getInstance().isRepeatFinished(task)) {
                            // 重复任务已经结束，显示结束信息
                            EndHabitDialog.newInstance()
                                    .setRepeat(taskTime.getTaskRepeat())
                                    .setOnEndListener(() -> {
                                        clearEndTime();
                                    }).show(getChildFragmentManager(), "end_repeat");
                        } else {
                            task.setEndTime(0);
                            TaskRepository.updateTaskState(task, false);
                        }
                    } else {
                        task.setEndTime(DateUtils.toHabitEndTime(System.currentTimeMillis()));
                        TaskRepository.updateTaskState(task, false);
                    }
                }

                // Confirming in EndHabitDialog stores the repeat from taskTime, then clears the
                // end time.
                private void clearEndTime() {
                    TaskCloudSync.saveTaskRepeat(taskTime);
                    task.setEndTime(0);
                    TaskRepository.updateTaskState(task, false);
                }
            });
            habitExpandMenuPopup.showAt(icMore);
        } else {
            TaskExpandMenuPopup taskExpandMenuPopup = new TaskExpandMenuPopup(getContext());
            taskExpandMenuPopup.initMenu();
            taskExpandMenuPopup.setTask(task);
            taskExpandMenuPopup.setListener(new TaskExpandMenuPopup.TaskMenuListener() {
                @Override
                public void onDelete() {
                    taskDeleted = true;
                    TaskRepository.softDeleteTaskTree(task, true);
                    dismiss();
                }

                @Override
                public void onExtraAction() {

                }

                @Override
                public void onToggleNote() {
                    // Turning a task into a note clears its completion, since notes have no
                    // checkbox.
                    if (task.getTaskType() == Task.TYPE_TASK) {
                        task.setTaskType(Task.TYPE_NOTE);
                        task.setComplete(false);
                    } else {
                        task.setTaskType(Task.TYPE_TASK);
                    }
                    updateTaskType();
                    changed = true;
                }

                @Override
                public void onToggleGiveUp() {
                    // Giving up marks the task complete through setCompleteNotCheckRepeat and
                    // cascades like a completion; undoing clears both flags and reopens completed
                    // parents.
                    if (task.isGiveUp()) {
                        task.setGiveUp(false);
                        task.setCompleteNotCheckRepeat(false);
                        TaskRepository.reopenCompletedParents(task);
                    } else {
                        task.setGiveUp(true);
                        task.setCompleteNotCheckRepeat(true);
                        TaskRepository.completeSubTasks(task);
                        TaskRepository.completeParentIfAllChildrenDone(task);
                    }
                    updateTaskType();
                    changed = true;
                }

                @Override
                public void onDelay(int delayDays) {
                    // The start is moved only if it is still in the future or there is no end
                    // time; a set end time is always moved. One day is 86,400,000 ms, built with
                    // 24L so the product is a long. Example: start yesterday, end tomorrow, delay
                    // 2 days: the start stays and the end moves 2 days later.
                    if (taskTime != null) {
                        if (taskTime.getStartTime() > System.currentTimeMillis() || taskTime.getEndTime() == 0) {
                            taskTime.setStartTime(taskTime.getStartTime() + delayDays * 24L * 60 * 60 * 1000);
                        }
                        if (taskTime.getEndTime() != 0) {
                            taskTime.setEndTime(taskTime.getEndTime() + delayDays * 24L * 60 * 60 * 1000);
                        }
                        // Notice times are recalculated from the moved start and end before the
                        // panel is redrawn.
                        TaskCloudSync.updateNoticeTimes(taskTime);
                        updateTime();
                        changed = true;
                    }
                }
            });
            taskExpandMenuPopup.show(icMore);
        }
    }

    @OnClick(R.id.important_image)
    void importantBtn() {
        if (!task.canEdit()) {
            return;
        }
        // The level popup is created once and reused while the dialog lives.
        if (levelPopup == null) {
            levelPopup = new TaskLevelPopup(getContext());
            levelPopup.setListener(level -> changeLevel(level));
        }
        levelPopup.showBelow(importantImage);
    }

    private void changeLevel(int level) {
        task.setLevel(level);
        updateLevelColor();
        changed = true;
    }

    /**
     * Requires a non-empty list (get(0) throws otherwise) and always starts at the first task;
     * must be called before the dialog is shown.
     */
    public TaskInfoDialog setTasks(List<Task> tasks) {
        this.tasks = tasks;
        currentIndex = 0;
        task = tasks.get(0);
        return this;
    }

    /**
     * Parses the stored JSON array and turns each entry into the content block of its type;
     * entries of unknown type are skipped. Text lengths are added to the adapter's running count
     * as the text blocks are added.
     */
    public void loadContents(String contentString) {
        Gson gson = new Gson();
        ContentArray[] contentArrays = gson.fromJson(contentString, ContentArray[].class);
        if (contentArrays != null && contentArrays.length > 0) {
            for (ContentArray array : contentArrays) {
                if (array.getType() == BaseContent.TYPE_TEXT) {
                    TextContent textContent = new TextContent();
                    textContent.setSpanText(array.getSpanText());
                    textContent.setSpanList(array.getSpanList());
                    textContent.setTextType(array.getTextType());
                    textContent.setQuote(array.isQuote());
                    textContent.setCheck(array.isCheck());
                    textContent.setAlign(array.getAlign());
                    textContent.setIndent(array.getIndent());
                    if (!TextUtils.isEmpty(textContent.getSpanText())) {
                        contentAdapter.addTextLength(textContent.getSpanText().length());
                    }
                    contentAdapter.addData(textContent);
                } else if (array.getType() == BaseContent.TYPE_IMAGE) {
                    contentAdapter.addData(new ImageContent(array.getImageInfoList()));
                } else if (array.getType() == BaseContent.TYPE_AUDIO) {
                    contentAdapter.addData(new AudioContent(array.getLocalPath(), array.getRemotePath()));
                } else if (array.getType() == BaseContent.TYPE_VIDEO) {
                    contentAdapter.addData(new VideoContent(array.getLocalPath(), array.getRemotePath()));
                } else if (array.getType() == BaseContent.TYPE_OTHER_FILE) {
                    contentAdapter.addData(new FileContent(array.getLocalPath(), array.getRemotePath()));
                } else if (array.getType() == BaseContent.TYPE_DIVIDER) {
                    contentAdapter.addData(new DividerContent(array.getDividerType(), array.getDividerColor()));
                } else if (array.getType() == BaseContent.TYPE_MARKDOWN) {
                    contentAdapter.addData(new MarkdownContent(array.getMarkdownText()));
                }
            }
        }
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        // The member popup is reused, and closing it redraws the avatar so a change of executor
        // shows up.
        if (memberPopup == null) {
            memberPopup = new TaskMemberPopup(getContext());
            memberPopup.setDismissListener(() -> {
                updateMember();
            });
        }
        memberPopup.setTask(task);
        memberPopup.show(projectMember, memberLayout);
    }

    @OnClick(R.id.next_task_icon)
    void nextTask() {
        // Saves the current task before moving on; nothing happens at the last task.
        if (currentIndex < tasks.size() - 1) {
            saveTask();
            currentIndex = currentIndex + 1;
            task = tasks.get(currentIndex);
            refreshTaskView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog without a title bar, using the app's dialog style.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDismissed.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.dialog_task_info, container, false);
        ButterKnife.bind(this, rootView);
        // Needs setTasks to have run, since it reads task and tasks.
        refreshTaskView();
        return rootView;
    }

    @Override
    public void onResume() {
        // 宽度为屏幕宽度减去边距
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width less 30 dp; the height is fixed at 550 dp. Example: a 1080
        // px wide screen at density 3 gives 1080 - 90 = 990 px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f);
        // 固定高度
        params.height = SizeUtils.dp2px(550f);
        getDialog().getWindow().setAttributes(params);
        // 触摸屏幕区域外消失
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The dismiss listener is set here, so any way of closing the dialog runs onDismissed and
        // saves.
        getDialog().setOnDismissListener(dialog -> {
            onDismissed(dialog);
        });
        super.onResume();
    }

    @OnClick(R.id.pre_task_icon)
    void preTask() {
        // Saves the current task before moving back; nothing happens at the first task.
        if (currentIndex > 0) {
            saveTask();
            currentIndex = currentIndex - 1;
            task = tasks.get(currentIndex);
            refreshTaskView();
        }
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        if (!task.canEdit()) {
            return;
        }
        // The popup is built once with the project the task had when it was first opened, and
        // reused after that.
        if (projectGroupPopup == null) {
            projectGroupPopup = new ProjectGroupChoicePopup(getContext(), ProjectRepository.findActiveProjectById(task.getProjectId()));
            projectGroupPopup.setListener((project, taskGroup) -> onProjectChosen(project, taskGroup));
        }
        projectGroupPopup.showBelowRight(projectName);
    }

    @OnClick(R.id.task_choice)
    void taskChoice() {
        // The chooser lists all tasks handed in; picking one calls onTaskChosen.
        if (mapTaskPopup == null) {
            mapTaskPopup = new MapTaskChoicePopup(getContext());
            mapTaskPopup.setListener(task -> onTaskChosen(task));
        }
        mapTaskPopup.showTasks(taskChoice, tasks);
    }

    @OnClick(R.id.time_layout)
    void timeLayout() {
        if (!task.canEdit()) {
            return;
        }
        KeyboardHelper.hideKeyboard(getActivity());
        // Both time dialogs start from the current taskTime. Confirming replaces it and marks the
        // task changed; cancelling leaves it untouched.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            HabitTimeSetDialog.newInstance()
                    .setTaskTime(taskTime)
                    .setListener(new HabitTimeSetDialog.TimeSetListener() {

                        @Override
                        public void onConfirm(TaskTime time, String timeText) {
                            taskTime = time;
                            updateTime();
                            changed = true;
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(getChildFragmentManager(), "choiceTime");
        } else {
            TaskTimeSetDialog.newInstance()
                    .setTaskTime(taskTime)
                    .setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                        @Override
                        public void onResult(TaskTime time, String timeText) {
                            taskTime = time;
                            updateTime();
                            changed = true;
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(getChildFragmentManager(), "choiceTime");
        }
    }

}
