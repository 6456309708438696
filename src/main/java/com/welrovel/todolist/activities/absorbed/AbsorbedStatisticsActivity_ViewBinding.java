/*
 * Wires AbsorbedStatisticsActivity after the base binding has bound the bar. The three period tabs
 * are stored in fields and also get listeners. The text, chart and list views are only stored, and
 * the arrows and the more button only get listeners. Views with listeners are kept here so unbind
 * can detach them. unbind nulls the activity's fields, removes the listeners, then calls the base
 * unbind; calling it twice throws.
 */
package com.welrovel.todolist.activities.absorbed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of AbsorbedStatisticsActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class AbsorbedStatisticsActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AbsorbedStatisticsActivity target;
  /**
   * These six view fields exist only for unbind, which must reach each view to remove its
   * listener.
   */
  private View weekView;
  private View monthView;
  private View yearView;
  private View btnPreView;
  private View btnNextView;
  private View distributeMoreView;

  @UiThread
  public AbsorbedStatisticsActivity_ViewBinding(AbsorbedStatisticsActivity target) {
    // The source is the whole window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbsorbedStatisticsActivity_ViewBinding(final AbsorbedStatisticsActivity target, View source) {
    // Base bindings come first, so the bar is bound before these views.
    super(target, source);
    this.target = target;

    View view;
    // A tab is fetched as a View, then cast to TextView. A missing id or a wrong type fails here
    // with the named field.
    view = Utils.findRequiredView(source, R.id.week, "field 'week' and method 'week'");
    target.week = Utils.castView(view, R.id.week, "field 'week'", TextView.class);
    weekView = view;
    // Each debounced listener calls the matching activity handler, which changes the period and
    // refreshes. A click that follows another too closely is dropped.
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
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.distributeList = Utils.findRequiredViewAsType(source, R.id.distribute_list, "field 'distributeList'", RecyclerView.class);
    // The arrows and the more button have no activity field, so only the listener is bound.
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
    view = Utils.findRequiredView(source, R.id.distribute_more, "method 'distributeMore'");
    distributeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.distributeMore();
      }
    });
  }

  @Override
  public void unbind() {
    AbsorbedStatisticsActivity target = this.target;
    // target is nulled by the first call, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.week = null;
    target.month = null;
    target.year = null;
    target.dateInfo = null;
    target.totalTime = null;
    target.lineChart = null;
    target.pieChart = null;
    target.distributeList = null;

    // Removing the listeners drops their references to the activity.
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
    distributeMoreView.setOnClickListener(null);
    distributeMoreView = null;

    // Called last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
