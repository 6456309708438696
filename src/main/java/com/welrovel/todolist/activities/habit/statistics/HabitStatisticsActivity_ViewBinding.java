/*
 * Connects HabitStatisticsActivity to its layout on top of BaseToolBarActivity_ViewBinding, whose
 * constructor runs first with the same root. Display views are looked up and stored on the
 * activity, and seven views get debounced click listeners calling the span, arrow and count-row
 * handlers. Views with a listener are kept here, so unbind can clear the activity's fields, detach
 * every listener and then let the base class clear its own bindings. A missing id or wrong view
 * type throws during construction. A second unbind call throws.
 */
package com.welrovel.todolist.activities.habit.statistics;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of HabitStatisticsActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class HabitStatisticsActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * This class keeps its own reference to the target, typed as HabitStatisticsActivity; it is null
   * after unbind.
   */
  private HabitStatisticsActivity target;
  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View weekView;
  private View monthView;
  private View yearView;
  private View btnPreView;
  private View btnNextView;
  private View habitClockedCompleteLayoutView;
  private View habitClockedMissedLayoutView;

  @UiThread
  public HabitStatisticsActivity_ViewBinding(HabitStatisticsActivity target) {
    // The decor view is the root of the whole window, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HabitStatisticsActivity_ViewBinding(final HabitStatisticsActivity target, View source) {
    // The base binding must run first, as Java requires, and binds the toolbar parts from the same
    // source.
    super(target, source);
    this.target = target;

    View view;
    // week is both a field the activity updates and a click target, so it is found once and cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.week, "field 'week' and method 'week'");
    target.week = Utils.castView(view, R.id.week, "field 'week'", TextView.class);
    weekView = view;
    // The debouncing listener drops a second tap that comes before the first has been let go, so
    // one tap leads to a single refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.week();
      }
    });
    view = Utils.findRequiredView(source, R.id.month, "field 'month' and method 'month'");
    target.month = Utils.castView(view, R.id.month, "field 'month'", TextView.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.month();
      }
    });
    view = Utils.findRequiredView(source, R.id.year, "field 'year' and method 'year'");
    target.year = Utils.castView(view, R.id.year, "field 'year'", TextView.class);
    yearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.year();
      }
    });
    // These views only show figures: they are looked up and type-checked, with no listener.
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.habitClockedCompleteNum = Utils.findRequiredViewAsType(source, R.id.habit_clocked_complete_num, "field 'habitClockedCompleteNum'", TextView.class);
    target.habitClockedMissedNum = Utils.findRequiredViewAsType(source, R.id.habit_clocked_missed_num, "field 'habitClockedMissedNum'", TextView.class);
    target.habitClockedRate = Utils.findRequiredViewAsType(source, R.id.habit_clocked_rate, "field 'habitClockedRate'", TextView.class);
    target.habitList = Utils.findRequiredViewAsType(source, R.id.habit_list, "field 'habitList'", RecyclerView.class);
    // btn_pre and btn_next have no field on the activity; they are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.btn_pre, "method 'btnPre'");
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPre();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'btnNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNext();
      }
    });
    // The count rows are clicked as whole layouts; the numbers inside them are separate TextViews
    // bound above.
    view = Utils.findRequiredView(source, R.id.habit_clocked_complete_layout, "method 'habitClockedCompleteLayout'");
    habitClockedCompleteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitClockedCompleteLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.habit_clocked_missed_layout, "method 'habitClockedMissedLayout'");
    habitClockedMissedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitClockedMissedLayout();
      }
    });
  }

  @Override
  public void unbind() {
    HabitStatisticsActivity target = this.target;
    // Nulling target first turns any later unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.week = null;
    target.month = null;
    target.year = null;
    target.dateInfo = null;
    target.habitClockedCompleteNum = null;
    target.habitClockedMissedNum = null;
    target.habitClockedRate = null;
    target.habitList = null;

    // Removing each listener also drops the reference to the activity that it holds through the
    // captured target.
    weekView.setOnClickListener(null);
    weekView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    yearView.setOnClickListener(null);
    yearView = null;
    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    habitClockedCompleteLayoutView.setOnClickListener(null);
    habitClockedCompleteLayoutView = null;
    habitClockedMissedLayoutView.setOnClickListener(null);
    habitClockedMissedLayoutView = null;

    // The base class is unbound after this class, the reverse of the construction order.
    super.unbind();
  }
}
