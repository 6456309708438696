/*
 * Connects the custom-repeat dialog to its layout. Twenty views are stored in the dialog's fields,
 * and eight views get click listeners that call the dialog's handler of the matching name. The
 * three mode tabs, repeatComplete, repeatNormal and repeatFixed, are both fields and click
 * targets. The day info row, the month buttons, cancel and confirm are click targets only and are
 * held in private fields here. The pickers, lists, calendar, layouts and switches get no listener
 * from this binding. unbind clears all twenty fields and the eight listeners, and it can run only
 * once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

public class RepeatSelfDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value here marks the binding as already released.
   */
  private RepeatSelfDialog target;

  /**
   * One field per clicked view. They are needed because unbind must remove each listener and five
   * of these views are not stored on the dialog.
   */
  private View repeatCompleteView;

  private View repeatNormalView;

  private View repeatFixedView;

  private View dayInfoLayoutView;

  private View preMonthButtonView;

  private View nextMonthButtonView;

  private View cancelView;

  private View confirmView;

  @UiThread
  public RepeatSelfDialog_ViewBinding(RepeatSelfDialog target, View source) {
    this.target = target;

    View view;
    // Every lookup is required. A missing id or a wrong type throws IllegalStateException with the
    // quoted description, and nothing after that point gets bound.
    target.numPicker = Utils.findRequiredViewAsType(source, R.id.num_picker, "field 'numPicker'", OptionsPickerView.class);
    target.typePicker = Utils.findRequiredViewAsType(source, R.id.type_picker, "field 'typePicker'", OptionsPickerView.class);
    target.repeatTip = Utils.findRequiredViewAsType(source, R.id.repeat_tip, "field 'repeatTip'", TextView.class);
    // The view is found once, then cast for the field and reused for the listener, so the field
    // and the click target are the same view.
    view = Utils.findRequiredView(source, R.id.repeat_complete, "field 'repeatComplete' and method 'repeatComplete'");
    target.repeatComplete = Utils.castView(view, R.id.repeat_complete, "field 'repeatComplete'", TextView.class);
    repeatCompleteView = view;
    // Clicks are debounced. A click that arrives before the main thread has run the re-enable step
    // posted by the previous debounced click is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_normal, "field 'repeatNormal' and method 'repeatNormal'");
    target.repeatNormal = Utils.castView(view, R.id.repeat_normal, "field 'repeatNormal'", TextView.class);
    repeatNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_fixed, "field 'repeatFixed' and method 'repeatFixed'");
    target.repeatFixed = Utils.castView(view, R.id.repeat_fixed, "field 'repeatFixed'", TextView.class);
    repeatFixedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatFixed();
      }
    });
    // Both day lists are RecyclerViews. The binding gives them no adapter or listener.
    target.weekDayView = Utils.findRequiredViewAsType(source, R.id.week_day_list, "field 'weekDayView'", RecyclerView.class);
    target.monthDayView = Utils.findRequiredViewAsType(source, R.id.month_day_list, "field 'monthDayView'", RecyclerView.class);
    target.jumpHolidayLayout = Utils.findRequiredViewAsType(source, R.id.jump_holiday_layout, "field 'jumpHolidayLayout'", RelativeLayout.class);
    target.jumpWeekendLayout = Utils.findRequiredViewAsType(source, R.id.jump_weekend_layout, "field 'jumpWeekendLayout'", RelativeLayout.class);
    target.lastDayLayout = Utils.findRequiredViewAsType(source, R.id.last_day_layout, "field 'lastDayLayout'", RelativeLayout.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", LinearLayout.class);
    target.selfLayout = Utils.findRequiredViewAsType(source, R.id.self_layout, "field 'selfLayout'", RelativeLayout.class);
    target.lunarLayout = Utils.findRequiredViewAsType(source, R.id.lunar_layout, "field 'lunarLayout'", RelativeLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    // The four switches are only stored as fields, and no change listener is attached here.
    target.switchJumpHoliday = Utils.findRequiredViewAsType(source, R.id.switch_jump_holiday, "field 'switchJumpHoliday'", SwitchButton.class);
    target.switchJumpWeekend = Utils.findRequiredViewAsType(source, R.id.switch_jump_weekend, "field 'switchJumpWeekend'", SwitchButton.class);
    target.switchLastDay = Utils.findRequiredViewAsType(source, R.id.switch_last_day, "field 'switchLastDay'", SwitchButton.class);
    target.switchUseLunar = Utils.findRequiredViewAsType(source, R.id.switch_use_lunar, "field 'switchUseLunar'", SwitchButton.class);
    // The day info row, the month buttons, cancel and confirm are wired for clicks but are not
    // assigned to any field of the dialog.
    view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
    dayInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayInfoLayout();
      }
    });
    // btnPreMonth and btnNextMonth are called with no argument, and this binding keeps no record
    // of the month shown.
    view = Utils.findRequiredView(source, R.id.btn_pre_month, "method 'btnPreMonth'");
    preMonthButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnPreMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_month, "method 'btnNextMonth'");
    nextMonthButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNextMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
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
    RepeatSelfDialog target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numPicker = null;
    target.typePicker = null;
    target.repeatTip = null;
    target.repeatComplete = null;
    target.repeatNormal = null;
    target.repeatFixed = null;
    target.weekDayView = null;
    target.monthDayView = null;
    target.jumpHolidayLayout = null;
    target.jumpWeekendLayout = null;
    target.lastDayLayout = null;
    target.calendarLayout = null;
    target.selfLayout = null;
    target.lunarLayout = null;
    target.calendarView = null;
    target.monthInfo = null;
    target.switchJumpHoliday = null;
    target.switchJumpWeekend = null;
    target.switchLastDay = null;
    target.switchUseLunar = null;

    repeatCompleteView.setOnClickListener(null);
    repeatCompleteView = null;
    repeatNormalView.setOnClickListener(null);
    repeatNormalView = null;
    repeatFixedView.setOnClickListener(null);
    repeatFixedView = null;
    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    preMonthButtonView.setOnClickListener(null);
    preMonthButtonView = null;
    nextMonthButtonView.setOnClickListener(null);
    nextMonthButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
