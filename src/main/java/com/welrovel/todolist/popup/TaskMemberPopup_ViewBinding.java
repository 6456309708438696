/*
 * Connects a TaskMemberPopup to its inflated layout. It fills the popup's seven view fields and
 * routes clicks on the two tab titles and the add-comment footer to the matching methods. Views
 * that are both a field and a click target are found once and then cast to their field type.
 * unbind removes the three click listeners and sets every bound field back to null.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class TaskMemberPopup_ViewBinding implements Unbinder {
  private TaskMemberPopup target;

  private View memberTitleView;

  private View commentTitleView;

  private View addCommentView;

  @UiThread
  public TaskMemberPopup_ViewBinding(TaskMemberPopup target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method in the exception thrown when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.member_title, "field 'memberTitle' and method 'memberTitle'");
    target.memberTitle = Utils.castView(view, R.id.member_title, "field 'memberTitle'", TextView.class);
    memberTitleView = view;
    // Debouncing drops a click that comes before the main thread runs the re-enable posted after
    // the previous one. This way a fast double tap on the footer starts CommentActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.memberTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_title, "field 'commentTitle' and method 'commentTitle'");
    target.commentTitle = Utils.castView(view, R.id.comment_title, "field 'commentTitle'", TextView.class);
    commentTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commentTitle();
      }
    });
    // Both lists are bound as MaxHeightRecyclerView; findRequiredViewAsType throws if the view has
    // another type.
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", MaxHeightRecyclerView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", MaxHeightRecyclerView.class);
    target.creatorInfo = Utils.findRequiredViewAsType(source, R.id.creator_info, "field 'creatorInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_comment, "field 'addComment' and method 'addComment'");
    target.addComment = Utils.castView(view, R.id.add_comment, "field 'addComment'", LinearLayout.class);
    addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addComment();
      }
    });
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskMemberPopup target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, the popup's view fields are null, so unbind must come only after the popup is
    // done with them.
    target.memberTitle = null;
    target.commentTitle = null;
    target.memberList = null;
    target.commentList = null;
    target.creatorInfo = null;
    target.addComment = null;
    target.tipLayout = null;

    memberTitleView.setOnClickListener(null);
    memberTitleView = null;
    commentTitleView.setOnClickListener(null);
    commentTitleView = null;
    addCommentView.setOnClickListener(null);
    addCommentView = null;
  }
}
