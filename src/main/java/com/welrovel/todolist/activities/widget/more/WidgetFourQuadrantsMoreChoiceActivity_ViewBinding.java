/*
 * Binds WidgetFourQuadrantsMoreChoiceActivity's annotated views and click methods; the activity's
 * ButterKnife.bind(this) call builds it. The constructor finds each view by id under the source
 * root and stores it in the activity field. It wires the clickable ones to the same-named methods
 * through debounced listeners and keeps those views here. unbind clears the activity's fields,
 * then removes the listeners through the kept views.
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

public class WidgetFourQuadrantsMoreChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null here rejects a second unbind.
   */
  private WidgetFourQuadrantsMoreChoiceActivity target;

  private View parentLayoutView;

  private View showCompleteView;

  private View editView;

  private View refreshView;

  private View filterView;

  private View showTimeView;

  private View sortView;

  @UiThread
  public WidgetFourQuadrantsMoreChoiceActivity_ViewBinding(
      WidgetFourQuadrantsMoreChoiceActivity target) {
    // Uses the decor view as the root, so ids are searched across the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetFourQuadrantsMoreChoiceActivity_ViewBinding(
      final WidgetFourQuadrantsMoreChoiceActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes findRequiredView or castView throw
    // IllegalStateException with the given description, rather than leaving a field null.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // background gets no listener, so no view is kept for it.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.show_time, "field 'showTime' and method 'showTime'");
    target.showTime = Utils.castView(view, R.id.show_time, "field 'showTime'", TextView.class);
    showTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_complete, "field 'showComplete' and method 'showComplete'");
    target.showComplete = Utils.castView(view, R.id.show_complete, "field 'showComplete'", TextView.class);
    showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "field 'sort' and method 'sort'");
    target.sort = Utils.castView(view, R.id.sort, "field 'sort'", TextView.class);
    sortView = view;
    // sort is wired like the other options. It is the one click target this binding has that the
    // calendar popup's binding lacks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sort();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'filter'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", TextView.class);
    filterView = view;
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
    // Reading and then nulling target first makes a repeated unbind throw instead of touching
    // cleared views.
    WidgetFourQuadrantsMoreChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.showTime = null;
    target.showComplete = null;
    target.sort = null;
    target.edit = null;
    target.refresh = null;
    target.filter = null;

    // The kept views are needed here because the activity's fields were just set to null.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    showTimeView.setOnClickListener(null);
    showTimeView = null;
    showCompleteView.setOnClickListener(null);
    showCompleteView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    editView.setOnClickListener(null);
    editView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    filterView.setOnClickListener(null);
    filterView = null;
  }
}
