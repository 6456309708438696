/*
 * Binds TimeFilterDialog's list and its add, cancel and confirm buttons to the layout. Each
 * button's click goes to the dialog method of the same name. unbind clears these references and
 * listeners once and throws if called again.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TimeFilterDialog_ViewBinding implements Unbinder {
  private TimeFilterDialog target;

  /**
   * Button views kept only so unbind can detach their listeners; the dialog has no field for them.
   */
  private View addTimeButton;

  private View cancelButton;

  private View confirmButton;

  @UiThread
  public TimeFilterDialog_ViewBinding(TimeFilterDialog target, View source) {
    this.target = target;

    View view;
    // The bound layout must contain all four ids; a missing one makes its lookup throw before
    // loadFilters can run.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_time, "method 'addTime'");
    addTimeButton = view;
    // Debouncing drops a quick second tap, so a double tap reaches the dialog method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // A double tap on confirm is debounced the same way, so the listener gets the selection once
    // per tap burst.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmButton = view;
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
    TimeFilterDialog target = this.target;
    // target was nulled by the first unbind, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, dataList reads null, so dialog code touching the list after unbind fails.
    target.dataList = null;

    // Listeners are detached before the references are dropped, so the buttons stop referring to
    // the dialog.
    addTimeButton.setOnClickListener(null);
    addTimeButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
