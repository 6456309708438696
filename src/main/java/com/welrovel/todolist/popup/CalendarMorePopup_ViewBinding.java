/*
 * Connects CalendarMorePopup to its inflated layout. The constructor looks up each required view
 * by id, assigns it into the popup's package-private fields, and attaches debounced click
 * listeners that call the matching popup methods. Rows that are both a field and a click target
 * are looked up once and then cast. Each clicked view is also kept privately so that unbind can
 * detach its listener. unbind clears every field and listener and may run only once.
 */
package com.welrovel.todolist.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class CalendarMorePopup_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind detects this and throws.
   */
  private CalendarMorePopup target;

  /**
   * This and the other View fields below are kept only so that unbind can remove their click
   * listeners.
   */
  private View showProgressView;

  private View taskColorView;

  private View stickerSetView;

  private View showDetailView;

  private View showTimeView;

  private View showAbsorbedView;

  private View taskScheduleView;

  private View taskFilterView;

  private View showCompleteView;

  private View showRepeatView;

  private View showHabitView;

  private View localCalendarView;

  /**
   * Utils.findRequiredView throws IllegalStateException when an id is missing from the layout, and
   * the description string appears in that message. A layout without any one of these ids
   * therefore fails here, when the popup is built.
   */
  @UiThread
  public CalendarMorePopup_ViewBinding(CalendarMorePopup target, View source) {
    this.target = target;

    View view;
    target.showCompleteIcon = Utils.findRequiredViewAsType(source, R.id.show_complete_icon, "field 'showCompleteIcon'", ImageView.class);
    target.showCompleteTitle = Utils.findRequiredViewAsType(source, R.id.show_complete_title, "field 'showCompleteTitle'", TextView.class);
    target.showProgressIcon = Utils.findRequiredViewAsType(source, R.id.show_progress_icon, "field 'showProgressIcon'", ImageView.class);
    target.showProgressTitle = Utils.findRequiredViewAsType(source, R.id.show_progress_title, "field 'showProgressTitle'", TextView.class);
    // The row is fetched once as a View and then cast, so the same instance serves as the
    // showProgress field and as the click target.
    view = Utils.findRequiredView(source, R.id.show_progress, "field 'showProgress' and method 'showProgress'");
    target.showProgress = Utils.castView(view, R.id.show_progress, "field 'showProgress'", LinearLayout.class);
    showProgressView = view;
    // The debouncing listener drops extra taps until the main thread has processed the first one.
    // Without it, a double tap on a toggle would flip the setting twice and leave it unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showProgress();
      }
    });
    target.showDetailIcon = Utils.findRequiredViewAsType(source, R.id.show_detail_icon, "field 'showDetailIcon'", ImageView.class);
    target.showDetailTitle = Utils.findRequiredViewAsType(source, R.id.show_detail_title, "field 'showDetailTitle'", TextView.class);
    target.showRepeatIcon = Utils.findRequiredViewAsType(source, R.id.show_repeat_icon, "field 'showRepeatIcon'", ImageView.class);
    target.showRepeatTitle = Utils.findRequiredViewAsType(source, R.id.show_repeat_title, "field 'showRepeatTitle'", TextView.class);
    target.showHabitIcon = Utils.findRequiredViewAsType(source, R.id.show_habit_icon, "field 'showHabitIcon'", ImageView.class);
    target.showHabitTitle = Utils.findRequiredViewAsType(source, R.id.show_habit_title, "field 'showHabitTitle'", TextView.class);
    // Same pattern as the progress row: the task color row is both a field used for visibility and
    // a click target.
    view = Utils.findRequiredView(source, R.id.task_color, "field 'taskColor' and method 'taskColor'");
    target.taskColor = Utils.castView(view, R.id.task_color, "field 'taskColor'", LinearLayout.class);
    taskColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskColor();
      }
    });
    target.localCalendarTitle = Utils.findRequiredViewAsType(source, R.id.local_calendar_title, "field 'localCalendarTitle'", TextView.class);
    target.showAbsorbedIcon = Utils.findRequiredViewAsType(source, R.id.show_absorbed_icon, "field 'showAbsorbedIcon'", ImageView.class);
    target.showAbsorbedTitle = Utils.findRequiredViewAsType(source, R.id.show_absorbed_title, "field 'showAbsorbedTitle'", TextView.class);
    // The sticker, detail, time and absorbed rows below follow the same pattern, because
    // setExtraItemsHidden needs them as fields.
    view = Utils.findRequiredView(source, R.id.sticker_set, "field 'stickerSet' and method 'stickerSet'");
    target.stickerSet = Utils.castView(view, R.id.sticker_set, "field 'stickerSet'", LinearLayout.class);
    stickerSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stickerSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_detail, "field 'showDetail' and method 'showDetail'");
    target.showDetail = Utils.castView(view, R.id.show_detail, "field 'showDetail'", LinearLayout.class);
    showDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_time, "field 'showTime' and method 'showTime'");
    target.showTime = Utils.castView(view, R.id.show_time, "field 'showTime'", LinearLayout.class);
    showTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_absorbed, "field 'showAbsorbed' and method 'showAbsorbed'");
    target.showAbsorbed = Utils.castView(view, R.id.show_absorbed, "field 'showAbsorbed'", LinearLayout.class);
    showAbsorbedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAbsorbed();
      }
    });
    // From here on the views are click targets only, with no popup field. Only the private
    // reference kept for unbind holds them.
    view = Utils.findRequiredView(source, R.id.task_schedule, "method 'taskSchedule'");
    taskScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskSchedule();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_filter, "method 'taskFilter'");
    taskFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskFilter();
      }
    });
    // The show complete, repeat and habit rows are bound only for clicks. Their icon and title
    // children are the fields bound above.
    view = Utils.findRequiredView(source, R.id.show_complete, "method 'showComplete'");
    showCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_repeat, "method 'showRepeat'");
    showRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_habit, "method 'showHabit'");
    showHabitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHabit();
      }
    });
    view = Utils.findRequiredView(source, R.id.local_calendar, "method 'localCalendar'");
    localCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.localCalendar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local variable and setting the field to null first makes any later
    // unbind fail at the null check.
    CalendarMorePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the popup's fields releases its references to the layout's views.
    target.showCompleteIcon = null;
    target.showCompleteTitle = null;
    target.showProgressIcon = null;
    target.showProgressTitle = null;
    target.showProgress = null;
    target.showDetailIcon = null;
    target.showDetailTitle = null;
    target.showRepeatIcon = null;
    target.showRepeatTitle = null;
    target.showHabitIcon = null;
    target.showHabitTitle = null;
    target.taskColor = null;
    target.localCalendarTitle = null;
    target.showAbsorbedIcon = null;
    target.showAbsorbedTitle = null;
    target.stickerSet = null;
    target.showDetail = null;
    target.showTime = null;
    target.showAbsorbed = null;

    // Removing each listener drops the anonymous listener objects, which keep a reference to the
    // popup, from the views.
    showProgressView.setOnClickListener(null);
    showProgressView = null;
    taskColorView.setOnClickListener(null);
    taskColorView = null;
    stickerSetView.setOnClickListener(null);
    stickerSetView = null;
    showDetailView.setOnClickListener(null);
    showDetailView = null;
    showTimeView.setOnClickListener(null);
    showTimeView = null;
    showAbsorbedView.setOnClickListener(null);
    showAbsorbedView = null;
    taskScheduleView.setOnClickListener(null);
    taskScheduleView = null;
    taskFilterView.setOnClickListener(null);
    taskFilterView = null;
    showCompleteView.setOnClickListener(null);
    showCompleteView = null;
    showRepeatView.setOnClickListener(null);
    showRepeatView = null;
    showHabitView.setOnClickListener(null);
    showHabitView = null;
    localCalendarView.setOnClickListener(null);
    localCalendarView = null;
  }
}
