/*
 * Connects a NoticeDialog instance to its inflated layout. The constructor looks up views by id in
 * source, stores three of them in the dialog's fields, and attaches debounced click listeners to
 * six views that call the matching dialog methods. The six click views are also kept here so that
 * unbind can remove those listeners and clear the dialog's fields. The constructor runs on the UI
 * thread once the layout exists, and unbind may run only once per instance.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class NoticeDialog_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind, so a second unbind finds null and throws.
   */
  private NoticeDialog target;

  /**
   * Each of the six saved views is kept only so that unbind can detach its click listener.
   */
  private View noticeDateSelfView;

  private View noticeContinuedLayoutView;

  private View noticeCommonView;

  private View noticeSelfView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public NoticeDialog_ViewBinding(final NoticeDialog target, View source) {
    this.target = target;

    // findRequiredView and its typed forms throw when the id is absent from source, and the quoted
    // description goes into the message. The layout must therefore contain every id bound here.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    View view;
    // One view is both the noticeDateSelf field and a click target, so it is fetched once and then
    // cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.notice_date_self, "field 'noticeDateSelf' and method 'noticeDateSelf'");
    target.noticeDateSelf = Utils.castView(view, R.id.notice_date_self, "field 'noticeDateSelf'", LinearLayout.class);
    noticeDateSelfView = view;
    // DebouncingOnClickListener ignores further taps, on this or any other debounced view, until
    // the main thread runs the reset it posts. This keeps a burst of taps from calling the dialog
    // method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeDateSelf();
      }
    });
    target.noticeContinuedCheck = Utils.findRequiredViewAsType(source, R.id.notice_continued_check, "field 'noticeContinuedCheck'", ImageView.class);
    // notice_continued_layout has a click handler but no field, so the view is looked up untyped
    // and not cast.
    view = Utils.findRequiredView(source, R.id.notice_continued_layout, "method 'noticeContinuedLayout'");
    noticeContinuedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeContinuedLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_common, "method 'noticeCommon'");
    noticeCommonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeCommon();
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_self, "method 'noticeSelf'");
    noticeSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is nulled before anything else, so any later unbind throws instead of touching the
    // views again.
    this.target = null;

    target.dataList = null;
    target.noticeDateSelf = null;
    target.noticeContinuedCheck = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that reach back to the dialog.
    noticeDateSelfView.setOnClickListener(null);
    noticeDateSelfView = null;
    noticeContinuedLayoutView.setOnClickListener(null);
    noticeContinuedLayoutView = null;
    noticeCommonView.setOnClickListener(null);
    noticeCommonView = null;
    noticeSelfView.setOnClickListener(null);
    noticeSelfView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
