/*
 * Connects DateChoicePopup's list field to the MaxHeightRecyclerView in the inflated layout, and
 * clears it on unbind.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class DateChoicePopup_ViewBinding implements Unbinder {
  private DateChoicePopup target;

  @UiThread
  public DateChoicePopup_ViewBinding(DateChoicePopup target, View source) {
    this.target = target;

    // This throws if the layout has no view with this id or the view is not a
    // MaxHeightRecyclerView.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateChoicePopup target = this.target;
    // Because the target is nulled after this check, calling unbind() twice throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
  }
}
