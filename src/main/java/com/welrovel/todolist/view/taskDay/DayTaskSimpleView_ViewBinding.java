/*
 * Connects DayTaskSimpleView to its inflated layout: the constructor finds the three required
 * child views by id and sends clicks on total_layout to totalLayout, and unbind clears those
 * references and the listener.
 */
package com.welrovel.todolist.view.taskDay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class DayTaskSimpleView_ViewBinding implements Unbinder {
  private DayTaskSimpleView target;

  private View totalLayoutView;

  @UiThread
  public DayTaskSimpleView_ViewBinding(DayTaskSimpleView target) {
    // Uses the view itself as the root for all id lookups.
    this(target, target);
  }

  @UiThread
  public DayTaskSimpleView_ViewBinding(final DayTaskSimpleView target, View source) {
    this.target = target;

    // A missing or wrongly typed view throws at bind time, naming the field it was meant for.
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'addLayout'", RelativeLayout.class);
    target.addContent = Utils.findRequiredViewAsType(source, R.id.add_content, "field 'addContent'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.total_layout, "method 'totalLayout'");
    totalLayoutView = view;
    // DebouncingOnClickListener ignores clicks arriving too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.totalLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DayTaskSimpleView target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.addLayout = null;
    target.addContent = null;
    target.timeInfo = null;

    totalLayoutView.setOnClickListener(null);
    totalLayoutView = null;
  }
}
