/*
 * Sends clicks on the tip dialog's cancel and confirm views to its cancel() and confirm() methods.
 * It assigns no fields, and unbind() detaches both listeners and may run only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HonorTipDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private HonorTipDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public HonorTipDialog_ViewBinding(final HonorTipDialog target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the method when the layout has no cancel view.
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
    // The debouncing listener ignores a second tap that arrives while the first is being handled,
    // so settings are not opened twice.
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
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
