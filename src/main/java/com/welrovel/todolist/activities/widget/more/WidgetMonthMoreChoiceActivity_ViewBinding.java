/*
 * Connects a WidgetMonthMoreChoiceActivity to the views of its inflated layout and to its click
 * handlers, and can later undo that link. The two-argument constructor looks up each required view
 * by id under the given root view and casts it into the matching target field. For eight of those
 * views it also keeps its own reference and installs a debouncing click listener that forwards to
 * the target's method of the same name. The background view is only assigned and gets no listener.
 * unbind() clears the target's fields, detaches every listener and drops its own references, and
 * it may run only once.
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

public class WidgetMonthMoreChoiceActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind() sets this to null, which is how a second
   * unbind() call is detected.
   */
  private WidgetMonthMoreChoiceActivity target;

  /**
   * Kept beside the target's field so unbind() can still remove the click listener after that
   * field has been nulled.
   */
  private View parentLayoutView;

  private View showCompleteView;

  private View showRepeatView;

  private View showHabitView;

  private View localCalendarView;

  private View editView;

  private View refreshView;

  private View filterView;

  @UiThread
  public WidgetMonthMoreChoiceActivity_ViewBinding(WidgetMonthMoreChoiceActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have called
    // setContentView, or the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetMonthMoreChoiceActivity_ViewBinding(final WidgetMonthMoreChoiceActivity target,
      View source) {
    this.target = target;

    // Reused for every view that gets both a field and a click handler.
    View view;
    // findRequiredView throws IllegalStateException, naming this description, when the id is not
    // under source, so a layout missing any bound id fails at bind time instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    // castView throws IllegalStateException with the field description if the found view is not a
    // RelativeLayout.
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    this.parentLayoutView = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so a fast double tap calls parentLayout() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // background has no click handler, so it is found and cast in one call and the binder keeps no
    // View reference for it.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // The other seven menu entries repeat the find, cast, remember, listen steps used for
    // parent_layout.
    view = Utils.findRequiredView(source, R.id.show_complete, "field 'showComplete' and method 'showComplete'");
    target.showComplete = Utils.castView(view, R.id.show_complete, "field 'showComplete'", TextView.class);
    this.showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_repeat, "field 'showRepeat' and method 'showRepeat'");
    target.showRepeat = Utils.castView(view, R.id.show_repeat, "field 'showRepeat'", TextView.class);
    this.showRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_habit, "field 'showHabit' and method 'showHabit'");
    target.showHabit = Utils.castView(view, R.id.show_habit, "field 'showHabit'", TextView.class);
    this.showHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHabit();
      }
    });
    view = Utils.findRequiredView(source, R.id.local_calendar, "field 'localCalendar' and method 'localCalendar'");
    target.localCalendar = Utils.castView(view, R.id.local_calendar, "field 'localCalendar'", TextView.class);
    this.localCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.localCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    this.editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    this.refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'filter'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", TextView.class);
    this.filterView = view;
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
    // Copied to a local so the field can be nulled before the clearing work below.
    WidgetMonthMoreChoiceActivity target = this.target;
    // A repeated unbind() finds target already null and throws rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the activity's bound view fields are all null, so its handlers must not run on
    // them afterwards.
    target.parentLayout = null;
    target.background = null;
    target.showComplete = null;
    target.showRepeat = null;
    target.showHabit = null;
    target.localCalendar = null;
    target.edit = null;
    target.refresh = null;
    target.filter = null;

    // Listeners are removed through the binder's own references because the target's fields were
    // nulled just above; each listener holds the final target, so detaching it stops the views
    // from reaching the activity.
    this.parentLayoutView.setOnClickListener(null);
    this.parentLayoutView = null;
    this.showCompleteView.setOnClickListener(null);
    this.showCompleteView = null;
    this.showRepeatView.setOnClickListener(null);
    this.showRepeatView = null;
    this.showHabitView.setOnClickListener(null);
    this.showHabitView = null;
    this.localCalendarView.setOnClickListener(null);
    this.localCalendarView = null;
    this.editView.setOnClickListener(null);
    this.editView = null;
    this.refreshView.setOnClickListener(null);
    this.refreshView = null;
    this.filterView.setOnClickListener(null);
    this.filterView = null;
  }
}
