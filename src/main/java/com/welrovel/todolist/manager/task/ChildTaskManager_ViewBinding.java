/*
 * Connects a ChildTaskManager to its layout: the constructor finds five views in source and stores
 * them in the manager's fields, and unbind sets those fields back to null. unbind can run once per
 * binding; a second call throws.
 */
package com.welrovel.todolist.manager.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ChildTaskManager_ViewBinding implements Unbinder {
  private ChildTaskManager target;

  @UiThread
  public ChildTaskManager_ViewBinding(ChildTaskManager target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing from source
    // or has another type, so all five views must exist.
    target.childTaskList = Utils.findRequiredViewAsType(source, R.id.child_task_list, "field 'childTaskList'", SwipeRecyclerView.class);
    target.childTaskLayout = Utils.findRequiredViewAsType(source, R.id.child_task_layout, "field 'childTaskLayout'", LinearLayout.class);
    target.addTaskLayout = Utils.findRequiredViewAsType(source, R.id.add_task_layout, "field 'addTaskLayout'", RelativeLayout.class);
    target.childTaskContent = Utils.findRequiredViewAsType(source, R.id.child_task_content, "field 'childTaskContent'", EditText.class);
    target.childTaskAdd = Utils.findRequiredViewAsType(source, R.id.child_task_add, "field 'childTaskAdd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildTaskManager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.childTaskList = null;
    target.childTaskLayout = null;
    target.addTaskLayout = null;
    target.childTaskContent = null;
    target.childTaskAdd = null;
  }
}
