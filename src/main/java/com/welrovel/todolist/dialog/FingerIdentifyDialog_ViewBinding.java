/*
 * Connects a FingerIdentifyDialog to its layout by finding the cancel view and sending its
 * debounced clicks to the dialog's cancel(). unbind() removes that listener and throws if it is
 * called twice.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FingerIdentifyDialog_ViewBinding implements Unbinder {
  private FingerIdentifyDialog target;

  private View cancelView;

  @UiThread
  public FingerIdentifyDialog_ViewBinding(FingerIdentifyDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no cancel view.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerIdentifyDialog target = this.target;
    // Once target is null, a repeated unbind() is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener stops the view from keeping the dialog reachable.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
