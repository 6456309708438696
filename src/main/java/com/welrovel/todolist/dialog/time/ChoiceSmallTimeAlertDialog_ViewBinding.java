/*
 * Connects ChoiceSmallTimeAlertDialog to its inflated layout. The constructor assigns both wheel
 * fields from source and routes the cancel and confirm buttons to the matching dialog methods.
 * unbind clears the fields and click listeners, and it throws if called twice.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class ChoiceSmallTimeAlertDialog_ViewBinding implements Unbinder {
  private ChoiceSmallTimeAlertDialog target;

  /**
   * Cancel button, held so unbind can remove its click listener.
   */
  private View view2131362143;

  /**
   * Confirm button, held for the same reason.
   */
  private View view2131362334;

  @UiThread
  public ChoiceSmallTimeAlertDialog_ViewBinding(ChoiceSmallTimeAlertDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is absent from the layout.
    // Both wheels must exist before onCreateView configures them.
    target.secondPicker = Utils.findRequiredViewAsType(source, R.id.second_picker, "field 'secondPicker'", OptionsPickerView.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", OptionsPickerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    view2131362143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    view2131362334 = view;
    // The debouncing listener ignores clicks that arrive before the previous one is handled, so a
    // quick double tap does not report the duration twice.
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
    ChoiceSmallTimeAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above instead of touching
    // cleared views.
    this.target = null;

    target.secondPicker = null;
    target.minutePicker = null;

    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362334.setOnClickListener(null);
    view2131362334 = null;
  }
}
