/*
 * Links the delay popup's ten choice views, found by id in the inflated layout, to
 * DelayNoticePopup's handler methods, and undoes that link in unbind. Each view gets a
 * DebouncingOnClickListener from ButterKnife, which shares one enabled flag across all such
 * listeners, so a second tap that arrives before the first has been handled on the main thread is
 * dropped.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class DelayNoticePopup_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already cleared.
   */
  private DelayNoticePopup target;

  /**
   * Each view field keeps its view only so that unbind can remove the listener set on it.
   */
  private View delayCustomView;

  private View delayFiveMinuteView;

  private View delayHalfHourView;

  private View delayOneHourView;

  private View delayOneMinuteView;

  private View delayTwoHourView;

  private View delaySixHourView;

  private View delayTwelveHourView;

  private View delayTomorrowView;

  private View delayTenMinuteView;

  /**
   * findRequiredView throws when the source layout lacks an id; the quoted string names the bound
   * method for that error message.
   */
  @UiThread
  public DelayNoticePopup_ViewBinding(final DelayNoticePopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.delay_one_minute, "method 'delayOneMinute'");
    delayOneMinuteView = view;
    // The listener only forwards to the popup's handler, where the saving and dismissing take
    // place.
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
    // Unlike the nine fixed choices, this one leads to delayCustom, which may open a second picker
    // instead of saving at once.
    view = Utils.findRequiredView(source, R.id.delay_custom, "method 'delayCustom'");
    delayCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delayCustom();
      }
    });
  }

  /**
   * Throws when called a second time; clearing each listener drops the views' references to these
   * listeners and, through them, to the popup.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the views are cleared, so a later call fails at the check above.
    target = null;

    // The order of these pairs has no effect; each view only has its own listener removed.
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
    delayCustomView.setOnClickListener(null);
    delayCustomView = null;
  }
}
