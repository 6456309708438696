/*
 * Fills colorGroupList from the root view and sends clicks on add_color_group to addColorGroup
 * through a debouncing listener. This happens after the base binding has bound the bar. unbind
 * clears the field and the listener, then calls the base unbind, and may run only once.
 */
package com.welrovel.todolist.activities.theme;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the colour group list and the add row of TaskColorSettingActivity below the toolbar bindings of the base class.
 */
public class TaskColorSettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Nulled in unbind; a second unbind sees null and throws.
   */
  private TaskColorSettingActivity target;

  /**
   * The add view has no field on the activity; this reference exists only so unbind can remove the
   * listener.
   */
  private View addColorGroupView;

  @UiThread
  public TaskColorSettingActivity_ViewBinding(TaskColorSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskColorSettingActivity_ViewBinding(final TaskColorSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws with the field name if the id is missing or is not a RecyclerView.
    target.colorGroupList = Utils.findRequiredViewAsType(source, R.id.color_group_list, "field 'colorGroupList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_color_group, "method 'addColorGroup'");
    addColorGroupView = view;
    // Debounced, so a fast double tap does not open two name dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addColorGroup();
      }
    });
  }

  @Override
  public void unbind() {
    TaskColorSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorGroupList = null;

    // Removing the listener releases its reference to the activity.
    addColorGroupView.setOnClickListener(null);
    addColorGroupView = null;

    super.unbind();
  }
}
