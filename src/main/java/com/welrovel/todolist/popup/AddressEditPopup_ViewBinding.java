/*
 * Wires the edit and delete rows of an AddressEditPopup's layout to the popup's edit and delete
 * methods through debounced click listeners. unbind removes both listeners again.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AddressEditPopup_ViewBinding implements Unbinder {

  private AddressEditPopup target;

  private View editView;

  private View deleteView;

  /**
   * Both ids are required, and a missing one throws IllegalStateException while the popup is being
   * built.
   */
  @UiThread
  public AddressEditPopup_ViewBinding(AddressEditPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  /**
   * A second unbind throws, because the first one nulls target before it clears the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddressEditPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
