/*
 * Lists the backups on the WebDAV server in sorted order, with a select-all toggle, multi-delete
 * and tap-to-restore. Loading goes through WebDavBackupHelper.fetchBackups into onBackupsLoaded,
 * which also resets the selection. allSelected mirrors the adapter's selection for the toggle's
 * label; it is updated by the adapter's callback, by allCheck and by every reload. Deleting and
 * restoring each ask for confirmation in a CommonTipDialog before calling the helper, and a
 * successful restore clears the disk cache and exits the app after two seconds.
 */
package com.welrovel.todolist.activities.data;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.BackupFileEditAdapter;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.entity.BackupFile;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.WebDavBackupHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backups on the WebDAV server: select and delete them, or tap one to restore it (the app
 * then closes, so that it starts again on the restored data).
 */
public class BackupFileEditActivity extends BaseToolBarActivity {

    @BindView(R.id.file_list)
    RecyclerView fileList;
    @BindView(R.id.all_check)
    TextView allCheck;

    private BackupFileEditAdapter adapter;
    /**
     * Only drives the label of allCheck and the branch taken in allCheck(); nothing else here
     * reads it.
     */
    private boolean allSelected;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_backup_file_edit;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.webdav_backup);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        adapter = new BackupFileEditAdapter(new ArrayList<>());
        // Row-by-row selection keeps allSelected in step through onAllSelectChanged, and tapping a
        // row starts a restore of that backup's path.
        adapter.setOnSelectListener(new BackupFileEditAdapter.BackupSelectListener() {
            @Override
            public void onAllSelectChanged(boolean isAllSelected) {
                allSelected = isAllSelected;
                updateAllCheck();
            }

            @Override
            public void onFileClicked(BackupFile backupFile) {
                restoreBackup(backupFile.getPath());
            }
        });
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(adapter);
        // Sets the label once before any data arrives, while allSelected is still false.
        updateAllCheck();
        loadBackups();
    }

    private void loadBackups() {
        WebDavBackupHelper.fetchBackups(this::onBackupsLoaded, true);
    }

    private void onBackupsLoaded(List<BackupFile> backupFiles) {
        // A null result is shown as an empty list. Sorting a copy leaves the helper's list
        // untouched and orders the rows by BackupFile's compareTo.
        List<BackupFile> list = backupFiles == null ? new ArrayList<>() : new ArrayList<>(backupFiles);
        Collections.sort(list);
        adapter.setList(list);
        // Old selections are dropped on each reload, so files deleted in the meantime are not
        // still selected, and the toggle shows select-all again.
        adapter.getSelectedFiles().clear();
        allSelected = false;
        updateAllCheck();
    }

    private void updateAllCheck() {
        allCheck.setText(allSelected ? R.string.cancel_choice_all : R.string.choice_all);
    }

    /**
     * Selects every backup, or none when all are selected.
     */
    @OnClick(R.id.all_check)
    void allCheck() {
        if (allSelected) {
            adapter.getSelectedFiles().clear();
            // The set was cleared directly, so every row is redrawn to remove its check mark.
            adapter.notifyDataSetChanged();
            allSelected = false;
        } else {
            // Handing the adapter its own data back through setData is the select-all step.
            // allSelected is set here rather than waiting for the callback.
            adapter.setData(adapter.getData());
            allSelected = true;
        }
        updateAllCheck();
    }

    @OnClick(R.id.btn_delete)
    void btnDelete() {
        // The selection is copied because the reload after a delete clears the adapter's set. With
        // two selected files, for example, the helper still receives both.
        List<BackupFile> selected = new ArrayList<>(adapter.getSelectedFiles());
        if (selected.isEmpty()) {
            ToastUtils.showShort(R.string.choice_delete_task_tip);
            return;
        }
        CommonTipDialog.newInstanceWithCancel(getString(R.string.delete_all_task_tip), getString(R.string.delete), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Both outcomes reload the list, so it matches the server either way.
                        WebDavBackupHelper.deleteBackups(selected, new WebDavBackupHelper.BackupCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showShort(R.string.delete_success);
                                loadBackups();
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtils.showShort(R.string.clear_failed);
                                loadBackups();
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "delete_backup");
    }

    /**
     * Asks for confirmation first, then restores the backup at path. On success the disk cache is
     * cleared and the app exits after 2000 ms, which gives the success toast two seconds before
     * the exit.
     */
    private void restoreBackup(String path) {
        CommonTipDialog.newInstanceWithCancel(getString(R.string.restore_backup_tip), getString(R.string.confirm), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        WebDavBackupHelper.startRestore(path, new WebDavBackupHelper.BackupCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showShort(R.string.restore_backup_success);
                                CacheDiskStaticUtils.clear();
                                DelayUtils.postDelayed(AppUtils::exitApp, 2000);
                            }

                            @Override
                            public void onError(String message) {
                                // The helper's message is appended to the failure text as it is,
                                // with no separator added.
                                ToastUtils.showShort(getString(R.string.restore_backup_failed) + message);
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "restore_backup");
    }
}
