/*
 * Connects NoticeDailyDialog to its inflated layout when ButterKnife.bind is called with the
 * dialog and its view. The constructor finds the two TextViews and stores them in the dialog's
 * fields. It then attaches click listeners to the type row, time row, confirm and cancel views,
 * each calling the matching dialog method. Each clickable view is kept in a field so unbind can
 * detach its listener later. unbind may run once: it clears the dialog's fields and the listeners,
 * and a second call throws.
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

public class NoticeDailyDialog_ViewBinding implements Unbinder {
  private NoticeDailyDialog target;

  private View typeLayoutView;

  private View timeLayoutView;

  private View confirmView;

  private View cancelView;

  @UiThread
  public NoticeDailyDialog_ViewBinding(NoticeDailyDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view is not a TextView; the
    // quoted text names the field in that error.
    target.noticeDailyType = Utils.findRequiredViewAsType(source, R.id.notice_daily_type, "field 'noticeDailyType'", TextView.class);
    target.noticeDailyTime = Utils.findRequiredViewAsType(source, R.id.notice_daily_time, "field 'noticeDailyTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.notice_daily_type_layout, "method 'noticeDailyTypeLayout'");
    typeLayoutView = view;
    // The debouncing listener drops further clicks that arrive right after one is handled, so a
    // double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeDailyTypeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_daily_time_layout, "method 'noticeDailyTimeLayout'");
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeDailyTimeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDailyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeDailyType = null;
    target.noticeDailyTime = null;

    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
