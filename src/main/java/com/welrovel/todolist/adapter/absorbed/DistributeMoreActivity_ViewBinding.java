/*
 * Fills the two view fields of DistributeMoreActivity from its layout and sets them back to null
 * on unbind. The base binding is built before these fields are set and released only after they
 * are cleared.
 */
package com.welrovel.todolist.adapter.absorbed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of DistributeMoreActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class DistributeMoreActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private DistributeMoreActivity target;

  @UiThread
  public DistributeMoreActivity_ViewBinding(DistributeMoreActivity target) {
    // Views are looked up in the window's decor view, so the content layout must already be set; a
    // required view that is missing makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DistributeMoreActivity_ViewBinding(final DistributeMoreActivity target, View source) {
    super(target, source);
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DistributeMoreActivity target = this.target;
    // The first unbind sets target to null, so any second call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.tipLayout = null;

    super.unbind();
  }
}
