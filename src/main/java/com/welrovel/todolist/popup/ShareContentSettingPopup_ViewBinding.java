/*
 * Connects ShareContentSettingPopup to its layout. It fills the five tick ImageViews and the two
 * RelativeLayout rows that the popup shows and hides. It attaches a debouncing listener to each of
 * the five clickable rows, forwarding the click to the matching popup method. Those rows are also
 * kept in fields here so unbind can remove their listeners. unbind nulls the popup's seven view
 * fields, clears the listeners and throws IllegalStateException on a second call.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ShareContentSettingPopup_ViewBinding implements Unbinder {
  private ShareContentSettingPopup target;

  private View showFullContentLayoutView;

  private View showContentLayoutView;

  private View showTimeLayoutView;

  private View showTagLayoutView;

  private View showAddressLayoutView;

  @UiThread
  public ShareContentSettingPopup_ViewBinding(final ShareContentSettingPopup target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not an ImageView, and the quoted text
    // names the field in that message.
    target.showTimeTick = Utils.findRequiredViewAsType(source, R.id.show_time_tick, "field 'showTimeTick'", ImageView.class);
    target.showContentTick = Utils.findRequiredViewAsType(source, R.id.show_content_tick, "field 'showContentTick'", ImageView.class);
    target.showTagTick = Utils.findRequiredViewAsType(source, R.id.show_tag_tick, "field 'showTagTick'", ImageView.class);
    target.showAddressTick = Utils.findRequiredViewAsType(source, R.id.show_address_tick, "field 'showAddressTick'", ImageView.class);
    target.showFullContentTick = Utils.findRequiredViewAsType(source, R.id.show_full_content_tick, "field 'showFullContentTick'", ImageView.class);
    // This row is both a field and a click target, so it is found once as a plain View and then
    // cast. castView throws if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.show_full_content_layout, "field 'showFullContentLayout' and method 'showFullContentLayout'");
    target.showFullContentLayout = Utils.castView(view, R.id.show_full_content_layout, "field 'showFullContentLayout'", RelativeLayout.class);
    showFullContentLayoutView = view;
    // A second click arriving before the listener's reset runs is ignored, so one tap flips the
    // flag only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFullContentLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_content_layout, "field 'showContentLayout' and method 'showContentLayout'");
    target.showContentLayout = Utils.castView(view, R.id.show_content_layout, "field 'showContentLayout'", RelativeLayout.class);
    showContentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showContentLayout();
      }
    });
    // These three rows are click targets only, with no matching field in the popup.
    view = Utils.findRequiredView(source, R.id.show_time_layout, "method 'showTimeLayout'");
    showTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTimeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_tag_layout, "method 'showTagLayout'");
    showTagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_address_layout, "method 'showAddressLayout'");
    showAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAddressLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the popup's fields be cleared after this.target is nulled. Nulling it
    // first makes a repeat unbind fail at the check.
    ShareContentSettingPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showTimeTick = null;
    target.showContentTick = null;
    target.showTagTick = null;
    target.showAddressTick = null;
    target.showFullContentTick = null;
    target.showFullContentLayout = null;
    target.showContentLayout = null;

    // Removing the listeners stops the rows from calling back into the popup.
    showFullContentLayoutView.setOnClickListener(null);
    showFullContentLayoutView = null;
    showContentLayoutView.setOnClickListener(null);
    showContentLayoutView = null;
    showTimeLayoutView.setOnClickListener(null);
    showTimeLayoutView = null;
    showTagLayoutView.setOnClickListener(null);
    showTagLayoutView = null;
    showAddressLayoutView.setOnClickListener(null);
    showAddressLayoutView = null;
  }
}
