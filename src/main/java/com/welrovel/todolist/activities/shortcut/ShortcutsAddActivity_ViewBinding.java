/*
 * Binds ShortcutsAddActivity's single layoutAddList field to the layout_add_list view, searching
 * the window decor view when only the activity is given. No listeners are attached. unbind only
 * clears that field, and it throws if it has already run.
 */
package com.welrovel.todolist.activities.shortcut;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ShortcutsAddActivity_ViewBinding implements Unbinder {
  private ShortcutsAddActivity target;

  @UiThread
  public ShortcutsAddActivity_ViewBinding(ShortcutsAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShortcutsAddActivity_ViewBinding(ShortcutsAddActivity target, View source) {
    this.target = target;

    target.layoutAddList = Utils.findRequiredViewAsType(source, R.id.layout_add_list, "field 'layoutAddList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortcutsAddActivity target = this.target;
    // A second unbind throws here, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAddList = null;
  }
}
