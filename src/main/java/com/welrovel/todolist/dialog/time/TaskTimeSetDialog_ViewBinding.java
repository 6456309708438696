/*
 * Wires a TaskTimeSetDialog to its inflated layout. The constructor finds each required view by id
 * in the source view and stores typed references in the dialog's fields. It also attaches
 * debounced click listeners that forward to the dialog's handler methods of the same name. Views
 * that only need a handler, and no dialog field, are kept in this object's own View fields so
 * unbind can detach their listeners later. unbind is meant to run once, when the dialog is done
 * with its views: it nulls every dialog field it set and every listener it attached, and a second
 * call throws.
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
import com.welrovel.todolist.R;

/**
 * An Unbinder, so whoever holds it can release all these bindings in one call.
 */
public class TaskTimeSetDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private TaskTimeSetDialog target;

  /**
   * Each View field below keeps a view that got a click listener, whether or not it was also
   * assigned to a dialog field, so unbind can clear the listener without going through the dialog.
   */
  private View startBtnView;

  private View endBtnView;

  private View endRepeatLayoutView;

  private View noticeTypeLayoutView;

  private View timeArrowView;

  private View noticeArrowView;

  private View repeatArrowView;

  private View noticeWorkLayoutView;

  private View clearBtnView;

  private View preMonthBtnView;

  private View nextMonthBtnView;

  private View dayInfoLayoutView;

  private View timeSettingLayoutView;

  private View repeatLayoutView;

  private View noticeLayoutView;

  private View noticeWorkCloseView;

  private View cancelBtnView;

  private View confirmBtnView;

  /**
   * Must run on the UI thread because it looks up views and sets listeners. Each lookup throws an
   * IllegalStateException if the id is absent from source, and the message carries the quoted
   * field or method description, so a layout missing any of these ids fails at bind time rather
   * than on first use.
   */
  @UiThread
  public TaskTimeSetDialog_ViewBinding(final TaskTimeSetDialog target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    // Reused for every view that gets both a field and a handler: it is found once, cast to the
    // field's type, remembered for unbind and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'startBtn'");
    target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", TextView.class);
    startBtnView = view;
    // The debouncing listener ignores further clicks on any debounced view until a posted
    // re-enable has run on the main thread, so a rapid double tap reaches startBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'endBtn' and method 'endBtn'");
    target.endBtn = Utils.castView(view, R.id.end_btn, "field 'endBtn'", TextView.class);
    endBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endBtn();
      }
    });
    // Display-only views are bound to fields with no listener, so unbind only has to null them.
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.repeatInfo = Utils.findRequiredViewAsType(source, R.id.repeat_info, "field 'repeatInfo'", TextView.class);
    target.noticeInfo = Utils.findRequiredViewAsType(source, R.id.notice_info, "field 'noticeInfo'", TextView.class);
    // Found without a cast first, so the same view can be both cast to RelativeLayout for the
    // field and kept as a plain View for unbind.
    view = Utils.findRequiredView(source, R.id.end_repeat_layout, "field 'endRepeatLayout' and method 'endRepeatLayout'");
    target.endRepeatLayout = Utils.castView(view, R.id.end_repeat_layout, "field 'endRepeatLayout'", RelativeLayout.class);
    endRepeatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    view = Utils.findRequiredView(source, R.id.time_arrow, "field 'timeArrow' and method 'timeArrow'");
    target.timeArrow = Utils.castView(view, R.id.time_arrow, "field 'timeArrow'", ImageView.class);
    timeArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_arrow, "field 'noticeArrow' and method 'noticeArrow'");
    target.noticeArrow = Utils.castView(view, R.id.notice_arrow, "field 'noticeArrow'", ImageView.class);
    noticeArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_arrow, "field 'repeatArrow' and method 'repeatArrow'");
    target.repeatArrow = Utils.castView(view, R.id.repeat_arrow, "field 'repeatArrow'", ImageView.class);
    repeatArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatArrow();
      }
    });
    // Unlike the time, notice and repeat arrows, endRepeatArrow gets only a field here and no
    // handler.
    target.endRepeatInfo = Utils.findRequiredViewAsType(source, R.id.end_repeat_info, "field 'endRepeatInfo'", TextView.class);
    target.endRepeatArrow = Utils.findRequiredViewAsType(source, R.id.end_repeat_arrow, "field 'endRepeatArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.notice_work_layout, "field 'noticeWorkLayout' and method 'noticeWorkLayout'");
    target.noticeWorkLayout = Utils.castView(view, R.id.notice_work_layout, "field 'noticeWorkLayout'", RelativeLayout.class);
    noticeWorkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeWorkLayout();
      }
    });
    // From here on, views have a handler but no dialog field; the description names only the
    // method, and the view is referenced only by this binding.
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'clearBtn'");
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearBtn();
      }
    });
    // The previous-month and next-month buttons both forward to the dialog, which moves its
    // calendar.
    view = Utils.findRequiredView(source, R.id.btn_pre_month, "method 'btnPreMonth'");
    preMonthBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.time_setting_layout, "method 'timeSettingLayout'");
    timeSettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeSettingLayout();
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
    view = Utils.findRequiredView(source, R.id.notice_work_close, "method 'noticeWorkClose'");
    noticeWorkCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeWorkClose();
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
    // Confirm is bound last, but by the time any tap can arrive, all listeners above are already
    // attached.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
  }

  /**
   * CallSuper means a subclass that overrides unbind must still call this one, or the fields and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local before clearing it, so the dialog's fields can still be reset.
    // Clearing this.target first makes a second call throw instead of touching views that are
    // already null.
    TaskTimeSetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls only the fields the constructor assigned; views that are only clickable never had a
    // dialog field.
    target.calendarView = null;
    target.monthInfo = null;
    target.startBtn = null;
    target.endBtn = null;
    target.dateInfo = null;
    target.timeInfo = null;
    target.repeatInfo = null;
    target.noticeInfo = null;
    target.endRepeatLayout = null;
    target.noticeTypeLayout = null;
    target.noticeTypeInfo = null;
    target.timeArrow = null;
    target.noticeArrow = null;
    target.repeatArrow = null;
    target.endRepeatInfo = null;
    target.endRepeatArrow = null;
    target.noticeWorkLayout = null;

    // Each anonymous listener captures the dialog, so removing it stops the view from keeping the
    // dialog reachable. Nulling the field afterwards drops this binding's own reference.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    endBtnView.setOnClickListener(null);
    endBtnView = null;
    endRepeatLayoutView.setOnClickListener(null);
    endRepeatLayoutView = null;
    noticeTypeLayoutView.setOnClickListener(null);
    noticeTypeLayoutView = null;
    timeArrowView.setOnClickListener(null);
    timeArrowView = null;
    noticeArrowView.setOnClickListener(null);
    noticeArrowView = null;
    repeatArrowView.setOnClickListener(null);
    repeatArrowView = null;
    noticeWorkLayoutView.setOnClickListener(null);
    noticeWorkLayoutView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    preMonthBtnView.setOnClickListener(null);
    preMonthBtnView = null;
    nextMonthBtnView.setOnClickListener(null);
    nextMonthBtnView = null;
    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    timeSettingLayoutView.setOnClickListener(null);
    timeSettingLayoutView = null;
    repeatLayoutView.setOnClickListener(null);
    repeatLayoutView = null;
    noticeLayoutView.setOnClickListener(null);
    noticeLayoutView = null;
    noticeWorkCloseView.setOnClickListener(null);
    noticeWorkCloseView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
