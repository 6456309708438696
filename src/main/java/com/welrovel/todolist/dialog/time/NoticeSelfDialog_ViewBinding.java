/*
 * Connects a NoticeSelfDialog to its inflated layout. It fills the dialog's three wheels and three
 * labels from source and wires the cancel and confirm views to debounced listeners that call the
 * dialog's methods. unbind, which is allowed once, reverses all of it.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class NoticeSelfDialog_ViewBinding implements Unbinder {
  private NoticeSelfDialog target;

  /**
   * These two views are kept only so that unbind can clear their listeners.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public NoticeSelfDialog_ViewBinding(final NoticeSelfDialog target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source. The three wheels are cast to
    // OptionsPickerView.
    target.dayPicker = Utils.findRequiredViewAsType(source, R.id.day_picker, "field 'dayPicker'", OptionsPickerView.class);
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", OptionsPickerView.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", OptionsPickerView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", TextView.class);
    target.minuteText = Utils.findRequiredViewAsType(source, R.id.minute_text, "field 'minuteText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // DebouncingOnClickListener ignores further debounced taps until the main thread runs the
    // reset it posts, so a double tap does not run cancel or confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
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
    // A second unbind finds target null and throws.
    NoticeSelfDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Dropping these references stops the dialog from holding views after unbinding.
    target.dayPicker = null;
    target.hourPicker = null;
    target.minutePicker = null;
    target.timeText = null;
    target.hourText = null;
    target.minuteText = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
