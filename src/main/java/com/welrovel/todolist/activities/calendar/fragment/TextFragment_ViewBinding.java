/*
 * Binds TextFragment's color grid and title EditText from the inflated view, failing through Utils
 * when an id is missing or has another type, and nulls both fields in unbind.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TextFragment_ViewBinding implements Unbinder {
  private TextFragment target;

  @UiThread
  public TextFragment_ViewBinding(TextFragment target, View source) {
    this.target = target;

    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field \'colorList\'", RecyclerView.class);
    target.addTaskTitle = Utils.findRequiredViewAsType(source, R.id.add_task_title, "field \'addTaskTitle\'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextFragment target = this.target;
    // Guards against a second unbind: the first call sets target to null, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorList = null;
    target.addTaskTitle = null;
  }
}
