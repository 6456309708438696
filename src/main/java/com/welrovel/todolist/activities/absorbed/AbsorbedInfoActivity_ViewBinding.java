/*
 * Stores the time text, total text and segment list views of AbsorbedInfoActivity after the base
 * binding has wired the bar. unbind nulls them before calling the base unbind.
 */
package com.welrovel.todolist.activities.absorbed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of AbsorbedInfoActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class AbsorbedInfoActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AbsorbedInfoActivity target;

  @UiThread
  public AbsorbedInfoActivity_ViewBinding(AbsorbedInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbsorbedInfoActivity_ViewBinding(final AbsorbedInfoActivity target, View source) {
    // Must stay first, as Java requires, so the bar is bound before this class's views.
    super(target, source);
    this.target = target;

    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.infoList = Utils.findRequiredViewAsType(source, R.id.info_list, "field 'infoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AbsorbedInfoActivity target = this.target;
    // Throws on a second call, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeInfo = null;
    target.totalTime = null;
    target.infoList = null;

    // Runs after this class's fields are nulled, so the base fields are cleared last.
    super.unbind();
  }
}
