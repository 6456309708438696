/*
 * Wires the views of a VIP-purchase screen into an OpenVipActivity and routes their taps to its
 * handler methods, following the ButterKnife view-binding pattern. The constructor looks up each
 * required view by id, stores the typed view in the activity's fields, and attaches debouncing
 * click listeners that call the matching activity method. The clickable views are kept here so
 * that unbind can later detach their listeners. The activity's fields are also cleared there, in
 * reverse of the constructor's setup.
 */
package com.welrovel.todolist.activities.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

public class OpenVipActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OpenVipActivity target;

  /**
   * Only views that get a click listener are kept; views bound just as fields are not stored here.
   */
  private View monthVipChoiceView;

  private View yearVipChoiceView;

  private View foreverVipChoiceView;

  private View useCdkView;

  private View payWechatView;

  private View payAlipayView;

  private View vipAgreementView;

  @UiThread
  public OpenVipActivity_ViewBinding(OpenVipActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenVipActivity_ViewBinding(final OpenVipActivity target, View source) {
    // The base class binds its own toolbar views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // The description string names both the field and the handler; it only appears in the
    // exception thrown when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.month_vip_choice, "field 'monthVipChoice' and method 'monthVipChoice'");
    // Throws if the found view is not a LinearLayout, so a layout change to another view type
    // breaks binding at startup.
    target.monthVipChoice = Utils.castView(view, R.id.month_vip_choice, "field 'monthVipChoice'", LinearLayout.class);
    monthVipChoiceView = view;
    // A debouncing listener drops rapid repeat taps, so one quick double tap triggers the handler
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.monthVipChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.year_vip_choice, "field 'yearVipChoice' and method 'yearVipChoice'");
    target.yearVipChoice = Utils.castView(view, R.id.year_vip_choice, "field 'yearVipChoice'", LinearLayout.class);
    yearVipChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yearVipChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.forever_vip_choice, "field 'foreverVipChoice' and method 'foreverVipChoice'");
    target.foreverVipChoice = Utils.castView(view, R.id.forever_vip_choice, "field 'foreverVipChoice'", LinearLayout.class);
    foreverVipChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.foreverVipChoice();
      }
    });
    // These views need no click handling, so lookup and cast happen in one call and the view is
    // not kept.
    target.vipFunctionList = Utils.findRequiredViewAsType(source, R.id.vip_function_list, "field 'vipFunctionList'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.monthVipPrice = Utils.findRequiredViewAsType(source, R.id.month_vip_price, "field 'monthVipPrice'", TextView.class);
    target.yearVipPrice = Utils.findRequiredViewAsType(source, R.id.year_vip_price, "field 'yearVipPrice'", TextView.class);
    target.foreverVipPrice = Utils.findRequiredViewAsType(source, R.id.forever_vip_price, "field 'foreverVipPrice'", TextView.class);
    // Only a handler is bound here; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.use_cdk, "method 'useCdk'");
    useCdkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.useCdk();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_wechat, "method 'payWechat'");
    payWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_alipay, "method 'payAlipay'");
    payAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_agreement, "method 'vipAgreement'");
    vipAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vipAgreement();
      }
    });
  }

  @Override
  public void unbind() {
    OpenVipActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above catches any later call.
    this.target = null;

    target.monthVipChoice = null;
    target.yearVipChoice = null;
    target.foreverVipChoice = null;
    target.vipFunctionList = null;
    target.bottomLayout = null;
    target.monthVipPrice = null;
    target.yearVipPrice = null;
    target.foreverVipPrice = null;

    // Each listener holds the activity, so it is removed to stop the view keeping the activity
    // reachable after unbinding.
    monthVipChoiceView.setOnClickListener(null);
    monthVipChoiceView = null;
    yearVipChoiceView.setOnClickListener(null);
    yearVipChoiceView = null;
    foreverVipChoiceView.setOnClickListener(null);
    foreverVipChoiceView = null;
    useCdkView.setOnClickListener(null);
    useCdkView = null;
    payWechatView.setOnClickListener(null);
    payWechatView = null;
    payAlipayView.setOnClickListener(null);
    payAlipayView = null;
    vipAgreementView.setOnClickListener(null);
    vipAgreementView = null;

    // The base bindings are cleared last, after this class's own views.
    super.unbind();
  }
}
