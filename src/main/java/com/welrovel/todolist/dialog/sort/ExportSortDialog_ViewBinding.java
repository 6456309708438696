/*
 * Connects ExportSortDialog's two sort grids and its reverse mark to their views. It routes taps
 * on the reverse row, the close button and the complete button to reverseLayout, cancel and
 * confirm. The three click views are kept so unbind can detach their listeners; after that, target
 * is null and a second unbind throws.
 */
package com.welrovel.todolist.dialog.sort;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ExportSortDialog_ViewBinding implements Unbinder {
  private ExportSortDialog target;

  private View reverseLayoutView;

  private View btnCloseView;

  private View btnCompleteView;

  @UiThread
  public ExportSortDialog_ViewBinding(ExportSortDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the view is missing or has another type, and the message names the
    // field.
    target.firstSortList = Utils.findRequiredViewAsType(source, R.id.first_sort_list, "field 'firstSortList'", RecyclerView.class);
    target.secondSortList = Utils.findRequiredViewAsType(source, R.id.second_sort_list, "field 'secondSortList'", RecyclerView.class);
    target.reverseCheck = Utils.findRequiredViewAsType(source, R.id.reverse_check, "field 'reverseCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.reverse_layout, "method 'reverseLayout'");
    reverseLayoutView = view;
    // The debouncing listener drops repeat clicks that land before it re-enables itself, so a
    // rapid double tap toggles reverse once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reverseLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportSortDialog target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the dialog from holding on to the view tree once the view is
    // destroyed.
    target.firstSortList = null;
    target.secondSortList = null;
    target.reverseCheck = null;

    // Removing the listeners stops taps from reaching the dialog after unbinding.
    reverseLayoutView.setOnClickListener(null);
    reverseLayoutView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
