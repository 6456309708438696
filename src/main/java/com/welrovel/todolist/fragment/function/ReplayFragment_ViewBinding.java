/*
 * Connects the views of a ReplayFragment's inflated layout to that fragment. The constructor looks
 * up each view by resource id under the given root, stores typed references in the fragment's
 * fields, and wires click listeners that forward to the fragment's handler methods. Every view
 * that gets a click handler is also kept in one of this object's own fields, because unbind needs
 * it later to detach the listener. unbind reverses the work exactly once: it clears the fragment's
 * view fields and every listener, and a second call throws. The constructor and unbind are both
 * meant for the main thread.
 */
package com.welrovel.todolist.fragment.function;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welrovel.todolist.R;

public class ReplayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the clicks. unbind sets it to null, and a null value is
   * how a repeated unbind is detected.
   */
  private ReplayFragment target;

  /**
   * Each View field in this class holds a view that was given a click listener. The field is read
   * only by unbind, to remove that listener and drop the reference.
   */
  private View dayView;

  private View weekView;

  private View monthView;

  private View yearView;

  private View selfDateView;

  private View dateInfoView;

  private View distributionProjectView;

  private View distributionTagView;

  private View distributeMoreView;

  private View habitClockedMoreView;

  /**
   * From here down, except for the last two, the views are bound only for their click methods, and
   * the fragment gets no field for them. These references are therefore the only ones unbind can
   * use to detach their listeners.
   */
  private View habitClockedCompleteLayout;

  private View habitClockedMissedLayout;

  private View completeNumLayout;

  private View unCompleteNumLayout;

  private View totalCompleteNumLayout;

  private View totalUnCompleteNumLayout;

  private View preDateView;

  private View nextDateView;

  /**
   * source is the root that every id is searched under. Each lookup is required: if an id is
   * missing, or its view has the wrong class, Butter Knife throws IllegalStateException with the
   * description string. Fields already assigned before the throw stay set on the fragment.
   */
  @UiThread
  public ReplayFragment_ViewBinding(final ReplayFragment target, View source) {
    this.target = target;

    View view;
    // For a view with both a field and a click method, the view is found once, cast to the field's
    // type, stored on the fragment, kept here for unbind, and then given a listener. The same
    // steps repeat for every field-plus-method binding below.
    view = Utils.findRequiredView(source, R.id.day, "field 'day' and method 'day'");
    target.day = Utils.castView(view, R.id.day, "field 'day'", TextView.class);
    dayView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has finished with
    // the click already handled, so a fast double tap runs the handler once. The anonymous
    // listener captures target, so the view keeps the fragment reachable until unbind removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day();
      }
    });
    view = Utils.findRequiredView(source, R.id.week, "field 'week' and method 'week'");
    target.week = Utils.castView(view, R.id.week, "field 'week'", TextView.class);
    weekView = view;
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
    view = Utils.findRequiredView(source, R.id.self_date, "field 'selfDate' and method 'selfDate'");
    target.selfDate = Utils.castView(view, R.id.self_date, "field 'selfDate'", TextView.class);
    selfDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_info, "field 'dateInfo' and method 'dateInfo'");
    target.dateInfo = Utils.castView(view, R.id.date_info, "field 'dateInfo'", TextView.class);
    dateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateInfo();
      }
    });
    // These views are only written to by the fragment and have no click method.
    // findRequiredViewAsType does the lookup and the cast in one step, and nothing is kept here
    // for unbind.
    target.completeNum = Utils.findRequiredViewAsType(source, R.id.complete_num, "field 'completeNum'", TextView.class);
    target.unCompleteNum = Utils.findRequiredViewAsType(source, R.id.un_complete_num, "field 'unCompleteNum'", TextView.class);
    target.totalCompleteNum = Utils.findRequiredViewAsType(source, R.id.total_complete_num, "field 'totalCompleteNum'", TextView.class);
    target.totalUnCompleteNum = Utils.findRequiredViewAsType(source, R.id.total_un_complete_num, "field 'totalUnCompleteNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.distribution_project, "field 'distributionProject' and method 'distributionProject'");
    target.distributionProject = Utils.castView(view, R.id.distribution_project, "field 'distributionProject'", TextView.class);
    distributionProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.distributionProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.distribution_tag, "field 'distributionTag' and method 'distributionTag'");
    target.distributionTag = Utils.castView(view, R.id.distribution_tag, "field 'distributionTag'", TextView.class);
    distributionTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.distributionTag();
      }
    });
    // The charts are typed to the library's PieChart and LineChart. If the layout puts another
    // class at these ids, the cast fails at bind time rather than later inside the fragment.
    target.distributionChart = Utils.findRequiredViewAsType(source, R.id.distribution_chart, "field 'distributionChart'", PieChart.class);
    target.distributeData = Utils.findRequiredViewAsType(source, R.id.distribute_data, "field 'distributeData'", RecyclerView.class);
    target.trendLayout = Utils.findRequiredViewAsType(source, R.id.trend_layout, "field 'trendLayout'", LinearLayout.class);
    target.trendLineChart = Utils.findRequiredViewAsType(source, R.id.trend_line_chart, "field 'trendLineChart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.distribute_more, "field 'distributeMore' and method 'distributeMore'");
    target.distributeMore = Utils.castView(view, R.id.distribute_more, "field 'distributeMore'", TextView.class);
    distributeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.distributeMore();
      }
    });
    target.habitClockedLayout = Utils.findRequiredViewAsType(source, R.id.habit_clocked_layout, "field 'habitClockedLayout'", LinearLayout.class);
    target.habitClockedCompleteNum = Utils.findRequiredViewAsType(source, R.id.habit_clocked_complete_num, "field 'habitClockedCompleteNum'", TextView.class);
    target.habitClockedMissedNum = Utils.findRequiredViewAsType(source, R.id.habit_clocked_missed_num, "field 'habitClockedMissedNum'", TextView.class);
    target.habitClockedRate = Utils.findRequiredViewAsType(source, R.id.habit_clocked_rate, "field 'habitClockedRate'", TextView.class);
    target.habitClockedData = Utils.findRequiredViewAsType(source, R.id.habit_clocked_data, "field 'habitClockedData'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.habit_clocked_more, "field 'habitClockedMore' and method 'habitClockedMore'");
    target.habitClockedMore = Utils.castView(view, R.id.habit_clocked_more, "field 'habitClockedMore'", TextView.class);
    habitClockedMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitClockedMore();
      }
    });
    // Method-only binding: the view is looked up just to attach the listener, so the description
    // names only the method. A missing id still throws. Any new binding of this kind needs a
    // matching field here and a matching removal in unbind.
    view = Utils.findRequiredView(source, R.id.habit_clocked_complete_layout, "method 'habitClockedCompleteLayout'");
    habitClockedCompleteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitClockedCompleteLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.habit_clocked_missed_layout, "method 'habitClockedMissedLayout'");
    habitClockedMissedLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitClockedMissedLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_num_layout, "method 'completeNumLayout'");
    completeNumLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeNumLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.un_complete_num_layout, "method 'unCompleteNumLayout'");
    unCompleteNumLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unCompleteNumLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.total_complete_num_layout, "method 'totalCompleteNumLayout'");
    totalCompleteNumLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.totalCompleteNumLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.total_un_complete_num_layout, "method 'totalUnCompleteNumLayout'");
    totalUnCompleteNumLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.totalUnCompleteNumLayout();
      }
    });
    // The last two method-only bindings follow the same steps. Their listeners are removed at the
    // very end of unbind.
    view = Utils.findRequiredView(source, R.id.pre_date, "method 'preDate'");
    preDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.preDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_date, "method 'nextDate'");
    nextDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to views of a layout that may already be
    // gone. Any later use of these fields inside the fragment sees null.
    target.day = null;
    target.week = null;
    target.month = null;
    target.year = null;
    target.selfDate = null;
    target.dateInfo = null;
    target.completeNum = null;
    target.unCompleteNum = null;
    target.totalCompleteNum = null;
    target.totalUnCompleteNum = null;
    target.distributionProject = null;
    target.distributionTag = null;
    target.distributionChart = null;
    target.distributeData = null;
    target.trendLayout = null;
    target.trendLineChart = null;
    target.distributeMore = null;
    target.habitClockedLayout = null;
    target.habitClockedCompleteNum = null;
    target.habitClockedMissedNum = null;
    target.habitClockedRate = null;
    target.habitClockedData = null;
    target.habitClockedMore = null;

    // Removing each listener matters because every listener holds the fragment. None of these
    // fields can be null here, since the constructor either set all of them or threw before this
    // object existed.
    dayView.setOnClickListener(null);
    dayView = null;
    weekView.setOnClickListener(null);
    weekView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    yearView.setOnClickListener(null);
    yearView = null;
    selfDateView.setOnClickListener(null);
    selfDateView = null;
    dateInfoView.setOnClickListener(null);
    dateInfoView = null;
    distributionProjectView.setOnClickListener(null);
    distributionProjectView = null;
    distributionTagView.setOnClickListener(null);
    distributionTagView = null;
    distributeMoreView.setOnClickListener(null);
    distributeMoreView = null;
    habitClockedMoreView.setOnClickListener(null);
    habitClockedMoreView = null;
    habitClockedCompleteLayout.setOnClickListener(null);
    habitClockedCompleteLayout = null;
    habitClockedMissedLayout.setOnClickListener(null);
    habitClockedMissedLayout = null;
    completeNumLayout.setOnClickListener(null);
    completeNumLayout = null;
    unCompleteNumLayout.setOnClickListener(null);
    unCompleteNumLayout = null;
    totalCompleteNumLayout.setOnClickListener(null);
    totalCompleteNumLayout = null;
    totalUnCompleteNumLayout.setOnClickListener(null);
    totalUnCompleteNumLayout = null;
    preDateView.setOnClickListener(null);
    preDateView = null;
    nextDateView.setOnClickListener(null);
    nextDateView = null;
  }
}
