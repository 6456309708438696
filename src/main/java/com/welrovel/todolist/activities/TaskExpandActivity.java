package com.welrovel.todolist.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.manager.task.ChildTaskManager;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
import com.welrovel.todolist.popup.TaskExpandMenuPopup;
import com.welrovel.todolist.popup.TaskLevelPopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.FileTypeUtils;
import com.welrovel.todolist.utils.FileUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.LanguageUtils;

import event.AddressSelectedEvent;
import event.FinishEvent;
import event.RefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * The detail and editor of a task or note. A saved task comes as the "taskId" extra (from the
 * lists, calendars, widgets and notices; "searchKey" marks a search word in the content); a new
 * one as the Task parcelled under its simple class name with what the add panels had gathered:
 * "tag" (tags), "content" (content JSON or text), "files" (attachments), the TaskTime, "markdown",
 * "childTasks" (titles of child tasks) and "addFileType" (the attachment to add on opening: 1 or 2
 * images, 3 a file, 4 a photo). "showKeyBoard" focuses the editor. Everything is saved on leaving.
 */
public class TaskExpandActivity extends BaseNotFullActivity {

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

    private Task task;
    private TaskTime taskTime;
    private TaskAddress taskAddress;
    private TagAdapter tagAdapter;
    private ContentManager contentManager;
    private ChildTaskManager childTaskManager;
    private TaskExpandMenuPopup menuPopup;
    private TaskLevelPopup levelPopup;
    private ProjectGroupChoicePopup projectGroupPopup;
    /**
     * The content as loaded, to tell whether it was changed.
     */
    private String loadedContent;
    private boolean isNew;
    private boolean changed;
    private boolean taskDeleted;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_task_expand;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        long taskId = intent.getLongExtra("taskId", 0);
        String content = null;
        String[] files = intent.getStringArrayExtra("files");
        String markdown = intent.getStringExtra("markdown");
        List<Tag> tags = new ArrayList<>();
        if (taskId != 0) {
            task = TaskRepository.getTaskById(taskId);
            if (task == null) {
                finish();
                return;
            }
            taskTime = TaskCloudSync.buildTaskTime(task);
            if (task.getContentId() != 0) {
                TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
                if (taskContent != null) {
                    content = taskContent.getContent();
                }
            }
            if (task.getTagList() != null) {
                for (Long tagId : task.getTagList()) {
                    Tag tag = TagActions.findTagById(tagId);
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
            }
        } else {
            isNew = true;
            task = intent.getParcelableExtra(Task.class.getSimpleName());
            if (task == null) {
                task = new Task();
                task.setProject(MyApplication.getInstance().getDefaultProject());
            }
            taskTime = intent.getParcelableExtra(TaskTime.class.getSimpleName());
            List<Tag> tagExtra = intent.getParcelableArrayListExtra("tag");
            if (tagExtra != null) {
                tags.addAll(tagExtra);
            }
            content = intent.getStringExtra("content");
        }
        loadedContent = content;
        taskAddress = task.getAddressId() == 0 ? null : TaskAddressSync.findAddressById(task.getAddressId());

        taskTitle.setText(task.getTitle());
        Project project = ProjectRepository.findActiveProjectById(task.getProjectId());
        if (project != null) {
            projectName.setText(project.getName());
        }

        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new TagAdapter(tags);
        tagAdapter.setDeleteEnabled(task.canEdit());
        tagAdapter.setListener(new TagAdapter.TagListener() {
            @Override
            public void onTagSelected(Tag selectedTag) {
                chooseTags();
            }

            @Override
            public void removeAll() {
                changed = true;
            }
        });
        tagList.setAdapter(tagAdapter);

        contentManager = new ContentManager(this, getWindow().getDecorView(), task.canEdit());
        String searchKey = intent.getStringExtra("searchKey");
        if (!TextUtils.isEmpty(searchKey)) {
            contentManager.setKeyword(searchKey);
        }
        contentManager.loadData(content, files, markdown, intent.getBooleanExtra("showKeyBoard", false), taskTitle);

        childTaskManager = new ChildTaskManager(this, childTaskRoot);
        if (!isNew) {
            childTaskManager.setTask(task);
            childTaskManager.loadTasks(TaskRepository.findChildTasksByWeight(task.getTaskId()));
        } else {
            String[] childTasks = intent.getStringArrayExtra("childTasks");
            if (childTasks != null) {
                childTaskManager.loadContents(childTasks);
            }
        }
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
        addFile(intent.getIntExtra("addFileType", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressSelectedEvent event) {
        taskAddress = event.getAddressId() == 0 ? null : TaskAddressSync.findAddressById(event.getAddressId());
        updateAddress();
        changed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        saveAndFinish();
    }

    /**
     * Starts adding the attachment that the add panel asked for: 1 or 2 images from the gallery,
     * 3 any file, 4 a photo.
     */
    private void addFile(int addFileType) {
        if (addFileType == 1 || addFileType == 2) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("crop", true);
            bundle.putInt("maxChoiceNum", 6);
            bundle.putBoolean("preview", true);
            IntentUtils.startActivityForResultWithBundle(this, GalleryActivity.class, bundle, 1);
        } else if (addFileType == 3) {
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileIntent.setType("*/*");
            startActivityForResult(fileIntent, 2);
        } else if (addFileType == 4) {
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, LanguageUtils.getCameraOutputUri(this));
            photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(photoIntent, 3);
        }
    }

    private void updateTaskType() {
        if (task.getTaskType() == 1) {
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
            checkBox.setChecked(task.isComplete());
        }
    }

    private void updateTime() {
        new TaskTimeManager(this, timeLayout).updateTime(task, taskTime);
    }

    private void updateAddress() {
        if (taskAddress == null) {
            address.setText("");
            address.setVisibility(View.GONE);
        } else {
            address.setVisibility(View.VISIBLE);
            address.setText(taskAddress.getPoiAddress());
        }
    }

    private void updateAbsorbedInfo() {
        long durationSum = task.getTaskId() == 0 ? 0 : AbsorbedAction.sumDurationByTaskId(task.getTaskId());
        if (durationSum > 0) {
            absorbedLayout.setVisibility(View.VISIBLE);
            absorbedInfo.setText(getString(R.string.absorbed_info, DateUtils.formatDurationLocalized(durationSum)));
        } else {
            absorbedLayout.setVisibility(View.GONE);
        }
    }

    private void updateLevelColor() {
        int colorRes;
        switch (task.getLevel()) {
            case 1:
                colorRes = R.color.levelLow;
                break;
            case 2:
                colorRes = R.color.levelMiddle;
                break;
            case 3:
                colorRes = R.color.levelHigh;
                break;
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

    private void chooseTags() {
        if (!task.canEdit()) {
            return;
        }
        TagChoiceDialog.newInstance(tagAdapter.getData())
                .setCallback(tags -> {
                    tagAdapter.setNewInstance(tags);
                    changed = true;
                })
                .show(getSupportFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        saveAndFinish();
    }

    @Override
    public void onBackPressed() {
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
        if (!task.canEdit()) {
            return;
        }
        if (projectGroupPopup == null) {
            projectGroupPopup = new ProjectGroupChoicePopup(this, ProjectRepository.findActiveProjectById(task.getProjectId()));
            projectGroupPopup.setListener(this::onProjectChosen);
        }
        projectGroupPopup.showBelowRight(projectName);
    }

    /**
     * Without a group only the project's name is shown; the child tasks move with the task.
     */
    private void onProjectChosen(Project project, TaskGroup taskGroup) {
        if (project == null) {
            return;
        }
        task.setProject(project);
        if (taskGroup != null && taskGroup.getCurrentGroupId() != 0) {
            task.setGroupId(taskGroup.getCurrentGroupId());
            projectName.setText(project.getName() + "-" + taskGroup.getName());
        } else {
            task.setGroupId(0L);
            projectName.setText(project.getName());
        }
        changed = true;
        if (task.isHasChild()) {
            BatchEditManager.applyProjectAndGroup(task, project, taskGroup);
        }
    }

    @OnClick(R.id.time_layout)
    void timeLayout() {
        if (!task.canEdit()) {
            return;
        }
        KeyboardHelper.hideKeyboard(this);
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
                .show(getSupportFragmentManager(), "choiceTime");
    }

    @OnClick(R.id.address_layout)
    void addressLayout() {
        if (!task.canEdit()) {
            return;
        }
        KeyboardHelper.hideKeyboard(this);
        Bundle bundle = new Bundle();
        bundle.putLong("addressId", taskAddress == null ? 0 : taskAddress.getAddressId());
        IntentUtils.startActivityWithBundle(this, PositionChoiceActivity.class, bundle);
    }

    @OnClick(R.id.ic_more)
    void icMore() {
        if (!task.canEdit()) {
            return;
        }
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
                    taskDeleted = true;
                    TaskRepository.softDeleteTaskTree(task, true);
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
                }

                @Override
                public void onTransferNote() {
                    // A note has no completion, so turning a task into a note clears it.
                    if (task.getTaskType() == 0) {
                        task.setTaskType(1);
                        task.setComplete(false);
                    } else {
                        task.setTaskType(0);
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
        long shift = days * 24L * 60 * 60 * 1000;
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

    private void saveAndFinish() {
        if (saveTask()) {
            finish();
        }
    }

    /**
     * Saves the task when something was entered or changed. Returns false when the content is
     * over the length allowed (1000 characters, 10000 for VIP users) and the screen stays open.
     */
    private boolean saveTask() {
        if (taskDeleted || !task.canEdit()) {
            return true;
        }
        String content = contentManager.getSaveData();
        if (ContentManager.INIT_DATA.equals(content)) {
            // The content is still loading: it keeps what is stored.
            content = loadedContent;
        }
        String title = taskTitle.getText().toString();
        boolean contentChanged = !TextUtils.equals(content, loadedContent);
        boolean titleChanged = !TextUtils.equals(title, task.getTitle());
        String[] childContents = childTaskManager.getContents();
        if (isNew && TextUtils.isEmpty(title.trim()) && contentManager.adapter.textLength == 0
                && contentManager.getFileList() == null && childContents == null) {
            // Nothing was entered: no task is made.
            return true;
        }
        if (!isNew && !changed && !contentChanged && !titleChanged && childContents == null) {
            return true;
        }
        if ((VipUtils.isVip() && contentManager.adapter.textLength > 10000)
                || (!VipUtils.isVip() && contentManager.adapter.textLength > 1000)) {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_content_title), getString(R.string.vip_tip_content_content));
            return false;
        }
        if (isNew && !TaskRepository.isProjectWithinLimit(task.getProjectId())) {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_task_title), getString(R.string.vip_tip_task_content));
            return false;
        }
        task.setTitle(title);
        task.setAddressId(taskAddress == null ? 0L : taskAddress.getAddressId());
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
        task.setTagList(new ArrayList<>());
        for (Tag tag : tagAdapter.getData()) {
            task.addTag(tag.getTagId());
        }
        TaskContent taskContent = task.getContentId() == 0 ? null : TaskContentAction.findTaskContentById(task.getContentId());
        if (taskContent != null || !TextUtils.isEmpty(content)) {
            if (taskContent == null) {
                taskContent = new TaskContent();
            }
            taskContent.setContent(content);
            taskContent.setFileList(contentManager.getFileList());
            task.setContentId(TaskContentAction.saveTaskContent(taskContent));
        }
        long taskId;
        if (isNew) {
            taskId = TaskRepository.saveOrInsertTask(task);
            isNew = false;
        } else {
            taskId = TaskRepository.updateTaskAndParent(task);
        }
        childTaskManager.saveChildTasks(task);
        if (taskTime != null) {
            taskTime.setTaskId(taskId);
            RepeatTaskManager.clearFinishedRepeat(task, taskTime);
            TaskCloudSync.saveTaskTime(taskTime);
        } else {
            TaskCloudSync.deleteTaskRelatedData(task);
        }
        // A completed repeating task makes its next occurrence.
        if (task.isComplete() && taskTime != null && taskTime.getTaskRepeat() != null) {
            if (RepeatTaskManager.getInstance().generateNextTask(task)) {
                taskTime.setTaskRepeat(null);
            }
        }
        loadedContent = content;
        changed = false;
        EventBus.getDefault().post(new RefreshEvent());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes: 1 images from the gallery, 2 a file, 3 a photo, 14 a new markdown note,
        // 15 an edited one.
        if (requestCode == 1 && data != null) {
            String[] paths = data.getStringArrayExtra("choiceResult");
            if (paths != null) {
                contentManager.addImages(paths);
            }
        } else if (requestCode == 2 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            File file = UriUtils.uri2File(uri);
            if (file != null) {
                if (FileTypeUtils.isVideo(file.getPath())) {
                    contentManager.addVideo(file.getPath());
                } else if (FileTypeUtils.isImage(file.getPath())) {
                    contentManager.addImage(file.getPath());
                } else {
                    contentManager.addFile(file.getPath());
                }
            }
        } else if (requestCode == 3) {
            String filePath = LanguageUtils.getTakePhotoPath();
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort(R.string.take_photo_failed);
            } else {
                String documentPath = FileUtils.moveToDocumentsDir(filePath);
                if (!TextUtils.isEmpty(documentPath)) {
                    contentManager.addImage(documentPath);
                }
            }
        } else if (requestCode == 14 && data != null) {
            String markdown = data.getStringExtra("markdown");
            if (!TextUtils.isEmpty(markdown)) {
                contentManager.addMarkdown(markdown);
            }
        } else if (requestCode == 15 && data != null) {
            String markdown = data.getStringExtra("markdown");
            int position = data.getIntExtra("position", 0);
            if (TextUtils.isEmpty(markdown)) {
                contentManager.onMarkdownClick(position);
            } else {
                contentManager.updateMarkdown(position, markdown);
            }
        }
    }
}
