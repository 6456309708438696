/*
 * Binds HabitPopup's label and its two clickable rows. The label is assigned to showToday, and the
 * show-today and habit-sort rows get debouncing click listeners that call the matching methods.
 * unbind clears the label field, detaches both listeners and drops the stored views; calling it a
 * second time throws IllegalStateException.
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

public class HabitPopup_ViewBinding implements Unbinder {
  private HabitPopup target;

  private View showTodayView;

  private View habitSortView;

  @UiThread
  public HabitPopup_ViewBinding(final HabitPopup target, View source) {
    this.target = target;

    View view;
    target.showToday = Utils.findRequiredViewAsType(source, R.id.show_today_title, "field 'showToday'", TextView.class);
    // The row and its title are separate views: clicks come from the show_today row, while the
    // text is set on show_today_title.
    view = Utils.findRequiredView(source, R.id.show_today, "method 'showToday'");
    showTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showToday();
      }
    });
    view = Utils.findRequiredView(source, R.id.habit_sort, "method 'habitSort'");
    habitSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.habitSort();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showToday = null;

    showTodayView.setOnClickListener(null);
    showTodayView = null;
    habitSortView.setOnClickListener(null);
    habitSortView = null;
  }
}
