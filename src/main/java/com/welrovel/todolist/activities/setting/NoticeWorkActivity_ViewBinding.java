/*
 * Binds the views of NoticeWorkActivity's layout to its fields and wires click handlers, in the
 * ButterKnife style. The constructor looks up each view by id under a root view, stores it in the
 * activity's field and, for clickable rows, sets a debouncing listener that calls the matching
 * activity method. The clickable views are also kept in this object's own fields so that unbind
 * can later detach their listeners. Each binding is meant to be built once and unbound once; a
 * second unbind throws.
 */
package com.welrovel.todolist.activities.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity_ViewBinding;

public class NoticeWorkActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {

  /**
   * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private NoticeWorkActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same pattern holds for every View field
   * below.
   */
  private View allowAllRunBackgroundView;

  private View runManagerView;

  private View allowAutoRunView;

  private View ignoreBatteryOptimizationView;

  private View miuiSettingView;

  private View meizuManagerView;

  private View vivoRelatedView;

  private View allowRunBackgroundView;

  private View samsungSettingView;

  /**
   * This view and closeLowBatteryView have no matching field on the activity, so these references
   * are the only ones unbind can use to reach them.
   */
  private View lockBackgroundLayoutView;

  private View closeLowBatteryView;

  @UiThread
  public NoticeWorkActivity_ViewBinding(NoticeWorkActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // hierarchy, toolbar included.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeWorkActivity_ViewBinding(final NoticeWorkActivity target, View source) {
    // The base class binds the toolbar views first; this class then adds only the views specific
    // to this screen.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not a
    // TextView; the quoted string only names the field in that error message.
    target.runBackgroundTip = Utils.findRequiredViewAsType(source, R.id.run_background_tip, "field 'runBackgroundTip'", TextView.class);
    target.autoRunTip = Utils.findRequiredViewAsType(source, R.id.auto_run_tip, "field 'autoRunTip'", TextView.class);
    target.lockBackgroundTip = Utils.findRequiredViewAsType(source, R.id.lock_background_tip, "field 'lockBackgroundTip'", TextView.class);
    target.closeLowBatteryTip = Utils.findRequiredViewAsType(source, R.id.close_low_battery_tip, "field 'closeLowBatteryTip'", TextView.class);
    target.ignoreBatteryOptimizationTip = Utils.findRequiredViewAsType(source, R.id.ignore_battery_optimization_tip, "field 'ignoreBatteryOptimizationTip'", TextView.class);
    target.runAllBackgroundTip = Utils.findRequiredViewAsType(source, R.id.run_all_background_tip, "field 'runAllBackgroundTip'", TextView.class);
    target.runManagerTip = Utils.findRequiredViewAsType(source, R.id.run_manager_tip, "field 'runManagerTip'", TextView.class);
    // Looked up once as a plain View, then cast for the field, so the same instance is both stored
    // in the activity and given the listener.
    view = Utils.findRequiredView(source, R.id.allow_all_run_background, "field 'allowAllRunBackground' and method 'allowAllRunBackground'");
    target.allowAllRunBackground = Utils.castView(view, R.id.allow_all_run_background, "field 'allowAllRunBackground'", RelativeLayout.class);
    allowAllRunBackgroundView = view;
    // The debouncing listener drops further clicks on any such listener until the main thread
    // handles its next posted task, so a quick double tap calls allowAllRunBackground once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allowAllRunBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.run_manager, "field 'runManager' and method 'runManager'");
    target.runManager = Utils.castView(view, R.id.run_manager, "field 'runManager'", RelativeLayout.class);
    runManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.runManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.allow_auto_run, "field 'allowAutoRun' and method 'allowAutoRun'");
    target.allowAutoRun = Utils.castView(view, R.id.allow_auto_run, "field 'allowAutoRun'", RelativeLayout.class);
    allowAutoRunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allowAutoRun();
      }
    });
    view = Utils.findRequiredView(source, R.id.ignore_battery_optimization, "field 'ignoreBatteryOptimization' and method 'ignoreBatteryOptimization'");
    target.ignoreBatteryOptimization = Utils.castView(view, R.id.ignore_battery_optimization, "field 'ignoreBatteryOptimization'", RelativeLayout.class);
    ignoreBatteryOptimizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ignoreBatteryOptimization();
      }
    });
    view = Utils.findRequiredView(source, R.id.miui_setting, "field 'miuiSetting' and method 'miuiSetting'");
    target.miuiSetting = Utils.castView(view, R.id.miui_setting, "field 'miuiSetting'", RelativeLayout.class);
    miuiSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.miuiSetting();
      }
    });
    // A plain label with no click handler, so it is bound with the single typed lookup like the
    // tips above.
    target.runManagerTitle = Utils.findRequiredViewAsType(source, R.id.run_manager_title, "field 'runManagerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.meizu_manager, "field 'meizuManager' and method 'meizuManager'");
    target.meizuManager = Utils.castView(view, R.id.meizu_manager, "field 'meizuManager'", RelativeLayout.class);
    meizuManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.meizuManager();
      }
    });
    view = Utils.findRequiredView(source, R.id.vivo_related, "field 'vivoRelated' and method 'vivoRelated'");
    target.vivoRelated = Utils.castView(view, R.id.vivo_related, "field 'vivoRelated'", RelativeLayout.class);
    vivoRelatedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vivoRelated();
      }
    });
    view = Utils.findRequiredView(source, R.id.allow_run_background, "field 'allowRunBackground' and method 'allowRunBackground'");
    target.allowRunBackground = Utils.castView(view, R.id.allow_run_background, "field 'allowRunBackground'", RelativeLayout.class);
    allowRunBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allowRunBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.samsung_setting, "field 'samsungSetting' and method 'samsungSetting'");
    target.samsungSetting = Utils.castView(view, R.id.samsung_setting, "field 'samsungSetting'", RelativeLayout.class);
    samsungSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.samsungSetting();
      }
    });
    // Bound for its click only: the activity has no field for this layout, so the error text names
    // just the method.
    view = Utils.findRequiredView(source, R.id.lock_background_layout, "method 'lockBackgroundLayout'");
    lockBackgroundLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lockBackgroundLayout();
      }
    });
    // Like the lock background row, this one is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.close_low_battery, "method 'closeLowBattery'");
    closeLowBatteryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeLowBattery();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling the field lets the rest of the method use the activity
    // while a later call sees null and fails fast.
    NoticeWorkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views so the view tree is not held
    // after unbinding.
    target.runBackgroundTip = null;
    target.autoRunTip = null;
    target.lockBackgroundTip = null;
    target.closeLowBatteryTip = null;
    target.ignoreBatteryOptimizationTip = null;
    target.runAllBackgroundTip = null;
    target.runManagerTip = null;
    target.allowAllRunBackground = null;
    target.runManager = null;
    target.allowAutoRun = null;
    target.ignoreBatteryOptimization = null;
    target.miuiSetting = null;
    target.runManagerTitle = null;
    target.meizuManager = null;
    target.vivoRelated = null;
    target.allowRunBackground = null;
    target.samsungSetting = null;

    // The anonymous listeners capture target, so they are removed as well; otherwise each view
    // would still reach the activity through its listener.
    allowAllRunBackgroundView.setOnClickListener(null);
    allowAllRunBackgroundView = null;
    runManagerView.setOnClickListener(null);
    runManagerView = null;
    allowAutoRunView.setOnClickListener(null);
    allowAutoRunView = null;
    ignoreBatteryOptimizationView.setOnClickListener(null);
    ignoreBatteryOptimizationView = null;
    miuiSettingView.setOnClickListener(null);
    miuiSettingView = null;
    meizuManagerView.setOnClickListener(null);
    meizuManagerView = null;
    vivoRelatedView.setOnClickListener(null);
    vivoRelatedView = null;
    allowRunBackgroundView.setOnClickListener(null);
    allowRunBackgroundView = null;
    samsungSettingView.setOnClickListener(null);
    samsungSettingView = null;
    lockBackgroundLayoutView.setOnClickListener(null);
    lockBackgroundLayoutView = null;
    closeLowBatteryView.setOnClickListener(null);
    closeLowBatteryView = null;

    // The base class clears the toolbar bindings last, after this class's own fields are released.
    super.unbind();
  }
}
