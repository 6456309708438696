/*
 * Connects ChoiceTimeAlertDialog to its inflated layout. The constructor assigns the hour and
 * minute wheels from source and sends cancel and confirm button clicks to the dialog's methods.
 * unbind detaches all of it and throws if the bindings were already cleared.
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

public class ChoiceTimeAlertDialog_ViewBinding implements Unbinder {
  private ChoiceTimeAlertDialog target;

  /**
   * Cancel button, stored so unbind can detach its listener.
   */
  private View view2131362143;

  /**
   * Confirm button, stored for the same reason.
   */
  private View view2131362334;

  @UiThread
  public ChoiceTimeAlertDialog_ViewBinding(ChoiceTimeAlertDialog target, View source) {
    this.target = target;

    View view;
    // The lookups fail with the quoted description when an id is missing, before onCreateView
    // tries to configure the wheels.
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", OptionsPickerView.class);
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
    // Debounced, so clicks arriving before the previous one is handled are dropped and one tap
    // reports one duration.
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
    ChoiceTimeAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws instead of clearing views twice.
    this.target = null;

    target.hourPicker = null;
    target.minutePicker = null;

    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362334.setOnClickListener(null);
    view2131362334 = null;
  }
}
