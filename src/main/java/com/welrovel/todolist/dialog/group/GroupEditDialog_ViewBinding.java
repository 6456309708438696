/*
 * Binds GroupEditDialog's name field, title and tip views, and routes clicks on the clear, cancel
 * and confirm buttons to btnClear, cancel and confirm. unbind must follow exactly once; it nulls
 * the dialog's three view fields and removes the three listeners.
 */
package com.welrovel.todolist.dialog.group;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class GroupEditDialog_ViewBinding implements Unbinder {
  private GroupEditDialog target;

  /**
   * Clickable views kept so unbind can remove their listeners; the dialog holds no field for them.
   */
  private View clearButton;

  private View cancelButton;

  private View confirmButton;

  @UiThread
  public GroupEditDialog_ViewBinding(GroupEditDialog target, View source) {
    this.target = target;

    View view;
    // These lookups must succeed before setupViews runs, since it writes to titleView, groupName
    // and tipText.
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", EditText.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'btnClear'");
    clearButton = view;
    // btnClear empties the name field but keeps the dialog open.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmButton = view;
    // Debouncing keeps a double tap from running confirm twice, which could save the group and
    // notify the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEditDialog target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields read null, so code touching them after unbind fails.
    target.groupName = null;
    target.titleView = null;
    target.tipText = null;

    clearButton.setOnClickListener(null);
    clearButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
