/*
 * Connects DelayNoticeActivity to its layout for ButterKnife. The constructor fills the activity's
 * two layout fields and attaches debounced click listeners that forward taps to the activity's
 * backdrop handler, its nine delay handlers and its custom-time handler. The views that carry
 * listeners are kept in fields so unbind can detach them. unbind clears the activity fields and
 * the listeners, and it throws if it is called a second time.
 */
package com.welrovel.todolist.activities.shortcut;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class DelayNoticeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the guard in unbind depends on this.
   */
  private DelayNoticeActivity target;

  private View parentLayoutView;

  /**
   * The delay buttons have no field on the activity, so these fields are the binding's only
   * references to them, kept for unbind.
   */
  private View delayOneMinuteView;

  private View delayFiveMinuteView;

  private View delayTenMinuteView;

  private View delayHalfHourView;

  private View delayOneHourView;

  private View delayTwoHourView;

  private View delaySixHourView;

  private View delayTwelveHourView;

  private View delayTomorrowView;

  private View customBtnView;

  @UiThread
  public DelayNoticeActivity_ViewBinding(DelayNoticeActivity target) {
    // Searches from the window decor view, so setContentView must run first, as it does in the
    // activity's onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelayNoticeActivity_ViewBinding(final DelayNoticeActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming contentLayout if content_layout is missing from the
    // inflated layout.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    // parent_layout is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // A tap on the backdrop calls parentLayout, which animates the panel out and finishes the
    // activity after 300 ms.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // Each delay button only forwards the tap; the duration is fixed inside the matching activity
    // method.
    view = Utils.findRequiredView(source, R.id.delay_one_minute, "method 'delayOneMinute'");
    delayOneMinuteView = view;
    // The debouncing listener drops taps that arrive before it re-enables itself, so a double tap
    // doesn't store two notices.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayOneMinute();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_five_minute, "method 'delayFiveMinute'");
    delayFiveMinuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayFiveMinute();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_ten_minute, "method 'delayTenMinute'");
    delayTenMinuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayTenMinute();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_half_hour, "method 'delayHalfHour'");
    delayHalfHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayHalfHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_one_hour, "method 'delayOneHour'");
    delayOneHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayOneHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_two_hour, "method 'delayTwoHour'");
    delayTwoHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayTwoHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_six_hour, "method 'delaySixHour'");
    delaySixHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delaySixHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_twelve_hour, "method 'delayTwelveHour'");
    delayTwelveHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayTwelveHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.delay_tomorrow, "method 'delayTomorrow'");
    delayTomorrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayTomorrow();
      }
    });
    // custom_btn opens the time picker; onResume can also call customBtn directly, with no tap.
    view = Utils.findRequiredView(source, R.id.custom_btn, "method 'customBtn'");
    customBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DelayNoticeActivity target = this.target;
    // A second call throws here, before it touches listener views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.parentLayout = null;

    // Each anonymous listener captures the activity, so detaching the listeners frees that
    // reference from the views.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    delayOneMinuteView.setOnClickListener(null);
    delayOneMinuteView = null;
    delayFiveMinuteView.setOnClickListener(null);
    delayFiveMinuteView = null;
    delayTenMinuteView.setOnClickListener(null);
    delayTenMinuteView = null;
    delayHalfHourView.setOnClickListener(null);
    delayHalfHourView = null;
    delayOneHourView.setOnClickListener(null);
    delayOneHourView = null;
    delayTwoHourView.setOnClickListener(null);
    delayTwoHourView = null;
    delaySixHourView.setOnClickListener(null);
    delaySixHourView = null;
    delayTwelveHourView.setOnClickListener(null);
    delayTwelveHourView = null;
    delayTomorrowView.setOnClickListener(null);
    delayTomorrowView = null;
    customBtnView.setOnClickListener(null);
    customBtnView = null;
  }
}
