/*
 * Fills the three view fields of CommentActivity from the source view and routes clicks on the
 * send view to send(). It keeps that view so unbind can detach the listener again.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the views and click handlers of CommentActivity;
 * unbind clears them again. The bar is bound by the base class binding first.
 */
public class CommentActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private CommentActivity target;
  private View sendView;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each lookup fails at once when the id is missing from the layout, instead of leaving a null
    // field behind.
    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'send'");
    sendView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not post the same comment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw. Removing the click listener stops the send
    // view from holding the activity.
    this.target = null;

    target.commentList = null;
    target.tipLayout = null;
    target.commentEdit = null;

    sendView.setOnClickListener(null);
    sendView = null;

    super.unbind();
  }
}
