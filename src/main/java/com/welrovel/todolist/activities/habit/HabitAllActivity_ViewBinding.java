/*
 * Binds HabitAllActivity to its layout. Each id is looked up under a root view, cast to the
 * field's type and assigned, and debounced click listeners forward taps to the activity's tab and
 * back methods. unbind reverses all of it: it clears the fields and listeners and drops the
 * target, so a second call throws.
 */
package com.welrovel.todolist.activities.habit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitAllActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private HabitAllActivity target;

  private View unCompleteHabitView;
  private View completeHabitView;
  private View backButtonView;

  @UiThread
  public HabitAllActivity_ViewBinding(HabitAllActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HabitAllActivity_ViewBinding(final HabitAllActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.un_complete_habit, "field 'unCompleteHabit' and method 'unCompleteHabit'");
    target.unCompleteHabit = Utils.castView(view, R.id.un_complete_habit, "field 'unCompleteHabit'", TextView.class);
    // Kept so unbind can remove this listener later.
    unCompleteHabitView = view;
    // ButterKnife's debouncing listener ignores clicks that follow one another very quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unCompleteHabit();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_habit, "field 'completeHabit' and method 'completeHabit'");
    target.completeHabit = Utils.castView(view, R.id.complete_habit, "field 'completeHabit'", TextView.class);
    completeHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeHabit();
      }
    });
    target.habitListView = Utils.findRequiredViewAsType(source, R.id.habit_list, "field 'habitListView'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    // The back button has no field, only a click handler, so just its view is kept.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so any later call fails at the null check.
    this.target = null;

    target.unCompleteHabit = null;
    target.completeHabit = null;
    target.habitListView = null;
    target.tipLayout = null;

    // Removing the listeners drops their captured reference to the activity.
    unCompleteHabitView.setOnClickListener(null);
    unCompleteHabitView = null;
    completeHabitView.setOnClickListener(null);
    completeHabitView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
