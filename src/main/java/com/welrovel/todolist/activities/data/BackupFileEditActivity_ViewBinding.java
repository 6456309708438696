/*
 * Binds the backup list screen on top of the toolbar bindings. The list and the select-all text go
 * into the activity's fields, and debounced clicks on the select-all text and the delete view call
 * allCheck and btnDelete. unbind clears these and then the base bindings.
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
 * Binds the backup list and the select-all and delete rows of BackupFileEditActivity below the toolbar bindings of the base class.
 */
public class BackupFileEditActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private BackupFileEditActivity target;

  private View allCheckView;

  private View btnDeleteView;

  @UiThread
  public BackupFileEditActivity_ViewBinding(BackupFileEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupFileEditActivity_ViewBinding(final BackupFileEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.fileList = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'fileList'", RecyclerView.class);
    // all_check is both a field and a click target. It is found once, cast to TextView for the
    // field, and also kept in allCheckView for unbind.
    view = Utils.findRequiredView(source, R.id.all_check, "field 'allCheck' and method 'allCheck'");
    target.allCheck = Utils.castView(view, R.id.all_check, "field 'allCheck'", TextView.class);
    allCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allCheck();
      }
    });
    // btn_delete has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'btnDelete'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDelete();
      }
    });
  }

  @Override
  public void unbind() {
    BackupFileEditActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileList = null;
    target.allCheck = null;

    allCheckView.setOnClickListener(null);
    allCheckView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;

    // The base toolbar bindings are released last.
    super.unbind();
  }
}
