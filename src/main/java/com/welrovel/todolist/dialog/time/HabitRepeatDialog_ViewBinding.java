/*
 * Connects a HabitRepeatDialog to the views inside its inflated layout. The constructor stores the
 * RecyclerView in the dialog's dataList field and routes taps on three views to the dialog's
 * repeatSelf, cancelBtn and confirmBtn methods. unbind reverses this by nulling the field and
 * detaching each listener, and it may run only once per binding.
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

public class HabitRepeatDialog_ViewBinding implements Unbinder {
  /**
   * Holds the bound dialog until unbind sets it to null, so a null value here means the bindings
   * are already cleared.
   */
  private HabitRepeatDialog target;

  /**
   * The click-only views are kept here only so that unbind can remove their listeners later.
   */
  private View repeatSelfView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public HabitRepeatDialog_ViewBinding(final HabitRepeatDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no data_list view or that view is not a
    // RecyclerView, so a layout mismatch fails as soon as the binding is built.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.repeat_self, "method 'repeatSelf'");
    repeatSelfView = view;
    // The anonymous listener captures the final target parameter, so the dialog stays reachable
    // from the view until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repeatSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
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
    HabitRepeatDialog target = this.target;
    // A second call to unbind on the same binding fails here rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.dataList = null;

    // Removing the listener drops the view's reference to the dialog through the captured target.
    repeatSelfView.setOnClickListener(null);
    repeatSelfView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
