/*
 * Binds StickerFragment's icon grid from the inflated view, failing through Utils if the id is
 * missing or not a RecyclerView, and clears it again in unbind.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class StickerFragment_ViewBinding implements Unbinder {
  private StickerFragment target;

  @UiThread
  public StickerFragment_ViewBinding(StickerFragment target, View source) {
    this.target = target;

    target.iconList = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field \'iconList\'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconList = null;
  }
}
