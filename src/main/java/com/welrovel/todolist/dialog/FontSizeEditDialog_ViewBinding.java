/*
 * Connects a FontSizeEditDialog to its inflated layout. The constructor finds the seek bar and the
 * two preview text views by id, stores them in the dialog's fields, and hooks the cancel and
 * confirm views to the dialog's cancel() and confirm(). unbind() reverses all of this by nulling
 * those fields and removing both click listeners, and it may run only once.
 */
package com.welrovel.todolist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FontSizeEditDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private FontSizeEditDialog target;

  /**
   * Kept only so that unbind can detach the click listener again.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public FontSizeEditDialog_ViewBinding(final FontSizeEditDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent from the
    // layout or the view has another type.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still being
    // handled, so a quick double tap does not run cancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    // The same debouncing keeps a double tap from storing the level and calling the callback
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSizeEditDialog target = this.target;
    // A second call throws instead of doing nothing, so a repeated unbind is reported.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.taskTitle = null;
    target.timeInfo = null;

    // Removing the listeners stops the views from holding the dialog through their click handlers.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
