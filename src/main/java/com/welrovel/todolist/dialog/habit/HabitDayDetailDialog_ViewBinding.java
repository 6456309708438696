/*
 * Attaches the views of the day detail layout to HabitDayDetailDialog. The list and date label
 * become fields, and the cancel and confirm buttons get debouncing click listeners that call the
 * dialog's methods. unbind may run once and clears the two fields and both listeners.
 */
package com.welrovel.todolist.dialog.habit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class HabitDayDetailDialog_ViewBinding implements Unbinder {
  private HabitDayDetailDialog target;

  /**
   * Held only so unbind can remove the listener, since the buttons are not fields on the dialog.
   */
  private View cancelBtn;

  private View confirmBtn;

  @UiThread
  public HabitDayDetailDialog_ViewBinding(HabitDayDetailDialog target, View source) {
    this.target = target;

    // Throws IllegalStateException at bind time if the id is missing or the view is not a
    // MaxHeightRecyclerView.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtn = view;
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
    HabitDayDetailDialog target = this.target;
    // A second call fails here because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.dateInfo = null;

    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    confirmBtn.setOnClickListener(null);
    confirmBtn = null;
  }
}
