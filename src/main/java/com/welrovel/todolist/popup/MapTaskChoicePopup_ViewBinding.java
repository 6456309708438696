/*
 * Binds MapTaskChoicePopup's only view field, the task RecyclerView, and throws
 * IllegalStateException if the layout lacks it. unbind nulls that field and throws if it runs
 * twice.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class MapTaskChoicePopup_ViewBinding implements Unbinder {
  private MapTaskChoicePopup target;

  @UiThread
  public MapTaskChoicePopup_ViewBinding(MapTaskChoicePopup target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapTaskChoicePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
  }
}
