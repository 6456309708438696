/*
 * Wires the four priority option views of a TaskLevelPopup layout to its click methods and can
 * later detach them. The constructor finds each view by id, keeps it for unbind and installs a
 * debouncing listener that calls the matching method. unbind clears those listeners and
 * references.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskLevelPopup_ViewBinding implements Unbinder {
  private TaskLevelPopup target;

  private View importHighView;

  private View importMiddleView;

  private View importLowView;

  private View importNoView;

  @UiThread
  public TaskLevelPopup_ViewBinding(TaskLevelPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the text names the missing
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.import_high, "method 'importHigh'");
    importHighView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has run the
    // re-enable it posts after the previous click. As a result, a fast double tap reports only one
    // level.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importHigh();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_middle, "method 'importMiddle'");
    importMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importMiddle();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_low, "method 'importLow'");
    importLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importLow();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_no, "method 'importNo'");
    importNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importNo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind is rejected rather than silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    importHighView.setOnClickListener(null);
    importHighView = null;
    importMiddleView.setOnClickListener(null);
    importMiddleView = null;
    importLowView.setOnClickListener(null);
    importLowView = null;
    importNoView.setOnClickListener(null);
    importNoView = null;
  }
}
