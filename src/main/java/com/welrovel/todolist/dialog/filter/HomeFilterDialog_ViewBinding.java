/*
 * Wires a HomeFilterDialog to its inflated layout. The constructor looks up each list, check icon
 * and container by id and stores it in the dialog's fields. It also attaches a click listener to
 * each tappable row or button, and that listener calls the matching dialog method. The tapped
 * views are also kept in this object's own fields so that unbind can later detach their listeners
 * and clear every reference. The constructor runs on the UI thread once the layout exists, and
 * unbind may run only once, since a second call throws.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HomeFilterDialog_ViewBinding implements Unbinder {
  /**
   * The dialog that receives the views and click calls. Unbind sets it to null, and that null is
   * also how a repeated unbind is detected.
   */
  private HomeFilterDialog target;

  /**
   * The row that calls allLayout, kept only so unbind can remove its listener; the ten View fields
   * below hold the other tapped views for the same reason.
   */
  private View allLayoutView;

  private View giveMeLayoutView;

  private View selfLayoutView;

  private View projectLayoutView;

  private View dateLayoutView;

  private View tagLayoutView;

  private View memberLayoutView;

  private View typeLayoutView;

  private View levelLayoutView;

  private View btnCloseView;

  private View btnCompleteView;

  /**
   * Each findRequiredViewAsType lookup throws when the id is missing from the source view or the
   * view is not of the given class, and the quoted description names the field in the error. So a
   * layout change that drops or retypes one of these ids fails here, at bind time, instead of
   * leaving a null field.
   */
  @UiThread
  public HomeFilterDialog_ViewBinding(HomeFilterDialog target, View source) {
    this.target = target;

    // A single local that is reused for each clickable view in turn; each view is copied into its
    // field before the next lookup reassigns it.
    View view;
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
    target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
    target.giveMeCheck = Utils.findRequiredViewAsType(source, R.id.give_me_check, "field 'giveMeCheck'", ImageView.class);
    target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
    target.projectInfoLayout = Utils.findRequiredViewAsType(source, R.id.project_info_layout, "field 'projectInfoLayout'", LinearLayout.class);
    target.dateInfoLayout = Utils.findRequiredViewAsType(source, R.id.date_info_layout, "field 'dateInfoLayout'", LinearLayout.class);
    target.filterGroupList = Utils.findRequiredViewAsType(source, R.id.filter_group_list, "field 'filterGroupList'", RecyclerView.class);
    target.btnAddFilterGroup = Utils.findRequiredViewAsType(source, R.id.btn_add_filter_group, "field 'btnAddFilterGroup'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
    allLayoutView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until its queued reset runs
    // on the main thread, so a quick double tap calls allLayout once. The anonymous listener keeps
    // the constructor's target, which is why unbind has to clear listeners as well as fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_me_layout, "method 'giveMeLayout'");
    giveMeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giveMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
    selfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'projectLayout'");
    projectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    typeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelLayout();
      }
    });
    // The close button's id is routed to the dialog's cancel method, not to a method named after
    // the id.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // Likewise, the complete button goes to confirm.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  /**
   * Unbind copies target to a local and nulls the field before doing anything else, so a second
   * call sees null and throws IllegalStateException instead of touching views that were already
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's view fields lets the view tree be released while the dialog object
    // lives on; any dialog code that reads these fields after unbinding gets null.
    target.typeList = null;
    target.projectList = null;
    target.tagList = null;
    target.memberList = null;
    target.dateList = null;
    target.levelList = null;
    target.allCheck = null;
    target.giveMeCheck = null;
    target.selfCheck = null;
    target.projectInfoLayout = null;
    target.dateInfoLayout = null;
    target.filterGroupList = null;
    target.btnAddFilterGroup = null;

    // Each listener is removed before its field is nulled, because the field is this object's only
    // handle to that view; dropping the listener also drops its captured reference to the dialog.
    allLayoutView.setOnClickListener(null);
    allLayoutView = null;
    giveMeLayoutView.setOnClickListener(null);
    giveMeLayoutView = null;
    selfLayoutView.setOnClickListener(null);
    selfLayoutView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
    levelLayoutView.setOnClickListener(null);
    levelLayoutView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
