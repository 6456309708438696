/*
 * Connects a LinkTimePopup to its layout. Each of the five time rows is stored in the popup's
 * matching TextView field and given a click listener that calls the popup method of the same name.
 * unbind nulls those five fields, removes the five listeners and drops its own references. It
 * throws IllegalStateException if called again.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class LinkTimePopup_ViewBinding implements Unbinder {
  private LinkTimePopup target;

  /**
   * Kept so unbind can still reach each row to remove its listener after the popup's own fields
   * have been nulled.
   */
  private View timeOneView;

  private View timeTwoView;

  private View timeThreeView;

  private View timeFourView;

  private View timeFiveView;

  @UiThread
  public LinkTimePopup_ViewBinding(LinkTimePopup target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if the layout has no view with this id.
    // castView below throws the same way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.time_one, "field 'timeOne' and method 'timeOne'");
    target.timeOne = Utils.castView(view, R.id.time_one, "field 'timeOne'", TextView.class);
    timeOneView = view;
    // Debounced, so a quick double tap reports the time once; the popup also closes right after
    // the first call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the captured constructor parameter, which keeps the popup alive through this
        // listener until unbind removes it.
        target.timeOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_two, "field 'timeTwo' and method 'timeTwo'");
    target.timeTwo = Utils.castView(view, R.id.time_two, "field 'timeTwo'", TextView.class);
    timeTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_three, "field 'timeThree' and method 'timeThree'");
    target.timeThree = Utils.castView(view, R.id.time_three, "field 'timeThree'", TextView.class);
    timeThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeThree();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_four, "field 'timeFour' and method 'timeFour'");
    target.timeFour = Utils.castView(view, R.id.time_four, "field 'timeFour'", TextView.class);
    timeFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeFour();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_five, "field 'timeFive' and method 'timeFive'");
    target.timeFive = Utils.castView(view, R.id.time_five, "field 'timeFive'", TextView.class);
    timeFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeFive();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkTimePopup target = this.target;
    // Fails on a second call, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the popup's references to the rows so the layout is no longer held through the popup.
    target.timeOne = null;
    target.timeTwo = null;
    target.timeThree = null;
    target.timeFour = null;
    target.timeFive = null;

    // Removes each listener first, then the binding's own reference to that view.
    timeOneView.setOnClickListener(null);
    timeOneView = null;
    timeTwoView.setOnClickListener(null);
    timeTwoView = null;
    timeThreeView.setOnClickListener(null);
    timeThreeView = null;
    timeFourView.setOnClickListener(null);
    timeFourView = null;
    timeFiveView.setOnClickListener(null);
    timeFiveView = null;
  }
}
