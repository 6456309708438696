/*
 * Connects WidgetHabitCheckMoreChoiceActivity to its layout. The constructor looks up each view by
 * id, stores it in the activity's bound field, and attaches click listeners that call the
 * activity's handler methods. The three clickable views are also kept here so unbind() can detach
 * their listeners and drop every reference. After unbind() the binding cannot be used again.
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

public class WidgetHabitCheckMoreChoiceActivity_ViewBinding implements Unbinder {
  private WidgetHabitCheckMoreChoiceActivity target;

  private View parentLayoutView;

  private View editView;

  private View refreshView;

  @UiThread
  public WidgetHabitCheckMoreChoiceActivity_ViewBinding(
      WidgetHabitCheckMoreChoiceActivity target) {
    // Binds against the activity's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetHabitCheckMoreChoiceActivity_ViewBinding(WidgetHabitCheckMoreChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, and
    // castView fails if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The debouncing listener keeps a rapid second tap from running the handler again while the
    // first is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.parentLayout();
      }
    });
    // background has no click handler, so only a typed lookup is needed and no view reference is
    // kept.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetHabitCheckMoreChoiceActivity target = this.target;
    // A second unbind() throws here, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so it holds no views after unbinding.
    target.parentLayout = null;
    target.background = null;
    target.edit = null;
    target.refresh = null;

    // Listeners are removed so the views no longer reach the activity through the anonymous
    // callbacks.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    editView.setOnClickListener(null);
    editView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
