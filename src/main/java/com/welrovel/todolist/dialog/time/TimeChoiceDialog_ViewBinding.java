/*
 * Connects a TimeChoiceDialog to its inflated layout. The constructor finds the calendar, both
 * pickers and the month label by id and assigns them to the dialog's fields. It then puts
 * debounced click listeners on five views, each calling the dialog's matching handler. Those five
 * views are held here only so unbind can remove their listeners. unbind clears the four dialog
 * fields and those listeners, and throws if called a second time.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class TimeChoiceDialog_ViewBinding implements Unbinder {
  private TimeChoiceDialog target;

  private View preMonthBtnView;

  private View nextMonthBtnView;

  private View dayInfoLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  /**
   * Any id missing from the layout throws here, with the quoted field or method in the message.
   * The dialog configures these views right after binding, so all of them must resolve.
   */
  @UiThread
  public TimeChoiceDialog_ViewBinding(final TimeChoiceDialog target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", OptionsPickerView.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", OptionsPickerView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    View view;
    // The five views from here on get handlers but no dialog field, so this binding holds the only
    // reference to each.
    view = Utils.findRequiredView(source, R.id.btn_pre_month, "method 'btnPreMonth'");
    preMonthBtnView = view;
    // Debounced, so a rapid second tap, for example on confirm, does not call the handler again
    // while the first is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnPreMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_month, "method 'btnNextMonth'");
    nextMonthBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNextMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
    dayInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayInfoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the dialog's fields be cleared after target is nulled; the null check
    // makes a repeated unbind fail fast.
    TimeChoiceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls only the four fields the constructor assigned.
    target.calendarView = null;
    target.hourPicker = null;
    target.minutePicker = null;
    target.monthInfo = null;

    // Removing each listener drops its captured dialog reference, and nulling the view drops this
    // binding's own.
    preMonthBtnView.setOnClickListener(null);
    preMonthBtnView = null;
    nextMonthBtnView.setOnClickListener(null);
    nextMonthBtnView = null;
    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
