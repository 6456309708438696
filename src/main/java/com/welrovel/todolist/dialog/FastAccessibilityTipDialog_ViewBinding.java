/*
 * Connects a FastAccessibilityTipDialog to its inflated layout. The constructor looks up the
 * content TextView and the cancel and confirm views, and routes their clicks to the dialog's
 * cancel() and confirm(). unbind() clears these references and listeners, and it may run only
 * once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FastAccessibilityTipDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which lets a second unbind() be detected.
   */
  private FastAccessibilityTipDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public FastAccessibilityTipDialog_ViewBinding(FastAccessibilityTipDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field, if the id is missing or the view is not a
    // TextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // The debouncing listener ignores further debounced clicks until the next frame, so a double
    // tap does not run cancel() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FastAccessibilityTipDialog target = this.target;
    // A second unbind() fails here instead of reaching null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    // Listeners are removed so the views no longer hold the dialog through the anonymous classes.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
