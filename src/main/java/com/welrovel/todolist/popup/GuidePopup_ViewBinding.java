/*
 * Binds GuidePopup's contentView to the content TextView in the given view tree, failing if that
 * view is absent or of another type; unbind clears that field and the target, so a second unbind
 * throws IllegalStateException.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class GuidePopup_ViewBinding implements Unbinder {
  private GuidePopup target;

  @UiThread
  public GuidePopup_ViewBinding(GuidePopup target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
  }
}
