/*
 * Connects GestureSettingActivity's ButterKnife fields and its forget-password click to the views
 * in the layout, and undoes that in unbind. The parent binding is set up first and released last.
 */
package com.welrovel.todolist.activities.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;
import com.welrovel.todolist.view.gesturelock.GestureLock;

public class GestureSettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private GestureSettingActivity target;

  private View forgetPasswordView;

  @UiThread
  public GestureSettingActivity_ViewBinding(GestureSettingActivity target) {
    // With no explicit source, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureSettingActivity_ViewBinding(GestureSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    View view;
    // A single lookup serves both the forgetPassword field and its click handler; the raw view is
    // kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'forgetPassword' and method 'forgetPassword'");
    target.forgetPassword = Utils.castView(view, R.id.forget_password, "field 'forgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPassword();
      }
    });
    target.gestureLock = Utils.findRequiredViewAsType(source, R.id.gesture_lock, "field 'gestureLock'", GestureLock.class);
  }

  @Override
  public void unbind() {
    GestureSettingActivity target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipText = null;
    target.forgetPassword = null;
    target.gestureLock = null;

    // The listener is dropped before the reference, so the view stops calling back into the
    // activity.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;

    super.unbind();
  }
}
