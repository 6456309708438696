/*
 * Connects a TaskMapPopup to its inflated menu layout. It fills the popup's three view fields and
 * routes clicks on four entries to the matching methods. The task filter view is both a field and
 * a click target, so it is looked up once and then cast. unbind reverses all of this and leaves
 * the popup's fields null.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskMapPopup_ViewBinding implements Unbinder {
  private TaskMapPopup target;

  private View taskFilterView;

  private View showDetailView;

  private View choiceTaskView;

  private View shareView;

  @UiThread
  public TaskMapPopup_ViewBinding(TaskMapPopup target, View source) {
    this.target = target;

    View view;
    target.showDetailIcon = Utils.findRequiredViewAsType(source, R.id.show_detail_icon, "field 'showDetailIcon'", ImageView.class);
    target.showDetailTitle = Utils.findRequiredViewAsType(source, R.id.show_detail_title, "field 'showDetailTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.task_filter, "field 'taskFilter' and method 'taskFilter'");
    // castView checks that the found view is a LinearLayout and throws with the given description
    // if it is not.
    target.taskFilter = Utils.castView(view, R.id.task_filter, "field 'taskFilter'", LinearLayout.class);
    taskFilterView = view;
    // Debounced: a click is dropped until the main thread runs the re-enable posted after the
    // previous one. This keeps a fast double tap from, for example, toggling the detail mode
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_detail, "method 'showDetail'");
    showDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_task, "method 'choiceTask'");
    choiceTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local because the field is cleared before the popup's fields are reset through it.
    TaskMapPopup target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showDetailIcon = null;
    target.showDetailTitle = null;
    target.taskFilter = null;

    taskFilterView.setOnClickListener(null);
    taskFilterView = null;
    showDetailView.setOnClickListener(null);
    showDetailView = null;
    choiceTaskView.setOnClickListener(null);
    choiceTaskView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
