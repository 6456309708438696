/*
 * Binds WidgetMonthChoiceActivity's picker, card background and root layout under a root view.
 * Clicks on the root are routed to the activity's parentLayout(), its only save-and-dismiss path.
 * unbind clears those three fields and detaches the root's listener; a second call throws because
 * target is already null.
 */
package com.welrovel.todolist.activities.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.zyyoona7.picker.DatePickerView;

public class WidgetMonthChoiceActivity_ViewBinding implements Unbinder {
  private WidgetMonthChoiceActivity target;

  private View parentLayout;

  /**
   * Searches from the decor view, so the activity's layout must be set before binding or the
   * required lookups throw.
   */
  @UiThread
  public WidgetMonthChoiceActivity_ViewBinding(WidgetMonthChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetMonthChoiceActivity_ViewBinding(final WidgetMonthChoiceActivity target,
      View source) {
    this.target = target;

    View view;
    target.choiceMonthPicker = Utils.findRequiredViewAsType(source, R.id.choice_month_picker, "field 'choiceMonthPicker'", DatePickerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayout = view;
    // The debouncing listener keeps a fast double tap from running the save-and-close path twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetMonthChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choiceMonthPicker = null;
    target.background = null;
    target.parentLayout = null;

    // The root's listener is removed through the private reference, since target.parentLayout was
    // cleared above.
    parentLayout.setOnClickListener(null);
    parentLayout = null;
  }
}
