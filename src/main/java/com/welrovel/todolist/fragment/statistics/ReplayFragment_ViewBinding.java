/*
 * Connects the views of a ReplayFragment layout to the fragment's fields and routes their clicks
 * to the fragment's handler methods. The constructor looks up each view by id and checks its type.
 * It stores every clickable view in a private field so that unbind can later detach its listener.
 * The two date-stepping buttons get a click handler but no fragment field. unbind undoes all of
 * this in one pass and may run only once per instance.
 */
package com.welrovel.todolist.fragment.statistics;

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
   * Fragment that receives the views and the clicks. unbind sets it to null, and that null is how
   * a second unbind call is detected.
   */
  private ReplayFragment target;

  /**
   * Each clickable view is kept here as well as in the fragment, so that unbind can remove its
   * listener even after the fragment's own field has been cleared.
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

  /**
   * The previous-date and next-date views have no fragment field, so these two fields are the only
   * references the binding holds to them.
   */
  private View preDateView;

  private View nextDateView;

  /**
   * Must run on the main thread. findRequiredView throws if the id is absent from source, and
   * castView throws if the view is not the expected class, so a changed layout fails here at bind
   * time rather than later with a null.
   */
  @UiThread
  public ReplayFragment_ViewBinding(final ReplayFragment target, View source) {
    this.target = target;

    // A scratch variable reused for every clickable lookup; each value is copied into its own
    // field before the variable is overwritten.
    View view;
    // The description text only appears in the exception message thrown when the id cannot be
    // found.
    view = Utils.findRequiredView(source, R.id.day, "field 'day' and method 'day'");
    target.day = Utils.castView(view, R.id.day, "field 'day'", TextView.class);
    dayView = view;
    // The anonymous listener captures the final target, and a debouncing listener ignores rapid
    // repeated taps, so day() runs once per real tap.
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
    // These views only display values. They are looked up and cast in one step, and no listener or
    // extra View field is needed for them.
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
    // The chart and list views must be exactly these widget types in the layout, or the cast fails
    // while binding.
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
    // Only a click method is bound here, so the view is found but never cast, and no fragment
    // field is assigned.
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
    // The target is copied to a local and the field is cleared first, so the null check stops a
    // second call before anything is touched twice.
    ReplayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, every bound field on the fragment reads null, so fragment code that runs after
    // unbind must not use these views.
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

    // Removing each listener breaks the link from the view back to the fragment through the
    // captured target. Each field is then cleared so the binding holds no views either.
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
    preDateView.setOnClickListener(null);
    preDateView = null;
    nextDateView.setOnClickListener(null);
    nextDateView = null;
  }
}
