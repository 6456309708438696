/*
 * Connects CommonEditDialog to its layout. The constructor fills inputText, confirmBtn, title and
 * btnClear by id. It routes the confirm, clear and cancel buttons to confirm(), btnClear() and
 * cancel() through debouncing click listeners. Views that are both fields and click targets are
 * looked up once and then cast. unbind nulls the four fields and detaches the three listeners, and
 * it throws on a second call.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CommonEditDialog_ViewBinding implements Unbinder {
  private CommonEditDialog target;

  /**
   * Held only so unbind can detach the click listeners from the same views.
   */
  private View confirmView;

  private View clearView;

  private View cancelView;

  @UiThread
  public CommonEditDialog_ViewBinding(CommonEditDialog target, View source) {
    this.target = target;

    View view;
    target.inputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'inputText'", EditText.class);
    // One lookup serves both the confirmBtn field and the confirm click. castView checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The field and the handler share the name btnClear. castView fills the field, while the
    // listener below calls the method.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    clearView = view;
    // The debouncing listener drops a click that arrives too soon after the previous one it
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClear();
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
    CommonEditDialog target = this.target;
    // target is cleared before the fields, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputText = null;
    target.confirmBtn = null;
    target.title = null;
    target.btnClear = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
