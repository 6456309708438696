/*
 * Connects ColorChoicePopup's colour grid field to the RecyclerView in the inflated layout, and
 * clears it on unbind.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ColorChoicePopup_ViewBinding implements Unbinder {
  private ColorChoicePopup target;

  @UiThread
  public ColorChoicePopup_ViewBinding(ColorChoicePopup target, View source) {
    this.target = target;

    // This throws if no RecyclerView with this id exists in the layout.
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorChoicePopup target = this.target;
    // Nulling the target after this check makes a second unbind() throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorList = null;
  }
}
