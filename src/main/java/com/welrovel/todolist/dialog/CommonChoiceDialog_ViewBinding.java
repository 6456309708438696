/*
 * Connects CommonChoiceDialog to its layout. The constructor fills dataList and cancelBtn by id.
 * It routes the cancel and confirm buttons to cancelBtn() and confirmBtn(), each through a
 * debouncing click listener. unbind nulls the two fields, detaches both listeners, and throws if
 * the bindings were already cleared.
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
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class CommonChoiceDialog_ViewBinding implements Unbinder {
  private CommonChoiceDialog target;

  /**
   * Held only so unbind can detach the click listeners from the same views.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public CommonChoiceDialog_ViewBinding(CommonChoiceDialog target, View source) {
    this.target = target;

    View view;
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    // The cancel button is found once and serves both as the cancelBtn field, cast to TextView,
    // and as the click source.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancelBtn'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    // The confirm button has no field in the dialog. Only its click is bound.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonChoiceDialog target = this.target;
    // target is nulled before anything else, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.cancelBtn = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
