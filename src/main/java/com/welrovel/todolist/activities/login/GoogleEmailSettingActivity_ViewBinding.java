/*
 * Connects GoogleEmailSettingActivity to its layout after BaseToolBarActivity_ViewBinding has
 * bound the toolbar from the same root. The two text fields are stored on the activity, and four
 * rows get debounced click listeners. unbind clears the fields, detaches the listeners, then
 * unbinds the base, and it throws if called a second time.
 */
package com.welrovel.todolist.activities.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the account rows of GoogleEmailSettingActivity below the toolbar bindings of the base class.
 */
public class GoogleEmailSettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private GoogleEmailSettingActivity target;

  /**
   * These row views are kept only so unbind can detach their listeners; the activity has no fields
   * for them.
   */
  private View nicknameLayoutView;

  private View passwordLayoutView;

  private View loginOutView;

  private View destroyUserView;

  @UiThread
  public GoogleEmailSettingActivity_ViewBinding(GoogleEmailSettingActivity target) {
    // The decor view covers the whole window, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoogleEmailSettingActivity_ViewBinding(final GoogleEmailSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // nickname and email only show text: they are found with a type check, and a missing id or
    // wrong type throws at once.
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nickname_layout, "method 'nicknameLayout'");
    nicknameLayoutView = view;
    // A second tap arriving before the first has been let go is dropped, so a double tap opens a
    // single rename dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nicknameLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_layout, "method 'passwordLayout'");
    passwordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_out, "method 'loginOut'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.destroy_user, "method 'destroyUser'");
    destroyUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.destroyUser();
      }
    });
  }

  @Override
  public void unbind() {
    GoogleEmailSettingActivity target = this.target;
    // Nulling target first turns any later unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickName = null;
    target.email = null;

    // Each listener holds the activity through the captured target, so detaching them drops those
    // references.
    nicknameLayoutView.setOnClickListener(null);
    nicknameLayoutView = null;
    passwordLayoutView.setOnClickListener(null);
    passwordLayoutView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    destroyUserView.setOnClickListener(null);
    destroyUserView = null;

    // The base is unbound last, reversing the construction order.
    super.unbind();
  }
}
