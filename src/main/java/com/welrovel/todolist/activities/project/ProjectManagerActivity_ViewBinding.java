package com.welrovel.todolist.activities.project;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of ProjectManagerActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class ProjectManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ProjectManagerActivity target;
  private View rightIconView;
  private View hideProjectView;

  @UiThread
  public ProjectManagerActivity_ViewBinding(ProjectManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectManagerActivity_ViewBinding(final ProjectManagerActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'addProject'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_project, "method 'hideProject'");
    hideProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideProject();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectList = null;
    target.tipLayout = null;

    rightIconView.setOnClickListener(null);
    rightIconView = null;
    hideProjectView.setOnClickListener(null);
    hideProjectView = null;

    super.unbind();
  }
}
