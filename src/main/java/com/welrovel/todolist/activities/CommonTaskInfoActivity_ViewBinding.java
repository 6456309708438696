/*
 * Finds the task list and the empty-state tip of CommonTaskInfoActivity in the source view and
 * assigns them to the activity's fields. unbind sets them back to null.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of CommonTaskInfoActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class CommonTaskInfoActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private CommonTaskInfoActivity target;

  @UiThread
  public CommonTaskInfoActivity_ViewBinding(CommonTaskInfoActivity target) {
    // Uses the whole window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonTaskInfoActivity_ViewBinding(final CommonTaskInfoActivity target, View source) {
    super(target, source);
    this.target = target;

    // Both views are required: a layout without either id fails here rather than later in
    // onCreate.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommonTaskInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw. The base class clears the
    // bar afterwards.
    this.target = null;

    target.dataList = null;
    target.tipLayout = null;

    super.unbind();
  }
}
