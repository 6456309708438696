/*
 * Binds the week-task "more" menu activity's views by ID into its fields and routes clicks on
 * seven of them to same-named methods on that activity. The constructor finds each required view,
 * casts it and stores it on the activity. Every clickable view is also kept in a private field
 * here so that unbind() can detach its listener later. unbind() must be called once, after the
 * constructor; it releases the activity and all of its view references.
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

public class WidgetWeekTaskMoreChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private WidgetWeekTaskMoreChoiceActivity target;

  /**
   * Each of these View fields holds a clickable view only so unbind() can remove its listener. The
   * background view takes no click, so it has no field here.
   */
  private View parentLayoutView;

  private View showCompleteView;

  private View showRepeatView;

  private View showHabitView;

  private View localCalendarView;

  private View editView;

  private View refreshView;

  private View filterView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; Utils.findRequiredView throws IllegalStateException for any ID it cannot find.
   */
  @UiThread
  public WidgetWeekTaskMoreChoiceActivity_ViewBinding(WidgetWeekTaskMoreChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetWeekTaskMoreChoiceActivity_ViewBinding(final WidgetWeekTaskMoreChoiceActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the view is missing or of
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself,
    // so a quick double tap calls parentLayout() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // Bound as a field only, with no click handler.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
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

  /**
   * Subclasses that override this must call super so the target and listeners are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    WidgetWeekTaskMoreChoiceActivity target = this.target;
    // A second call throws instead of silently doing nothing, because target is already null after
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call fails the check above.
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.showComplete = null;
    target.showRepeat = null;
    target.showHabit = null;
    target.localCalendar = null;
    target.edit = null;
    target.refresh = null;
    target.filter = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity, so
    // the views no longer keep it reachable.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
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
