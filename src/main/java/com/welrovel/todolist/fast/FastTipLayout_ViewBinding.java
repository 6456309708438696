/*
 * Finds FastTipLayout's two tip images, its root layout and its background under a source view,
 * and sends background clicks to the target's background() method; unbind() clears them once.
 */
package com.welrovel.todolist.fast;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FastTipLayout_ViewBinding implements Unbinder {

  private FastTipLayout target;

  private View backgroundView;

  @UiThread
  public FastTipLayout_ViewBinding(FastTipLayout target) {
    // Searches the tip layout's own children.
    this(target, target);
  }

  @UiThread
  public FastTipLayout_ViewBinding(final FastTipLayout target, View source) {
    this.target = target;

    View view;
    target.fastTipLeft = Utils.findRequiredViewAsType(source, R.id.fast_tip_left, "field 'fastTipLeft'", ImageView.class);
    target.fastTipRight = Utils.findRequiredViewAsType(source, R.id.fast_tip_right, "field 'fastTipRight'", ImageView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    // background is stored as an untyped View and also kept for unbind, because it carries the
    // click listener.
    view = Utils.findRequiredView(source, R.id.background, "field 'background' and method 'background'");
    target.background = view;
    backgroundView = view;
    // Debounced listener: repeat clicks before a main-thread reset are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.background();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FastTipLayout target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fastTipLeft = null;
    target.fastTipRight = null;
    target.parentLayout = null;
    target.background = null;

    // Removing the listener frees the anonymous class's reference to the target.
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
