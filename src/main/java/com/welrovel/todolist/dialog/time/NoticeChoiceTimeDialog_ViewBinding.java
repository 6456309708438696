/*
 * Connects NoticeChoiceTimeDialog to its inflated layout. The constructor looks up each required
 * view by id, stores the four bound views in the dialog's fields, and attaches click listeners
 * that call dayInfoLayout, cancelBtn and confirmBtn. The three clickable views are kept so that
 * unbind can detach their listeners and clear every reference. unbind works once only; a second
 * call finds target already null and throws IllegalStateException.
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

public class NoticeChoiceTimeDialog_ViewBinding implements Unbinder {
  private NoticeChoiceTimeDialog target;

  private View dayInfoLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public NoticeChoiceTimeDialog_ViewBinding(NoticeChoiceTimeDialog target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is missing from the layout or the view has a different
    // type; the quoted text names the field in that error.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", OptionsPickerView.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", OptionsPickerView.class);
    view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
    dayInfoLayoutView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap runs a handler
    // only once.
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
    NoticeChoiceTimeDialog target = this.target;
    // Clearing target first marks the binding as released; the dialog's view fields are then set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.monthInfo = null;
    target.hourPicker = null;
    target.minutePicker = null;

    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
