/*
 * Connects HabitNumDialog to its inflated layout. It stores four labels and two row layouts into
 * the dialog's fields, and wires six clickable views to the dialog's handlers. Each clicked view
 * is kept so that unbind can detach it. Every lookup is required: a layout missing one of these
 * ids fails during binding, with an error naming the field or method. unbind nulls the dialog's
 * view fields and removes the listeners, and it may be called only once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitNumDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private HabitNumDialog target;

  /**
   * Each stored view is kept only so that unbind can remove its click listener.
   */
  private View onceNumLayoutView;

  private View manyTimeInfoLayoutView;

  private View numUnitLayoutView;

  private View habitTypeLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public HabitNumDialog_ViewBinding(HabitNumDialog target, View source) {
    this.target = target;

    View view;
    // These four labels are bound as fields only; the dialog sets their text but never listens to
    // them.
    target.dayNumInfo = Utils.findRequiredViewAsType(source, R.id.day_num_info, "field 'dayNumInfo'", TextView.class);
    target.numUnitInfo = Utils.findRequiredViewAsType(source, R.id.num_unit_info, "field 'numUnitInfo'", TextView.class);
    target.habitTypeInfo = Utils.findRequiredViewAsType(source, R.id.habit_type_info, "field 'habitTypeInfo'", TextView.class);
    target.onceNumInfo = Utils.findRequiredViewAsType(source, R.id.once_num_info, "field 'onceNumInfo'", TextView.class);
    // One lookup serves both the onceNumLayout field and its click handler, and castView checks
    // that the view is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.once_num_layout, "field 'onceNumLayout' and method 'onceNumLayout'");
    target.onceNumLayout = Utils.castView(view, R.id.once_num_layout, "field 'onceNumLayout'", RelativeLayout.class);
    onceNumLayoutView = view;
    // The debouncing listener ignores clicks that arrive before the previous click's re-enable has
    // run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onceNumLayout();
      }
    });
    // The day-count row is bound only as a field, so it can be hidden. The day target is edited
    // through the separate many_time_info_layout click target.
    target.dayNumLayout = Utils.findRequiredViewAsType(source, R.id.day_num_layout, "field 'dayNumLayout'", RelativeLayout.class);
    // This click target is kept only as a view for unbinding and is not stored on the dialog.
    view = Utils.findRequiredView(source, R.id.many_time_info_layout, "method 'manyTimeInfoLayout'");
    manyTimeInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manyTimeInfoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.num_unit_layout, "method 'numUnitLayout'");
    numUnitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.numUnitLayout();
      }
    });
    // The type row opens the type picker through habitTypeLayout.
    view = Utils.findRequiredView(source, R.id.habit_type_layout, "method 'habitTypeLayout'");
    habitTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.habitTypeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    // The confirm button is the only route by which the edited values reach the dialog's listener.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitNumDialog target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the dialog's references to the old view tree.
    target.dayNumInfo = null;
    target.numUnitInfo = null;
    target.habitTypeInfo = null;
    target.onceNumInfo = null;
    target.onceNumLayout = null;
    target.dayNumLayout = null;

    // Detaches every listener registered in the constructor, so none of them can call into the
    // dialog afterwards.
    onceNumLayoutView.setOnClickListener(null);
    onceNumLayoutView = null;
    manyTimeInfoLayoutView.setOnClickListener(null);
    manyTimeInfoLayoutView = null;
    numUnitLayoutView.setOnClickListener(null);
    numUnitLayoutView = null;
    habitTypeLayoutView.setOnClickListener(null);
    habitTypeLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
