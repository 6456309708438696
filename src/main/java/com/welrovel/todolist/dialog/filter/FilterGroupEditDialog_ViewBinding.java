/*
 * Connects the dialog's layout to its fields and click handlers. The constructor looks up each
 * required view by id, assigns the target's view fields and attaches debouncing click listeners
 * that call the matching handler methods. The clicked views are kept so unbind can detach their
 * listeners. unbind clears the target's fields and those listeners, and a second call throws
 * IllegalStateException.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FilterGroupEditDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; it is nulled in unbind, which is how a repeated unbind is detected.
   */
  private FilterGroupEditDialog target;

  /**
   * These view references exist only so unbind can remove the click listeners it attached.
   */
  private View btnDeleteView;

  private View typeLayoutView;

  private View projectLayoutView;

  private View dateLayoutView;

  private View tagLayoutView;

  private View memberLayoutView;

  private View levelLayoutView;

  private View cancelButtonView;

  private View confirmButtonView;

  @UiThread
  public FilterGroupEditDialog_ViewBinding(FilterGroupEditDialog target, View source) {
    this.target = target;

    View view;
    target.groupNameInput = Utils.findRequiredViewAsType(source, R.id.group_name_input, "field 'groupNameInput'", EditText.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.typeList = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'typeList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
    target.projectInfoLayout = Utils.findRequiredViewAsType(source, R.id.project_info_layout, "field 'projectInfoLayout'", LinearLayout.class);
    target.dateInfoLayout = Utils.findRequiredViewAsType(source, R.id.date_info_layout, "field 'dateInfoLayout'", LinearLayout.class);
    // btn_delete is both a field and a click target, so it is looked up once, cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'deleteGroup'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    btnDeleteView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap on a
    // button runs its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteGroup();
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
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelLayout();
      }
    });
    // The close and complete buttons have no fields in the dialog; they are bound only for their
    // click handlers.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    confirmButtonView = view;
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
    FilterGroupEditDialog target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field the constructor set so the dialog no longer holds the views.
    target.groupNameInput = null;
    target.dialogTitle = null;
    target.typeList = null;
    target.projectList = null;
    target.tagList = null;
    target.memberList = null;
    target.dateList = null;
    target.levelList = null;
    target.projectInfoLayout = null;
    target.dateInfoLayout = null;
    target.btnDelete = null;

    // Detaches each listener before dropping the view reference, so the views no longer call back
    // into the dialog.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    levelLayoutView.setOnClickListener(null);
    levelLayoutView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
