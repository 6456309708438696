package com.welrovel.todolist.activities.setting;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the rows of WidgetSettingActivity below the toolbar bindings of the base class.
 */
public class WidgetSettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private WidgetSettingActivity target;

  /**
   * The clicked views are kept only so unbind can detach their listeners.
   */
  private View refreshWidgetView;

  private View addListWidgetView;

  private View addCalendarWidgetView;

  private View addMonthWidgetView;

  private View addWeekWidgetView;

  private View addWeekTaskWidgetView;

  private View addFourQuadrantsWidgetView;

  private View addDayMatterWidgetView;

  private View addHabitClockWidgetView;

  private View addHabitWeekWidgetView;

  @UiThread
  public WidgetSettingActivity_ViewBinding(WidgetSettingActivity target) {
    // The one-argument form searches the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetSettingActivity_ViewBinding(final WidgetSettingActivity target, View source) {
    // The base class binds the toolbar views first.
    super(target, source);

    this.target = target;

    View view;
    // Every row is required. A missing id throws at bind time, and the string names the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.refresh_widget, "method 'refreshWidget'");
    refreshWidgetView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first is
    // handled, so a double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_list_widget, "method 'addListWidget'");
    addListWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addListWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_calendar_widget, "method 'addCalendarWidget'");
    addCalendarWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCalendarWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_month_widget, "method 'addMonthWidget'");
    addMonthWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMonthWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_week_widget, "method 'addWeekWidget'");
    addWeekWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addWeekWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_week_task_widget, "method 'addWeekTaskWidget'");
    addWeekTaskWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addWeekTaskWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_four_quadrants_widget, "method 'addFourQuadrantsWidget'");
    addFourQuadrantsWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFourQuadrantsWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_day_matter_widget, "method 'addDayMatterWidget'");
    addDayMatterWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDayMatterWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_habit_clock_widget, "method 'addHabitClockWidget'");
    addHabitClockWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addHabitClockWidget();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_habit_week_widget, "method 'addHabitWeekWidget'");
    addHabitWeekWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addHabitWeekWidget();
      }
    });
  }

  @Override
  public void unbind() {
    WidgetSettingActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call fails at the check above.
    this.target = null;


    // No view fields are set on the target, so only the click listeners are detached. They hold
    // the activity, so they are removed before the views are dropped.
    refreshWidgetView.setOnClickListener(null);
    refreshWidgetView = null;
    addListWidgetView.setOnClickListener(null);
    addListWidgetView = null;
    addCalendarWidgetView.setOnClickListener(null);
    addCalendarWidgetView = null;
    addMonthWidgetView.setOnClickListener(null);
    addMonthWidgetView = null;
    addWeekWidgetView.setOnClickListener(null);
    addWeekWidgetView = null;
    addWeekTaskWidgetView.setOnClickListener(null);
    addWeekTaskWidgetView = null;
    addFourQuadrantsWidgetView.setOnClickListener(null);
    addFourQuadrantsWidgetView = null;
    addDayMatterWidgetView.setOnClickListener(null);
    addDayMatterWidgetView = null;
    addHabitClockWidgetView.setOnClickListener(null);
    addHabitClockWidgetView = null;
    addHabitWeekWidgetView.setOnClickListener(null);
    addHabitWeekWidgetView = null;

    // The toolbar bindings are released last.
    super.unbind();
  }
}
