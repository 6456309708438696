/*
 * Connects a FileUploadTipDialog to its layout. It sets the content TextView field and routes
 * clicks on the cancel and confirm views to the dialog's cancel() and confirm(). unbind() reverses
 * this and throws if it runs a second time.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FileUploadTipDialog_ViewBinding implements Unbinder {
  private FileUploadTipDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public FileUploadTipDialog_ViewBinding(FileUploadTipDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the content id is absent or not a TextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // Debounced, so rapid repeat taps within one frame call cancel() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    // The same debouncing keeps confirm() from opening two nested confirmation dialogs on a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileUploadTipDialog target = this.target;
    // The first unbind() nulls target, and any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    // Listeners are cleared before the view references are dropped, because the views are needed
    // to reach them.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
