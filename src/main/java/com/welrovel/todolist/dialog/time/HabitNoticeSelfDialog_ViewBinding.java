/*
 * Connects HabitNoticeSelfDialog to its inflated layout. The constructor looks up the two pickers
 * and both buttons, and sends button clicks to cancel and confirm; unbind undoes all of it. Each
 * lookup is required, so a layout without one of these ids fails at bind time rather than later.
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

public class HabitNoticeSelfDialog_ViewBinding implements Unbinder {
  private HabitNoticeSelfDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public HabitNoticeSelfDialog_ViewBinding(HabitNoticeSelfDialog target, View source) {
    this.target = target;

    View view;
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", OptionsPickerView.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", OptionsPickerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // The debouncing listener ignores clicks that arrive before the previous click's re-enable has
    // run on the main thread, so a burst of taps calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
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
    HabitNoticeSelfDialog target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourPicker = null;
    target.minutePicker = null;

    // Removing the listeners drops their references to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
