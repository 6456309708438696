/*
 * Connects a FeedbackDialog to its layout. The constructor looks up the QQ group row and label and
 * the email, cancel and confirm views, and sends each click to the matching dialog method.
 * unbind() clears the fields and listeners and throws if it is called twice.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FeedbackDialog_ViewBinding implements Unbinder {
  private FeedbackDialog target;

  /**
   * Each of these fields keeps a clicked view so unbind() can remove its listener.
   */
  private View copyQqGroupView;

  private View copyEmailView;

  private View cancelView;

  private View confirmView;

  @UiThread
  public FeedbackDialog_ViewBinding(FeedbackDialog target, View source) {
    this.target = target;

    View view;
    // The same view is used both as the copyQqGroup field and as the click source, so a single
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.copy_qq_group, "field 'copyQqGroup' and method 'copyQqGroup'");
    // Throws IllegalStateException if the view found is not a LinearLayout.
    target.copyQqGroup = Utils.castView(view, R.id.copy_qq_group, "field 'copyQqGroup'", LinearLayout.class);
    copyQqGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyQqGroup();
      }
    });
    // Looked up after the row's listener is attached; a missing id throws here and leaves the
    // earlier binding in place.
    target.qqGroupInfo = Utils.findRequiredViewAsType(source, R.id.qq_group_info, "field 'qqGroupInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copy_email, "method 'copyEmail'");
    copyEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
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
    FeedbackDialog target = this.target;
    // Guards against a second unbind(); after this, target is null, and any call other than
    // construction is invalid.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means any later access to copyQqGroup or qqGroupInfo in the dialog sees
    // null.
    target.copyQqGroup = null;
    target.qqGroupInfo = null;

    // The four listeners are removed in the same order they were attached.
    copyQqGroupView.setOnClickListener(null);
    copyQqGroupView = null;
    copyEmailView.setOnClickListener(null);
    copyEmailView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
