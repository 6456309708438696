/*
 * Links the three type option views of a TaskTypePopup layout to its click methods and can detach
 * them again through unbind.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskTypePopup_ViewBinding implements Unbinder {
  private TaskTypePopup target;

  private View typeTaskView;

  private View typeNoteView;

  private View typeHabitView;

  @UiThread
  public TaskTypePopup_ViewBinding(TaskTypePopup target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the text names the method in that error.
    view = Utils.findRequiredView(source, R.id.type_task, "method 'typeTask'");
    typeTaskView = view;
    // Debounced, so a second tap that lands before the main thread re-enables clicks does not
    // report a second type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_note, "method 'typeNote'");
    typeNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_habit, "method 'typeHabit'");
    typeHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeHabit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws; otherwise each listener and stored view is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    typeTaskView.setOnClickListener(null);
    typeTaskView = null;
    typeNoteView.setOnClickListener(null);
    typeNoteView = null;
    typeHabitView.setOnClickListener(null);
    typeHabitView = null;
  }
}
