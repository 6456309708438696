/*
 * Connects an AbsorbedTaskInfoDialog to its inflated layout. It stores the task list view in the
 * dialog and wires the clear, cancel and change buttons to clearBtn, cancel and change; unbind
 * reverses each step.
 */
package com.welrovel.todolist.dialog.task;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class AbsorbedTaskInfoDialog_ViewBinding implements Unbinder {
  private AbsorbedTaskInfoDialog target;

  private View clearBtnView;
  private View cancelBtnView;
  private View changeBtnView;

  @UiThread
  public AbsorbedTaskInfoDialog_ViewBinding(final AbsorbedTaskInfoDialog target, View source) {
    this.target = target;

    // A required lookup throws when its id is absent from source, so the layout must contain
    // task_list, clear_btn, cancel_btn and change_btn.
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'clearBtn'");
    clearBtnView = view;
    // The debouncing listener ignores further clicks until the reset it posts has run, so a quick
    // double tap calls clearBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_btn, "method 'change'");
    changeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsorbedTaskInfoDialog target = this.target;
    // A second unbind fails here. target is cleared first, so this object no longer refers to the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskList = null;

    // Dropping each click listener releases the inner classes that hold the dialog.
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    changeBtnView.setOnClickListener(null);
    changeBtnView = null;
  }
}
