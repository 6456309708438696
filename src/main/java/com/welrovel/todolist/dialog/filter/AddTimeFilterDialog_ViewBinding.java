/*
 * Binds the dialog's view fields to the inflated layout and sends taps on six views to the
 * dialog's handler methods, then undoes all of it in unbind(). The constructor looks up each view
 * by id and fails if one is absent or of another type; views that are both a field and a click
 * target are looked up once and then cast. Clicked views are kept in fields so unbind can detach
 * their listeners. unbind may run only once, because it clears target and a second call throws.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class AddTimeFilterDialog_ViewBinding implements Unbinder {
  private AddTimeFilterDialog target;

  /**
   * Click-target views are held only so unbind() can remove their listeners.
   */
  private View viewDayDistance;

  private View viewDateDistance;

  private View viewStartTimeLayout;

  private View viewEndTimeLayout;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public AddTimeFilterDialog_ViewBinding(AddTimeFilterDialog target, View source) {
    this.target = target;

    View view;
    target.beforeDayPicker = Utils.findRequiredViewAsType(source, R.id.before_day_picker, "field 'beforeDayPicker'", OptionsPickerView.class);
    target.afterDayPicker = Utils.findRequiredViewAsType(source, R.id.after_day_picker, "field 'afterDayPicker'", OptionsPickerView.class);
    target.beforeTitlePicker = Utils.findRequiredViewAsType(source, R.id.before_title_picker, "field 'beforeTitlePicker'", OptionsPickerView.class);
    target.afterTitlePicker = Utils.findRequiredViewAsType(source, R.id.after_title_picker, "field 'afterTitlePicker'", OptionsPickerView.class);
    target.dayLayout = Utils.findRequiredViewAsType(source, R.id.day_layout, "field 'dayLayout'", LinearLayout.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.day_distance, "field 'dayDistance' and method 'dayDistance'");
    target.dayDistance = Utils.castView(view, R.id.day_distance, "field 'dayDistance'", TextView.class);
    viewDayDistance = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap cannot run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayDistance();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_distance, "field 'dateDistance' and method 'dateDistance'");
    target.dateDistance = Utils.castView(view, R.id.date_distance, "field 'dateDistance'", TextView.class);
    viewDateDistance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateDistance();
      }
    });
    target.startTimeText = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTimeText'", TextView.class);
    target.endTimeText = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTimeText'", TextView.class);
    // The two time rows are bound only for clicks; the dialog has no fields for them.
    view = Utils.findRequiredView(source, R.id.start_time_layout, "method 'startTimeLayout'");
    viewStartTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startTimeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_layout, "method 'endTimeLayout'");
    viewEndTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endTimeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    viewConfirm = view;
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
    AddTimeFilterDialog target = this.target;
    // Clearing target before the rest marks this binding as used, so a repeat call fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeDayPicker = null;
    target.afterDayPicker = null;
    target.beforeTitlePicker = null;
    target.afterTitlePicker = null;
    target.dayLayout = null;
    target.dateLayout = null;
    target.dayDistance = null;
    target.dateDistance = null;
    target.startTimeText = null;
    target.endTimeText = null;

    // Removing listeners stops these views from keeping the dialog reachable after unbind.
    viewDayDistance.setOnClickListener(null);
    viewDayDistance = null;
    viewDateDistance.setOnClickListener(null);
    viewDateDistance = null;
    viewStartTimeLayout.setOnClickListener(null);
    viewStartTimeLayout = null;
    viewEndTimeLayout.setOnClickListener(null);
    viewEndTimeLayout = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
