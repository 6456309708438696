package com.welrovel.todolist.activities.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * Binds the switches and rows of SettingActivity below the toolbar bindings of the base class.
 */
public class SettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private SettingActivity target;

  private View weekStartLayoutView;

  private View homeMenuView;

  private View dataManagerView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The one-argument form searches the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // The base class binds the toolbar views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The string
    // names the field in that error.
    target.switchVibrator = Utils.findRequiredViewAsType(source, R.id.switch_vibrator, "field 'switchVibrator'", SwitchButton.class);
    target.switchTaskAutoComplete = Utils.findRequiredViewAsType(source, R.id.switch_task_auto_complete, "field 'switchTaskAutoComplete'", SwitchButton.class);
    target.switchChildComplete = Utils.findRequiredViewAsType(source, R.id.switch_child_complete, "field 'switchChildComplete'", SwitchButton.class);
    target.switchExitCheck = Utils.findRequiredViewAsType(source, R.id.switch_exit_check, "field 'switchExitCheck'", SwitchButton.class);
    target.switchScreenLock = Utils.findRequiredViewAsType(source, R.id.switch_screen_lock, "field 'switchScreenLock'", SwitchButton.class);
    target.switchRecognizeDate = Utils.findRequiredViewAsType(source, R.id.switch_recognize_date, "field 'switchRecognizeDate'", SwitchButton.class);
    target.switchRemoveRecent = Utils.findRequiredViewAsType(source, R.id.switch_remove_recent, "field 'switchRemoveRecent'", SwitchButton.class);
    target.switchGesture = Utils.findRequiredViewAsType(source, R.id.switch_gesture, "field 'switchGesture'", SwitchButton.class);
    target.switchFingerprint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'switchFingerprint'", SwitchButton.class);
    target.weekStartInfo = Utils.findRequiredViewAsType(source, R.id.week_start_info, "field 'weekStartInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.week_start_layout, "method 'weekStartLayout'");
    weekStartLayoutView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first is
    // handled, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weekStartLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_menu, "method 'homeMenu'");
    homeMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_manager, "method 'dataManager'");
    dataManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dataManager();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails at the check above.
    this.target = null;

    target.switchVibrator = null;
    target.switchTaskAutoComplete = null;
    target.switchChildComplete = null;
    target.switchExitCheck = null;
    target.switchScreenLock = null;
    target.switchRecognizeDate = null;
    target.switchRemoveRecent = null;
    target.switchGesture = null;
    target.switchFingerprint = null;
    target.weekStartInfo = null;

    // The anonymous listeners hold the activity, so they are detached before the views are
    // dropped.
    weekStartLayoutView.setOnClickListener(null);
    weekStartLayoutView = null;
    homeMenuView.setOnClickListener(null);
    homeMenuView = null;
    dataManagerView.setOnClickListener(null);
    dataManagerView = null;

    // The toolbar bindings are released last, after this class's own bindings.
    super.unbind();
  }
}
