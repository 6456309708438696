/*
 * Connects the views of a TaskInfoDialog layout to that dialog's fields and routes clicks to its
 * handler methods. The constructor looks up every id in the given root view, assigns typed views
 * to the target's fields and keeps a reference to each view that gets a click listener. unbind
 * later nulls those same fields and detaches the listeners. The binding must be constructed before
 * the dialog reads any bound field, and unbind may run only once.
 */
package com.welrovel.todolist.dialog.task;

import android.view.View;
import android.widget.CheckBox;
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
import com.welrovel.todolist.view.HabitCheckView;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

public class TaskInfoDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled in; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private TaskInfoDialog target;

  /**
   * This and the other View fields below hold only the views that got a click listener, so unbind
   * can remove each one. The first six are also stored on the target; the pre-task, next-task,
   * important and project views exist only here.
   */
  private View timeLayoutView;

  private View addressLayoutView;

  private View taskChoiceView;

  private View memberLayoutView;

  private View icMoreView;

  private View habitCheckView;

  private View preTaskView;

  private View nextTaskView;

  private View importantBtnView;

  private View projectLayoutView;

  /**
   * Every lookup is required: ButterKnife's Utils throws IllegalStateException, naming the field
   * or method from the description string, when an id is missing from source. castView also throws
   * when the found view has a different class. The constructor runs on the UI thread because it
   * reads and changes views.
   */
  @UiThread
  public TaskInfoDialog_ViewBinding(final TaskInfoDialog target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, so the view is found once
    // and then cast.
    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.taskType = Utils.findRequiredViewAsType(source, R.id.task_type, "field 'taskType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout' and method 'timeLayout'");
    target.timeLayout = Utils.castView(view, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    timeLayoutView = view;
    // Clicks go through DebouncingOnClickListener, which drops further clicks on any debounced
    // view that arrive before the first one has been handled, so a double tap calls timeLayout()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeLayout();
      }
    });
    target.habitTimeLayout = Utils.findRequiredViewAsType(source, R.id.habit_date_info_layout, "field 'habitTimeLayout'", LinearLayout.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", EditText.class);
    target.importantImage = Utils.findRequiredViewAsType(source, R.id.important_image, "field 'importantImage'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'addressLayout'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addressLayout();
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.absorbedInfo = Utils.findRequiredViewAsType(source, R.id.absorbed_info, "field 'absorbedInfo'", TextView.class);
    target.absorbedLayout = Utils.findRequiredViewAsType(source, R.id.absorbed_layout, "field 'absorbedLayout'", LinearLayout.class);
    target.preTaskIcon = Utils.findRequiredViewAsType(source, R.id.pre_task_icon, "field 'preTaskIcon'", ImageView.class);
    target.nextTaskIcon = Utils.findRequiredViewAsType(source, R.id.next_task_icon, "field 'nextTaskIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.task_choice, "field 'taskChoice' and method 'taskChoice'");
    target.taskChoice = Utils.castView(view, R.id.task_choice, "field 'taskChoice'", ImageView.class);
    taskChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskChoice();
      }
    });
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_layout, "field 'memberLayout' and method 'memberLayout'");
    target.memberLayout = Utils.castView(view, R.id.member_layout, "field 'memberLayout'", RelativeLayout.class);
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.memberLayout();
      }
    });
    target.memberHeader = Utils.findRequiredViewAsType(source, R.id.member_header, "field 'memberHeader'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.ic_more, "field 'icMore' and method 'icMore'");
    target.icMore = Utils.castView(view, R.id.ic_more, "field 'icMore'", ImageView.class);
    icMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.icMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.habit_check, "field 'habitCheck' and method 'habitCheck'");
    target.habitCheck = Utils.castView(view, R.id.habit_check, "field 'habitCheck'", HabitCheckView.class);
    habitCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.habitCheck();
      }
    });
    // These four views have a handler method but no field on the dialog, so findRequiredView is
    // used without a cast and the view is kept only in this binding.
    view = Utils.findRequiredView(source, R.id.pre_task, "method 'preTask'");
    preTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.preTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_task, "method 'nextTask'");
    nextTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.important_btn, "method 'importantBtn'");
    importantBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importantBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    projectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.projectLayout();
      }
    });
  }

  /**
   * Clears the bindings when the dialog's view goes away; it must be called at most once.
   */
  @Override
  @CallSuper
  public void unbind() {
    TaskInfoDialog target = this.target;
    // A null target means unbind already ran; failing here keeps a second call from hitting a
    // NullPointerException on the already-nulled listener fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields lets the dialog drop its references to the views of the layout being torn
    // down.
    target.checkBox = null;
    target.taskType = null;
    target.timeLayout = null;
    target.habitTimeLayout = null;
    target.tagList = null;
    target.taskTitle = null;
    target.importantImage = null;
    target.contentView = null;
    target.addressLayout = null;
    target.address = null;
    target.absorbedInfo = null;
    target.absorbedLayout = null;
    target.preTaskIcon = null;
    target.nextTaskIcon = null;
    target.taskChoice = null;
    target.projectName = null;
    target.memberLayout = null;
    target.memberHeader = null;
    target.icMore = null;
    target.habitCheck = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // dialog reachable; the view references are dropped after that.
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    taskChoiceView.setOnClickListener(null);
    taskChoiceView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    icMoreView.setOnClickListener(null);
    icMoreView = null;
    habitCheckView.setOnClickListener(null);
    habitCheckView = null;
    preTaskView.setOnClickListener(null);
    preTaskView = null;
    nextTaskView.setOnClickListener(null);
    nextTaskView = null;
    importantBtnView.setOnClickListener(null);
    importantBtnView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
  }
}
