/*
 * Connects ChoiceMonthAlertDialog to its inflated layout. The constructor looks up the picker
 * field and the two buttons in source and routes their clicks to cancel and confirm. unbind
 * reverses all of this, and a second call to it throws.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.datePicker.DatePickerView;

public class ChoiceMonthAlertDialog_ViewBinding implements Unbinder {
  private ChoiceMonthAlertDialog target;

  /**
   * Cancel button, kept so unbind can detach its click listener.
   */
  private View view2131362143;

  /**
   * Confirm button, kept for the same reason.
   */
  private View view2131362334;

  @UiThread
  public ChoiceMonthAlertDialog_ViewBinding(ChoiceMonthAlertDialog target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail with the quoted description if the id is missing from the
    // layout, so a layout change surfaces here.
    target.choiceMonthPicker = Utils.findRequiredViewAsType(source, R.id.choice_month_picker, "field 'choiceMonthPicker'", DatePickerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    view2131362143 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one is handled, so a
    // double tap runs cancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    view2131362334 = view;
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
    ChoiceMonthAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.choiceMonthPicker = null;

    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362334.setOnClickListener(null);
    view2131362334 = null;
  }
}
