/*
 * Looks up the repeat dialog's list view and wires its custom-rule, cancel and confirm buttons to
 * the dialog's handlers. unbind clears the list field and detaches all three listeners, and it may
 * run only once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class RepeatDialog_ViewBinding implements Unbinder {
  private RepeatDialog target;

  private View repeatSelfView;

  private View cancelButtonView;

  private View confirmButtonView;

  @UiThread
  public RepeatDialog_ViewBinding(RepeatDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no data_list or if that view is not a
    // RecyclerView, so a layout change fails at bind time.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    // The three buttons are not fields of the dialog. They are kept here only so unbind can detach
    // their listeners.
    view = Utils.findRequiredView(source, R.id.repeat_self, "method 'repeatSelf'");
    repeatSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmButtonView = view;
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
    RepeatDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;

    repeatSelfView.setOnClickListener(null);
    repeatSelfView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
