/*
 * Connects a HabitRepeatSelfDialog to the views in its inflated layout. The constructor assigns 23
 * of the dialog's fields: option pickers, labels, day lists, layouts, the calendar and the
 * switches. It also routes taps on eight views to dialog methods. Three of those views, repeatNum,
 * repeatNormal and repeatFixed, serve as both a field and a click target. unbind clears every
 * assigned field, then removes every listener, and it may run only once per binding.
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

public class HabitRepeatSelfDialog_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound, so unbind can use it to detect a repeated call.
   */
  private HabitRepeatSelfDialog target;

  /**
   * These eight fields keep a reference to each clicked view only so that unbind can remove its
   * listener.
   */
  private View repeatNumView;

  private View repeatNormalView;

  private View repeatFixedView;

  private View dayInfoLayoutView;

  private View btnPreMonthView;

  private View btnNextMonthView;

  private View cancelView;

  private View confirmView;

  @UiThread
  public HabitRepeatSelfDialog_ViewBinding(final HabitRepeatSelfDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws IllegalStateException if the id is missing from the
    // layout or the view is not of the given class, so every assigned field is non-null once the
    // constructor returns.
    target.numPicker = Utils.findRequiredViewAsType(source, R.id.num_picker, "field 'numPicker'", OptionsPickerView.class);
    target.typePicker = Utils.findRequiredViewAsType(source, R.id.type_picker, "field 'typePicker'", OptionsPickerView.class);
    target.modeNumTypePicker = Utils.findRequiredViewAsType(source, R.id.mode_num_type_picker, "field 'modeNumTypePicker'", OptionsPickerView.class);
    target.modeNumNumPicker = Utils.findRequiredViewAsType(source, R.id.mode_num_num_picker, "field 'modeNumNumPicker'", OptionsPickerView.class);
    target.repeatTip = Utils.findRequiredViewAsType(source, R.id.repeat_tip, "field 'repeatTip'", TextView.class);
    // This view is looked up once with a description that covers both the field and the method,
    // then cast for the field and reused for the listener, so the field and the click target are
    // the same object.
    view = Utils.findRequiredView(source, R.id.repeat_num, "field 'repeatNum' and method 'repeatNum'");
    // castView fails if repeat_num is not a TextView, so the field assignment and the listener
    // attach either both happen or neither does.
    target.repeatNum = Utils.castView(view, R.id.repeat_num, "field 'repeatNum'", TextView.class);
    repeatNumView = view;
    // Every click handler here is a DebouncingOnClickListener wrapping a single call on the
    // captured target, so each handler holds a reference to the dialog until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatNum();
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
    // The two RecyclerViews for week days and month days are assigned only as fields and get no
    // click binding here.
    target.weekDayView = Utils.findRequiredViewAsType(source, R.id.week_day_list, "field 'weekDayView'", RecyclerView.class);
    target.monthDayView = Utils.findRequiredViewAsType(source, R.id.month_day_list, "field 'monthDayView'", RecyclerView.class);
    target.jumpHolidayLayout = Utils.findRequiredViewAsType(source, R.id.jump_holiday_layout, "field 'jumpHolidayLayout'", RelativeLayout.class);
    target.jumpWeekendLayout = Utils.findRequiredViewAsType(source, R.id.jump_weekend_layout, "field 'jumpWeekendLayout'", RelativeLayout.class);
    target.lastDayLayout = Utils.findRequiredViewAsType(source, R.id.last_day_layout, "field 'lastDayLayout'", RelativeLayout.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", LinearLayout.class);
    target.selfLayout = Utils.findRequiredViewAsType(source, R.id.self_layout, "field 'selfLayout'", RelativeLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    target.switchJumpHoliday = Utils.findRequiredViewAsType(source, R.id.switch_jump_holiday, "field 'switchJumpHoliday'", SwitchButton.class);
    target.switchJumpWeekend = Utils.findRequiredViewAsType(source, R.id.switch_jump_weekend, "field 'switchJumpWeekend'", SwitchButton.class);
    target.switchLastDay = Utils.findRequiredViewAsType(source, R.id.switch_last_day, "field 'switchLastDay'", SwitchButton.class);
    target.numLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'numLayout'", RelativeLayout.class);
    target.lunarLayout = Utils.findRequiredViewAsType(source, R.id.lunar_layout, "field 'lunarLayout'", RelativeLayout.class);
    target.switchUseLunar = Utils.findRequiredViewAsType(source, R.id.switch_use_lunar, "field 'switchUseLunar'", SwitchButton.class);
    // The views from day_info_layout to confirm are bound only for clicks, so the dialog has no
    // field for them and reaches them only through these callbacks.
    view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
    dayInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayInfoLayout();
      }
    });
    // The previous-month and next-month buttons only forward to btnPreMonth and btnNextMonth; any
    // change to the calendar happens inside those dialog methods.
    view = Utils.findRequiredView(source, R.id.btn_pre_month, "method 'btnPreMonth'");
    btnPreMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnPreMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_month, "method 'btnNextMonth'");
    btnNextMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNextMonth();
      }
    });
    // If the layout lacks cancel or confirm, construction throws at this point, after the earlier
    // fields and listeners have already been set on the dialog.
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
    // The target is copied to a local variable and then this.target is cleared before any other
    // cleanup, so a failure in a later step still leaves the binding marked as cleared.
    HabitRepeatSelfDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fields are nulled in the order they were bound; the dialog must not touch these views
    // after unbind.
    target.numPicker = null;
    target.typePicker = null;
    target.modeNumTypePicker = null;
    target.modeNumNumPicker = null;
    target.repeatTip = null;
    // Clearing repeatNum, repeatNormal and repeatFixed here only drops the dialog's field
    // references; their listeners are removed further down through the views kept by this class.
    target.repeatNum = null;
    target.repeatNormal = null;
    target.repeatFixed = null;
    target.weekDayView = null;
    target.monthDayView = null;
    target.jumpHolidayLayout = null;
    target.jumpWeekendLayout = null;
    target.lastDayLayout = null;
    target.calendarLayout = null;
    target.selfLayout = null;
    target.calendarView = null;
    target.monthInfo = null;
    target.switchJumpHoliday = null;
    target.switchJumpWeekend = null;
    target.switchLastDay = null;
    target.numLayout = null;
    target.lunarLayout = null;
    target.switchUseLunar = null;

    // Each listener is removed before its view reference is dropped, because the view holds the
    // listener and the listener holds the dialog.
    repeatNumView.setOnClickListener(null);
    repeatNumView = null;
    repeatNormalView.setOnClickListener(null);
    repeatNormalView = null;
    repeatFixedView.setOnClickListener(null);
    repeatFixedView = null;
    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    btnPreMonthView.setOnClickListener(null);
    btnPreMonthView = null;
    btnNextMonthView.setOnClickListener(null);
    btnNextMonthView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
