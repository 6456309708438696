/*
 * Connects TaskViewFilterDialog to its inflated layout with ButterKnife. The constructor looks up
 * each list and check icon by id and writes it into the dialog's fields. It then attaches a click
 * listener to each row layout and to the close and complete buttons, and that listener forwards
 * the click to the matching dialog method. unbind reverses all of this and may run only once; a
 * second call throws.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskViewFilterDialog_ViewBinding implements Unbinder {
  /**
   * The dialog that receives the views and the click calls. unbind sets it to null, and that null
   * is how a repeated unbind is detected.
   */
  private TaskViewFilterDialog target;

  /**
   * These row and button views are kept only so unbind can remove their listeners; the dialog has
   * no field for them.
   */
  private View allLayout;

  private View giveMeLayout;

  private View selfLayout;

  private View projectLayout;

  private View tagLayout;

  private View dateLayout;

  private View memberLayout;

  private View typeLayout;

  private View levelLayout;

  private View closeButton;

  private View completeButton;

  /**
   * Must run on the UI thread. Any id missing from source makes its lookup throw, so the layout
   * has to contain every id used below.
   */
  @UiThread
  public TaskViewFilterDialog_ViewBinding(TaskViewFilterDialog target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; each listener is registered right after its lookup,
    // before the variable is overwritten.
    View view;
    // The seven lists are typed as RecyclerView, so a view of another class under one of these ids
    // fails the type check inside the lookup.
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
    target.filterGroupList = Utils.findRequiredViewAsType(source, R.id.filter_group_list, "field 'filterGroupList'", RecyclerView.class);
    target.btnAddFilterGroup = Utils.findRequiredViewAsType(source, R.id.btn_add_filter_group, "field 'btnAddFilterGroup'", ImageView.class);
    // Check icons for the all, give-me and self rows; their clickable parent rows are bound
    // further down as plain views.
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
    target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
    // The description string names the dialog method, so a missing view is reported against that
    // method.
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    allLayout = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches the dialog method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
    giveMeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giveMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    selfLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfLayout();
      }
    });
    // The project, tag, date, member, type and level rows follow the same pattern; each forwards
    // to the dialog method of the same name.
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    projectLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    tagLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    dateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    memberLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    typeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
    levelLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelLayout();
      }
    });
    // Close forwards to cancel and complete forwards to confirm, unlike the rows, whose methods
    // share their names.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    completeButton = view;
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
    TaskViewFilterDialog target = this.target;
    // A first unbind has already nulled target, so reaching this point with null means bindings
    // were cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the dialog's view references lets the old view tree be released; any use of these
    // fields after unbind sees null.
    target.typeList = null;
    target.projectList = null;
    target.tagList = null;
    target.memberList = null;
    target.dateList = null;
    target.levelList = null;
    target.filterGroupList = null;
    target.btnAddFilterGroup = null;
    target.allCheck = null;
    target.giveMeCheck = null;
    target.selfCheck = null;

    // Each listener is removed before the reference is dropped, so the view no longer holds an
    // anonymous listener that points at the dialog.
    allLayout.setOnClickListener(null);
    allLayout = null;
    giveMeLayout.setOnClickListener(null);
    giveMeLayout = null;
    selfLayout.setOnClickListener(null);
    selfLayout = null;
    projectLayout.setOnClickListener(null);
    projectLayout = null;
    tagLayout.setOnClickListener(null);
    tagLayout = null;
    dateLayout.setOnClickListener(null);
    dateLayout = null;
    memberLayout.setOnClickListener(null);
    memberLayout = null;
    typeLayout.setOnClickListener(null);
    typeLayout = null;
    levelLayout.setOnClickListener(null);
    levelLayout = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
    completeButton.setOnClickListener(null);
    completeButton = null;
  }
}
