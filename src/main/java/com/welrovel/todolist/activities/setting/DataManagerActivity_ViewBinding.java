/*
 * Connects a DataManagerActivity's layout to its fields and click handlers, and later undoes that
 * connection. The constructor first lets the parent binding handle its own views. It then writes
 * six views straight into the activity's fields. Next it finds seven clickable views, keeps each
 * in a private field and gives it a listener that calls the matching activity method. unbind
 * clears all of this before delegating to the parent, and it works only once per instance.
 */
package com.welrovel.todolist.activities.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;
import com.welrovel.todolist.view.CircleLineView;

public class DataManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {

  /**
   * Held so unbind can clear this same activity's fields; a null value marks the binding as
   * already cleared.
   */
  private DataManagerActivity target;

  /**
   * This and the following View fields exist only so unbind can remove the click listeners it
   * attached.
   */
  private View fileStorageExpandView;

  private View recycleBinView;

  private View clearAllDataView;

  private View remoteBackupFileManagerView;

  private View restoreWebdavBackupView;

  private View webdavSetupView;

  private View webdavBackupView;

  @UiThread
  public DataManagerActivity_ViewBinding(DataManagerActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set;
    // otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataManagerActivity_ViewBinding(final DataManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error message.
    target.switchFileAuto = Utils.findRequiredViewAsType(source, R.id.switch_file_auto, "field 'switchFileAuto'", SwitchButton.class);
    target.switchRemote = Utils.findRequiredViewAsType(source, R.id.switch_remote, "field 'switchRemote'", SwitchButton.class);
    target.fileStorageProgress = Utils.findRequiredViewAsType(source, R.id.file_storage_progress, "field 'fileStorageProgress'", CircleLineView.class);
    target.fileStorageInfo = Utils.findRequiredViewAsType(source, R.id.file_storage_info, "field 'fileStorageInfo'", TextView.class);
    target.webdavStatus = Utils.findRequiredViewAsType(source, R.id.webdav_status, "field 'webdavStatus'", TextView.class);
    target.autoWebdavBackup = Utils.findRequiredViewAsType(source, R.id.auto_webdav_backup, "field 'autoWebdavBackup'", SwitchButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.file_storage_expand_layout, "method 'fileStorageExpandLayout'");
    fileStorageExpandView = view;
    // Each anonymous listener captures the final target, so the clicked view keeps a reference to
    // the activity until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fileStorageExpandLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.recycle_bin, "method 'recycleBin'");
    recycleBinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recycleBin();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_all_data, "method 'clearAllData'");
    clearAllDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAllData();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_backup_file_manager, "method 'remoteBackupFileManager'");
    remoteBackupFileManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.remoteBackupFileManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_webdav_backup, "method 'restoreWebdavBackup'");
    restoreWebdavBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restoreWebdavBackup();
      }
    });
    view = Utils.findRequiredView(source, R.id.webdav_setup, "method 'webdavSetup'");
    webdavSetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webdavSetup();
      }
    });
    view = Utils.findRequiredView(source, R.id.webdav_backup, "method 'webdavBackup'");
    webdavBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webdavBackup();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local so it can be nulled at once while still clearing the activity's
    // fields below.
    DataManagerActivity target = this.target;
    // A second unbind, or one after a failed clear, fails here instead of touching already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchFileAuto = null;
    target.switchRemote = null;
    target.fileStorageProgress = null;
    target.fileStorageInfo = null;
    target.webdavStatus = null;
    target.autoWebdavBackup = null;

    // Removing each listener drops the captured activity reference before the view field itself is
    // nulled.
    fileStorageExpandView.setOnClickListener(null);
    fileStorageExpandView = null;
    recycleBinView.setOnClickListener(null);
    recycleBinView = null;
    clearAllDataView.setOnClickListener(null);
    clearAllDataView = null;
    remoteBackupFileManagerView.setOnClickListener(null);
    remoteBackupFileManagerView = null;
    restoreWebdavBackupView.setOnClickListener(null);
    restoreWebdavBackupView = null;
    webdavSetupView.setOnClickListener(null);
    webdavSetupView = null;
    webdavBackupView.setOnClickListener(null);
    webdavBackupView = null;

    // The parent is unbound last, after this class has released everything it bound.
    super.unbind();
  }
}
