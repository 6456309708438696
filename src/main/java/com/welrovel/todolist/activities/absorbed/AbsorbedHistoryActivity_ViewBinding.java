/*
 * Stores the focus list and the empty-state tip view of AbsorbedHistoryActivity after the base
 * binding has set up the bar. unbind nulls them and then calls the base unbind.
 */
package com.welrovel.todolist.activities.absorbed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of AbsorbedHistoryActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class AbsorbedHistoryActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AbsorbedHistoryActivity target;

  @UiThread
  public AbsorbedHistoryActivity_ViewBinding(AbsorbedHistoryActivity target) {
    // The decor view covers the whole window, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbsorbedHistoryActivity_ViewBinding(final AbsorbedHistoryActivity target, View source) {
    super(target, source);
    this.target = target;

    target.absorbedList = Utils.findRequiredViewAsType(source, R.id.absorbed_list, "field 'absorbedList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AbsorbedHistoryActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.absorbedList = null;
    target.tipLayout = null;

    // Called last, so the base binding clears its own fields after this class's.
    super.unbind();
  }
}
