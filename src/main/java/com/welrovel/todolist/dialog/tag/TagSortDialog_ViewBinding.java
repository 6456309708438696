/*
 * Binds a TagSortDialog to its layout. The constructor stores the tag_list view in the dialog's
 * tagList field and attaches debounced click listeners to cancel_btn and confirm_btn that call
 * cancel() and confirm(). unbind() nulls tagList, detaches both listeners and drops this object's
 * references. A second call to unbind() throws IllegalStateException because target is already
 * null.
 */
package com.welrovel.todolist.dialog.tag;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TagSortDialog_ViewBinding implements Unbinder {
  private TagSortDialog target;

  private View cancelButton;

  private View confirmButton;

  @UiThread
  public TagSortDialog_ViewBinding(TagSortDialog target, View source) {
    this.target = target;

    // The view is cast to SwipeRecyclerView because initViews() uses its drag methods; a view of
    // another class fails here.
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", SwipeRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmButton = view;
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
    TagSortDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagList = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
