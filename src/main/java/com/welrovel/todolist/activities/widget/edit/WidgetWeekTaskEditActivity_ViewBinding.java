/*
 * Connects views in the week-task widget edit screen's layout to fields of
 * WidgetWeekTaskEditActivity, and sends taps on three views to that activity's methods. A
 * constructor looks up every view by id under a root view and stores it in the activity. It also
 * keeps the three clickable views so that unbind() can later detach their listeners and clear
 * every field it set. Build it once the activity's content view is in place, and call unbind() at
 * most once.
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

public class WidgetWeekTaskEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private WidgetWeekTaskEditActivity target;

  /**
   * Kept only so unbind() can remove the click listener from this view. colorChoiceView and
   * addTaskTypeLayoutView are kept for the same reason.
   */
  private View btnCompleteView;

  private View colorChoiceView;

  private View addTaskTypeLayoutView;

  @UiThread
  public WidgetWeekTaskEditActivity_ViewBinding(WidgetWeekTaskEditActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have set its
    // content view, or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetWeekTaskEditActivity_ViewBinding(final WidgetWeekTaskEditActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if no view with this id exists under source, or if the view is
    // of another type. The quoted text names the field in that error.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.colorText = Utils.findRequiredViewAsType(source, R.id.color_text, "field 'colorText'", TextView.class);
    target.transNum = Utils.findRequiredViewAsType(source, R.id.trans_num, "field 'transNum'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.fontSeekBar = Utils.findRequiredViewAsType(source, R.id.font_seek_bar, "field 'fontSeekBar'", AppCompatSeekBar.class);
    target.fontSizeNum = Utils.findRequiredViewAsType(source, R.id.font_size_num, "field 'fontSizeNum'", TextView.class);
    // Only checked for presence, so previewRoot can be any View subclass.
    target.previewRoot = Utils.findRequiredView(source, R.id.preview_root, "field 'previewRoot'");
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    target.monthPre = Utils.findRequiredViewAsType(source, R.id.month_pre, "field 'monthPre'", ImageView.class);
    target.monthNext = Utils.findRequiredViewAsType(source, R.id.month_next, "field 'monthNext'", ImageView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ImageView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", ImageView.class);
    target.btnToday = Utils.findRequiredViewAsType(source, R.id.btn_today, "field 'btnToday'", ImageView.class);
    target.addTaskType = Utils.findRequiredViewAsType(source, R.id.add_task_type, "field 'addTaskType'", TextView.class);
    // Each clickable view is looked up without a cast, because only its click listener is set. The
    // quoted text names the method that a tap calls.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'complete'");
    btnCompleteView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the current
    // one, so a quick double tap runs complete() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_choice, "method 'colorChoice'");
    colorChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.colorChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_task_type_layout, "method 'addTaskTypeLayout'");
    addTaskTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTaskTypeLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetWeekTaskEditActivity target = this.target;
    // A second unbind() throws here instead of silently doing nothing.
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
    target.monthInfo = null;
    target.monthPre = null;
    target.monthNext = null;
    target.btnAdd = null;
    target.btnMore = null;
    target.btnToday = null;
    target.addTaskType = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes after unbind().
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
    colorChoiceView.setOnClickListener(null);
    colorChoiceView = null;
    addTaskTypeLayoutView.setOnClickListener(null);
    addTaskTypeLayoutView = null;
  }
}
