/*
 * Connects InvitationActivity's annotated view fields and click methods to the views of its
 * layout, and detaches them again. The one-argument constructor uses the window's decor view as
 * the root. The two-argument constructor first assigns the plain display fields, then the three
 * tab layouts, which are both fields and click targets. Three views that only have click methods
 * come last: back, permission and confirm. Each click target gets a debouncing listener that calls
 * the matching activity method. unbind nulls every field and listener and throws if it is called a
 * second time.
 */
package com.welrovel.todolist.activities.cooperation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.ViewPagerFixed;

public class InvitationActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private InvitationActivity target;

  private View userLayoutView;

  private View codeLayoutView;

  private View qrLayoutView;

  private View btnBackView;

  private View permissionLayoutView;

  /**
   * Holds the right_icon view, whose clicks go to complete; the activity has no field for it.
   */
  private View completeView;

  @UiThread
  public InvitationActivity_ViewBinding(InvitationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
    this.target = target;

    View view;
    // These views are looked up and cast in one step; the call throws if the id is missing or the
    // view has the wrong type.
    target.contentPager = Utils.findRequiredViewAsType(source, R.id.content_pager, "field 'contentPager'", ViewPagerFixed.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.user_title, "field 'userTitle'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.codeTitle = Utils.findRequiredViewAsType(source, R.id.code_title, "field 'codeTitle'", TextView.class);
    target.codeIcon = Utils.findRequiredViewAsType(source, R.id.code_icon, "field 'codeIcon'", ImageView.class);
    target.qrTitle = Utils.findRequiredViewAsType(source, R.id.qr_title, "field 'qrTitle'", TextView.class);
    target.qrIcon = Utils.findRequiredViewAsType(source, R.id.qr_icon, "field 'qrIcon'", ImageView.class);
    // The tab layout is both a field and a click target, so it is found first, then cast, then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.user_layout, "field 'userLayout' and method 'userLayout'");
    target.userLayout = Utils.castView(view, R.id.user_layout, "field 'userLayout'", LinearLayout.class);
    userLayoutView = view;
    // Tab clicks only change the pager's current item; the highlighting then changes through the
    // activity's page listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.code_layout, "field 'codeLayout' and method 'codeLayout'");
    target.codeLayout = Utils.castView(view, R.id.code_layout, "field 'codeLayout'", LinearLayout.class);
    codeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.codeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_layout, "field 'qrLayout' and method 'qrLayout'");
    target.qrLayout = Utils.castView(view, R.id.qr_layout, "field 'qrLayout'", LinearLayout.class);
    qrLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qrLayout();
      }
    });
    target.permissionInfo = Utils.findRequiredViewAsType(source, R.id.permission_info, "field 'permissionInfo'", TextView.class);
    // The back, permission and confirm views have click methods only, so nothing is assigned on
    // the activity for them.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_layout, "method 'permissionLayout'");
    permissionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.permissionLayout();
      }
    });
    // right_icon is routed to the activity's complete method, which sends invitations or closes
    // depending on the current page.
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'complete'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of touching null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentPager = null;
    target.userTitle = null;
    target.userIcon = null;
    target.codeTitle = null;
    target.codeIcon = null;
    target.qrTitle = null;
    target.qrIcon = null;
    target.userLayout = null;
    target.codeLayout = null;
    target.qrLayout = null;
    target.permissionInfo = null;

    // Each stored view has its listener removed before its reference is dropped, so no view keeps
    // a path back to the activity.
    userLayoutView.setOnClickListener(null);
    userLayoutView = null;
    codeLayoutView.setOnClickListener(null);
    codeLayoutView = null;
    qrLayoutView.setOnClickListener(null);
    qrLayoutView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    permissionLayoutView.setOnClickListener(null);
    permissionLayoutView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
