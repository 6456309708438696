/*
 * Stores the list and the tip layout of ProjectHideActivity on the activity, and fails at bind
 * time if either id is missing. No click listeners are set here. unbind nulls both fields and then
 * defers to the base class.
 */
package com.welrovel.todolist.activities.project;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of ProjectHideActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class ProjectHideActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ProjectHideActivity target;

  @UiThread
  public ProjectHideActivity_ViewBinding(ProjectHideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectHideActivity_ViewBinding(final ProjectHideActivity target, View source) {
    super(target, source);
    this.target = target;

    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProjectHideActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectList = null;
    target.tipLayout = null;

    // The base class releases its toolbar bindings only after this class's fields are cleared.
    super.unbind();
  }
}
