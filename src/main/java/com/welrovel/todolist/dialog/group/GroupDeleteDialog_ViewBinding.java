/*
 * Binds GroupDeleteDialog to its layout with ButterKnife. The group name, confirm and cancel views
 * are stored on the dialog and also made clickable, while the loading layout is only stored.
 * unbind clears the dialog's four fields, detaches the three listeners and throws if repeated.
 */
package com.welrovel.todolist.dialog.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class GroupDeleteDialog_ViewBinding implements Unbinder {
  private GroupDeleteDialog target;

  /**
   * Holds the same views the dialog stores, so unbind can still reach them after clearing the
   * dialog's fields.
   */
  private View groupNameView;

  private View confirmButton;

  private View cancelButton;

  @UiThread
  public GroupDeleteDialog_ViewBinding(GroupDeleteDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method; castView then checks the view is a
    // TextView before storing it.
    view = Utils.findRequiredView(source, R.id.group_name, "field 'groupName' and method 'groupName'");
    target.groupName = Utils.castView(view, R.id.group_name, "field 'groupName'", TextView.class);
    groupNameView = view;
    // Tapping the name opens the group choice popup through groupName(); debouncing keeps a double
    // tap from opening two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupName();
      }
    });
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmButton = view;
    // confirm starts the background delete; a quick second tap is dropped here before confirm
    // hides the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancel'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDeleteDialog target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupName = null;
    target.loadingLayout = null;
    target.confirmBtn = null;
    target.cancelBtn = null;

    // Listeners are detached before the references are dropped, so these views no longer reach the
    // dialog.
    groupNameView.setOnClickListener(null);
    groupNameView = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
