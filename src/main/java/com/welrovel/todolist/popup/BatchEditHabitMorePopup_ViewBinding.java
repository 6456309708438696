/*
 * Connects a BatchEditHabitMorePopup to its inflated layout by assigning the pin title and icon
 * fields and giving eight rows debounced listeners that call the matching popup methods. unbind
 * reverses both steps. The fields are filled during construction, so the popup's setTasks can
 * update the pin row once binding has run.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class BatchEditHabitMorePopup_ViewBinding implements Unbinder {

  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private BatchEditHabitMorePopup target;

  /**
   * The row views are held only so unbind can detach their listeners.
   */
  private View setTopView;

  private View tagView;

  private View attributeView;

  private View addressView;

  private View absorbedView;

  private View mapView;

  private View shareView;

  private View exportView;

  /**
   * Runs on the main thread only. Each required lookup throws IllegalStateException with the
   * quoted field or method name if its id is missing, and findRequiredViewAsType also throws when
   * the view is not the declared TextView or ImageView.
   */
  @UiThread
  public BatchEditHabitMorePopup_ViewBinding(BatchEditHabitMorePopup target, View source) {
    this.target = target;

    target.setTopTitle = Utils.findRequiredViewAsType(source, R.id.set_top_title, "field 'setTopTitle'", TextView.class);
    target.setTopIcon = Utils.findRequiredViewAsType(source, R.id.set_top_icon, "field 'setTopIcon'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.set_top, "method 'setTop'");
    setTopView = view;
    // Debounced so a rapid second tap is dropped, which keeps a batch action such as pinning or
    // export from running twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag, "method 'tag'");
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tag();
      }
    });
    view = Utils.findRequiredView(source, R.id.attribute, "method 'attribute'");
    attributeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attribute();
      }
    });
    view = Utils.findRequiredView(source, R.id.address, "method 'address'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.address();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed, "method 'absorbed'");
    absorbedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.absorbed();
      }
    });
    view = Utils.findRequiredView(source, R.id.map, "method 'map'");
    mapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.map();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "method 'export'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.export();
      }
    });
  }

  /**
   * The target is captured and nulled before anything is cleared, so calling this twice throws on
   * the second call.
   */
  @Override
  @CallSuper
  public void unbind() {
    BatchEditHabitMorePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the popup's pin title and icon are null, so setTasks must not be called on an
    // unbound popup.
    target.setTopTitle = null;
    target.setTopIcon = null;

    // Removing the listeners drops their references to the popup, so the row views no longer keep
    // it reachable.
    setTopView.setOnClickListener(null);
    setTopView = null;
    tagView.setOnClickListener(null);
    tagView = null;
    attributeView.setOnClickListener(null);
    attributeView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    absorbedView.setOnClickListener(null);
    absorbedView = null;
    mapView.setOnClickListener(null);
    mapView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
