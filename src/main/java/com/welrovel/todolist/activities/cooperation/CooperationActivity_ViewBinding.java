/*
 * Connects CooperationActivity's annotated view fields and click methods to the views of its
 * layout, and detaches them again. The one-argument constructor uses the window's decor view as
 * the root. The two-argument constructor finds each required view by id, assigns the matching
 * field and installs debouncing click listeners that call the activity's handler methods. unbind
 * clears all of this and may run only once per binding.
 */
package com.welrovel.todolist.activities.cooperation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

public class CooperationActivity_ViewBinding implements Unbinder {
  private CooperationActivity target;

  /**
   * Each clicked view is kept here so that unbind can remove its listener later.
   */
  private View rightIconView;

  private View userEditView;

  private View addMemberView;

  /**
   * btn_back has no field on the activity, so this reference is the only way unbind can reach it.
   */
  private View btnBackView;

  @UiThread
  public CooperationActivity_ViewBinding(CooperationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CooperationActivity_ViewBinding(final CooperationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.right_icon, "field 'rightIcon' and method 'rightIcon'");
    target.rightIcon = Utils.castView(view, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    rightIconView = view;
    // A DebouncingOnClickListener ignores rapid repeat clicks, so a double tap cannot start two
    // leave requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightIcon();
      }
    });
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.ownerPhoto = Utils.findRequiredViewAsType(source, R.id.owner_photo, "field 'ownerPhoto'", RoundedImageView.class);
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.owner_name, "field 'ownerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_edit, "field 'userEdit' and method 'userEdit'");
    target.userEdit = Utils.castView(view, R.id.user_edit, "field 'userEdit'", ImageView.class);
    userEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_member, "field 'addMember' and method 'addMember'");
    target.addMember = Utils.castView(view, R.id.add_member, "field 'addMember'", LinearLayout.class);
    addMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addMember();
      }
    });
    // Only a click method is bound here; the activity keeps no field for the back button.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CooperationActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightIcon = null;
    target.memberList = null;
    target.ownerPhoto = null;
    target.ownerName = null;
    target.userEdit = null;
    target.addMember = null;

    // Removing the listeners drops their references to the activity along with the view
    // references.
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    userEditView.setOnClickListener(null);
    userEditView = null;
    addMemberView.setOnClickListener(null);
    addMemberView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
