/*
 * Resolves the habit check-in edit screen's views by id under a root view, writes them into the
 * activity's fields, and forwards taps on the complete button, the colour row and the habit row to
 * the activity's methods. Any missing view makes construction throw, so the content view has to
 * exist first; unbind() releases everything and refuses to run twice.
 */
package com.welrovel.todolist.activities.widget.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the settings and the preview of WidgetHabitCheckEditActivity (the habit and the appearance of the habit check-in widget); unbind() reverses every assignment made here.
 */
public class WidgetHabitCheckEditActivity_ViewBinding implements Unbinder {
  /**
   * Nulled as the first step of unbind(), which is how a repeated call is detected.
   */
  private WidgetHabitCheckEditActivity target;

  /**
   * Held together with the next two views purely so their listeners can be removed in unbind().
   */
  private View btnCompleteView;

  private View colorChoiceView;

  private View taskLayoutView;

  @UiThread
  public WidgetHabitCheckEditActivity_ViewBinding(WidgetHabitCheckEditActivity target) {
    // Takes the decor view as the root, so lookups see the activity's entire window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetHabitCheckEditActivity_ViewBinding(final WidgetHabitCheckEditActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the quoted member if the id is missing or the view is not of
    // the given type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.colorText = Utils.findRequiredViewAsType(source, R.id.color_text, "field 'colorText'", TextView.class);
    target.transNum = Utils.findRequiredViewAsType(source, R.id.trans_num, "field 'transNum'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.fontSeekBar = Utils.findRequiredViewAsType(source, R.id.font_seek_bar, "field 'fontSeekBar'", AppCompatSeekBar.class);
    target.fontSizeNum = Utils.findRequiredViewAsType(source, R.id.font_size_num, "field 'fontSizeNum'", TextView.class);
    target.previewRoot = Utils.findRequiredView(source, R.id.preview_root, "field 'previewRoot'");
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'complete'");
    btnCompleteView = view;
    // Further taps are dropped until the main thread has processed its queue, so complete() runs
    // once for a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_choice, "method 'colorChoice'");
    colorChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorChoice();
      }
    });
    // Assigned after two listeners are set, which is fine because taskLayout() cannot be tapped
    // before this constructor finishes on the UI thread.
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.task_layout, "method 'taskLayout'");
    taskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetHabitCheckEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.colorText = null;
    target.transNum = null;
    target.seekBar = null;
    target.fontSeekBar = null;
    target.fontSizeNum = null;
    target.previewRoot = null;
    target.background = null;
    target.taskName = null;

    // The listeners close over the activity, so detaching them keeps the views from holding it.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
    colorChoiceView.setOnClickListener(null);
    colorChoiceView = null;
    taskLayoutView.setOnClickListener(null);
    taskLayoutView = null;
  }
}
