/*
 * Connects a HabitTimeSetDialog to the views inside its layout root. The constructor looks up each
 * required view by id, stores it in the matching dialog field, and sets click listeners that call
 * the dialog's handler methods. unbind reverses this by clearing those fields and detaching every
 * listener it set, and it may run only once per binding. The constructor must run on the UI thread
 * after the layout holding every listed id has been inflated, because each lookup is required and
 * fails when an id is missing.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;

public class HabitTimeSetDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private HabitTimeSetDialog target;

  /**
   * Each View field below is kept only so unbind can remove the listener the constructor set on
   * it; the dialog gets no field for the click-only views.
   */
  private View endRepeatLayoutView;

  private View noticeTypeLayoutView;

  private View noticeArrowView;

  private View btnPreMonthView;

  private View btnNextMonthView;

  private View dayInfoLayoutView;

  private View repeatLayoutView;

  private View noticeLayoutView;

  private View numLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public HabitTimeSetDialog_ViewBinding(HabitTimeSetDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent under source or the view has another type, so a layout change fails at bind time
    // rather than as a later NullPointerException.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    target.repeatInfo = Utils.findRequiredViewAsType(source, R.id.repeat_info, "field 'repeatInfo'", TextView.class);
    target.numInfo = Utils.findRequiredViewAsType(source, R.id.num_info, "field 'numInfo'", TextView.class);
    target.noticeInfo = Utils.findRequiredViewAsType(source, R.id.notice_info, "field 'noticeInfo'", TextView.class);
    // One local is reused for every view that needs a listener, and its value is copied to a field
    // before it is overwritten.
    View view;
    // The next three views are both stored on the dialog and clickable, so each is looked up
    // untyped once, cast for the field, and reused for the listener; castView fails if the layout
    // declares a type other than the one named.
    view = Utils.findRequiredView(source, R.id.end_repeat_layout, "field 'endRepeatLayout' and method 'endRepeatLayout'");
    target.endRepeatLayout = Utils.castView(view, R.id.end_repeat_layout, "field 'endRepeatLayout'", RelativeLayout.class);
    endRepeatLayoutView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread's next pass
    // after a handled click, and that gate is shared by all such listeners, so a fast double tap,
    // or a tap on another bound view just after, reaches the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter captured by the anonymous class, so the
        // listener keeps the dialog reachable until unbind detaches it.
        target.endRepeatLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_type_layout, "field 'noticeTypeLayout' and method 'noticeTypeLayout'");
    target.noticeTypeLayout = Utils.castView(view, R.id.notice_type_layout, "field 'noticeTypeLayout'", RelativeLayout.class);
    noticeTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeTypeLayout();
      }
    });
    target.noticeTypeInfo = Utils.findRequiredViewAsType(source, R.id.notice_type_info, "field 'noticeTypeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notice_arrow, "field 'noticeArrow' and method 'noticeArrow'");
    target.noticeArrow = Utils.castView(view, R.id.notice_arrow, "field 'noticeArrow'", ImageView.class);
    noticeArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeArrow();
      }
    });
    target.endRepeatInfo = Utils.findRequiredViewAsType(source, R.id.end_repeat_info, "field 'endRepeatInfo'", TextView.class);
    target.switchAutoAbsorbed = Utils.findRequiredViewAsType(source, R.id.switch_auto_absorbed, "field 'switchAutoAbsorbed'", SwitchButton.class);
    target.switchShowLog = Utils.findRequiredViewAsType(source, R.id.switch_show_log, "field 'switchShowLog'", SwitchButton.class);
    // The month buttons and the layouts below only dispatch clicks; the dialog never receives a
    // reference to them.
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
    view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
    dayInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dayInfoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_layout, "method 'repeatLayout'");
    repeatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_layout, "method 'noticeLayout'");
    noticeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.num_layout, "method 'numLayout'");
    numLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.numLayout();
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
    HabitTimeSetDialog target = this.target;
    // A second call throws because the first one nulled target, and without this check it would
    // fail later on the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the dialog's fields means it holds no views once its layout is discarded; any
    // handler that reads these fields after unbind sees null.
    target.calendarView = null;
    target.monthInfo = null;
    target.repeatInfo = null;
    target.numInfo = null;
    target.noticeInfo = null;
    target.endRepeatLayout = null;
    target.noticeTypeLayout = null;
    target.noticeTypeInfo = null;
    target.noticeArrow = null;
    target.endRepeatInfo = null;
    target.switchAutoAbsorbed = null;
    target.switchShowLog = null;

    // Removing the listeners drops the anonymous classes that capture the dialog, so these views
    // no longer reference it.
    endRepeatLayoutView.setOnClickListener(null);
    endRepeatLayoutView = null;
    noticeTypeLayoutView.setOnClickListener(null);
    noticeTypeLayoutView = null;
    noticeArrowView.setOnClickListener(null);
    noticeArrowView = null;
    btnPreMonthView.setOnClickListener(null);
    btnPreMonthView = null;
    btnNextMonthView.setOnClickListener(null);
    btnNextMonthView = null;
    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    repeatLayoutView.setOnClickListener(null);
    repeatLayoutView = null;
    noticeLayoutView.setOnClickListener(null);
    noticeLayoutView = null;
    numLayoutView.setOnClickListener(null);
    numLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
