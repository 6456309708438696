/*
 * Connects a MemberFilterChoiceDialog to its layout. It finds the recycler and search field into
 * the dialog's fields and sends clicks on the clear, close and complete buttons to btnClear,
 * cancel and confirm, each through a debounced listener. Unbind clears those fields, detaches the
 * three listeners and throws if called a second time.
 */
package com.welrovel.todolist.dialog.filter;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class MemberFilterChoiceDialog_ViewBinding implements Unbinder {
  private MemberFilterChoiceDialog target;

  private View btnClearView;

  private View btnCloseView;

  private View btnCompleteView;

  /**
   * Any of these ids missing from the layout, or a view of the wrong class, throws here, and the
   * quoted description names the field or method.
   */
  @UiThread
  public MemberFilterChoiceDialog_ViewBinding(MemberFilterChoiceDialog target, View source) {
    this.target = target;

    View view;
    target.memberRecycler = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberRecycler'", RecyclerView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'inputText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'btnClear'");
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClear();
      }
    });
    // The close button's id goes to cancel, and the complete button's id goes to confirm.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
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
   * Nulling target first makes a repeated call fail with IllegalStateException, and removing the
   * listeners drops their captured reference to the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    MemberFilterChoiceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberRecycler = null;
    target.inputText = null;

    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
