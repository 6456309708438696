/*
 * Connects the fragment to its inflated view. The QR image and the info text are looked up and
 * stored in the fragment's fields, and clicks on the refresh view go to the fragment's btnRefresh
 * through a debouncing listener. Binding happens once, in the constructor. unbind must be called
 * at most once to release the views and the listener.
 */
package com.welrovel.todolist.activities.cooperation.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the QR code image, its text and the refresh row of CooperationQrFragment.
 */
public class CooperationQrFragment_ViewBinding implements Unbinder {
  private CooperationQrFragment target;

  private View btnRefreshView;

  @UiThread
  public CooperationQrFragment_ViewBinding(final CooperationQrFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // the layout must hold both views.
    target.qrImage = Utils.findRequiredViewAsType(source, R.id.qr_image, "field 'qrImage'", ImageView.class);
    target.qrInfo = Utils.findRequiredViewAsType(source, R.id.qr_info, "field 'qrInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'btnRefresh'");
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRefresh();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CooperationQrFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrImage = null;
    target.qrInfo = null;

    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
  }
}
