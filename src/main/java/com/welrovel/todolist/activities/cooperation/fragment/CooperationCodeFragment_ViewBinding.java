/*
 * Finds CooperationCodeFragment's invitation code and expiry text views and puts them in its
 * fields. It sets click listeners on the copy and refresh rows, which call the fragment's btnCopy
 * and btnRefresh. unbind clears the fields and the listeners again.
 */
package com.welrovel.todolist.activities.cooperation.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the invitation code and its copy and refresh rows of CooperationCodeFragment.
 */
public class CooperationCodeFragment_ViewBinding implements Unbinder {
  private CooperationCodeFragment target;

  private View btnCopyView;

  private View btnRefreshView;

  /**
   * This is the only constructor, so the caller must pass the view that holds these ids.
   */
  @UiThread
  public CooperationCodeFragment_ViewBinding(final CooperationCodeFragment target, View source) {
    this.target = target;

    View view;
    target.invitationCode = Utils.findRequiredViewAsType(source, R.id.invitation_code, "field 'invitationCode'", TextView.class);
    target.expireInfo = Utils.findRequiredViewAsType(source, R.id.expire_info, "field 'expireInfo'", TextView.class);
    // The copy and refresh rows have no field; only btnCopyView and btnRefreshView keep them, so
    // that unbind can reach them.
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'btnCopy'");
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCopy();
      }
    });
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
    CooperationCodeFragment target = this.target;
    // Throws if the bindings were already cleared, so unbind runs at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invitationCode = null;
    target.expireInfo = null;

    // Removing the listeners stops a click that comes after unbind from reaching the fragment.
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
  }
}
