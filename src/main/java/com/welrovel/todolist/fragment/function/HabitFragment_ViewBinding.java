/*
 * Binds HabitFragment to its layout. The two tab views are stored in the fragment's fields and
 * given debounced click listeners that call its tab handlers, and the list and tip views are
 * stored as fields. The tab views are also kept here so unbind can remove their listeners. unbind
 * may run only once and clears every bound field.
 */
package com.welrovel.todolist.fragment.function;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class HabitFragment_ViewBinding implements Unbinder {
  private HabitFragment target;

  private View unCompleteView;

  private View completeView;

  @UiThread
  public HabitFragment_ViewBinding(HabitFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.un_complete_habit, "field 'unCompleteHabit' and method 'unCompleteHabit'");
    target.unCompleteHabit = Utils.castView(view, R.id.un_complete_habit, "field 'unCompleteHabit'", TextView.class);
    unCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unCompleteHabit();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_habit, "field 'completeHabit' and method 'completeHabit'");
    target.completeHabit = Utils.castView(view, R.id.complete_habit, "field 'completeHabit'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeHabit();
      }
    });
    target.habitListView = Utils.findRequiredViewAsType(source, R.id.habit_list, "field 'habitListView'", SwipeRecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a repeated unbind stop at the null check above.
    this.target = null;

    target.unCompleteHabit = null;
    target.completeHabit = null;
    target.habitListView = null;
    target.tipLayout = null;

    // Listeners are detached before the references are dropped, so the tabs stop calling into the
    // fragment.
    unCompleteView.setOnClickListener(null);
    unCompleteView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
