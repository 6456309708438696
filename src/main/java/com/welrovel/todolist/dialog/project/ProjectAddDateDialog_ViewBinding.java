/*
 * Connects ProjectAddDateDialog's wheel field and its cancel and confirm click handlers to views
 * in the inflated layout, and detaches them in unbind. Each click goes through a debouncing
 * listener to the dialog method of the same name, and unbind may run only once.
 */
package com.welrovel.todolist.dialog.project;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.wheel.WheelView;

public class ProjectAddDateDialog_ViewBinding implements Unbinder {
  private ProjectAddDateDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public ProjectAddDateDialog_ViewBinding(final ProjectAddDateDialog target, View source) {
    this.target = target;

    View view;
    // Throws if num_choice is missing from the layout or is not a WheelView.
    target.numChoice = Utils.findRequiredViewAsType(source, R.id.num_choice, "field 'numChoice'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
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
    ProjectAddDateDialog target = this.target;
    // Reached on a second unbind call, since target is nulled below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numChoice = null;

    // Removing the listeners drops their references to the dialog before the held views are
    // released.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
