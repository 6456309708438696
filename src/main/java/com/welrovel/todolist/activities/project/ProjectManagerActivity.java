/*
 * Shows the flattened visible projects from ProjectRepository and reloads the whole list whenever
 * a ProjectChangedEvent or RefreshEvent arrives on the main thread, switching between the list and
 * an empty-state tip. Adding a project opens a ProjectAddDialog whose callback posts
 * ProjectChangedEvent, so the new project reaches the list through the same subscriber. The open
 * dialog is remembered in addDialog, by addProject or by setAddDialog. When the cropped icon
 * returns in onActivityResult, it is scaled, saved under the app files directory and uploaded with
 * OssFileManager, and the resulting URL is handed to that dialog.
 */
package com.welrovel.todolist.activities.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.ProjectManagerAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.dialog.project.ProjectAddDialog;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.utils.ImageUtils;
import com.yalantis.ucrop.UCrop;

import config.AppConfig;
import event.ProjectChangedEvent;
import event.RefreshEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the user's visible projects as a tree, with the edit menu on each row (ProjectEditPopup)
 * and an add button in the bar. The add or edit dialog that is open is kept, so that an icon
 * cropped in the gallery (request 11) can be uploaded and handed to it.
 */
public class ProjectManagerActivity extends BaseToolBarActivity {

    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    private ProjectManagerAdapter adapter;
    /**
     * Null until a dialog is opened, and onActivityResult ignores crop results while it is null.
     * The field is not cleared when the dialog closes, so the most recently opened dialog receives
     * the icon.
     */
    private ProjectAddDialog addDialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_project_manager;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.project);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_add;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        projectList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProjectManagerAdapter(ProjectRepository.flattenVisibleProjects());
        projectList.setAdapter(adapter);
        updateTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectChangedEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshList();
    }

    private void refreshList() {
        // Re-reads the whole list instead of patching rows, so order and nesting always match the
        // repository after any change.
        adapter.setNewInstance(ProjectRepository.flattenVisibleProjects());
        updateTip();
    }

    private void updateTip() {
        // Empty data hides the list and shows the tip; otherwise the reverse.
        boolean empty = adapter.getData().isEmpty();
        projectList.setVisibility(empty ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the add or edit dialog that is open, for the icon that comes back from the gallery.
     */
    public void setAddDialog(ProjectAddDialog addDialog) {
        this.addDialog = addDialog;
    }

    @OnClick(R.id.right_icon)
    void addProject() {
        // The callback does not refresh the list itself. It posts ProjectChangedEvent, which this
        // activity receives through onMessageEvent.
        addDialog = ProjectAddDialog.newInstance()
                .setCallback(project -> EventBus.getDefault().post(new ProjectChangedEvent()));
        addDialog.show(getSupportFragmentManager(), "addProject");
    }

    @OnClick(R.id.hide_project)
    void hideProject() {
        startActivity(new Intent(this, ProjectHideActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11: the project icon cropped in the gallery; uploaded like the home screen does.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null && addDialog != null) {
            Uri resultUri = UCrop.getOutput(data);
            File file = UriUtils.uri2File(resultUri);
            // If the crop output cannot be resolved to a file, nothing is uploaded and the dialog
            // keeps its current icon.
            if (file == null) {
                return;
            }
            Bitmap projectBitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(file);
            // Only the bitmap returned by ImageUtils.scaleToSize with 100 and 100 is saved and
            // uploaded, not the full cropped file.
            Bitmap smallProjectBitmap = ImageUtils.scaleToSize(projectBitmap, 100, 100);
            // The format follows the cropped file's extension. ".png" stays PNG; anything else is
            // saved as JPEG under a ".jpg" name.
            boolean isPNG = file.getPath().toLowerCase().endsWith(".png");
            // The user id and the current milliseconds are joined without a separator, e.g. id
            // "42" at 1000 gives "projectImage/421000.jpg". The same relative path is reused under
            // AppConfig.filesDir for the local copy.
            String ossFilePath = "projectImage/" + MyApplication.getInstance().getCurrentUser().getUserId()
                    + System.currentTimeMillis() + (isPNG ? ".png" : ".jpg");
            String localFilePath = AppConfig.filesDir + "/" + ossFilePath;
            com.blankj.utilcode.util.ImageUtils.save(smallProjectBitmap, localFilePath,
                    isPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
            // Captured in a local variable so the upload result goes to the dialog that was open
            // when the upload started, even if addDialog is replaced meanwhile.
            ProjectAddDialog dialog = addDialog;
            OssFileManager.getInstance().uploadFile(this, ossFilePath, localFilePath, new OssFileManager.TransferCallback() {
                @Override
                public void onSuccess(String url) {
                    // The URL is handed to the dialog on the UI thread. A failure only shows a
                    // toast, and progress is ignored.
                    runOnUiThread(() -> dialog.onIconChosen(url));
                }

                @Override
                public void onFailure() {
                    ToastUtils.showShort(R.string.upload_icon_failed);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }
}
