/*
 * Binds the failed-backup screen in two layers. The base binding handles the toolbar views; this
 * class then finds the info text and the list and sends debounced clicks on the retry row to
 * backupAgain. unbind undoes both layers in reverse order.
 */
package com.welrovel.todolist.activities.data;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the list, its info and the retry row of BackupFailedListActivity below the toolbar bindings of the base class.
 */
public class BackupFailedListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private BackupFailedListActivity target;

  private View backupAgainView;

  @UiThread
  public BackupFailedListActivity_ViewBinding(BackupFailedListActivity target) {
    // The one-argument form searches the whole window, using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupFailedListActivity_ViewBinding(final BackupFailedListActivity target, View source) {
    // The base class binds the toolbar views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.failedInfo = Utils.findRequiredViewAsType(source, R.id.failed_info, "field 'failedInfo'", TextView.class);
    target.failedList = Utils.findRequiredViewAsType(source, R.id.failed_list, "field 'failedList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.backup_again, "method 'backupAgain'");
    backupAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backupAgain();
      }
    });
  }

  @Override
  public void unbind() {
    BackupFailedListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.failedInfo = null;
    target.failedList = null;

    backupAgainView.setOnClickListener(null);
    backupAgainView = null;

    // super.unbind runs last, after this class has released its own views and listener.
    super.unbind();
  }
}
