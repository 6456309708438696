/*
 * Connects NoticeView's contentLayout and taskList fields and its confirm_btn click to the layout,
 * and undoes this in unbind. The click is wrapped in DebouncingOnClickListener and forwarded to
 * confirmBtn, which dismisses the panel and cancels notices.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class NoticeView_ViewBinding implements Unbinder {
  private NoticeView target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View confirmButtonView;

  @UiThread
  public NoticeView_ViewBinding(NoticeView target) {
    this(target, target);
  }

  @UiThread
  public NoticeView_ViewBinding(final NoticeView target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    View view;
    // confirm_btn is needed only as a click target and is not stored on NoticeView; the
    // description string only labels the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.taskList = null;

    // Clearing the listener stops later clicks from reaching the unbound NoticeView.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
