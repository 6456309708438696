/*
 * Wires the tip dialog's cancel and confirm views to its cancel and confirm methods through
 * debouncing click listeners, keeping each view so unbind can detach it. No fields of the dialog
 * are set, so unbind only removes the two listeners and clears its own references; a second unbind
 * throws.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class SamsungTipDialog_ViewBinding implements Unbinder {
  private SamsungTipDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public SamsungTipDialog_ViewBinding(SamsungTipDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the text names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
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
    SamsungTipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
