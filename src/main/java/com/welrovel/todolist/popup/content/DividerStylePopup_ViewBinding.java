/*
 * Connects a DividerStylePopup to its inflated content view: it fills the popup's colorList field
 * and attaches click listeners that forward the solid, dotted and point buttons to the popup's
 * matching methods. The three button views are kept so unbind can later detach their listeners and
 * release the popup.
 */
package com.welrovel.todolist.popup.content;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class DividerStylePopup_ViewBinding implements Unbinder {
  private DividerStylePopup target;

  private View solidView;

  private View dottedView;

  private View pointView;

  @UiThread
  public DividerStylePopup_ViewBinding(DividerStylePopup target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing from the layout,
    // and the description string names the field or method in that error.
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.divider_solid, "method 'dividerSolid'");
    solidView = view;
    // The debouncing listener drops clicks arriving in quick succession, so a double tap fires the
    // style method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dividerSolid();
      }
    });
    view = Utils.findRequiredView(source, R.id.divider_dotted, "method 'dividerDotted'");
    dottedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dividerDotted();
      }
    });
    view = Utils.findRequiredView(source, R.id.divider_point, "method 'dividerPoint'");
    pointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dividerPoint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DividerStylePopup target = this.target;
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorList = null;

    solidView.setOnClickListener(null);
    solidView = null;
    dottedView.setOnClickListener(null);
    dottedView = null;
    pointView.setOnClickListener(null);
    pointView = null;
  }
}
