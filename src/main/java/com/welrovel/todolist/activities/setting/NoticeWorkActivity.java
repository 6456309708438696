/*
 * Decides from the device maker which background-running rows to show, and opens the matching
 * system or maker screen for each row tapped. The maker string is read once in onCreate and
 * lowercased. updateRows and every click handler then run substring checks against that same
 * value. Handlers that open another screen go through startFirst, which tries candidate intents in
 * order and falls back to AppUtils.launchAppDetailsSettings. The battery optimisation tip is
 * refreshed in onResume because the user changes that setting on another screen and then comes
 * back.
 */
package com.welrovel.todolist.activities.setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.dialog.HonorTipDialog;
import com.welrovel.todolist.dialog.HuaweiTipDialog;
import com.welrovel.todolist.dialog.SamsungTipDialog;

/**
 * Guide for keeping reminders on time: each row opens the system or maker setting that lets the
 * app run in the background (battery optimisation, auto start, background running, the maker's
 * app manager). Only the rows of this device's maker are shown; a setting the device lacks falls
 * back to the app's page in the system settings.
 */
public class NoticeWorkActivity extends BaseToolBarActivity {

    @BindView(R.id.run_background_tip)
    TextView runBackgroundTip;
    @BindView(R.id.auto_run_tip)
    TextView autoRunTip;
    @BindView(R.id.lock_background_tip)
    TextView lockBackgroundTip;
    @BindView(R.id.close_low_battery_tip)
    TextView closeLowBatteryTip;
    @BindView(R.id.ignore_battery_optimization_tip)
    TextView ignoreBatteryOptimizationTip;
    @BindView(R.id.run_all_background_tip)
    TextView runAllBackgroundTip;
    @BindView(R.id.run_manager_tip)
    TextView runManagerTip;
    @BindView(R.id.allow_all_run_background)
    RelativeLayout allowAllRunBackground;
    @BindView(R.id.run_manager)
    RelativeLayout runManager;
    @BindView(R.id.allow_auto_run)
    RelativeLayout allowAutoRun;
    @BindView(R.id.ignore_battery_optimization)
    RelativeLayout ignoreBatteryOptimization;
    @BindView(R.id.miui_setting)
    RelativeLayout miuiSetting;
    @BindView(R.id.run_manager_title)
    TextView runManagerTitle;
    @BindView(R.id.meizu_manager)
    RelativeLayout meizuManager;
    @BindView(R.id.vivo_related)
    RelativeLayout vivoRelated;
    @BindView(R.id.allow_run_background)
    RelativeLayout allowRunBackground;
    @BindView(R.id.samsung_setting)
    RelativeLayout samsungSetting;

    /**
     * Lowercased maker name, set in onCreate before any row is updated or tapped. When the device
     * reports none it holds no text, so no maker check passes and only the rows shown for every
     * device remain.
     */
    private String manufacturer;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_work;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.task_notice);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Lowercased so the checks below can use lowercase literals only; the null check keeps
        // toLowerCase from being called on a missing maker.
        manufacturer = DeviceUtils.getManufacturer() == null ? "" : DeviceUtils.getManufacturer().toLowerCase();
        // Must run after bind and after manufacturer is set, since it reads both the bound rows
        // and the maker string.
        updateRows();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the tip reflects a change the user just made in the
        // dialog or settings page opened from this screen.
        updateBatteryOptimizationTip();
    }

    /**
     * Shows the rows that apply to this device's maker; the battery optimisation row applies to
     * every device.
     */
    private void updateRows() {
        // contains, not equals: the maker string only has to include the word. One device can
        // therefore set a flag through either of its listed words.
        boolean xiaomi = manufacturer.contains("xiaomi") || manufacturer.contains("redmi");
        boolean meizu = manufacturer.contains("meizu");
        boolean vivo = manufacturer.contains("vivo");
        boolean oppo = manufacturer.contains("oppo") || manufacturer.contains("oneplus") || manufacturer.contains("realme");
        boolean samsung = manufacturer.contains("samsung");
        // Both words set one flag. A maker string of "honor" shows allowAutoRun, runManager and
        // allowAllRunBackground, and the click handler of the last tells the two words apart again
        // to pick its dialog.
        boolean huawei = manufacturer.contains("huawei") || manufacturer.contains("honor");
        miuiSetting.setVisibility(xiaomi ? View.VISIBLE : View.GONE);
        meizuManager.setVisibility(meizu ? View.VISIBLE : View.GONE);
        vivoRelated.setVisibility(vivo ? View.VISIBLE : View.GONE);
        samsungSetting.setVisibility(samsung ? View.VISIBLE : View.GONE);
        // Shown for four flag groups at once. Its handler lists every group's screen, so which
        // screen opens depends on what resolves on the device, not on this flag.
        allowAutoRun.setVisibility(xiaomi || vivo || oppo || huawei ? View.VISIBLE : View.GONE);
        runManager.setVisibility(huawei || oppo ? View.VISIBLE : View.GONE);
        allowAllRunBackground.setVisibility(huawei ? View.VISIBLE : View.GONE);
        // Always visible, because its handler needs no maker screen.
        allowRunBackground.setVisibility(View.VISIBLE);
    }

    private void updateBatteryOptimizationTip() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Before API 23 there is no battery optimisation to leave, so the tip counts as set. A
        // null PowerManager counts as not set.
        boolean ignoring = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName()));
        ignoreBatteryOptimizationTip.setText(ignoring ? R.string.is_set : R.string.not_set);
    }

    /**
     * Starts the first intent that resolves on this device; with none, the app's page in the
     * system settings.
     */
    private void startFirst(Intent... intents) {
        // The first intent that both resolves and starts ends the call. Callers therefore list the
        // most specific screen first and a generic one last.
        for (Intent intent : intents) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when nothing on this device handles the intent, for
            // example a component of a package the device does not ship. That candidate is skipped
            // without an exception.
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivity(intent);
                    return;
                } catch (RuntimeException ignored) {
                    // A maker screen that is not exported: try the next one.
                }
            }
        }
        // Reached only when no candidate started, including a call with no intents at all.
        AppUtils.launchAppDetailsSettings();
    }

    /**
     * Explicit intent naming one activity of another package; it resolves only where that package
     * and class exist.
     */
    private static Intent component(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }

    private Intent appDetails() {
        // Standard settings action for this app's own page, used by several handlers as their
        // final candidate.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
    }

    @OnClick(R.id.allow_all_run_background)
    void allowAllRunBackground() {
        // The row is shown for both words of the huawei flag, so the maker is checked again here
        // to choose the dialog.
        if (manufacturer.contains("honor")) {
            HonorTipDialog.newInstance().show(getSupportFragmentManager(), "honor_tip");
        } else {
            HuaweiTipDialog.newInstance().show(getSupportFragmentManager(), "huawei_tip");
        }
    }

    @OnClick(R.id.run_manager)
    void runManager() {
        // Candidates for the two flag groups this row is shown for. If none resolves, startFirst's
        // fallback opens the app page.
        startFirst(component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                component("com.oplus.safecenter", "com.oplus.safecenter.startupapp.StartupAppListActivity"));
    }

    @OnClick(R.id.allow_auto_run)
    void allowAutoRun() {
        // One list for every group that shows this row. Only entries whose package is on the
        // device resolve, so the order matters only where a device ships more than one of them.
        startFirst(component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
    }

    /**
     * Asks the system to leave the app out of battery optimisation.
     */
    @SuppressLint("BatteryLife")
    @OnClick(R.id.ignore_battery_optimization)
    void ignoreBatteryOptimization() {
        // The direct request dialog comes first, then the general optimisation list if that
        // request does not resolve. onResume updates the tip when the user returns.
        startFirst(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())),
                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    @OnClick(R.id.miui_setting)
    void miuiSetting() {
        // A maker action carrying the package name as an extra. If nothing handles it, the app
        // details page opens instead.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", getPackageName());
        startFirst(intent, appDetails());
    }

    @OnClick(R.id.meizu_manager)
    void meizuManager() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", getPackageName());
        startFirst(intent, appDetails());
    }

    @OnClick(R.id.vivo_related)
    void vivoRelated() {
        // Two maker power screens, then the app page as an explicit last candidate. startFirst's
        // own fallback is reached only if even that page does not resolve.
        startFirst(component("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"),
                component("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"), appDetails());
    }

    @OnClick(R.id.allow_run_background)
    void allowRunBackground() {
        startFirst(appDetails());
    }

    @OnClick(R.id.samsung_setting)
    void samsungSetting() {
        SamsungTipDialog.newInstance().show(getSupportFragmentManager(), "samsung_tip");
    }

    /**
     * Locking the app in the recent apps list is done by the user there; the app's page is the
     * nearest setting.
     */
    @OnClick(R.id.lock_background_layout)
    void lockBackgroundLayout() {
        startFirst(appDetails());
    }

    @OnClick(R.id.close_low_battery)
    void closeLowBattery() {
        // ACTION_BATTERY_SAVER_SETTINGS exists from API 22; older devices get the app page
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startFirst(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        } else {
            startFirst(appDetails());
        }
    }
}
