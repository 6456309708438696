/*
 * Connects FastMorePopup's annotated fields and click handlers to the views of its inflated
 * layout. The constructor looks up each view by id and stores it in the target's fields. It also
 * installs click listeners that call the matching target methods. unbind reverses all of this and
 * may run only once.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FastMorePopup_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as already cleared.
   */
  private FastMorePopup target;

  /**
   * The click views are kept only so unbind can detach their listeners.
   */
  private View addGroupView;

  private View taskFilterView;

  private View taskSortView;

  private View showCompleteView;

  private View showDetailView;

  @UiThread
  public FastMorePopup_ViewBinding(final FastMorePopup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout mismatch fails at bind time rather than on first use.
    target.showCompleteIcon = Utils.findRequiredViewAsType(source, R.id.show_complete_icon, "field 'showCompleteIcon'", ImageView.class);
    target.showCompleteTitle = Utils.findRequiredViewAsType(source, R.id.show_complete_title, "field 'showCompleteTitle'", TextView.class);
    target.showDetailIcon = Utils.findRequiredViewAsType(source, R.id.show_detail_icon, "field 'showDetailIcon'", ImageView.class);
    target.showDetailTitle = Utils.findRequiredViewAsType(source, R.id.show_detail_title, "field 'showDetailTitle'", TextView.class);
    View view;
    // add_group is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.add_group, "field 'addGroup' and method 'addGroup'");
    target.addGroup = Utils.castView(view, R.id.add_group, "field 'addGroup'", LinearLayout.class);
    addGroupView = view;
    // The debouncing listener drops a click that arrives right after one it has just accepted, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_filter, "method 'taskFilter'");
    taskFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_sort, "method 'taskSort'");
    taskSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_complete, "method 'showComplete'");
    showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_detail, "method 'showDetail'");
    showDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FastMorePopup target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showCompleteIcon = null;
    target.showCompleteTitle = null;
    target.showDetailIcon = null;
    target.showDetailTitle = null;
    target.addGroup = null;

    // Removing the listeners drops the views' references to the target popup.
    addGroupView.setOnClickListener(null);
    addGroupView = null;
    taskFilterView.setOnClickListener(null);
    taskFilterView = null;
    taskSortView.setOnClickListener(null);
    taskSortView = null;
    showCompleteView.setOnClickListener(null);
    showCompleteView = null;
    showDetailView.setOnClickListener(null);
    showDetailView = null;
  }
}
