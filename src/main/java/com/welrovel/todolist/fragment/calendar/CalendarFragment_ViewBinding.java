/*
 * Looks up the calendar screen's views in a source view, stores them in CalendarFragment's fields
 * and sends clicks on six of them to the fragment's methods of the same names. The constructor
 * does every lookup at once and must run on the UI thread. unbind reverses the work once, by
 * nulling each field and detaching each listener. Each view with a click listener is also kept in
 * a field of this class, so unbind can reach it even when the fragment holds no field for it, as
 * with the confirm and sticker close views.
 */
package com.welrovel.todolist.fragment.calendar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.FloatBallView;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind finds null and throws.
   */
  private CalendarFragment target;

  /**
   * Each of these six views gets a click listener in the constructor and is kept here only so
   * unbind can remove that listener.
   */
  private View monthClickView;

  private View calendarModeClickView;

  private View btnMoreClickView;

  private View backTodayClickView;

  private View confirmClickView;

  private View stickerCloseClickView;

  @UiThread
  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from source or the view is not of the given
    // class, so the layout must hold every id bound here.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.month, "field 'monthView' and method 'month'");
    target.monthView = Utils.castView(view, R.id.month, "field 'monthView'", TextView.class);
    monthClickView = view;
    // The debouncing listener drops a second tap that arrives before the main thread runs its next
    // queued task, so a quick double tap calls month only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.month();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_mode, "field 'calendarMode' and method 'calendarMode'");
    target.calendarMode = Utils.castView(view, R.id.calendar_mode, "field 'calendarMode'", ImageView.class);
    calendarModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calendarMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMore();
      }
    });
    target.floatBall = Utils.findRequiredViewAsType(source, R.id.float_ball_layout, "field 'floatBall'", FloatBallView.class);
    target.addContentLayout = Utils.findRequiredViewAsType(source, R.id.add_content_layout, "field 'addContentLayout'", LinearLayout.class);
    target.layoutSpeechRecord = Utils.findRequiredViewAsType(source, R.id.layout_speech_record, "field 'layoutSpeechRecord'", RelativeLayout.class);
    target.layoutAddList = Utils.findRequiredViewAsType(source, R.id.layout_add_list, "field 'layoutAddList'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
    target.contentParentLayout = Utils.findRequiredViewAsType(source, R.id.content_parent_layout, "field 'contentParentLayout'", LinearLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mainLayout'", RelativeLayout.class);
    target.calendarStickerTipLayout = Utils.findRequiredViewAsType(source, R.id.calendar_sticker_tip_layout, "field 'calendarStickerTipLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'backToday'");
    target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", ImageView.class);
    backTodayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToday();
      }
    });
    target.openVipLayout = Utils.findRequiredViewAsType(source, R.id.open_vip_layout, "field 'openVipLayout'", RelativeLayout.class);
    // The confirm view is bound for its click only; the fragment gets no field for it, so
    // confirmClickView is the only reference kept.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_close, "method 'stickerClose'");
    stickerCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stickerClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarFragment target = this.target;
    // Bindings can be cleared only once, and the check runs before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the layout's views once the view
    // hierarchy is gone.
    target.toolBar = null;
    target.monthView = null;
    target.calendarMode = null;
    target.btnMore = null;
    target.floatBall = null;
    target.addContentLayout = null;
    target.layoutSpeechRecord = null;
    target.layoutAddList = null;
    target.contentLayout = null;
    target.contentParentLayout = null;
    target.mainLayout = null;
    target.calendarStickerTipLayout = null;
    target.backToday = null;
    target.openVipLayout = null;

    // Removing each listener cuts the link from the view to the anonymous listener, which holds
    // the fragment as target; the local field is then nulled.
    monthClickView.setOnClickListener(null);
    monthClickView = null;
    calendarModeClickView.setOnClickListener(null);
    calendarModeClickView = null;
    btnMoreClickView.setOnClickListener(null);
    btnMoreClickView = null;
    backTodayClickView.setOnClickListener(null);
    backTodayClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    stickerCloseClickView.setOnClickListener(null);
    stickerCloseClickView = null;
  }
}
