/*
 * Binds ProjectGroupChoicePopup's two lists, divider and group section to the inflated layout by
 * id and type. It wires the add-group row, which has no field, to addGroup through a debouncing
 * click listener. unbind clears all of these once.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class ProjectGroupChoicePopup_ViewBinding implements Unbinder {
  private ProjectGroupChoicePopup target;

  /**
   * The only view kept here, because it is the only one given a listener that unbind must remove.
   */
  private View addGroupView;

  @UiThread
  public ProjectGroupChoicePopup_ViewBinding(final ProjectGroupChoicePopup target, View source) {
    this.target = target;

    View view;
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", MaxHeightRecyclerView.class);
    target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", MaxHeightRecyclerView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.group_layout, "field 'groupLayout'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.add_group, "method 'addGroup'");
    addGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGroup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectGroupChoicePopup target = this.target;
    // A second unbind throws here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectList = null;
    target.groupList = null;
    target.divider = null;
    target.groupLayout = null;

    addGroupView.setOnClickListener(null);
    addGroupView = null;
  }
}
