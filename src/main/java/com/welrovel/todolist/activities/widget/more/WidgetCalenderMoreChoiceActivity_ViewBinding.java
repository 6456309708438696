/*
 * Connects WidgetCalenderMoreChoiceActivity's annotated fields and click methods to the views of
 * its layout; the activity's ButterKnife.bind(this) call constructs it. The two-argument
 * constructor looks up each view by id and stores it in the activity's matching field. For
 * clickable views it also installs a listener that calls the same-named method and keeps the view
 * here. unbind reverses this: it clears the activity's fields and removes those listeners through
 * the kept views, since the activity's fields are already null by then.
 */
package com.welrovel.todolist.activities.widget.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class WidgetCalenderMoreChoiceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null in unbind, which is how a second unbind is detected.
   */
  private WidgetCalenderMoreChoiceActivity target;

  /**
   * Each kept view below is one that was given a click listener, held so unbind can remove that
   * listener.
   */
  private View parentLayoutView;

  private View localCalendarView;

  private View showCompleteView;

  private View showHabitView;

  private View showRepeatView;

  private View editView;

  private View refreshView;

  private View filterView;

  private View showTimeView;

  @UiThread
  public WidgetCalenderMoreChoiceActivity_ViewBinding(WidgetCalenderMoreChoiceActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetCalenderMoreChoiceActivity_ViewBinding(final WidgetCalenderMoreChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the description if the id is missing
    // from the layout, and castView throws if the view is not the declared type. A layout change
    // therefore breaks binding at once rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // DebouncingOnClickListener drops a click that follows another in quick succession, so a
    // double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // background is only styled and never clicked, so it is bound without a listener or a kept
    // view.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.show_time, "field 'showTime' and method 'showTime'");
    target.showTime = Utils.castView(view, R.id.show_time, "field 'showTime'", TextView.class);
    showTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_complete, "field 'showComplete' and method 'showComplete'");
    target.showComplete = Utils.castView(view, R.id.show_complete, "field 'showComplete'", TextView.class);
    showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_repeat, "field 'showRepeat' and method 'showRepeat'");
    target.showRepeat = Utils.castView(view, R.id.show_repeat, "field 'showRepeat'", TextView.class);
    showRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_habit, "field 'showHabit' and method 'showHabit'");
    target.showHabit = Utils.castView(view, R.id.show_habit, "field 'showHabit'", TextView.class);
    showHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHabit();
      }
    });
    view = Utils.findRequiredView(source, R.id.local_calendar, "field 'localCalendar' and method 'localCalendar'");
    target.localCalendar = Utils.castView(view, R.id.local_calendar, "field 'localCalendar'", TextView.class);
    localCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.localCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'filter'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", TextView.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is read and then nulled first, so a second call finds null and throws.
    WidgetCalenderMoreChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.showTime = null;
    target.showComplete = null;
    target.showRepeat = null;
    target.showHabit = null;
    target.localCalendar = null;
    target.edit = null;
    target.refresh = null;
    target.filter = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    showTimeView.setOnClickListener(null);
    showTimeView = null;
    showCompleteView.setOnClickListener(null);
    showCompleteView = null;
    showRepeatView.setOnClickListener(null);
    showRepeatView = null;
    showHabitView.setOnClickListener(null);
    showHabitView = null;
    localCalendarView.setOnClickListener(null);
    localCalendarView = null;
    editView.setOnClickListener(null);
    editView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    filterView.setOnClickListener(null);
    filterView = null;
  }
}
