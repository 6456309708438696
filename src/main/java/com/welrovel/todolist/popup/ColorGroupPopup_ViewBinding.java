/*
 * Attaches click handlers for the three menu entries of ColorGroupPopup, calling addColor,
 * renameGroup and deleteGroup on the target. It keeps each view so that unbind() can detach those
 * handlers later.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ColorGroupPopup_ViewBinding implements Unbinder {
  private ColorGroupPopup target;

  /**
   * These view references exist only so that unbind() can remove the click listeners it set.
   */
  private View addColorView;

  private View renameGroupView;

  private View deleteGroupView;

  @UiThread
  public ColorGroupPopup_ViewBinding(ColorGroupPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_color, "method 'addColor'");
    addColorView = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeated clicks, so a double tap
    // does not call the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.rename_group, "method 'renameGroup'");
    renameGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renameGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_group, "method 'deleteGroup'");
    deleteGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteGroup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorGroupPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners stops the views from calling back into the popup after unbinding, and
    // nulling the fields releases them.
    addColorView.setOnClickListener(null);
    addColorView = null;
    renameGroupView.setOnClickListener(null);
    renameGroupView = null;
    deleteGroupView.setOnClickListener(null);
    deleteGroupView = null;
  }
}
