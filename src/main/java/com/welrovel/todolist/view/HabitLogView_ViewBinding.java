/*
 * Connects HabitLogView's annotated fields and click methods to the views in its layout, and
 * undoes that connection in unbind. The constructor finds each required id under source and casts
 * it to the field's type. For the five mood icons and the two buttons, it installs a
 * DebouncingOnClickListener that calls the matching method on the target. The clicked views are
 * also kept here, so unbind can detach their listeners after the target's fields have been nulled.
 * ButterKnife.bind in HabitLogView finds bindings by this naming convention.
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

public class HabitLogView_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: unbind sets it to null, and a second unbind call throws.
   */
  private HabitLogView target;

  /**
   * Listener owners are held separately from the target's fields, because unbind clears those
   * fields before it removes the listeners.
   */
  private View moodCryView;

  private View moodNervousView;

  private View moodNormalView;

  private View moodGoodView;

  private View moodHappyView;

  /**
   * The two buttons have no field on the target, so these references are the only handle unbind
   * has on them.
   */
  private View cancelButton;

  private View confirmButton;

  /**
   * Uses the target as the search root, which fits HabitLogView because its layout is inflated
   * into itself.
   */
  @UiThread
  public HabitLogView_ViewBinding(HabitLogView target) {
    this(target, target);
  }

  @UiThread
  public HabitLogView_ViewBinding(HabitLogView target, View source) {
    this.target = target;

    // Each lookup fails with an exception whose message includes the quoted field description when
    // the id is missing or the view has another type. Binding either completes fully or stops at
    // the first bad id.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    target.completeNum = Utils.findRequiredViewAsType(source, R.id.complete_num, "field 'completeNum'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.clockedLog = Utils.findRequiredViewAsType(source, R.id.clocked_log, "field 'clockedLog'", EditText.class);
    View view;
    // The view is looked up once and then cast, because the same view serves both as a field and
    // as a click source.
    view = Utils.findRequiredView(source, R.id.mood_cry, "field 'moodCry' and method 'moodCry'");
    target.moodCry = Utils.castView(view, R.id.mood_cry, "field 'moodCry'", ImageView.class);
    moodCryView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap does not toggle a mood twice or save twice.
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
    // The cancel button is bound only for its click method and is never assigned to a target
    // field.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.clocked_btn, "method 'confirm'");
    confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  /**
   * Reverses the constructor. It clears the target's fields first, then removes and drops each
   * click listener, so the views no longer call back into the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    HabitLogView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any other step, so a repeated call is rejected even if a later line throws.
    this.target = null;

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
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
