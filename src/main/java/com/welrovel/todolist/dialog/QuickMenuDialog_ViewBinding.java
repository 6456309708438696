/*
 * Attaches QuickMenuDialog to its layout by storing the two SwipeRecyclerViews in the dialog's
 * fields. It makes the cancel and confirm buttons call the dialog's cancel and confirm through
 * debouncing click listeners. The button views are kept only so unbind can remove those listeners;
 * unbind nulls everything and throws if called a second time.
 */
package com.welrovel.todolist.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class QuickMenuDialog_ViewBinding implements Unbinder {
  private QuickMenuDialog target;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public QuickMenuDialog_ViewBinding(QuickMenuDialog target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    target.choiceList = Utils.findRequiredViewAsType(source, R.id.choice_list, "field 'choiceList'", SwipeRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    // Debouncing drops a quick second tap, so one double tap does not run confirm's saves twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickMenuDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.choiceList = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
