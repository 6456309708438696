/*
 * Fills and clears MyNavigationView.dataList. The constructor finds the required RecyclerView by
 * id inside a source view and writes it into the target; unbind nulls that field and the stored
 * target.
 */
package com.welrovel.todolist.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class MyNavigationView_ViewBinding implements Unbinder {
  private MyNavigationView target;

  @UiThread
  public MyNavigationView_ViewBinding(MyNavigationView target) {
    // The target serves as its own source, so the lookup searches the target's own view tree.
    this(target, target);
  }

  @UiThread
  public MyNavigationView_ViewBinding(MyNavigationView target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNavigationView target = this.target;
    // The first unbind nulls target, so any second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
  }
}
