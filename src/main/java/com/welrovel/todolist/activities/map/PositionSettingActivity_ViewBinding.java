/*
 * Connects PositionSettingActivity's annotated fields and click methods to views under a root, and
 * later disconnects them. The constructor looks up each required view by id, assigns it to the
 * activity's field, and wraps the four click targets in debouncing listeners that call btnClear,
 * cancelBtn, clearHistory and btnBack. unbind reverses this by nulling the fields and removing the
 * listeners; it works once, since a second call finds target null and throws.
 */
package com.welrovel.todolist.activities.map;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class PositionSettingActivity_ViewBinding implements Unbinder {
  private PositionSettingActivity target;

  /**
   * Click views are kept so unbind can remove their listeners; cancel, clear-history and back have
   * no field on the activity.
   */
  private View btnClearView;

  private View cancelBtnView;

  private View clearHistoryView;

  private View btnBackView;

  @UiThread
  public PositionSettingActivity_ViewBinding(PositionSettingActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PositionSettingActivity_ViewBinding(final PositionSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", MaxHeightRecyclerView.class);
    target.addressSearch = Utils.findRequiredViewAsType(source, R.id.address_search, "field 'addressSearch'", EditText.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", LinearLayout.class);
    target.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", MaxHeightRecyclerView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", MaxHeightRecyclerView.class);
    // btn_clear is both a bound field and a click target, so it is looked up once as a plain view,
    // cast for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    btnClearView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClear();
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
    view = Utils.findRequiredView(source, R.id.clear_history, "method 'clearHistory'");
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionSettingActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.addressList = null;
    target.addressSearch = null;
    target.historyLayout = null;
    target.historyList = null;
    target.searchList = null;
    target.btnClear = null;

    btnClearView.setOnClickListener(null);
    btnClearView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
