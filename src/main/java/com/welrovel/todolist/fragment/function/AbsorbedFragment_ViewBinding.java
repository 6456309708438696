/*
 * Binds the views of the absorbed-timer screen to an AbsorbedFragment and routes their clicks to
 * its handler methods, using ButterKnife's Unbinder contract. The constructor looks up every view
 * in the inflated source tree, stores the typed ones in the fragment's fields, and attaches
 * debounced click listeners that forward to the fragment. The views that got listeners are also
 * kept in this class. That lets unbind, called once when the view tree is torn down, null the
 * fragment's fields and detach each listener.
 */
package com.welrovel.todolist.fragment.function;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.ClockedCountDownView;
import com.welrovel.todolist.view.FlipCountDownView;
import com.welrovel.todolist.view.absorbed.ProgressPointView;

public class AbsorbedFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the click calls; unbind clears it first, so a null target
   * marks a binding that is already released.
   */
  private AbsorbedFragment target;

  /**
   * Each View field below holds a view that was given a click listener, whether or not the
   * fragment also has a field for it, so unbind can detach that listener later; views bound only
   * as fields need no reference here.
   */
  private View timingView;

  private View countDownView;

  private View tomatoBellView;

  private View startBtnView;

  private View jumpRestView;

  private View countDownLayoutView;

  private View bindLayoutView;

  private View stopBtnView;

  private View tomatoStartRestView;

  private View tomatoJumpRestView;

  private View tomatoEndView;

  /**
   * Runs on the UI thread against an already inflated tree. Every lookup is required: a missing id
   * makes ButterKnife throw, and a view of the wrong class fails the cast with an exception. The
   * description strings only feed those error messages, so each names the fragment member
   * involved.
   */
  @UiThread
  public AbsorbedFragment_ViewBinding(final AbsorbedFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both purposes: the same view becomes the typed fragment field and the
    // source of the click callback.
    view = Utils.findRequiredView(source, R.id.timing, "field 'timing' and method 'timing'");
    target.timing = Utils.castView(view, R.id.timing, "field 'timing'", TextView.class);
    timingView = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick, so a fast double
    // tap is forwarded to target.timing() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timing();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_down, "field 'countDown' and method 'countDown'");
    target.countDown = Utils.castView(view, R.id.count_down, "field 'countDown'", TextView.class);
    countDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.tomato_bell, "field 'tomatoBell' and method 'tomatoBell'");
    target.tomatoBell = Utils.castView(view, R.id.tomato_bell, "field 'tomatoBell'", TextView.class);
    tomatoBellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tomatoBell();
      }
    });
    // Display-only views are found and cast in a single call; they get no listener and so no
    // reference in this class.
    target.pauseTitle = Utils.findRequiredViewAsType(source, R.id.pause_title, "field 'pauseTitle'", TextView.class);
    target.pauseIcon = Utils.findRequiredViewAsType(source, R.id.pause_icon, "field 'pauseIcon'", ImageView.class);
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'start'");
    target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", TextView.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", LinearLayout.class);
    target.bindTask = Utils.findRequiredViewAsType(source, R.id.bind_task, "field 'bindTask'", TextView.class);
    target.countTimeInfo = Utils.findRequiredViewAsType(source, R.id.count_time_info, "field 'countTimeInfo'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", ProgressPointView.class);
    target.minuteList = Utils.findRequiredViewAsType(source, R.id.minute_List, "field 'minuteList'", RecyclerView.class);
    target.minuteChoiceLayout = Utils.findRequiredViewAsType(source, R.id.minute_choice_layout, "field 'minuteChoiceLayout'", LinearLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    target.flipCountDown = Utils.findRequiredViewAsType(source, R.id.flip_count_down, "field 'flipCountDown'", FlipCountDownView.class);
    // blackBackground is bound as a plain View, so no class check applies to it.
    target.blackBackground = Utils.findRequiredView(source, R.id.black_background, "field 'blackBackground'");
    target.taskNum = Utils.findRequiredViewAsType(source, R.id.task_num, "field 'taskNum'", TextView.class);
    target.flipModeTip = Utils.findRequiredViewAsType(source, R.id.flip_mode_tip, "field 'flipModeTip'", TextView.class);
    target.tomatoEndLayout = Utils.findRequiredViewAsType(source, R.id.tomato_end_layout, "field 'tomatoEndLayout'", RelativeLayout.class);
    target.tomatoInfo = Utils.findRequiredViewAsType(source, R.id.tomato_info, "field 'tomatoInfo'", TextView.class);
    // jumpRest is a LinearLayout acting as a button: the whole layout receives the click.
    view = Utils.findRequiredView(source, R.id.jump_rest, "field 'jumpRest' and method 'jumpRest'");
    target.jumpRest = Utils.castView(view, R.id.jump_rest, "field 'jumpRest'", LinearLayout.class);
    jumpRestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpRest();
      }
    });
    target.pauseBtn = Utils.findRequiredViewAsType(source, R.id.pause_btn, "field 'pauseBtn'", LinearLayout.class);
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    target.tomatoTaskLayout = Utils.findRequiredViewAsType(source, R.id.tomato_task_layout, "field 'tomatoTaskLayout'", LinearLayout.class);
    target.clockedView = Utils.findRequiredViewAsType(source, R.id.clocked_view, "field 'clockedView'", ClockedCountDownView.class);
    target.startLayoutParent = Utils.findRequiredViewAsType(source, R.id.start_layout_parent, "field 'startLayoutParent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.count_down_layout, "field 'countDownLayout' and method 'countDownLayout'");
    target.countDownLayout = Utils.castView(view, R.id.count_down_layout, "field 'countDownLayout'", RelativeLayout.class);
    countDownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countDownLayout();
      }
    });
    target.minuteChoiceArrow = Utils.findRequiredViewAsType(source, R.id.minute_choice_arrow, "field 'minuteChoiceArrow'", ImageView.class);
    // From here on the views only carry click handlers; the fragment has no field for them, so
    // this class holds the only reference the binding keeps.
    view = Utils.findRequiredView(source, R.id.bind_layout, "method 'bindLayout'");
    bindLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_btn, "method 'stop'");
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stop();
      }
    });
    view = Utils.findRequiredView(source, R.id.tomato_start_rest, "method 'tomatoStartRest'");
    tomatoStartRestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tomatoStartRest();
      }
    });
    view = Utils.findRequiredView(source, R.id.tomato_jump_rest, "method 'tomatoJumpRest'");
    tomatoJumpRestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tomatoJumpRest();
      }
    });
    view = Utils.findRequiredView(source, R.id.tomato_end, "method 'tomatoEnd'");
    tomatoEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tomatoEnd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsorbedFragment target = this.target;
    // A second unbind call fails here, because the target is nulled before any other cleanup runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field set by the constructor is cleared, so the fragment stops referencing
    // views of the released layout.
    target.timing = null;
    target.countDown = null;
    target.tomatoBell = null;
    target.pauseTitle = null;
    target.pauseIcon = null;
    target.startLayout = null;
    target.startBtn = null;
    target.menuLayout = null;
    target.bindTask = null;
    target.countTimeInfo = null;
    target.progressView = null;
    target.minuteList = null;
    target.minuteChoiceLayout = null;
    target.progressLayout = null;
    target.flipCountDown = null;
    target.blackBackground = null;
    target.taskNum = null;
    target.flipModeTip = null;
    target.tomatoEndLayout = null;
    target.tomatoInfo = null;
    target.jumpRest = null;
    target.pauseBtn = null;
    target.taskList = null;
    target.tomatoTaskLayout = null;
    target.clockedView = null;
    target.startLayoutParent = null;
    target.countDownLayout = null;
    target.minuteChoiceArrow = null;

    // Listeners are removed from the views themselves, so a view that outlives the binding can no
    // longer call back into the fragment, and then the reference here is dropped.
    timingView.setOnClickListener(null);
    timingView = null;
    countDownView.setOnClickListener(null);
    countDownView = null;
    tomatoBellView.setOnClickListener(null);
    tomatoBellView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    jumpRestView.setOnClickListener(null);
    jumpRestView = null;
    countDownLayoutView.setOnClickListener(null);
    countDownLayoutView = null;
    bindLayoutView.setOnClickListener(null);
    bindLayoutView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
    tomatoStartRestView.setOnClickListener(null);
    tomatoStartRestView = null;
    tomatoJumpRestView.setOnClickListener(null);
    tomatoJumpRestView = null;
    tomatoEndView.setOnClickListener(null);
    tomatoEndView = null;
  }
}
