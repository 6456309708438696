/*
 * Binds nine views of the add-task layout into a PositionManager's fields and clears them again on
 * unbind; each id must be present under the source view with the stated type.
 */
package com.welrovel.todolist.manager.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightSwipeRecyclerView;

public class PositionManager_ViewBinding implements Unbinder {
  private PositionManager target;

  /**
   * Runs on the UI thread when PositionManager calls ButterKnife.bind with addMainLayout as
   * source. Each lookup is required, so a missing or mistyped view makes ButterKnife throw with
   * the quoted field name.
   */
  @UiThread
  public PositionManager_ViewBinding(PositionManager target, View source) {
    this.target = target;

    target.addMainLayout = Utils.findRequiredViewAsType(source, R.id.add_main_layout, "field 'addMainLayout'", RelativeLayout.class);
    target.addContentLayout = Utils.findRequiredViewAsType(source, R.id.add_content_layout, "field 'addContentLayout'", LinearLayout.class);
    target.addMenuLayout = Utils.findRequiredViewAsType(source, R.id.add_menu_layout, "field 'addMenuLayout'", NestedScrollView.class);
    target.dateInfoLayout = Utils.findRequiredViewAsType(source, R.id.date_info_layout, "field 'dateInfoLayout'", LinearLayout.class);
    target.habitDateInfoLayout = Utils.findRequiredViewAsType(source, R.id.habit_date_info_layout, "field 'habitDateInfoLayout'", LinearLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    target.childTaskList = Utils.findRequiredViewAsType(source, R.id.child_task_list, "field 'childTaskList'", MaxHeightSwipeRecyclerView.class);
  }

  /**
   * Allowed only once: the target is cleared first, so a repeat finds null and throws
   * IllegalStateException; then each bound field on the old target is set to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    PositionManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addMainLayout = null;
    target.addContentLayout = null;
    target.addMenuLayout = null;
    target.dateInfoLayout = null;
    target.habitDateInfoLayout = null;
    target.addressLayout = null;
    target.tagLayout = null;
    target.content = null;
    target.childTaskList = null;
  }
}
