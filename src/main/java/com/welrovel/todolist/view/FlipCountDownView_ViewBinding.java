/*
 * Fills the @BindView fields of FlipCountDownView by looking up each id in a source view and
 * casting it to the field's type, and clears them again on unbind. Utils.findRequiredViewAsType
 * throws if an id is missing or has the wrong type, and the quoted field name is used in that
 * error message. The target reference is the only state: the constructor sets it once and unbind
 * nulls it.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.asp.fliptimerviewlibrary.CountDownDigit;
import com.welrovel.todolist.R;

public class FlipCountDownView_ViewBinding implements Unbinder {
  private FlipCountDownView target;

  @UiThread
  public FlipCountDownView_ViewBinding(FlipCountDownView target) {
    // The view is its own source because initView inflated its children directly into it.
    this(target, target);
  }

  @UiThread
  public FlipCountDownView_ViewBinding(FlipCountDownView target, View source) {
    this.target = target;

    target.minuteOne = Utils.findRequiredViewAsType(source, R.id.digit_minute_one, "field 'minuteOne'", CountDownDigit.class);
    target.minuteTwo = Utils.findRequiredViewAsType(source, R.id.digit_minute_two, "field 'minuteTwo'", CountDownDigit.class);
    target.secondOne = Utils.findRequiredViewAsType(source, R.id.firstDigitSecond, "field 'secondOne'", CountDownDigit.class);
    target.secondTwo = Utils.findRequiredViewAsType(source, R.id.secondDigitSecond, "field 'secondTwo'", CountDownDigit.class);
    target.hourOne = Utils.findRequiredViewAsType(source, R.id.firstDigitHours, "field 'hourOne'", CountDownDigit.class);
    target.hourTwo = Utils.findRequiredViewAsType(source, R.id.secondDigitHours, "field 'hourTwo'", CountDownDigit.class);
    target.hourLayout = Utils.findRequiredViewAsType(source, R.id.hour_layout, "field 'hourLayout'", LinearLayout.class);
    target.minuteLayout = Utils.findRequiredViewAsType(source, R.id.minute_layout, "field 'minuteLayout'", LinearLayout.class);
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.second_layout, "field 'secondLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlipCountDownView target = this.target;
    // A null target means unbind already ran, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minuteOne = null;
    target.minuteTwo = null;
    target.secondOne = null;
    target.secondTwo = null;
    target.hourOne = null;
    target.hourTwo = null;
    target.hourLayout = null;
    target.minuteLayout = null;
    target.secondLayout = null;
  }
}
