/*
 * Wires up the views and click handlers of PositionTaskActivity in the form ButterKnife generates.
 * Each required view is looked up under the source view, cast into the activity's fields and given
 * a debouncing click listener that calls the matching activity method; unbind reverses all of it.
 */
package com.welrovel.todolist.activities.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.welrovel.todolist.R;

public class PositionTaskActivity_ViewBinding implements Unbinder {
  private PositionTaskActivity activity;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View btnMoreView;

  private View btnLocationView;

  private View btnBackView;

  private View shareMapView;

  @UiThread
  public PositionTaskActivity_ViewBinding(PositionTaskActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PositionTaskActivity_ViewBinding(final PositionTaskActivity target, View source) {
    this.activity = target;

    View view;
    // The findRequired calls throw when the id is missing from the layout, with the quoted text
    // naming the field or method in the message.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'btnLocation'");
    target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", ImageView.class);
    btnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLocation();
      }
    });
    // btn_back and share_map have no activity fields, only click handlers.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_map, "method 'shareMap'");
    shareMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionTaskActivity target = this.activity;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mapView = null;
    target.toolBar = null;
    target.btnMore = null;
    target.btnLocation = null;

    // Removing the listeners means these views no longer hold references to the activity.
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnLocationView.setOnClickListener(null);
    btnLocationView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    shareMapView.setOnClickListener(null);
    shareMapView = null;
  }
}
