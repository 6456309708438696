package com.welrovel.todolist.activities.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GestureSettings;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.HomeMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * General settings: vibration, completing parents and children together, asking before exit,
 * locking the screen orientation, recognising dates in titles, hiding the app from recent apps,
 * the gesture and fingerprint locks, the first day of the week, the order and choice of the main
 * screen's tabs, and the way to the data settings.
 */
public class SettingActivity extends BaseToolBarActivity {

    @BindView(R.id.switch_vibrator)
    SwitchButton switchVibrator;
    @BindView(R.id.switch_task_auto_complete)
    SwitchButton switchTaskAutoComplete;
    @BindView(R.id.switch_child_complete)
    SwitchButton switchChildComplete;
    @BindView(R.id.switch_exit_check)
    SwitchButton switchExitCheck;
    @BindView(R.id.switch_screen_lock)
    SwitchButton switchScreenLock;
    @BindView(R.id.switch_recognize_date)
    SwitchButton switchRecognizeDate;
    @BindView(R.id.switch_remove_recent)
    SwitchButton switchRemoveRecent;
    @BindView(R.id.switch_gesture)
    SwitchButton switchGesture;
    @BindView(R.id.switch_fingerprint)
    SwitchButton switchFingerprint;
    @BindView(R.id.week_start_info)
    TextView weekStartInfo;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getTitleText() {
        return "";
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
        // Binding runs after super.onCreate. Every bound view is required, so the layout must
        // already be in place.
        ButterKnife.bind(this);
        initSwitches();
        // onStart runs after this and sets the gesture switch once more, without events.
        updateWeekStart();
    }

    /**
     * Reflects the gesture lock again when the gesture screen returns (a set gesture turns it on).
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Without firing the listener: re-checking it would open the gesture screen again, and
        // unchecking it would clear the saved gesture.
        switchGesture.setCheckedNoEvent(GestureSettings.isUseGesture());
    }

    /**
     * The switches show the stored values before their listeners are attached.
     */
    private void initSwitches() {
        switchVibrator.setChecked(ConfigSettingAction.isVibrator());
        switchTaskAutoComplete.setChecked(ConfigSettingAction.isTaskAutoComplete());
        switchChildComplete.setChecked(ConfigSettingAction.isChildCompleteFollowParent());
        switchExitCheck.setChecked(ConfigSettingAction.isExitCheck());
        switchScreenLock.setChecked(ConfigSettingAction.isScreenOrientationLock());
        switchRecognizeDate.setChecked(ConfigSettingAction.isRecognizeDate());
        switchRemoveRecent.setChecked(ConfigSettingAction.isRemoveRecent());
        // The gesture lock is read from GestureSettings, not ConfigSettingAction like the other
        // switches.
        switchGesture.setChecked(GestureSettings.isUseGesture());
        switchFingerprint.setChecked(ConfigSettingAction.isLock());
        switchVibrator.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setVibrator(isChecked));
        switchTaskAutoComplete.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setTaskAutoComplete(isChecked));
        switchChildComplete.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setChildCompleteFollowParent(isChecked));
        switchExitCheck.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setExitCheck(isChecked));
        switchScreenLock.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setScreenOrientationLock(isChecked));
        switchRecognizeDate.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setRecognizeDate(isChecked));
        switchRemoveRecent.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setRemoveRecent(isChecked));
        switchFingerprint.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigSettingAction.setLock(isChecked));
        switchGesture.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The lock turns on only once a gesture has been drawn twice there.
                switchGesture.setCheckedNoEvent(false);
                ActivityUtils.startActivity(GestureSettingActivity.class);
            } else {
                // Turning the switch off clears the stored gesture, so turning it on again needs a
                // new drawing.
                GestureSettings.saveGesture(false, null);
            }
        });
        updateSwitchThumbColor(switchVibrator);
        updateSwitchThumbColor(switchTaskAutoComplete);
        updateSwitchThumbColor(switchChildComplete);
        updateSwitchThumbColor(switchExitCheck);
        updateSwitchThumbColor(switchScreenLock);
        updateSwitchThumbColor(switchRecognizeDate);
        updateSwitchThumbColor(switchRemoveRecent);
        updateSwitchThumbColor(switchGesture);
        updateSwitchThumbColor(switchFingerprint);
    }

    /**
     * The week start values: 0 Sunday, 1 Monday, 2 Saturday.
     */
    private List<String> weekStartNames() {
        // The list index is the stored value, so new entries may only be appended. Reordering
        // would change what saved values mean.
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.sunday));
        names.add(getString(R.string.monday));
        names.add(getString(R.string.saturday));
        return names;
    }

    private void updateWeekStart() {
        int weekStart = ConfigSettingAction.getCalendarWeekStart();
        List<String> names = weekStartNames();
        // A stored value outside the list, such as -1 or 5, shows index 0 (Sunday). The stored
        // value itself stays as it is.
        weekStartInfo.setText(names.get(weekStart >= 0 && weekStart < names.size() ? weekStart : 0));
    }

    @OnClick(R.id.week_start_layout)
    void weekStartLayout() {
        List<String> names = weekStartNames();
        // The current choice is preselected by its shown label, so the label must be one of these
        // names.
        CommonChoiceDialog.newInstance().setSingleData(names, weekStartInfo.getText().toString())
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String data, boolean confirmClick) {
                        // Only a confirmed choice that is one of the names gets stored. If two
                        // names were equal, indexOf would store the first of them.
                        if (confirmClick && names.indexOf(data) >= 0) {
                            ConfigSettingAction.setCalendarWeekStart(names.indexOf(data));
                            updateWeekStart();
                        }
                    }

                    @Override
                    public void onMultiConfirm(List<String> data, boolean confirmClick) {

                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "week_start");
    }

    /**
     * The main screen's tabs: their order, and which of them show.
     */
    @OnClick(R.id.home_menu)
    void homeMenu() {
        HomeMenuDialog.newInstance().show(getSupportFragmentManager(), "home_menu");
    }

    @OnClick(R.id.data_manager)
    void dataManager() {
        ActivityUtils.startActivity(DataManagerActivity.class);
    }
}
