/*
 * Connects a BatchEditManager to a view tree. The constructor finds each required view under the
 * source view, stores it in the manager's fields, and routes taps on the toolbar buttons to the
 * manager's handler methods. unbind undoes all of this once, so the manager and the views stop
 * referring to each other.
 */
package com.welrovel.todolist.manager.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class BatchEditManager_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private BatchEditManager target;

  private View choiceAllView;

  private View moreView;

  private View editGroupView;

  private View closeLayoutView;

  private View editDateView;

  private View editProjectView;

  private View deleteView;

  /**
   * Each lookup fails if its id is missing under source. The quoted text names the field or
   * method, so the error shows which binding broke.
   */
  @UiThread
  public BatchEditManager_ViewBinding(BatchEditManager target, View source) {
    this.target = target;

    View view;
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.choiceNum = Utils.findRequiredViewAsType(source, R.id.choice_num, "field 'choiceNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.choice_all, "field 'choiceAll' and method 'choiceAll'");
    target.choiceAll = Utils.castView(view, R.id.choice_all, "field 'choiceAll'", TextView.class);
    choiceAllView = view;
    // Clicks go through DebouncingOnClickListener, which drops a tap that comes too soon after the
    // previous one, so a double tap cannot run a handler twice.
    choiceAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", LinearLayout.class);
    moreView = view;
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_group, "field 'editGroup' and method 'editTag'");
    target.editGroup = Utils.castView(view, R.id.edit_group, "field 'editGroup'", LinearLayout.class);
    editGroupView = view;
    editGroupView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTag();
      }
    });
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'groupTitle'", TextView.class);
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    // close_layout, edit_date, edit_project and delete have no field on the manager; they are kept
    // here only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.close_layout, "method 'closeLayout'");
    closeLayoutView = view;
    closeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_date, "method 'editDate'");
    editDateView = view;
    editDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_project, "method 'editProject'");
    editProjectView = view;
    editProjectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    deleteView = view;
    deleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchEditManager target = this.target;
    // Calling unbind a second time throws instead of failing silently on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The manager's view fields are cleared so it no longer holds the views after unbinding.
    target.topLayout = null;
    target.bottomLayout = null;
    target.choiceNum = null;
    target.choiceAll = null;
    target.more = null;
    target.editGroup = null;
    target.groupTitle = null;
    target.groupIcon = null;

    // Each listener is removed before the reference is dropped, so the views no longer call into
    // the manager.
    choiceAllView.setOnClickListener(null);
    choiceAllView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    editGroupView.setOnClickListener(null);
    editGroupView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
    editDateView.setOnClickListener(null);
    editDateView = null;
    editProjectView.setOnClickListener(null);
    editProjectView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
