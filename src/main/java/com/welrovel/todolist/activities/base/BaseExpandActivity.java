package com.welrovel.todolist.activities.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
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

/**
 * What the detail and editor screens of a task and of a habit share. A saved task comes as the
 * "taskId" extra ("searchKey" marks a search word in the content); a new one as the Task parcelled
 * under its simple class name with what the add panels had gathered: "tag", "content", "files",
 * the TaskTime, "markdown" and "addFileType" (the attachment to add on opening: 1 or 2 images, 3 a
 * file, 4 a photo). "showKeyBoard" focuses the editor. Title, project, tags, address, content and
 * attachments are edited here, and everything is saved on leaving; each screen binds its own views,
 * hands these the ones they show, and adds its own time, state and menu.
 */
public abstract class BaseExpandActivity extends BaseNotFullActivity {

    protected Task task;
    protected TaskTime taskTime;
    protected ContentManager contentManager;
    /**
     * True until the first save inserts the task; later saves in this screen update it.
     */
    protected boolean isNew;
    /**
     * Marks edits that the title and content comparisons in saveTask cannot see: tags, project,
     * address and time. It is cleared after a save.
     */
    protected boolean changed;
    private TaskAddress taskAddress;
    private TagAdapter tagAdapter;
    private ProjectGroupChoicePopup projectGroupPopup;
    /**
     * The content as loaded, to tell whether it was changed.
     */
    private String loadedContent;
    /**
     * After a delete, saveTask writes nothing, so the deleted task is not stored again.
     */
    private boolean taskDeleted;

    /**
     * The title view; it and the five below are views that both layouts have, as the screen
     * bound them.
     */
    protected abstract EditText getTitleView();

    protected abstract TextView getProjectNameView();

    protected abstract RecyclerView getTagListView();

    protected abstract TextView getAddressView();

    protected abstract LinearLayout getAbsorbedLayout();

    protected abstract TextView getAbsorbedInfoView();

    /**
     * The time of a saved task, as the screen edits it.
     */
    protected abstract TaskTime buildTaskTime(Task task);

    /**
     * A new task when none was handed over; its project is set after.
     */
    protected Task createTask() {
        return new Task();
    }

    /**
     * Sets up what only the screen has and shows the task's state, once title, project, tags and
     * content are shown; the attachment asked for is added after it.
     */
    protected abstract void showTask(Intent intent);

    protected abstract void updateTime();

    /**
     * Whether child tasks were entered, which are worth saving by themselves.
     */
    protected boolean hasChildContents() {
        return false;
    }

    /**
     * Copies the edited time into the task before it is saved.
     */
    protected abstract void applyTaskTime();

    /**
     * Saves what belongs to the task once it is stored under taskId.
     */
    protected abstract void onTaskSaved(long taskId);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early finish below; onDestroy still runs after that finish and
        // unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // 0 means a new task.
        long taskId = intent.getLongExtra("taskId", 0);
        String content = null;
        List<Tag> tags = new ArrayList<>();
        if (taskId != 0) {
            task = TaskRepository.getTaskById(taskId);
            // A stored task that no longer exists closes the screen, and nothing below runs.
            if (task == null) {
                finish();
                return;
            }
            taskTime = buildTaskTime(task);
            // Content id 0 means no content is stored.
            if (task.getContentId() != 0) {
                TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
                if (taskContent != null) {
                    content = taskContent.getContent();
                }
            }
            if (task.getTagList() != null) {
                for (Long tagId : task.getTagList()) {
                    // Ids whose tag is gone are left out, and the next save writes only the tags
                    // shown.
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
                task = createTask();
                // Only a task made here gets the default project; a handed-over one keeps its own.
                task.setProject(MyApplication.getInstance().getDefaultProject());
            }
            // Null when the add panel handed over no time.
            taskTime = intent.getParcelableExtra(TaskTime.class.getSimpleName());
            List<Tag> tagExtra = intent.getParcelableArrayListExtra("tag");
            if (tagExtra != null) {
                tags.addAll(tagExtra);
            }
            content = intent.getStringExtra("content");
        }
        // The baseline that saveTask compares the content against.
        loadedContent = content;
        // Address id 0 means no address.
        taskAddress = task.getAddressId() == 0 ? null : TaskAddressSync.findAddressById(task.getAddressId());

        getTitleView().setText(task.getTitle());
        // When no active project is found, the name view is left as the layout has it.
        Project project = ProjectRepository.findActiveProjectById(task.getProjectId());
        if (project != null) {
            getProjectNameView().setText(project.getName());
        }

        RecyclerView tagList = getTagListView();
        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new TagAdapter(tags);
        // A task that cannot be edited shows its tags without delete.
        tagAdapter.setDeleteEnabled(task.canEdit());
        tagAdapter.setListener(new TagAdapter.TagListener() {
            @Override
            public void onTagSelected(Tag selectedTag) {
                chooseTags();
            }

            @Override
            public void removeAll() {
                // Removing tags is not seen by the title and content comparisons, so the flag
                // records it.
                changed = true;
            }
        });
        tagList.setAdapter(tagAdapter);

        // Content editing follows the same canEdit rule as the other fields.
        contentManager = new ContentManager(this, getWindow().getDecorView(), task.canEdit());
        String searchKey = intent.getStringExtra("searchKey");
        if (!TextUtils.isEmpty(searchKey)) {
            contentManager.setKeyword(searchKey);
        }
        contentManager.loadData(content, intent.getStringArrayExtra("files"), intent.getStringExtra("markdown"),
                intent.getBooleanExtra("showKeyBoard", false), getTitleView());
        showTask(intent);
        // 0, the default when no attachment was asked for, adds nothing.
        addFile(intent.getIntExtra("addFileType", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressSelectedEvent event) {
        // Address id 0 from the event clears the address.
        taskAddress = event.getAddressId() == 0 ? null : TaskAddressSync.findAddressById(event.getAddressId());
        updateAddress();
        changed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        // Saves first; when the content is too long the screen stays open.
        saveAndFinish();
    }

    /**
     * Starts adding the attachment that the add panel asked for: 1 or 2 images from the gallery,
     * 3 any file, 4 a photo.
     */
    private void addFile(int addFileType) {
        // Types 1 and 2 open the same gallery. It returns under request code 1, at most 6 images,
        // with crop and preview.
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
            // Returns under request code 2.
            startActivityForResult(fileIntent, 2);
        } else if (addFileType == 4) {
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this URI. The photo is later read by path, not from the result
            // intent, which is why code 3 does not check data.
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, LanguageUtils.getCameraOutputUri(this));
            photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(photoIntent, 3);
        }
    }

    protected void updateAddress() {
        TextView address = getAddressView();
        if (taskAddress == null) {
            // Without an address the row is cleared and hidden.
            address.setText("");
            address.setVisibility(View.GONE);
        } else {
            address.setVisibility(View.VISIBLE);
            address.setText(taskAddress.getPoiAddress());
        }
    }

    protected void updateAbsorbedInfo() {
        // A task not yet stored (id 0) has no focus time, and the row is hidden when the sum is 0.
        long durationSum = task.getTaskId() == 0 ? 0 : AbsorbedAction.sumDurationByTaskId(task.getTaskId());
        if (durationSum > 0) {
            getAbsorbedLayout().setVisibility(View.VISIBLE);
            getAbsorbedInfoView().setText(getString(R.string.absorbed_info, DateUtils.formatDurationLocalized(durationSum)));
        } else {
            getAbsorbedLayout().setVisibility(View.GONE);
        }
    }

    protected void chooseTags() {
        if (!task.canEdit()) {
            return;
        }
        // Opens with the tags now shown; the chosen ones replace them and are written on save.
        TagChoiceDialog.newInstance(tagAdapter.getData())
                .setCallback(tags -> {
                    tagAdapter.setNewInstance(tags);
                    changed = true;
                })
                .show(getSupportFragmentManager(), "choice_tag");
    }

    @Override
    public void onBackPressed() {
        // Back always tries to save first; it does not close when the save is refused.
        saveAndFinish();
    }

    protected void chooseProject() {
        if (!task.canEdit()) {
            return;
        }
        // Made once, with the project the task had then; later openings reuse it.
        if (projectGroupPopup == null) {
            projectGroupPopup = new ProjectGroupChoicePopup(this, ProjectRepository.findActiveProjectById(task.getProjectId()));
            projectGroupPopup.setListener(this::onProjectChosen);
        }
        projectGroupPopup.showBelowRight(getProjectNameView());
    }

    /**
     * Without a group only the project's name is shown; the child tasks move with the task.
     */
    private void onProjectChosen(Project project, TaskGroup taskGroup) {
        if (project == null) {
            return;
        }
        task.setProject(project);
        // Group id 0 counts as no group.
        if (taskGroup != null && taskGroup.getCurrentGroupId() != 0) {
            task.setGroupId(taskGroup.getCurrentGroupId());
            getProjectNameView().setText(project.getName() + "-" + taskGroup.getName());
        } else {
            task.setGroupId(0L);
            getProjectNameView().setText(project.getName());
        }
        changed = true;
        // Children get the project and group through BatchEditManager at once, before the task
        // itself is saved.
        if (task.isHasChild()) {
            BatchEditManager.applyProjectAndGroup(task, project, taskGroup);
        }
    }

    /**
     * Takes the time that the time dialog set.
     */
    protected void onTimeSet(TaskTime time) {
        // Kept only here; it reaches the task at save through applyTaskTime.
        taskTime = time;
        updateTime();
        changed = true;
    }

    protected void chooseAddress() {
        if (!task.canEdit()) {
            return;
        }
        KeyboardHelper.hideKeyboard(this);
        Bundle bundle = new Bundle();
        // The id is 0 when the task has no address.
        bundle.putLong("addressId", taskAddress == null ? 0 : taskAddress.getAddressId());
        IntentUtils.startActivityWithBundle(this, PositionChoiceActivity.class, bundle);
    }

    /**
     * Deletes the task with its children into the recycle bin and leaves unsaved.
     */
    protected void deleteTask() {
        // Set first, so any later saveTask returns without writing.
        taskDeleted = true;
        TaskRepository.softDeleteTaskTree(task, true);
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }

    protected void saveAndFinish() {
        // Stays open when saveTask refuses.
        if (saveTask()) {
            finish();
        }
    }

    /**
     * Saves the task when something was entered or changed. Returns false when the content is
     * over the length allowed (1000 characters, 10000 for VIP users) and the screen stays open.
     */
    protected boolean saveTask() {
        // A deleted or read-only task has nothing to save; true lets the screen close.
        if (taskDeleted || !task.canEdit()) {
            return true;
        }
        String content = contentManager.getSaveData();
        if (ContentManager.INIT_DATA.equals(content)) {
            // The content is still loading: it keeps what is stored.
            content = loadedContent;
        }
        String title = getTitleView().getText().toString();
        // TextUtils.equals treats two nulls as equal, so a task that had no content and still has
        // none counts as unchanged.
        boolean contentChanged = !TextUtils.equals(content, loadedContent);
        boolean titleChanged = !TextUtils.equals(title, task.getTitle());
        boolean childContents = hasChildContents();
        // A new task is not made when the title is blank or only spaces, there is no text, the
        // file list is null and no child tasks were entered.
        if (isNew && TextUtils.isEmpty(title.trim()) && contentManager.adapter.textLength == 0
                && contentManager.getFileList() == null && !childContents) {
            // Nothing was entered: no task is made.
            return true;
        }
        // A stored task with nothing changed is not written, and no RefreshEvent is posted.
        if (!isNew && !changed && !contentChanged && !titleChanged && !childContents) {
            return true;
        }
        // Over 10000 characters for VIP users, over 1000 otherwise. 1000 characters saves for
        // everyone; 1001 stops a non-VIP save.
        if ((VipUtils.isVip() && contentManager.adapter.textLength > 10000)
                || (!VipUtils.isVip() && contentManager.adapter.textLength > 1000)) {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_content_title), getString(R.string.vip_tip_content_content));
            return false;
        }
        // Only a new task is checked against the project's task limit.
        if (isNew && !TaskRepository.isProjectWithinLimit(task.getProjectId())) {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_task_title), getString(R.string.vip_tip_task_content));
            return false;
        }
        task.setTitle(title);
        task.setAddressId(taskAddress == null ? 0L : taskAddress.getAddressId());
        applyTaskTime();
        // Rebuilt from the tags shown, in their order, so removed tags drop out.
        task.setTagList(new ArrayList<>());
        for (Tag tag : tagAdapter.getData()) {
            task.addTag(tag.getTagId());
        }
        // A content row is written when one exists, even to store empty content, or when text was
        // entered. A task with neither keeps content id 0.
        TaskContent taskContent = task.getContentId() == 0 ? null : TaskContentAction.findTaskContentById(task.getContentId());
        if (taskContent != null || !TextUtils.isEmpty(content)) {
            if (taskContent == null) {
                taskContent = new TaskContent();
            }
            taskContent.setContent(content);
            taskContent.setFileList(contentManager.getFileList());
            // The id returned by the save is what the task keeps.
            task.setContentId(TaskContentAction.saveTaskContent(taskContent));
        }
        long taskId;
        if (isNew) {
            taskId = TaskRepository.saveOrInsertTask(task);
            // Cleared so a second save in this screen updates instead of inserting again.
            isNew = false;
        } else {
            taskId = TaskRepository.updateTaskAndParent(task);
        }
        // The screen saves its own parts under the stored id.
        onTaskSaved(taskId);
        // New baseline, so a save without further edits writes nothing.
        loadedContent = content;
        changed = false;
        EventBus.getDefault().post(new RefreshEvent());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks add nothing.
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
            // A URI that cannot be mapped to a file adds nothing.
            File file = UriUtils.uri2File(uri);
            if (file != null) {
                // Video is checked first, then image; anything else is added as a plain file.
                if (FileTypeUtils.isVideo(file.getPath())) {
                    contentManager.addVideo(file.getPath());
                } else if (FileTypeUtils.isImage(file.getPath())) {
                    contentManager.addImage(file.getPath());
                } else {
                    contentManager.addFile(file.getPath());
                }
            }
        } else if (requestCode == 3) {
            // The photo is read from the stored path. An empty path means there is no photo and a
            // failure toast is shown.
            String filePath = LanguageUtils.getTakePhotoPath();
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort(R.string.take_photo_failed);
            } else {
                // The photo is moved into the documents directory; an empty result adds nothing.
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
            // An empty note coming back is not written over the entry. The entry at position, 0 by
            // default, goes to onMarkdownClick instead.
            if (TextUtils.isEmpty(markdown)) {
                contentManager.onMarkdownClick(position);
            } else {
                contentManager.updateMarkdown(position, markdown);
            }
        }
    }
}
