/*
 * Binds a HabitUnitChoiceDialog to its layout. It stores the RecyclerView list on the dialog and
 * forwards clicks on the unit_self view and on the cancel and confirm buttons to the dialog's
 * methods; unbind undoes both, and only once.
 */
package com.welrovel.todolist.dialog.time;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitUnitChoiceDialog_ViewBinding implements Unbinder {
  private HabitUnitChoiceDialog target;

  private View unitSelfView;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public HabitUnitChoiceDialog_ViewBinding(HabitUnitChoiceDialog target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if data_list is missing or is not a
    // RecyclerView.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.unit_self, "method 'unitSelf'");
    unitSelfView = view;
    // Debounced like the other bound views, so a double tap calls unitSelf once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unitSelf();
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
    HabitUnitChoiceDialog target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the already
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog holds no reference to the list view.
    target.dataList = null;

    // Clearing each listener drops the anonymous class holding the dialog, so the views stop
    // keeping it reachable.
    unitSelfView.setOnClickListener(null);
    unitSelfView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
