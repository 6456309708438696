/*
 * Connects CommonCheckDialog to its layout. The constructor fills content, confirmBtn, checkText
 * and iconCheck by id. It routes clicks on the confirm button, the check row and the cancel button
 * to confirm(), checkLayout() and cancel(). The confirm button is both a field and a click target,
 * so it is found once and then cast. unbind clears the four fields and detaches the three click
 * listeners, and it throws if called a second time.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CommonCheckDialog_ViewBinding implements Unbinder {
  private CommonCheckDialog target;

  /**
   * The three View fields are held only so unbind can remove the listeners from the same views.
   */
  private View confirmView;

  private View checkLayoutView;

  private View cancelView;

  @UiThread
  public CommonCheckDialog_ViewBinding(CommonCheckDialog target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // One lookup serves both the confirmBtn field and the confirm click. castView then checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.checkText = Utils.findRequiredViewAsType(source, R.id.check_text, "field 'checkText'", TextView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    // The check row itself is not stored in the dialog. Only its click is bound, and it forwards
    // to checkLayout, which flips the tick.
    view = Utils.findRequiredView(source, R.id.check_layout, "method 'checkLayout'");
    checkLayoutView = view;
    // The debouncing listener drops a click that arrives too soon after the previous one it
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkLayout();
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
    CommonCheckDialog target = this.target;
    // Reading and nulling target first makes a repeat unbind fail fast with this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.confirmBtn = null;
    target.checkText = null;
    target.iconCheck = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    checkLayoutView.setOnClickListener(null);
    checkLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
