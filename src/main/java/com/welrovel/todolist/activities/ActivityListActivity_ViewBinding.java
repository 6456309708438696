/*
 * Looks up the RecyclerView of ActivityListActivity after the base class has bound the toolbar
 * views, and clears it again on unbind.
 */
package com.welrovel.todolist.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the event list of ActivityListActivity below the toolbar bindings of the base class.
 */
public class ActivityListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ActivityListActivity target;

  @UiThread
  public ActivityListActivity_ViewBinding(ActivityListActivity target) {
    // Without an explicit root, every id is searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityListActivity_ViewBinding(final ActivityListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.activityList = Utils.findRequiredViewAsType(source, R.id.activity_list, "field 'activityList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityListActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields twice. The
    // base bindings are cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityList = null;

    super.unbind();
  }
}
