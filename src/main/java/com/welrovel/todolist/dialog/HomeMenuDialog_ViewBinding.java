/*
 * Connects a HomeMenuDialog to its inflated layout. The constructor stores the list view in the
 * dialog's dataList field and sends clicks on cancel_btn and confirm_btn to cancel() and
 * confirm(). unbind() clears the field and both listeners, and it may run only once.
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

public class HomeMenuDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private HomeMenuDialog target;

  /**
   * Kept only so that unbind can detach the click listener again.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public HomeMenuDialog_ViewBinding(final HomeMenuDialog target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field when data_list is absent or is not a SwipeRecyclerView.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmView = view;
    // The debouncing listener ignores a second tap that arrives while the first is being handled,
    // so the order is not saved and the event not posted twice.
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
    HomeMenuDialog target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
