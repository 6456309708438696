/*
 * Wires the back button of BaseToolBarActivity's bar to its btnBack method through Butterknife's
 * debouncing click listener. The constructors run once the layout is set, and unbind removes the
 * listener so the view no longer calls into the activity.
 */
package com.welrovel.todolist.activities.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the back button of BaseToolBarActivity's bar; the bindings of the subclasses extend it and
 * call it first.
 */
public class BaseToolBarActivity_ViewBinding implements Unbinder {
  private BaseToolBarActivity target;

  private View btnBackView;

  @UiThread
  public BaseToolBarActivity_ViewBinding(BaseToolBarActivity target) {
    // Looks the button up under the window's decor view, so this constructor only finds it after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseToolBarActivity_ViewBinding(final BaseToolBarActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when btn_back is not under source; the text names the method the
    // view was wanted for.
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
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
