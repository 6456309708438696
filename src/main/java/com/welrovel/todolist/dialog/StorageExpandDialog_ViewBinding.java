/*
 * Binds StorageExpandDialog to its layout. The constructor finds the three price labels and three
 * choice rows by id and stores them in the dialog, then wires debounced clicks on the choice rows
 * and both pay buttons to the dialog's handlers. unbind clears those fields and listeners and may
 * run only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class StorageExpandDialog_ViewBinding implements Unbinder {
  private StorageExpandDialog target;

  /**
   * These views are held only so unbind can detach their listeners. The three choice rows are also
   * dialog fields, while the two pay buttons are not.
   */
  private View oneChoiceButton;

  private View fiveChoiceButton;

  private View tenChoiceButton;

  private View payWechatButton;

  private View payAlipayButton;

  @UiThread
  public StorageExpandDialog_ViewBinding(StorageExpandDialog target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the described field when the id is absent or
    // the view has the wrong type, so the layout must contain all eight ids.
    target.onePrice = Utils.findRequiredViewAsType(source, R.id.one_price, "field 'onePrice'", TextView.class);
    target.fivePrice = Utils.findRequiredViewAsType(source, R.id.five_price, "field 'fivePrice'", TextView.class);
    target.tenPrice = Utils.findRequiredViewAsType(source, R.id.ten_price, "field 'tenPrice'", TextView.class);
    View view;
    // The choice rows are both fields and click targets, so one found view is cast for the field
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.one_choice, "field 'oneChoice' and method 'oneChoice'");
    target.oneChoice = Utils.castView(view, R.id.one_choice, "field 'oneChoice'", LinearLayout.class);
    oneChoiceButton = view;
    // Debouncing ignores clicks until the main thread re-enables them, so a fast double tap
    // selects only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.oneChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.five_choice, "field 'fiveChoice' and method 'fiveChoice'");
    target.fiveChoice = Utils.castView(view, R.id.five_choice, "field 'fiveChoice'", LinearLayout.class);
    fiveChoiceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.fiveChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.ten_choice, "field 'tenChoice' and method 'tenChoice'");
    target.tenChoice = Utils.castView(view, R.id.ten_choice, "field 'tenChoice'", LinearLayout.class);
    tenChoiceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.tenChoice();
      }
    });
    // Debouncing keeps a quick double tap from calling payWechat twice, but later taps still each
    // start a new order.
    view = Utils.findRequiredView(source, R.id.pay_wechat, "method 'payWechat'");
    payWechatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.payWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_alipay, "method 'payAlipay'");
    payAlipayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.payAlipay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageExpandDialog target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onePrice = null;
    target.fivePrice = null;
    target.tenPrice = null;
    target.oneChoice = null;
    target.fiveChoice = null;
    target.tenChoice = null;

    // Detaching the listeners drops their references to target, so the views no longer keep the
    // dialog alive.
    oneChoiceButton.setOnClickListener(null);
    oneChoiceButton = null;
    fiveChoiceButton.setOnClickListener(null);
    fiveChoiceButton = null;
    tenChoiceButton.setOnClickListener(null);
    tenChoiceButton = null;
    payWechatButton.setOnClickListener(null);
    payWechatButton = null;
    payAlipayButton.setOnClickListener(null);
    payAlipayButton = null;
  }
}
