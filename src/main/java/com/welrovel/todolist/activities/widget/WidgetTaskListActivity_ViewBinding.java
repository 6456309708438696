/*
 * This binding implements Unbinder directly with no base binding, so it binds everything itself.
 * parent_layout is looked up once and used both as the parentLayout field and as the click target
 * for parentLayout(). btn_add only gets a click handler calling btnAdd, and background, dateInfo
 * and taskList are plain field bindings. unbind clears the four fields and both listeners, and may
 * run only once.
 */
package com.welrovel.todolist.activities.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the day's task list of WidgetTaskListActivity, its add row and the tap outside that closes it.
 */
public class WidgetTaskListActivity_ViewBinding implements Unbinder {
  private WidgetTaskListActivity target;

  /**
   * The same view as target.parentLayout, kept here because that field is nulled before the
   * listener is removed.
   */
  private View parentLayoutView;

  private View btnAddView;

  @UiThread
  public WidgetTaskListActivity_ViewBinding(WidgetTaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetTaskListActivity_ViewBinding(final WidgetTaskListActivity target, View source) {
    this.target = target;

    View view;
    // One lookup as a plain View serves the listener; castView then checks it is a RelativeLayout
    // for the field and throws with the field name if not.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    // btn_add has no field on the activity, so only its View is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'btnAdd'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetTaskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.dateInfo = null;
    target.taskList = null;

    // Both listeners are detached so the views no longer hold the activity.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
