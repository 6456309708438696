package com.welrovel.todolist.activities.habit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.EndHabitDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.popup.HabitExpandMenuPopup;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.FileTypeUtils;
import com.welrovel.todolist.utils.FileUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.HabitCheckView;

import event.AddressSelectedEvent;
import event.FinishEvent;
import event.RefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The detail and editor of a habit. A saved habit comes as the "taskId" extra (from the lists,
 * calendars, widgets and statistics; "searchKey" marks a search word in the content); a new one as
 * the Task parcelled under its simple class name with what the add panels had gathered: "tag",
 * "content", "files", the habit's TaskTime, "markdown" and "addFileType" (the attachment to add on
 * opening: 1 or 2 images, 3 a file, 4 a photo). "showKeyBoard" focuses the editor. The check
 * button checks in today; everything else is saved on leaving.
 */
public class HabitExpandActivity extends BaseNotFullActivity {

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

    private Task task;
    private TaskTime taskTime;
    private TaskAddress taskAddress;
    private TagAdapter tagAdapter;
    private ContentManager contentManager;
    private HabitExpandMenuPopup menuPopup;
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
        return R.layout.activity_habit_expand;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        long taskId = intent.getLongExtra("taskId", 0);
        String content = null;
        List<Tag> tags = new ArrayList<>();
        if (taskId != 0) {
            task = TaskRepository.getTaskById(taskId);
            if (task == null) {
                finish();
                return;
            }
            taskTime = TaskCloudSync.buildTaskTimeWithHabit(task);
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
                task.setTaskType(2);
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
        contentManager.loadData(content, intent.getStringArrayExtra("files"), intent.getStringExtra("markdown"),
                intent.getBooleanExtra("showKeyBoard", false), taskTitle);
        if (!task.canEdit()) {
            taskTitle.setFocusable(false);
        }

        updateHabitCheck();
        updateTime();
        updateAddress();
        updateAbsorbedInfo();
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

    /**
     * Today's check-in progress in percent, capped at 100.
     */
    private void updateHabitCheck() {
        ClockedHistory clockedHistory = task.getTaskId() == 0 ? null
                : ClockedHistoryRepository.findByTaskAndTime(task.getTaskId(), DateUtils.getDayStartSeconds(System.currentTimeMillis()));
        if (clockedHistory != null && clockedHistory.getTotalNum() > 0) {
            float progress = clockedHistory.getCompleteNum() * 100f / clockedHistory.getTotalNum();
            habitCheck.setGiveUp(clockedHistory.isGiveUp());
            habitCheck.setProgress(Math.min((int) progress, 100), false);
        } else {
            habitCheck.setProgress(0, false);
        }
    }

    private void updateTime() {
        if (taskTime != null) {
            new HabitTimeManager(this, habitTimeLayout).showHabitInfo(taskTime);
        }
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

    /**
     * Checks in today, on the days the habit's repeat covers; a new habit is saved first.
     */
    @OnClick(R.id.habit_check)
    void habitCheck() {
        if (!task.canEdit()) {
            return;
        }
        if (task.getTaskId() == 0 && (!saveTask() || task.getTaskId() == 0)) {
            return;
        }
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
        if (!task.canEdit()) {
            return;
        }
        if (projectGroupPopup == null) {
            projectGroupPopup = new ProjectGroupChoicePopup(this, ProjectRepository.findActiveProjectById(task.getProjectId()));
            projectGroupPopup.setListener(this::onProjectChosen);
        }
        projectGroupPopup.showBelowRight(projectName);
    }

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

    @OnClick(R.id.habit_date_info_layout)
    void timeLayout() {
        if (!task.canEdit()) {
            return;
        }
        KeyboardHelper.hideKeyboard(this);
        HabitTimeSetDialog.newInstance()
                .setTaskTime(taskTime)
                .setListener(new HabitTimeSetDialog.TimeSetListener() {
                    @Override
                    public void onConfirm(TaskTime time, String msg) {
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
            menuPopup = new HabitExpandMenuPopup(this);
            menuPopup.setContentManager(contentManager);
            menuPopup.setListener(new HabitExpandMenuPopup.MenuActionListener() {
                @Override
                public void onDelete() {
                    taskDeleted = true;
                    TaskRepository.softDeleteTaskTree(task, true);
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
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
        menuPopup.setTask(task);
        menuPopup.showAt(icMore);
    }

    /**
     * Ends a running habit today. An ended habit starts again: when its repeat had come to its
     * end, after confirming, with the repeat kept.
     */
    private void endHabit() {
        if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
            if (RepeatTaskManager.getInstance().isRepeatFinished(task) && taskTime != null) {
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
            task.setEndTime(DateUtils.toHabitEndTime(System.currentTimeMillis()));
            TaskRepository.updateTaskState(task, false);
        }
    }

    private void saveAndFinish() {
        if (saveTask()) {
            finish();
        }
    }

    /**
     * Saves the habit when something was entered or changed. Returns false when the content is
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
        if (isNew && TextUtils.isEmpty(title.trim()) && contentManager.adapter.textLength == 0
                && contentManager.getFileList() == null) {
            // Nothing was entered: no habit is made.
            return true;
        }
        if (!isNew && !changed && !contentChanged && !titleChanged) {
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
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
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
        if (taskTime != null) {
            taskTime.setTaskId(taskId);
            TaskCloudSync.saveTaskTime(taskTime);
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
