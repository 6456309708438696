/*
 * Connects the destroy_user view to UserInfoMorePopup.destroy_user through a debouncing click
 * listener that ignores rapid repeat taps. unbind detaches that listener and drops both
 * references; calling it twice throws.
 */
package com.welrovel.todolist.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class UserInfoMorePopup_ViewBinding implements Unbinder {
  private UserInfoMorePopup target;

  private View destroyUserView;

  @UiThread
  public UserInfoMorePopup_ViewBinding(final UserInfoMorePopup target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing, naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.destroy_user, "method 'destroy_user'");
    destroyUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.destroy_user();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    destroyUserView.setOnClickListener(null);
    destroyUserView = null;
  }
}
