/*
 * Binds the views of a HabitClockedDialog layout into the dialog's fields and wires its click
 * handlers, in the usual ButterKnife way. The constructor looks up each view by id in source,
 * assigns the typed ones to target fields, and attaches debouncing listeners that call the
 * matching target method. Views that only carry a listener are kept in this object's own fields so
 * unbind can detach them later. unbind may run once, after construction; it clears target's view
 * fields and every listener this binding set.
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

public class HabitClockedDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled; it is set to null in unbind, which is how a second unbind
   * call is detected.
   */
  private HabitClockedDialog target;

  /**
   * Kept only so unbind can remove the listener; the same View is also stored, typed, in
   * target.moodCry.
   */
  private View moodCry;

  private View moodNervous;

  private View moodNormal;

  private View moodGood;

  private View moodHappy;

  private View giveUpBtn;

  /**
   * The reduce, add, cancel and confirm views are not fields on target, so these references are
   * the only way unbind can reach them.
   */
  private View btnReduce;

  private View btnAdd;

  private View cancelBtn;

  private View clockedBtn;

  @UiThread
  public HabitClockedDialog_ViewBinding(HabitClockedDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view is not a TextView, naming the field in the message, so a layout change fails at bind
    // time rather than as a later null pointer.
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.completeNum = Utils.findRequiredViewAsType(source, R.id.complete_num, "field 'completeNum'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.clockedLog = Utils.findRequiredViewAsType(source, R.id.clocked_log, "field 'clockedLog'", EditText.class);
    // The same view serves both a field and a click method, so it is found once, then cast for the
    // field and given the listener.
    View view = Utils.findRequiredView(source, R.id.mood_cry, "field 'moodCry' and method 'moodCry'");
    target.moodCry = Utils.castView(view, R.id.mood_cry, "field 'moodCry'", ImageView.class);
    moodCry = view;
    // DebouncingOnClickListener drops further clicks until the current frame has passed, and this
    // is shared across all such listeners, so a double tap calls moodCry only once.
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
    view = Utils.findRequiredView(source, R.id.give_up_btn, "field 'giveUpBtn' and method 'giveUpBtn'");
    target.giveUpBtn = Utils.castView(view, R.id.give_up_btn, "field 'giveUpBtn'", TextView.class);
    giveUpBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.giveUpBtn();
      }
    });
    // From here on the views are bound for clicks only, and the description string names just the
    // method.
    view = Utils.findRequiredView(source, R.id.btn_reduce, "method 'btnReduce'");
    btnReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnReduce();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'btnAdd'");
    btnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnAdd();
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
    // The clocked button routes to confirm, not to a method named after the id.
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
    HabitClockedDialog target = this.target;
    // target is cleared before the fields, so a repeated unbind always fails at this check instead
    // of touching references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the target fields the constructor assigned are reset; the reduce, add, cancel and
    // clocked views never became fields there.
    target.taskTitle = null;
    target.timeInfo = null;
    target.completeNum = null;
    target.totalNum = null;
    target.clockedLog = null;
    target.moodCry = null;
    target.moodNervous = null;
    target.moodNormal = null;
    target.moodGood = null;
    target.moodHappy = null;
    target.giveUpBtn = null;

    // Removing each listener drops the anonymous class's reference to target, which would
    // otherwise stay reachable from the view.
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
    giveUpBtn.setOnClickListener(null);
    giveUpBtn = null;
    btnReduce.setOnClickListener(null);
    btnReduce = null;
    btnAdd.setOnClickListener(null);
    btnAdd = null;
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    clockedBtn.setOnClickListener(null);
    clockedBtn = null;
  }
}
