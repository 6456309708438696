/*
 * Connects HabitLogDialog to its layout. The title, date label, note field and five mood icons
 * become fields on the dialog, and the mood icons plus the cancel and clocked buttons get
 * debouncing listeners that call the dialog's toggle, cancel and confirm methods. The constructor
 * needs every listed id present in source with the stated type, or it throws. unbind may run once;
 * it nulls the dialog's view fields and removes each listener this binding attached.
 */
package com.welrovel.todolist.dialog.habit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitLogDialog_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, and the null value marks the binding as used up.
   */
  private HabitLogDialog target;

  /**
   * Mood icon views are held here as plain View only so unbind can detach their listeners.
   */
  private View moodCry;

  private View moodNervous;

  private View moodNormal;

  private View moodGood;

  private View moodHappy;

  /**
   * The two buttons are bound for clicks only and have no field on the dialog.
   */
  private View cancelBtn;

  private View clockedBtn;

  @UiThread
  public HabitLogDialog_ViewBinding(HabitLogDialog target, View source) {
    this.target = target;

    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.clockedLog = Utils.findRequiredViewAsType(source, R.id.clocked_log, "field 'clockedLog'", EditText.class);
    // One lookup serves both the typed field and the listener, and the description names both, so
    // a missing id points at each use.
    View view = Utils.findRequiredView(source, R.id.mood_cry, "field 'moodCry' and method 'moodCry'");
    target.moodCry = Utils.castView(view, R.id.mood_cry, "field 'moodCry'", ImageView.class);
    moodCry = view;
    // Debounced, so a fast double tap on an icon calls moodCry once instead of setting the mood
    // and straight away clearing it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moodCry();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_nervous, "field 'moodNervous' and method 'moodNervous'");
    target.moodNervous = Utils.castView(view, R.id.mood_nervous, "field 'moodNervous'", ImageView.class);
    moodNervous = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moodNervous();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_normal, "field 'moodNormal' and method 'moodNormal'");
    target.moodNormal = Utils.castView(view, R.id.mood_normal, "field 'moodNormal'", ImageView.class);
    moodNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moodNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_good, "field 'moodGood' and method 'moodGood'");
    target.moodGood = Utils.castView(view, R.id.mood_good, "field 'moodGood'", ImageView.class);
    moodGood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moodGood();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_happy, "field 'moodHappy' and method 'moodHappy'");
    target.moodHappy = Utils.castView(view, R.id.mood_happy, "field 'moodHappy'", ImageView.class);
    moodHappy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moodHappy();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    // clocked_btn maps to confirm, which copies the note into the record and reports it.
    view = Utils.findRequiredView(source, R.id.clocked_btn, "method 'confirm'");
    clockedBtn = view;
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
    HabitLogDialog target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are reset on target so the dialog no longer holds views from this layout.
    target.taskTitle = null;
    target.timeInfo = null;
    target.clockedLog = null;
    target.moodCry = null;
    target.moodNervous = null;
    target.moodNormal = null;
    target.moodGood = null;
    target.moodHappy = null;

    // Listeners are removed because each anonymous listener holds the dialog, which keeps it
    // reachable from the views.
    moodCry.setOnClickListener(null);
    moodCry = null;
    moodNervous.setOnClickListener(null);
    moodNervous = null;
    moodNormal.setOnClickListener(null);
    moodNormal = null;
    moodGood.setOnClickListener(null);
    moodGood = null;
    moodHappy.setOnClickListener(null);
    moodHappy = null;
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    clockedBtn.setOnClickListener(null);
    clockedBtn = null;
  }
}
