/*
 * Connects FastTaskIconLayout's parentLayout and touchIcon fields to views under a source view,
 * and routes parentLayout clicks to its parentLayout() method; unbind() undoes both.
 */
package com.welrovel.todolist.fast;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FastTaskIconLayout_ViewBinding implements Unbinder {

  private FastTaskIconLayout target;

  private View parentLayoutView;

  @UiThread
  public FastTaskIconLayout_ViewBinding(FastTaskIconLayout target) {
    // The target view is also the root searched for its children.
    this(target, target);
  }

  @UiThread
  public FastTaskIconLayout_ViewBinding(final FastTaskIconLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The debouncing listener drops repeat clicks until a reset posted to the main thread runs,
    // then calls the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    target.touchIcon = Utils.findRequiredViewAsType(source, R.id.touch_icon, "field 'touchIcon'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FastTaskIconLayout target = this.target;
    // A second unbind fails fast because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.touchIcon = null;

    // Removing the listener drops the anonymous class's reference to the target.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}
