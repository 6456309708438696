/*
 * Wires a HomeAddManager to the views of its layout with ButterKnife. The constructor looks up
 * each view under a source view by resource id and stores it in the matching field on the target.
 * For clickable views it also installs a debouncing click listener that calls the target's handler
 * method. Views that carry a listener are kept in this object's own fields, because unbind needs
 * them to detach the listeners after the target's fields are cleared. The constructor must run
 * before any handler can fire, and unbind may run only once, since a second call throws.
 */
package com.welrovel.todolist.manager.task;

import android.view.View;
import android.widget.EditText;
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

/**
 * Through Unbinder the owner releases every binding with one unbind call; this object holds the
 * target only between construction and that call.
 */
public class HomeAddManager_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a repeated call.
   */
  private HomeAddManager target;

  /**
   * Each View field from here down keeps a view that got a click listener, so unbind can set that
   * listener back to null; the listener captures the target, so the view would otherwise keep the
   * target reachable.
   */
  private View addBtnView;

  private View importantBtnView;

  private View dateInfoView;

  private View habitDateInfoView;

  private View tagBtnView;

  private View btnFileView;

  private View addressLayoutView;

  private View typeTaskView;

  private View typeNoteView;

  private View typeHabitView;

  private View btnLocationView;

  /**
   * The views from here down to btnExpandView are bound only for their click handlers. The target
   * has no field for them, so these references are the only handle unbind has.
   */
  private View addMainLayoutView;

  private View timeBtnView;

  private View clearDateView;

  private View clearTaskNoticeView;

  private View clearTaskRepeatView;

  private View choiceProjectView;

  private View imageBtnView;

  private View btnExpandView;

  /**
   * Must run on the UI thread with a source whose hierarchy contains every id below. Each lookup
   * is required, so ButterKnife throws if a view is missing or has the wrong type, and the quoted
   * text names the field or method in that error.
   */
  @UiThread
  public HomeAddManager_ViewBinding(final HomeAddManager target, View source) {
    this.target = target;

    // Views that only need a field are found and cast in one step.
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.add_task_title, "field 'taskTitle'", EditText.class);
    target.addBackground = Utils.findRequiredViewAsType(source, R.id.add_background, "field 'addBackground'", ImageView.class);
    // Reused for each view that needs a listener, with or without a field.
    View view;
    // A view that needs both a field and a handler is found first as a plain View and cast
    // separately, so the same reference can take the listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'addBtn'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", RelativeLayout.class);
    addBtnView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // released, so a quick double tap does not call addBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler calls the target captured at construction and ignores the clicked view
        // passed in.
        target.addBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.important_btn, "field 'importantImage' and method 'importantBtn'");
    target.importantImage = Utils.castView(view, R.id.important_btn, "field 'importantImage'", ImageView.class);
    importantBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importantBtn();
      }
    });
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", RelativeLayout.class);
    target.searchTagText = Utils.findRequiredViewAsType(source, R.id.search_tag_text, "field 'searchTagText'", EditText.class);
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_info_layout, "field 'dateInfoLayout' and method 'dateInfo'");
    target.dateInfoLayout = Utils.castView(view, R.id.date_info_layout, "field 'dateInfoLayout'", LinearLayout.class);
    dateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.habit_date_info_layout, "field 'habitDateInfoLayout' and method 'habitDateInfo'");
    target.habitDateInfoLayout = Utils.castView(view, R.id.habit_date_info_layout, "field 'habitDateInfoLayout'", LinearLayout.class);
    habitDateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.habitDateInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_btn, "field 'tagBtn' and method 'tagBtn'");
    target.tagBtn = Utils.castView(view, R.id.tag_btn, "field 'tagBtn'", ImageView.class);
    tagBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagBtn();
      }
    });
    target.projectIcon = Utils.findRequiredViewAsType(source, R.id.project_icon, "field 'projectIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_file, "field 'btnFile' and method 'btnFile'");
    target.btnFile = Utils.castView(view, R.id.btn_file, "field 'btnFile'", ImageView.class);
    btnFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFile();
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'addressLayout'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addressLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_task, "field 'typeTask' and method 'typeTask'");
    target.typeTask = Utils.castView(view, R.id.type_task, "field 'typeTask'", ImageView.class);
    typeTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_note, "field 'typeNote' and method 'typeNote'");
    target.typeNote = Utils.castView(view, R.id.type_note, "field 'typeNote'", ImageView.class);
    typeNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_habit, "field 'typeHabit' and method 'typeHabit'");
    target.typeHabit = Utils.castView(view, R.id.type_habit, "field 'typeHabit'", ImageView.class);
    typeHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeHabit();
      }
    });
    // typeLayout, childTaskBtn and childTaskLayout get fields but no listeners.
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.childTaskBtn = Utils.findRequiredViewAsType(source, R.id.child_task_btn, "field 'childTaskBtn'", ImageView.class);
    target.childTaskLayout = Utils.findRequiredViewAsType(source, R.id.child_task_layout, "field 'childTaskLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'btnLocation'");
    target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", ImageView.class);
    btnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLocation();
      }
    });
    // add_main_layout gets only a click handler here; PositionManager's binding looks up the same
    // id and keeps it as a field.
    view = Utils.findRequiredView(source, R.id.add_main_layout, "method 'addMainLayout'");
    addMainLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMainLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_btn, "method 'timeBtn'");
    timeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_date, "method 'clearDate'");
    clearDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_task_notice, "method 'clearTaskNotice'");
    clearTaskNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTaskNotice();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_task_repeat, "method 'clearTaskRepeat'");
    clearTaskRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTaskRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_project, "method 'choiceProjectOrGroup'");
    choiceProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceProjectOrGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_btn, "method 'imageBtn'");
    imageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_expand, "method 'btnExpand'");
    btnExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnExpand();
      }
    });
  }

  /**
   * Releases each binding once. It clears the stored target first, then nulls each of the target's
   * bound fields, then detaches each listener the constructor installed.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeAddManager target = this.target;
    // A repeated unbind finds the target already null and fails with an IllegalStateException
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop, so the check above trips on any later call.
    this.target = null;

    // Only the fields the constructor assigned are nulled; the listener-only views never had a
    // target field.
    target.taskTitle = null;
    target.addBackground = null;
    target.addBtn = null;
    target.importantImage = null;
    target.tagList = null;
    target.tagLayout = null;
    target.searchTagText = null;
    target.projectName = null;
    target.dateInfoLayout = null;
    target.habitDateInfoLayout = null;
    target.tagBtn = null;
    target.projectIcon = null;
    target.btnFile = null;
    target.address = null;
    target.addressLayout = null;
    target.typeTask = null;
    target.typeNote = null;
    target.typeHabit = null;
    target.typeLayout = null;
    target.childTaskBtn = null;
    target.childTaskLayout = null;
    target.btnLocation = null;

    // Each listener holds the target, so it is removed before its view reference is dropped;
    // afterwards no bound view reaches the target.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    importantBtnView.setOnClickListener(null);
    importantBtnView = null;
    dateInfoView.setOnClickListener(null);
    dateInfoView = null;
    habitDateInfoView.setOnClickListener(null);
    habitDateInfoView = null;
    tagBtnView.setOnClickListener(null);
    tagBtnView = null;
    btnFileView.setOnClickListener(null);
    btnFileView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    typeTaskView.setOnClickListener(null);
    typeTaskView = null;
    typeNoteView.setOnClickListener(null);
    typeNoteView = null;
    typeHabitView.setOnClickListener(null);
    typeHabitView = null;
    btnLocationView.setOnClickListener(null);
    btnLocationView = null;
    addMainLayoutView.setOnClickListener(null);
    addMainLayoutView = null;
    timeBtnView.setOnClickListener(null);
    timeBtnView = null;
    clearDateView.setOnClickListener(null);
    clearDateView = null;
    clearTaskNoticeView.setOnClickListener(null);
    clearTaskNoticeView = null;
    clearTaskRepeatView.setOnClickListener(null);
    clearTaskRepeatView = null;
    choiceProjectView.setOnClickListener(null);
    choiceProjectView = null;
    imageBtnView.setOnClickListener(null);
    imageBtnView = null;
    // Last of the 19 listener views; by this point every view given a listener in the constructor
    // has been detached.
    btnExpandView.setOnClickListener(null);
    btnExpandView = null;
  }
}
