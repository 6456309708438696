/*
 * Wires ClearDataDialog to its inflated layout. The constructor looks up the code input and the
 * code text by id into the dialog's fields. It then attaches click handlers that forward the
 * confirm and cancel buttons to confirm() and cancel(). unbind reverses this by clearing the
 * fields and detaching the handlers, and it may run only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ClearDataDialog_ViewBinding implements Unbinder {
  private ClearDataDialog target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View confirmView;

  private View cancelView;

  @UiThread
  public ClearDataDialog_ViewBinding(ClearDataDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the view or the view has another type. The quoted text names the
    // field in that error.
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'codeInput'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one it
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearDataDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeInput = null;
    target.code = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
