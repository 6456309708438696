/*
 * Wires the views of the edit dialog layout into FourQuadrantsEditDialog's fields and routes
 * clicks on its buttons and filter rows to the dialog's handler methods. The constructor looks up
 * each view by id and throws if a view is missing or has the wrong type. unbind undoes all of this
 * and can run only once. The View fields are kept only so that unbind can remove their click
 * listeners.
 */
package com.welrovel.todolist.dialog.taskView;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FourQuadrantsEditDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second call to unbind then throws.
   */
  private FourQuadrantsEditDialog target;

  private View btnClearView;

  private View levelLayoutView;

  private View dateLayoutView;

  private View memberLayoutView;

  private View btnCloseView;

  private View btnCompleteView;

  private View projectLayoutView;

  private View tagLayoutView;

  @UiThread
  public FourQuadrantsEditDialog_ViewBinding(FourQuadrantsEditDialog target, View source) {
    this.target = target;

    View view;
    // The description strings name the field or method, so a missing or mistyped view gives an
    // error message that points to it.
    target.levelList = Utils.findRequiredViewAsType(source, R.id.level_list, "field 'levelList'", RecyclerView.class);
    target.projectList = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'projectList'", RecyclerView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    // btn_clear is both a field and a click target, so it is found once, cast for the field and
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    btnClearView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself after the
    // previous one, which keeps a rapid double tap from running a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClear();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.allIcon = Utils.findRequiredViewAsType(source, R.id.all_icon, "field 'allIcon'", ImageView.class);
    // The filter rows have no field on the dialog; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.level_layout, "method 'levelLayout'");
    levelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.levelLayout();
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
    view = Utils.findRequiredView(source, R.id.tag_layout, "method 'tagLayout'");
    tagLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tagLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before any fields are released, so a repeat call stops at the check
    // instead of clearing twice.
    FourQuadrantsEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelList = null;
    target.projectList = null;
    target.tagList = null;
    target.memberList = null;
    target.dateList = null;
    target.editName = null;
    target.btnClear = null;
    target.title = null;
    target.allIcon = null;

    // Removing the listeners stops clicks from reaching the dialog after its views have been
    // released.
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    levelLayoutView.setOnClickListener(null);
    levelLayoutView = null;
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    tagLayoutView.setOnClickListener(null);
    tagLayoutView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
