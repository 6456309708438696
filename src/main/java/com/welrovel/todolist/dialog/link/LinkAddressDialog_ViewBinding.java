/*
 * Connects LinkAddressDialog's widget fields and click handlers to views found by id in the
 * inflated layout, and undoes that in unbind. The constructor assigns the five view fields and
 * attaches debouncing click listeners for the two clear buttons and for cancel and confirm. It
 * keeps each clicked view so that unbind can detach its listener later. unbind nulls the target
 * and every field it set, and throws if it is called a second time.
 */
package com.welrovel.todolist.dialog.link;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class LinkAddressDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a later unbind call throw.
   */
  private LinkAddressDialog target;

  private View clearNameView;

  private View clearAddressView;

  private View cancelView;

  private View confirmView;

  @UiThread
  public LinkAddressDialog_ViewBinding(final LinkAddressDialog target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout or the view has the wrong type; the quoted text
    // names the field in that error.
    target.linkName = Utils.findRequiredViewAsType(source, R.id.link_name, "field 'linkName'", EditText.class);
    target.linkAddress = Utils.findRequiredViewAsType(source, R.id.link_address, "field 'linkAddress'", EditText.class);
    // One view is both the clearName field and the trigger for the clearName method.
    view = Utils.findRequiredView(source, R.id.btn_clear_name, "field 'clearName' and method 'clearName'");
    target.clearName = Utils.castView(view, R.id.btn_clear_name, "field 'clearName'", ImageView.class);
    clearNameView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap runs clearName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearName();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_address, "field 'clearAddress' and method 'clearAddress'");
    target.clearAddress = Utils.castView(view, R.id.btn_clear_address, "field 'clearAddress'", ImageView.class);
    clearAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAddress();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmView = view;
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
    LinkAddressDialog target = this.target;
    // A second unbind call lands here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linkName = null;
    target.linkAddress = null;
    target.clearName = null;
    target.clearAddress = null;
    target.titleView = null;

    // Detaching each listener drops its reference to the dialog before the held view is released.
    clearNameView.setOnClickListener(null);
    clearNameView = null;
    clearAddressView.setOnClickListener(null);
    clearAddressView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
