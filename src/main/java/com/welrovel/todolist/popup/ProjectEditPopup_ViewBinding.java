/*
 * Connects ProjectEditPopup's six menu rows to the inflated layout. Each row is looked up by id,
 * cast to LinearLayout and stored in the popup's matching field. It is then given a click listener
 * that calls the popup's handler of the same name. unbind reverses all of this once, clearing the
 * fields and removing the listeners.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ProjectEditPopup_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ProjectEditPopup target;

  /**
   * Each row view is kept apart from the target's field so its listener can still be removed in
   * unbind after the field is cleared.
   */
  private View editView;

  private View shareView;

  private View deleteView;

  private View exitView;

  private View hideView;

  private View showView;

  @UiThread
  public ProjectEditPopup_ViewBinding(final ProjectEditPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", LinearLayout.class);
    editView = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a double tap runs edit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'share'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit, "field 'exit' and method 'exit'");
    target.exit = Utils.castView(view, R.id.exit, "field 'exit'", LinearLayout.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide, "field 'hide' and method 'hide'");
    target.hide = Utils.castView(view, R.id.hide, "field 'hide'", LinearLayout.class);
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hide();
      }
    });
    view = Utils.findRequiredView(source, R.id.show, "field 'show' and method 'show'");
    target.show = Utils.castView(view, R.id.show, "field 'show'", LinearLayout.class);
    showView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.show();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectEditPopup target = this.target;
    // A second unbind fails here instead of dereferencing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.share = null;
    target.delete = null;
    target.exit = null;
    target.hide = null;
    target.show = null;

    // Listeners are detached so the row views no longer hold a reference to the popup.
    editView.setOnClickListener(null);
    editView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    hideView.setOnClickListener(null);
    hideView = null;
    showView.setOnClickListener(null);
    showView = null;
  }
}
