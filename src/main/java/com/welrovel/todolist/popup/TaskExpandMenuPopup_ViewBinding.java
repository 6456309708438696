/*
 * Connects the popup's views and click handlers in the form ButterKnife expects for @BindView and
 * @OnClick fields and methods; ButterKnife.bind in initView builds it. The constructor looks up
 * each required view in the inflated menu, assigns the 13 bound fields, and attaches a
 * DebouncingOnClickListener to 13 clickable rows that forwards to the matching handler. unbind
 * reverses both steps and may run only once.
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

/**
 * 任务长按更多菜单
 * @noinspection all
 */
public class TaskExpandMenuPopup_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private TaskExpandMenuPopup target;

  /**
   * Each clickable view is kept here only so unbind can detach its listener.
   */
  private View deleteView;

  private View delayView;

  private View giveUpView;

  private View absorbedView;

  private View taskNavigationView;

  private View saveToModuleView;

  private View addLocalAlarmView;

  private View setTopView;

  private View commentView;

  private View transferNoteTaskView;

  private View copyView;

  private View dynamicView;

  private View shareView;

  @UiThread
  public TaskExpandMenuPopup_ViewBinding(TaskExpandMenuPopup target, View source) {
    this.target = target;

    target.setTopIcon = Utils.findRequiredViewAsType(source, R.id.set_top_icon, "field 'setTopIcon'", ImageView.class);
    target.setTopTitle = Utils.findRequiredViewAsType(source, R.id.set_top_title, "field 'setTopTitle'", TextView.class);
    target.giveUpTitle = Utils.findRequiredViewAsType(source, R.id.give_up_title, "field 'giveUpTitle'", TextView.class);
    View view;
    // The delete row is both a field and a click target, so it is looked up once, then
    // type-checked by castView.
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteLayout' and method 'delete'");
    target.deleteLayout = Utils.castView(view, R.id.delete, "field 'deleteLayout'", LinearLayout.class);
    deleteView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.transferIcon = Utils.findRequiredViewAsType(source, R.id.transfer_icon, "field 'transferIcon'", ImageView.class);
    target.transferTitle = Utils.findRequiredViewAsType(source, R.id.transfer_title, "field 'transferTitle'", TextView.class);
    target.giveUpIcon = Utils.findRequiredViewAsType(source, R.id.give_up_icon, "field 'giveUpIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delay, "field 'delayLayout' and method 'delay'");
    target.delayLayout = Utils.castView(view, R.id.delay, "field 'delayLayout'", LinearLayout.class);
    delayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delay();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_up, "field 'giveUpLayout' and method 'giveUp'");
    target.giveUpLayout = Utils.castView(view, R.id.give_up, "field 'giveUpLayout'", LinearLayout.class);
    giveUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.giveUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.absorbed, "field 'absorbed' and method 'absorbed'");
    target.absorbed = Utils.castView(view, R.id.absorbed, "field 'absorbed'", LinearLayout.class);
    absorbedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.absorbed();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_navigation, "field 'taskNavigation' and method 'taskNavigation'");
    target.taskNavigation = Utils.castView(view, R.id.task_navigation, "field 'taskNavigation'", LinearLayout.class);
    taskNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskNavigation();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_to_module, "field 'saveToModule' and method 'saveToModule'");
    target.saveToModule = Utils.castView(view, R.id.save_to_module, "field 'saveToModule'", LinearLayout.class);
    saveToModuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveToModule();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_local_alarm, "field 'addLocalAlarm' and method 'addLocalAlarm'");
    target.addLocalAlarm = Utils.castView(view, R.id.add_local_alarm, "field 'addLocalAlarm'", LinearLayout.class);
    addLocalAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addLocalAlarm();
      }
    });
    // Set-top and the rows after it have handlers only, with no field on the popup.
    view = Utils.findRequiredView(source, R.id.set_top, "method 'setTop'");
    setTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment, "method 'comment'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comment();
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_note_task, "method 'transferNoteTask'");
    transferNoteTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transferNoteTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "method 'copy'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copy();
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic, "method 'dynamic'");
    dynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dynamic();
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
    TaskExpandMenuPopup target = this.target;
    // A second call throws instead of failing on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the popup drop its references to the views.
    target.setTopIcon = null;
    target.setTopTitle = null;
    target.giveUpTitle = null;
    target.deleteLayout = null;
    target.transferIcon = null;
    target.transferTitle = null;
    target.giveUpIcon = null;
    target.delayLayout = null;
    target.giveUpLayout = null;
    target.absorbed = null;
    target.taskNavigation = null;
    target.saveToModule = null;
    target.addLocalAlarm = null;

    // Each listener holds the popup through its handler call, so it is detached before the view
    // reference is cleared.
    deleteView.setOnClickListener(null);
    deleteView = null;
    delayView.setOnClickListener(null);
    delayView = null;
    giveUpView.setOnClickListener(null);
    giveUpView = null;
    absorbedView.setOnClickListener(null);
    absorbedView = null;
    taskNavigationView.setOnClickListener(null);
    taskNavigationView = null;
    saveToModuleView.setOnClickListener(null);
    saveToModuleView = null;
    addLocalAlarmView.setOnClickListener(null);
    addLocalAlarmView = null;
    setTopView.setOnClickListener(null);
    setTopView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    transferNoteTaskView.setOnClickListener(null);
    transferNoteTaskView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    dynamicView.setOnClickListener(null);
    dynamicView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
