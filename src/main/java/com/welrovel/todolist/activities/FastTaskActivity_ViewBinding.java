/*
 * Assigns the eight SwitchButton fields of FastTaskActivity from the source view after the base
 * class has bound the toolbar. unbind nulls them again before the base class clears its own part.
 * No click handlers are bound here; the activity attaches its listeners itself.
 */
package com.welrovel.todolist.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the switches of FastTaskActivity below the toolbar bindings of the base class.
 */
public class FastTaskActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private FastTaskActivity target;

  @UiThread
  public FastTaskActivity_ViewBinding(FastTaskActivity target) {
    // The decor view of the activity's window is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FastTaskActivity_ViewBinding(final FastTaskActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each switch is required: a missing id, or a view that is not a SwitchButton, fails here
    // before initSwitches touches the field.
    target.switchFastTask = Utils.findRequiredViewAsType(source, R.id.switch_fast_task, "field 'switchFastTask'", SwitchButton.class);
    target.switchHideFloat = Utils.findRequiredViewAsType(source, R.id.switch_hide_float, "field 'switchHideFloat'", SwitchButton.class);
    target.switchShowLeft = Utils.findRequiredViewAsType(source, R.id.switch_show_left, "field 'switchShowLeft'", SwitchButton.class);
    target.switchShowTip = Utils.findRequiredViewAsType(source, R.id.switch_show_tip, "field 'switchShowTip'", SwitchButton.class);
    target.switchShowComplete = Utils.findRequiredViewAsType(source, R.id.switch_show_complete, "field 'switchShowComplete'", SwitchButton.class);
    target.switchShowDetail = Utils.findRequiredViewAsType(source, R.id.switch_show_detail, "field 'switchShowDetail'", SwitchButton.class);
    target.switchQuickAdd = Utils.findRequiredViewAsType(source, R.id.switch_quick_add, "field 'switchQuickAdd'", SwitchButton.class);
    target.switchQuickReduce = Utils.findRequiredViewAsType(source, R.id.switch_quick_reduce, "field 'switchQuickReduce'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    FastTaskActivity target = this.target;
    // A second unbind throws because the first one cleared target. The switches are nulled before
    // super.unbind, the reverse of the constructor's order.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchFastTask = null;
    target.switchHideFloat = null;
    target.switchShowLeft = null;
    target.switchShowTip = null;
    target.switchShowComplete = null;
    target.switchShowDetail = null;
    target.switchQuickAdd = null;
    target.switchQuickReduce = null;

    super.unbind();
  }
}
