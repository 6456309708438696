/*
 * Connects HabitClockedView to its inflated layout. The constructor looks up twelve views by id
 * into the target's fields and attaches click listeners to ten of them, each calling one of the
 * target's handler methods. findRequiredView, findRequiredViewAsType and castView fail with an
 * exception naming the field or method when a view is missing or has the wrong type. The views
 * carrying listeners are kept so unbind can detach them and clear the target's fields, and a
 * second unbind throws.
 */
package com.welrovel.todolist.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitClockedView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already gone.
   */
  private HabitClockedView target;

  /**
   * Each listener view is held only so unbind can remove its click listener.
   */
  private View moodCryView;

  private View moodNervousView;

  private View moodNormalView;

  private View moodGoodView;

  private View moodHappyView;

  private View reduceBtnView;

  private View addBtnView;

  private View cancelBtnView;

  private View confirmBtnView;

  private View giveUpBtnView;

  /**
   * Uses the target as the search root, which works because HabitClockedView inflates its layout
   * into itself.
   */
  @UiThread
  public HabitClockedView_ViewBinding(HabitClockedView target) {
    this(target, target);
  }

  @UiThread
  public HabitClockedView_ViewBinding(final HabitClockedView target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the exception thrown when the id is missing or the view
    // has another type.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.completeNum = Utils.findRequiredViewAsType(source, R.id.complete_num, "field 'completeNum'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.clockedLog = Utils.findRequiredViewAsType(source, R.id.clocked_log, "field 'clockedLog'", EditText.class);
    // Mood icons are both fields and click targets, so one lookup serves both: findRequiredView
    // locates the view, and castView checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.mood_cry, "field 'moodCry' and method 'moodCry'");
    target.moodCry = Utils.castView(view, R.id.mood_cry, "field 'moodCry'", ImageView.class);
    moodCryView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has finished with the
    // previous one, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moodCry();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_nervous, "field 'moodNervous' and method 'moodNervous'");
    target.moodNervous = Utils.castView(view, R.id.mood_nervous, "field 'moodNervous'", ImageView.class);
    moodNervousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moodNervous();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_normal, "field 'moodNormal' and method 'moodNormal'");
    target.moodNormal = Utils.castView(view, R.id.mood_normal, "field 'moodNormal'", ImageView.class);
    moodNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moodNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_good, "field 'moodGood' and method 'moodGood'");
    target.moodGood = Utils.castView(view, R.id.mood_good, "field 'moodGood'", ImageView.class);
    moodGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moodGood();
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_happy, "field 'moodHappy' and method 'moodHappy'");
    target.moodHappy = Utils.castView(view, R.id.mood_happy, "field 'moodHappy'", ImageView.class);
    moodHappyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moodHappy();
      }
    });
    // The buttons are bound for clicks only; the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.btn_reduce, "method 'btnReduce'");
    reduceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnReduce();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'btnAdd'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // clocked_btn and give_up_btn lead to confirm and giveUpBtn, which both save the record and
    // dismiss the panel.
    view = Utils.findRequiredView(source, R.id.clocked_btn, "method 'confirm'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.give_up_btn, "method 'giveUpBtn'");
    giveUpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giveUpBtn();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, since the first call nulls target.
   */
  @Override
  @CallSuper
  public void unbind() {
    HabitClockedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the target's references to the layout views.
    target.parentLayout = null;
    target.contentLayout = null;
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

    // Each listener view is nulled after its listener is removed, so the binding holds no views
    // afterwards.
    moodCryView.setOnClickListener(null);
    moodCryView = null;
    moodNervousView.setOnClickListener(null);
    moodNervousView = null;
    moodNormalView.setOnClickListener(null);
    moodNormalView = null;
    moodGoodView.setOnClickListener(null);
    moodGoodView = null;
    moodHappyView.setOnClickListener(null);
    moodHappyView = null;
    reduceBtnView.setOnClickListener(null);
    reduceBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    giveUpBtnView.setOnClickListener(null);
    giveUpBtnView = null;
  }
}
