/*
 * Connects ChoiceWeekPopup's three picker fields to views in the inflated layout, and clears them
 * again on unbind. ButterKnife.bind(this, contentView) creates it and passes it that layout.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class ChoiceWeekPopup_ViewBinding implements Unbinder {
  private ChoiceWeekPopup target;

  @UiThread
  public ChoiceWeekPopup_ViewBinding(ChoiceWeekPopup target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type.
    target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", OptionsPickerView.class);
    target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthPicker'", OptionsPickerView.class);
    target.weekPicker = Utils.findRequiredViewAsType(source, R.id.week_picker, "field 'weekPicker'", OptionsPickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceWeekPopup target = this.target;
    // The target is nulled right after this check, so a second unbind() is detected and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearPicker = null;
    target.monthPicker = null;
    target.weekPicker = null;
  }
}
