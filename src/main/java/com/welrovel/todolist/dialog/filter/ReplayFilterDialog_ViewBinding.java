/*
 * Links ReplayFilterDialog to the views of its inflated layout and later removes those links. The
 * constructor finds each required view by id, fills the dialog's six view fields, and gives each
 * of the eight clickable views a DebouncingOnClickListener that calls the matching dialog method.
 * It keeps the clickable views so that unbind can remove their listeners. unbind works only once,
 * because a second call finds target already null and throws.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ReplayFilterDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind. Null here means the bindings are already cleared.
   */
  private ReplayFilterDialog target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners and drop the
   * references.
   */
  private View allLayoutView;

  private View selfLayoutView;

  private View projectLayoutView;

  private View tagLayoutView;

  private View memberLayoutView;

  private View levelLayoutView;

  private View closeView;

  private View completeView;

  @UiThread
  public ReplayFilterDialog_ViewBinding(ReplayFilterDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type.
    // The quoted text names the field in that error.
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field \'projectList\'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field \'tagList\'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field \'memberList\'", RecyclerView.class);
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field \'levelList\'", RecyclerView.class);
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field \'allCheck\'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field \'selfCheck\'", ImageView.class);
    // The same local variable is reused for each clickable view, and each one is also stored in
    // its own field for unbind.
    view = Utils.findRequiredView(source, R.id.all_layout, "method \'allLayout\'");
    allLayoutView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method \'selfLayout\'");
    selfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method \'projectLayout\'");
    projectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method \'tagLayout\'");
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method \'memberLayout\'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_layout, "method \'levelLayout\'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelLayout();
      }
    });
    // Close calls cancel and complete calls confirm, so only complete posts the filter event.
    view = Utils.findRequiredView(source, R.id.btn_close, "method \'cancel\'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method \'confirm\'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayFilterDialog target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the view fields that the
    // first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above also blocks any later call.
    this.target = null;

    // The dialog's view fields go back to null, so code that uses them after unbind gets a
    // NullPointerException.
    target.projectList = null;
    target.tagList = null;
    target.memberList = null;
    target.levelList = null;
    target.allCheck = null;
    target.selfCheck = null;

    // Each listener is removed before its view field is cleared, so the views no longer hold a
    // reference back to the dialog.
    allLayoutView.setOnClickListener(null);
    allLayoutView = null;
    selfLayoutView.setOnClickListener(null);
    selfLayoutView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    levelLayoutView.setOnClickListener(null);
    levelLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
