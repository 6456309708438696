/*
 * Runs the data-management screen: it shows cloud storage use, reads and writes sync, upload and
 * WebDAV settings through ConfigSettingCloudAction, and opens dialogs or screens for backup,
 * restore, import, export, clearing data and image-compression size. onCreate binds the views,
 * then initSwitches loads the saved switch states before attaching listeners, fetches storage
 * figures, and fills the WebDAV and compression labels. Restoring is a chain: fetch the backup
 * list, pick from a bottom sheet, confirm, restore, then clear the disk cache and exit on success.
 * onStart refreshes the unsynced-change count each time the screen becomes visible.
 */
package com.welrovel.todolist.activities.data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.RecycleBinActivity;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.activities.mcp.McpActivity;
import com.welrovel.todolist.adapter.BackupFileAdapter;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.CurdHistoryAction;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.dialog.ClearDataDialog;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.StorageExpandDialog;
import com.welrovel.todolist.dialog.WebDavSetupDialog;
import com.welrovel.todolist.entity.BackupFile;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.StoreInfo;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.WebDavBackupHelper;
import com.welrovel.todolist.view.CircleLineView;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

public class DataManagerActivity extends BaseToolBarActivity {

    /**
     * Package-private so that CloudTipCallback can turn it back on when the close-sync tip is
     * cancelled.
     */
    @BindView(R.id.switch_remote)
    SwitchButton switchRemote;
    @BindView(R.id.switch_file_auto)
    SwitchButton switchFileAuto;
    @BindView(R.id.auto_webdav_backup)
    SwitchButton autoWebdavBackup;
    @BindView(R.id.file_storage_progress)
    CircleLineView fileStorageProgress;
    @BindView(R.id.file_storage_info)
    TextView fileStorageInfo;
    /**
     * Package-private so that CloudTipCallback can hide it. It is visible only while remote sync
     * is on.
     */
    @BindView(R.id.failed_task_list)
    RelativeLayout failedTaskList;
    @BindView(R.id.failed_task_info)
    TextView failedTaskInfo;
    @BindView(R.id.file_compress_info)
    TextView fileCompressInfo;

    @BindView(R.id.webdav_status)
    TextView webdavStatus;

    /**
     * Taken from the "storage_expand" intent extra, with a default of false. When it is true,
     * initSwitches opens the storage-expand action right after setup.
     */
    private boolean openStorageExpand;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openStorageExpand = getIntent().getBooleanExtra("storage_expand", false);
        // Binding must come before initSwitches, because that method uses each bound field.
        ButterKnife.bind(this);
        initSwitches();
    }

    private void initSwitches() {
        // Checked states are set before the listeners are attached, so loading saved values
        // neither writes them back nor pops up the close-sync tip.
        switchFileAuto.setChecked(ConfigSettingCloudAction.isUploadAuto());
        switchRemote.setChecked(ConfigSettingCloudAction.isRemoteSync());
        autoWebdavBackup.setChecked(ConfigSettingCloudAction.isWebdavAutoBackup());
        switchFileAuto.setOnCheckedChangeListener(DataManagerActivity::onFileAutoChanged);
        autoWebdavBackup.setOnCheckedChangeListener(DataManagerActivity::onAutoWebdavChanged);
        switchRemote.setOnCheckedChangeListener((buttonView, isChecked) -> onRemoteChanged(buttonView, isChecked));
        updateSwitchThumbColor(switchFileAuto);
        updateSwitchThumbColor(switchRemote);
        updateSwitchThumbColor(autoWebdavBackup);
        // The storage request runs asynchronously. Its callback fills the ring and label later,
        // after this method has returned.
        loadStoreInfo();
        if (openStorageExpand) {
            fileStorageExpandLayout();
        }
        updateWebdavStatus();
        // The saved compression size is shown with an "MB" suffix. fileCompressLayout rewrites
        // this label after each change.
        fileCompressInfo.setText(NumberFormatUtils.formatDecimal(ConfigSettingCloudAction.getImageCompressSize()) + "MB");
    }

    private void loadStoreInfo() {
        fileStorageProgress.setColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
        // The reply arrives in the callback below. Failures only toast, so the ring and label keep
        // whatever they showed before.
        HttpManager.getInstance().storeOption(null, false, new MyCallback<CommonBaseJson<StoreInfo>>() {
            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(getString(R.string.http_failed_by_net));
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Response<CommonBaseJson<StoreInfo>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                StoreInfo storeInfo = response.body().getData();
                // The used share is turned into a percentage, e.g. 300 used of 1000 total gives
                // 300 * 100 / 1000 = 30.
                fileStorageProgress.setProgress(storeInfo.getUsedStore() * 100 / storeInfo.getTotalStore(), 0);
                fileStorageInfo.setText(NumberFormatUtils.formatStorageSize(storeInfo.getUsedStore()) + "/" + NumberFormatUtils.formatStorageSize(storeInfo.getTotalStore()));
                // Saves total minus used as the cloud storage setting, e.g. 1000 - 300 = 700 for
                // the figures above.
                ConfigSettingCloudAction.setCloudStorage(response.body().getData().getTotalStore() - response.body().getData().getUsedStore());
            }
        });
    }

    private void clearAllDataRemote() {
        // Reached only from the confirm action of ClearDataDialog. ClearDataCallback wipes local
        // data and exits only when the server reports success.
        HttpManager.getInstance().clearAllData(new ClearDataCallback(this));
    }

    private void refreshStoreInfo() {
        // Used as the purchase-success hook so that the ring and label reload with the new total.
        loadStoreInfo();
    }

    private static void onFileAutoChanged(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingCloudAction.setUploadAuto(isChecked);
    }

    private static void onAutoWebdavChanged(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingCloudAction.setWebdavAutoBackup(isChecked);
    }

    private void onRemoteChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved before the tip appears, so sync is already off while the tip is
        // shown. The tip's cancel action turns the switch back on, which calls this method again
        // with true.
        ConfigSettingCloudAction.setRemoteSync(isChecked);
        if (!isChecked) {
            CommonTipDialog.newInstance(getString(R.string.cloud_close_tip), getString(R.string.i_know))
                    .setListener(new CloudTipCallback(this))
                    .show(getSupportFragmentManager(), "tip");
        } else {
            // Turning sync on shows the unsynced-changes row. Its text is filled in onStart.
            failedTaskList.setVisibility(View.VISIBLE);
        }
    }

    private void onBackupFilesLoaded(List<BackupFile> list) {
        // An empty list is reported as a failed fetch and no picker opens.
        if (list.size() == 0) {
            ToastUtils.showShort(R.string.get_file_list_failed_tip);
            return;
        }
        // Sorts in place using BackupFile's own ordering. The adapter later indexes this same
        // sorted list.
        Collections.sort(list);
        showBackupFileDialog(list, DataManagerActivity.this::restoreBackup);
    }

    @OnClick(R.id.failed_task_list)
    void failedTaskList() {
        ActivityUtils.startActivity(BackupFailedListActivity.class);
    }

    /**
     * The label reflects only whether a username and password are stored. No connection is
     * attempted.
     */
    private void updateWebdavStatus() {
        if (isWebdavConfigured()) {
            webdavStatus.setText(R.string.is_set);
        } else {
            webdavStatus.setText(R.string.no_config);
        }
    }

    @OnClick(R.id.cloud_backup_again)
    void cloudBackupAgain() {

    }

    @OnClick(R.id.recycle_bin)
    void recycleBin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("all", true);
        IntentUtils.startActivityWithBundle(this, RecycleBinActivity.class, bundle);
    }

    @OnClick(R.id.file_storage_expand_layout)
    void fileStorageExpandLayout() {
        // In the international build a toast appears in place of the purchase dialog.
        if (MyApplication.getInstance().isInternationalVersion()) {
            ToastUtils.showShort("Feature in Development");
        } else {
            // When payment succeeds, the dialog calls refreshStoreInfo, so the storage figures
            // reload.
            StorageExpandDialog.newInstance().setPaySuccessListener(this::refreshStoreInfo).show(getSupportFragmentManager(), "storage_expand");
        }
    }

    @OnClick(R.id.file_compress_layout)
    void fileCompressLayout() {
        // Opens with an empty field and a numeric keyboard that accepts a decimal point.
        CommonEditDialog.newInstance(
                getString(R.string.image_compression),
                "",
                getString(R.string.compression_range_tip),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String text) {
                        // An empty entry or text that is not a number keeps the current size.
                        if (!TextUtils.isEmpty(text)) {
                            double size;
                            try {
                                size = Double.parseDouble(text);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Clamps the size to 0.1–10.0, e.g. 0.05 becomes 0.1, 25 becomes 10.0,
                            // and 2.5 is kept as typed.
                            if (size < 0.1) {
                                size = 0.1;
                            } else if (size > 10.0) {
                                size = 10.0;
                            }
                            ConfigSettingCloudAction.setImageCompressSize(size);
                            // The label is rebuilt from the stored value rather than from the raw
                            // entry, so it shows exactly what was saved.
                            fileCompressInfo.setText(NumberFormatUtils.formatDecimal(ConfigSettingCloudAction.getImageCompressSize()) + "MB");
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "image_compress");
    }

    @OnClick(R.id.clear_all_data)
    void clearAllData() {
        // Nothing is sent to the server until the user confirms in ClearDataDialog.
        ClearDataDialog.newInstance().setOnConfirmListener(this::clearAllDataRemote).show(getSupportFragmentManager(), "clear_data");
    }

    @OnClick(R.id.webdav_setup)
    protected void webdavSetup() {
        // The setup dialog calls updateWebdavStatus through its listener, so the label follows any
        // new credentials.
        WebDavSetupDialog.newInstance().setListener(this::updateWebdavStatus).show(getSupportFragmentManager(), "webdav_setup");
    }

    @OnClick(R.id.webdav_backup)
    protected void webdavBackup() {
        // Without stored credentials the user sees a tip, and no naming dialog opens.
        if (!isWebdavConfigured()) {
            ToastUtils.showShort(R.string.webdav_set_tip);
            return;
        }
        // The default name is the version name plus an underscore and ten digits in MMddHHmmss
        // order, e.g. version 3.2 gives 3.2_ followed by those digits.
        String defaultName = AppUtils.getAppVersionName() + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss");
        CommonEditDialog.newInstance(getString(R.string.webdav_backup), defaultName, getString(R.string.backup_name_tip), InputType.TYPE_CLASS_TEXT)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String text) {
                        // If the name field is cleared, confirming does nothing and no backup
                        // starts.
                        if (!TextUtils.isEmpty(text)) {
                            WebDavBackupHelper.startBackup(false, text, new WebDavBackupHelper.BackupCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showShort(R.string.backup_success);
                                }

                                @Override
                                public void onError(String msg) {
                                    // The helper's error text is not shown here, so every failure
                                    // produces the same toast.
                                    ToastUtils.showShort(R.string.webdav_backup_failed);
                                }
                            });
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "edit_name");
    }

    /** 远程备份文件管理 */
    @OnClick(R.id.remote_backup_file_manager)
    protected void remoteBackupFileManager() {
        if (isWebdavConfigured()) {
            ActivityUtils.startActivity(BackupFileEditActivity.class);
        } else {
            ToastUtils.showShort(R.string.webdav_set_tip);
        }
    }

    /** 数据导入 */
    @OnClick(R.id.data_import)
    protected void dateImport() {
        ActivityUtils.startActivity(DataImportActivity.class);
    }

    /** 数据导出 */
    @OnClick(R.id.data_export)
    protected void dateExport() {
        ActivityUtils.startActivity(DataExportActivity.class);
    }

    /** MCP */
    @OnClick(R.id.mcp_layout)
    void mcpLayout() {
        // Login is checked before VIP status, so a logged-out user goes to login without seeing
        // the VIP tip.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startActivity(LoginActivity.class);
            return;
        }
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip(this, getString(R.string.mcp_title), getString(R.string.mcp_vip_content));
            return;
        }
        ActivityUtils.startActivity(McpActivity.class);
    }

    /** 从 WebDAV 恢复备份 */
    @OnClick(R.id.restore_webdav_backup)
    protected void restoreWebdavBackup() {
        if (!isWebdavConfigured()) {
            ToastUtils.showShort(R.string.webdav_set_tip);
            return;
        }

        // The fetched list goes to onBackupFilesLoaded, which opens the picker whose selection
        // leads to restoreBackup.
        WebDavBackupHelper.fetchBackups(this::onBackupFilesLoaded, true);
    }

    private void restoreBackup(String path) {
        // Nothing is restored unless the tip is confirmed. Its cancel action does nothing.
        CommonTipDialog.newInstance(getString(R.string.restore_backup_tip), getString(R.string.confirm)).setListener(new CommonTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                WebDavBackupHelper.startRestore(path, new WebDavBackupHelper.BackupCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShort(R.string.restore_backup_success);
                        // The disk cache is cleared before the app exits, so cached values from
                        // before the restore are gone at the next launch.
                        CacheDiskStaticUtils.clear();
                        // The 2000 ms delay gives the success toast time to show before AppUtils.exitApp runs.
                        DelayUtils.postDelayed(AppUtils::exitApp, 2000);
                    }

                    @Override
                    public void onError(String msg) {
                        // The helper's message is appended directly after the restore-failed text.
                        ToastUtils.showShort(getString(R.string.restore_backup_failed) + msg);
                    }
                });
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "tip");
    }

    /**
     * Receives the path of the file picked in the backup sheet. The shown caller passes
     * restoreBackup.
     */
    protected interface BackupFileSelectListener {
        void onFileSelected(String path);
    }

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onBackupFileClicked(
            BottomSheetDialog dialog,
            BackupFileSelectListener listener,
            BaseQuickAdapter adapter,
            View view,
            int position
    ) {
        // The sheet closes before the listener runs, so restoreBackup's confirm dialog does not
        // stack on top of it.
        dialog.dismiss();
        // position indexes the adapter's data, which is the sorted list passed into
        // showBackupFileDialog.
        BackupFile backupFile = (BackupFile) adapter.getData().get(position);
        if (listener != null) {
            listener.onFileSelected(backupFile.getPath());
        }
    }

    private void showBackupFileDialog(List<BackupFile> list, BackupFileSelectListener listener) {
        // Picks the sheet style that matches the app's night-mode setting.
        int theme = MyApplication.getInstance().isNightMode()
                ? R.style.SheetDialogStyleNight
                : R.style.SheetDialogStyle;
        BottomSheetDialog dialog = new BottomSheetDialog(this, theme);

        View contentView = View.inflate(this, R.layout.dialog_choice_backup_file, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.file_list);
        contentView.findViewById(R.id.btn_close).setOnClickListener(view -> dismissSheet(dialog, view));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter adapter = new BackupFileAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapterRef, view, position) -> onBackupFileClicked(dialog, listener, adapterRef, view, position));
        // This must run before the parent is read below, because the content view gets its parent
        // only once it is placed in the dialog.
        dialog.setContentView(contentView);
        // Sets the sheet's peek height to half of ScreenUtils.getScreenHeight(), e.g. 2400 gives 1200.
        BottomSheetBehavior.from((View) contentView.getParent())
                .setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.5f));
        // The sheet can be closed by back or an outside tap, as well as by the close button or a
        // file pick.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /** 本地备份 */
    @OnClick(R.id.share_local_data)
    protected void shareLocalData() {
        // Runs WebDavBackupHelper.walCheckpoint before the database file is attached and shared.
        WebDavBackupHelper.walCheckpoint();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(MyApplication.getInstance().getDatabasePath("ToDoList.db")));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.data_manager);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_data_manager;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from another screen refreshes the count of unsynced
        // history entries.
        if (ConfigSettingCloudAction.isRemoteSync()) {
            failedTaskList.setVisibility(View.VISIBLE);
            List<CurdHistory> unsyncedCurdHistories = CurdHistoryAction.getUnsyncedTaskHistories();
            // Zero entries shows the all-backed-up text. Otherwise the count, e.g. 3, fills the
            // placeholder in backup_info.
            if (unsyncedCurdHistories.size() == 0) {
                failedTaskInfo.setText(R.string.all_backup);
            } else {
                failedTaskInfo.setText(getString(R.string.backup_info, unsyncedCurdHistories.size()));
            }
        } else {
            failedTaskList.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only that the stored username and password are both non-empty. No request is made to
     * test them.
     */
    private boolean isWebdavConfigured() {
        String username = ConfigSettingCloudAction.getWebDAVUsername();
        String password = ConfigSettingCloudAction.getWebDAVPassword();
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

}
