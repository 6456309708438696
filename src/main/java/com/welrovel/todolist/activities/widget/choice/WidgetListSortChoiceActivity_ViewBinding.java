/*
 * Butter Knife binder for WidgetListSortChoiceActivity. It fills the grid, title, background and
 * button fields from a root view and wires three clicks: the backdrop to parentLayout, close to
 * cancel and complete to confirm. The sort grids get no listeners here, because their item taps
 * are set on the adapters in setupSortLists. unbind nulls the fields and detaches the three
 * listeners, and it may run only once.
 */
package com.welrovel.todolist.activities.widget.choice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class WidgetListSortChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to detect a second call.
   */
  private WidgetListSortChoiceActivity target;

  /**
   * Kept only so unbind can remove the click listeners from these three views.
   */
  private View parentLayout;

  private View btnClose;

  private View btnComplete;

  @UiThread
  public WidgetListSortChoiceActivity_ViewBinding(WidgetListSortChoiceActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetListSortChoiceActivity_ViewBinding(
      final WidgetListSortChoiceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    target.firstSortList = Utils.findRequiredViewAsType(source, R.id.first_sort_list, "field 'firstSortList'", RecyclerView.class);
    target.secondSortList = Utils.findRequiredViewAsType(source, R.id.second_sort_list, "field 'secondSortList'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondTitle = Utils.findRequiredViewAsType(source, R.id.second_title, "field 'secondTitle'", TextView.class);
    // btn_close is both the btnClose field and the click target for cancel, so it is found once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'cancel'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    btnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // btn_complete is wired the same way, and a debounced click on it runs confirm once.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'confirm'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", ImageView.class);
    btnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetListSortChoiceActivity target = this.target;
    // Calling unbind a second time throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.firstSortList = null;
    target.secondSortList = null;
    target.title = null;
    target.secondTitle = null;
    target.btnClose = null;
    target.btnComplete = null;

    // Detaching the listeners drops their hold on the activity once the views are released.
    parentLayout.setOnClickListener(null);
    parentLayout = null;
    btnClose.setOnClickListener(null);
    btnClose = null;
    btnComplete.setOnClickListener(null);
    btnComplete = null;
  }
}
