/*
 * Connects a TaskChoiceDialog to its inflated layout. It assigns the list, labels, search box,
 * clear icon, tip and select-all views to the dialog's fields. It wires six click targets to
 * clear, choiceAll, choiceDate, choiceProject, cancel and confirm. unbind nulls those fields and
 * removes the listeners, so the dialog must not touch its views afterwards.
 */
package com.welrovel.todolist.dialog.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskChoiceDialog_ViewBinding implements Unbinder {
  private TaskChoiceDialog target;

  private View clearBtnView;
  private View choiceAllView;
  private View choiceDateView;
  private View choiceProjectView;
  private View cancelBtnView;
  private View confirmBtnView;

  @UiThread
  public TaskChoiceDialog_ViewBinding(final TaskChoiceDialog target, View source) {
    this.target = target;

    // Each required lookup throws when its id is missing from source, so the layout must supply
    // every id used here.
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.projectInfo = Utils.findRequiredViewAsType(source, R.id.project_info, "field 'projectInfo'", TextView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", EditText.class);
    View view;
    // btn_clear is both a field and a click target: the found view is cast to ImageView for the
    // field and also given a click listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'clear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    clearBtnView = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so a quick
    // double tap calls clear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    // choice_all is likewise both a field and a click target, so choiceAll can read and change the
    // same view's text.
    view = Utils.findRequiredView(source, R.id.choice_all, "field 'choiceAll' and method 'choiceAll'");
    target.choiceAll = Utils.castView(view, R.id.choice_all, "field 'choiceAll'", TextView.class);
    choiceAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_date, "method 'choiceDate'");
    choiceDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_project, "method 'choiceProject'");
    choiceProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceProject();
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
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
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
    TaskChoiceDialog target = this.target;
    // A second unbind fails here. target is cleared first, so this object no longer refers to the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, any dialog method that reads them would fail, so view work
    // must stop with the view.
    target.taskList = null;
    target.dateInfo = null;
    target.projectInfo = null;
    target.searchLayout = null;
    target.btnClear = null;
    target.tipLayout = null;
    target.choiceAll = null;

    // Removing each click listener releases the inner classes that hold the dialog.
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    choiceAllView.setOnClickListener(null);
    choiceAllView = null;
    choiceDateView.setOnClickListener(null);
    choiceDateView = null;
    choiceProjectView.setOnClickListener(null);
    choiceProjectView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
