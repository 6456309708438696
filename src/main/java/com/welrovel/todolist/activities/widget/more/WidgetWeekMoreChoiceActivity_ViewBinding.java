/*
 * Connects a WidgetWeekMoreChoiceActivity to its layout's views and click handlers, then undoes
 * the link when asked. The two-argument constructor finds each required view by id under the root,
 * casts it into the activity's field and, for eight of the nine views, stores its own reference
 * and sets a debouncing listener that calls the activity method of the same name. The background
 * view gets a field only. unbind() nulls the activity's fields, removes each listener and forgets
 * its view references; calling it twice throws.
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

public class WidgetWeekMoreChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); that null is the signal that bindings were already cleared.
   */
  private WidgetWeekMoreChoiceActivity target;

  /**
   * Held so unbind() can detach this view's listener without going through the activity's field,
   * which it clears first.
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
  public WidgetWeekMoreChoiceActivity_ViewBinding(WidgetWeekMoreChoiceActivity target) {
    // The decor view is the lookup root, so this is only valid after setContentView has inflated
    // the menu layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetWeekMoreChoiceActivity_ViewBinding(final WidgetWeekMoreChoiceActivity target,
      View source) {
    this.target = target;

    // Shared across the views that need both a field and a click listener.
    View view;
    // Throws IllegalStateException naming this description if parent_layout is absent, so a
    // missing id shows up at bind time.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    // Throws IllegalStateException if the view found is not a RelativeLayout.
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    this.parentLayoutView = view;
    // Debounced, so a click arriving before the previous one has been handled is dropped and
    // parentLayout() is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // No listener is needed, so the find and cast happen in one call and nothing is stored in the
    // binder.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // The remaining seven entries follow the same pattern, each wired to the activity method of
    // the same name.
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
    // Local copy lets the field be cleared before the work below.
    WidgetWeekMoreChoiceActivity target = this.target;
    // Guards against a second unbind(), which would otherwise try to clear views already released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears all nine bound view fields of the activity.
    target.parentLayout = null;
    target.background = null;
    target.showComplete = null;
    target.showRepeat = null;
    target.showHabit = null;
    target.localCalendar = null;
    target.edit = null;
    target.refresh = null;
    target.filter = null;

    // Detached through the binder's own references since the activity fields are already null;
    // each listener captures the activity, so removing it stops the views from reaching the
    // activity.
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
