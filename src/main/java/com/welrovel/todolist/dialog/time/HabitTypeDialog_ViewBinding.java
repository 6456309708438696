/*
 * Binds a HabitTypeDialog to its layout. Three ImageView fields for the auto, self and all check
 * marks are looked up, and five layouts or buttons get click listeners that forward to the
 * dialog's matching methods. unbind clears those fields and listeners, and it may run only once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitTypeDialog_ViewBinding implements Unbinder {
  private HabitTypeDialog target;

  private View autoLayoutView;

  private View selfLayoutView;

  private View allLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public HabitTypeDialog_ViewBinding(HabitTypeDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException with the quoted description if the id is missing or
    // the view is not an ImageView.
    target.checkBoxAuto = Utils.findRequiredViewAsType(source, R.id.check_box_auto, "field 'checkBoxAuto'", ImageView.class);
    target.checkBoxSelf = Utils.findRequiredViewAsType(source, R.id.check_box_self, "field 'checkBoxSelf'", ImageView.class);
    target.checkBoxAll = Utils.findRequiredViewAsType(source, R.id.check_box_all, "field 'checkBoxAll'", ImageView.class);
    View view;
    // The option rows themselves are not stored on the dialog; only their references are kept here
    // so their listeners can be removed.
    view = Utils.findRequiredView(source, R.id.auto_layout, "method 'autoLayout'");
    autoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.autoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    selfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    allLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allLayout();
      }
    });
    // The ids cancel_btn and confirm_btn are the same ones the other dialogs in this package bind,
    // but here they call methods named cancel and confirm.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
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
    HabitTypeDialog target = this.target;
    // Throws on a repeated call, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxAuto = null;
    target.checkBoxSelf = null;
    target.checkBoxAll = null;

    // Detaching the listeners releases the dialog that each anonymous listener captured.
    autoLayoutView.setOnClickListener(null);
    autoLayoutView = null;
    selfLayoutView.setOnClickListener(null);
    selfLayoutView = null;
    allLayoutView.setOnClickListener(null);
    allLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
