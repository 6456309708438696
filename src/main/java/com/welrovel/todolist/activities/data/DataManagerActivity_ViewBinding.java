/*
 * Binds the data management screen on top of the toolbar bindings. Nine views go into
 * DataManagerActivity's fields: three switches, the storage progress ring and its text, the
 * failed-task row and three status texts. Fourteen rows get debounced click listeners that call
 * the activity's handlers, and each clicked view is kept in a private field here so unbind can
 * detach its listener. unbind nulls the activity's fields, clears every listener and then releases
 * the base bindings.
 */
package com.welrovel.todolist.activities.data;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;
import com.welrovel.todolist.view.CircleLineView;

/**
 * Binds the switches, the storage and backup rows and the click handlers of the data screen
 * DataManagerActivity; the back button is bound by BaseToolBarActivity_ViewBinding.
 */
public class DataManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private DataManagerActivity target;

  /**
   * Every view field below is held only so unbind can remove its listener. failedTaskListView is
   * the same view as the activity's failedTaskList field.
   */
  private View failedTaskListView;

  private View cloudBackupAgainView;

  private View recycleBinView;

  private View fileStorageExpandLayoutView;

  private View fileCompressLayoutView;

  private View clearAllDataView;

  private View webdavSetupView;

  private View webdavBackupView;

  private View remoteBackupFileManagerView;

  private View dataImportView;

  private View dataExportView;

  private View mcpLayoutView;

  private View restoreWebdavBackupView;

  private View shareLocalDataView;

  @UiThread
  public DataManagerActivity_ViewBinding(DataManagerActivity target) {
    // The one-argument form binds against the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataManagerActivity_ViewBinding(final DataManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The three switches are SwitchButton views; a missing id or a view of another class makes the
    // lookup throw.
    target.switchRemote = Utils.findRequiredViewAsType(source, R.id.switch_remote, "field 'switchRemote'", SwitchButton.class);
    target.switchFileAuto = Utils.findRequiredViewAsType(source, R.id.switch_file_auto, "field 'switchFileAuto'", SwitchButton.class);
    target.autoWebdavBackup = Utils.findRequiredViewAsType(source, R.id.auto_webdav_backup, "field 'autoWebdavBackup'", SwitchButton.class);
    // The storage ring must be a CircleLineView, or the lookup throws.
    target.fileStorageProgress = Utils.findRequiredViewAsType(source, R.id.file_storage_progress, "field 'fileStorageProgress'", CircleLineView.class);
    target.fileStorageInfo = Utils.findRequiredViewAsType(source, R.id.file_storage_info, "field 'fileStorageInfo'", TextView.class);
    // failed_task_list is both a field and a click target. It is found once, cast to
    // RelativeLayout, and also stored in failedTaskListView.
    view = Utils.findRequiredView(source, R.id.failed_task_list, "field 'failedTaskList' and method 'failedTaskList'");
    target.failedTaskList = Utils.castView(view, R.id.failed_task_list, "field 'failedTaskList'", RelativeLayout.class);
    failedTaskListView = view;
    // Because of debouncing, a quick double tap calls failedTaskList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.failedTaskList();
      }
    });
    // These three texts are looked up after the failed-task listener is attached; the lookups do
    // not depend on each other, so the order has no effect.
    target.failedTaskInfo = Utils.findRequiredViewAsType(source, R.id.failed_task_info, "field 'failedTaskInfo'", TextView.class);
    target.fileCompressInfo = Utils.findRequiredViewAsType(source, R.id.file_compress_info, "field 'fileCompressInfo'", TextView.class);
    target.webdavStatus = Utils.findRequiredViewAsType(source, R.id.webdav_status, "field 'webdavStatus'", TextView.class);
    // From here on each row only has a click handler and no field in the activity.
    view = Utils.findRequiredView(source, R.id.cloud_backup_again, "method 'cloudBackupAgain'");
    cloudBackupAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cloudBackupAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.recycle_bin, "method 'recycleBin'");
    recycleBinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recycleBin();
      }
    });
    view = Utils.findRequiredView(source, R.id.file_storage_expand_layout, "method 'fileStorageExpandLayout'");
    fileStorageExpandLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fileStorageExpandLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.file_compress_layout, "method 'fileCompressLayout'");
    fileCompressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fileCompressLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_all_data, "method 'clearAllData'");
    clearAllDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAllData();
      }
    });
    // webdav_setup, webdav_backup and remote_backup_file_manager each call the handler of the same
    // name, with no argument passed on.
    view = Utils.findRequiredView(source, R.id.webdav_setup, "method 'webdavSetup'");
    webdavSetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webdavSetup();
      }
    });
    view = Utils.findRequiredView(source, R.id.webdav_backup, "method 'webdavBackup'");
    webdavBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webdavBackup();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_backup_file_manager, "method 'remoteBackupFileManager'");
    remoteBackupFileManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remoteBackupFileManager();
      }
    });
    // The data_import row calls dateImport and data_export calls dateExport. The binding calls
    // these names directly, so both methods must exist in the activity under exactly these names.
    view = Utils.findRequiredView(source, R.id.data_import, "method 'dateImport'");
    dataImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateImport();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_export, "method 'dateExport'");
    dataExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateExport();
      }
    });
    view = Utils.findRequiredView(source, R.id.mcp_layout, "method 'mcpLayout'");
    mcpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mcpLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_webdav_backup, "method 'restoreWebdavBackup'");
    restoreWebdavBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreWebdavBackup();
      }
    });
    // share_local_data is the last row bound and the last one released in unbind.
    view = Utils.findRequiredView(source, R.id.share_local_data, "method 'shareLocalData'");
    shareLocalDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareLocalData();
      }
    });
  }

  @Override
  public void unbind() {
    DataManagerActivity target = this.target;
    // A second unbind finds target null and throws rather than touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the nine fields leaves the activity holding no bound views.
    target.switchRemote = null;
    target.switchFileAuto = null;
    target.autoWebdavBackup = null;
    target.fileStorageProgress = null;
    target.fileStorageInfo = null;
    target.failedTaskList = null;
    target.failedTaskInfo = null;
    target.fileCompressInfo = null;
    target.webdavStatus = null;

    // Each row's listener is cleared before its reference is dropped, because the anonymous
    // listeners capture the activity.
    failedTaskListView.setOnClickListener(null);
    failedTaskListView = null;
    cloudBackupAgainView.setOnClickListener(null);
    cloudBackupAgainView = null;
    recycleBinView.setOnClickListener(null);
    recycleBinView = null;
    fileStorageExpandLayoutView.setOnClickListener(null);
    fileStorageExpandLayoutView = null;
    fileCompressLayoutView.setOnClickListener(null);
    fileCompressLayoutView = null;
    clearAllDataView.setOnClickListener(null);
    clearAllDataView = null;
    webdavSetupView.setOnClickListener(null);
    webdavSetupView = null;
    webdavBackupView.setOnClickListener(null);
    webdavBackupView = null;
    remoteBackupFileManagerView.setOnClickListener(null);
    remoteBackupFileManagerView = null;
    dataImportView.setOnClickListener(null);
    dataImportView = null;
    dataExportView.setOnClickListener(null);
    dataExportView = null;
    mcpLayoutView.setOnClickListener(null);
    mcpLayoutView = null;
    restoreWebdavBackupView.setOnClickListener(null);
    restoreWebdavBackupView = null;
    shareLocalDataView.setOnClickListener(null);
    shareLocalDataView = null;

    // The base toolbar bindings are released last, reversing the constructor order.
    super.unbind();
  }
}
