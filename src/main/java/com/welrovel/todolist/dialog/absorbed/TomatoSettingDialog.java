/*
 * Edits the pomodoro settings: auto-rest and auto-countdown switches, short and long rest lengths,
 * and how many rounds pass between long rests. Each change is written to
 * ConfigSettingAbsorbedAction the moment it is made, and its label is then refreshed from the
 * config, so confirm and cancel only dismiss. Rest lengths are picked as hours and minutes in
 * ChoiceTimeAlertDialog and stored as whole minutes. The interval is typed into CommonEditDialog
 * and kept only when it is a positive number.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.content.res.ColorStateList;
import android.media.Ringtone;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.time.ChoiceTimeAlertDialog;

import skin.support.content.res.SkinCompatResources;

/**
 * 番茄钟设置
 */
public class TomatoSettingDialog extends DialogFragment {

    /**
     * 短休息
     */
    @BindView(R.id.short_rest)
    TextView shortRest;
    /**
     * 长休息
     */
    @BindView(R.id.long_rest)
    TextView longRest;
    /**
     * 每几个才长休息
     */
    @BindView(R.id.long_rest_interval)
    TextView longRestInterval;
    /**
     * 自动休息
     */
    @BindView(R.id.switch_auto_rest)
    SwitchButton switchAutoRest;
    /**
     * 自动计时
     */
    @BindView(R.id.switch_auto_count_down)
    SwitchButton switchAutoCountDown;

    private Ringtone ringtone;

    public static TomatoSettingDialog newInstance() {
        return new TomatoSettingDialog();
    }
    /**
     * Must run after ButterKnife.bind; each switch's checked state is set before its listener, so
     * loading does not write the value back, and each label is the stored number followed by a
     * unit string.
     */
    private void initSettings() {
        switchAutoRest.setChecked(ConfigSettingAbsorbedAction.isTomatoAutoRest());
        if (MyApplication.getInstance().isNightMode()) {
            switchAutoRest.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            switchAutoRest.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
        switchAutoRest.setOnCheckedChangeListener((view, isChecked) -> onAutoRestChanged(view, isChecked));
        switchAutoCountDown.setChecked(ConfigSettingAbsorbedAction.isTomatoAutoCountDown());
        if (MyApplication.getInstance().isNightMode()) {
            switchAutoCountDown.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            switchAutoCountDown.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
        switchAutoCountDown.setOnCheckedChangeListener((view, isChecked) -> onAutoCountDownChanged(view, isChecked));
        // Each label is the stored number followed by a unit string, e.g. 5 and the minute string.
        shortRest.setText(ConfigSettingAbsorbedAction.getTomatoShortRestMinutes() + getString(R.string.minute));
        longRest.setText(ConfigSettingAbsorbedAction.getTomatoLongRestMinutes() + getString(R.string.minute));
        longRestInterval.setText(ConfigSettingAbsorbedAction.getTomatoLongRestInterval() + getString(R.string.times));
    }

    private static void onAutoRestChanged(CompoundButton view, boolean isChecked) {
        ConfigSettingAbsorbedAction.setTomatoAutoRest(isChecked);
    }

    private static void onAutoCountDownChanged(CompoundButton view, boolean isChecked) {
        ConfigSettingAbsorbedAction.setTomatoAutoCountDown(isChecked);
    }

    /**
     * The picker reports a duration in milliseconds: 5,400,000 / 60 / 1000 = 90 minutes; integer
     * division drops leftover seconds. The label is re-read from the config, so it shows what was
     * actually stored.
     */
    private void onLongRestPicked(long time) {
        long minutes = time / 60 / 1000L;
        ConfigSettingAbsorbedAction.setTomatoLongRestMinutes((int) minutes);
        longRest.setText(ConfigSettingAbsorbedAction.getTomatoLongRestMinutes() + getString(R.string.minute));
    }

    private void onShortRestPicked(long time) {
        long minutes = time / 60 / 1000L;
        ConfigSettingAbsorbedAction.setTomatoShortRestMinutes((int) minutes);
        shortRest.setText(ConfigSettingAbsorbedAction.getTomatoShortRestMinutes() + getString(R.string.minute));
    }

    /**
     * Checked state uses the given color and unchecked uses the divider color; the order matters
     * because the first matching state set wins.
     */
    public ColorStateList createThumbTint(int color) {
        int[] colors = new int[]{color, SkinCompatResources.getColor(getContext(), R.color.divider)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        return new ColorStateList(states, colors);
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Same as cancel, because every field was already saved when it changed.
        dismiss();
    }

    @OnClick(R.id.long_rest_interval_layout)
    void longRestIntervalLayout() {
        CommonEditDialog.newInstance(getString(R.string.tomato_long_rest_title), "",
                        getString(R.string.tomato_long_rest_content), 2)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String text) {
                        // Empty input is ignored; Integer.parseInt throws NumberFormatException on
                        // text that is not an integer, and zero or negative values are dropped
                        // without feedback.
                        if (!TextUtils.isEmpty(text)) {
                            int longRestInterval = Integer.parseInt(text);
                            if (longRestInterval > 0) {
                                ConfigSettingAbsorbedAction.setTomatoLongRestInterval(longRestInterval);
                                // Qualified with TomatoSettingDialog.this because the local int
                                // longRestInterval hides the TextView field.
                                TomatoSettingDialog.this.longRestInterval.setText(ConfigSettingAbsorbedAction.getTomatoLongRestInterval() + "次");
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "long_rest_interval");
    }


    @OnClick(R.id.long_rest_layout)
    void longRestLayout() {
        // Splits the stored minutes for the picker, e.g. 90 minutes opens at 1 hour 30 minutes; it
        // is shown on the activity's fragment manager, so getActivity() must be non-null when this
        // is tapped.
        ChoiceTimeAlertDialog.newInstance(ConfigSettingAbsorbedAction.getTomatoLongRestMinutes() / 60, ConfigSettingAbsorbedAction.getTomatoLongRestMinutes() % 60)
                .setOnHourMinuteChosenListener(this::onLongRestPicked)
                .show(getActivity().getSupportFragmentManager(), "choiceTime");
    }

    @OnClick(R.id.short_rest_layout)
    void shortRestLayout() {
        // Same split as the long rest, e.g. 5 minutes opens at 0 hours 5 minutes; both pickers
        // share the tag "choiceTime".
        ChoiceTimeAlertDialog.newInstance(ConfigSettingAbsorbedAction.getTomatoShortRestMinutes() / 60, ConfigSettingAbsorbedAction.getTomatoShortRestMinutes() % 60)
                .setOnHourMinuteChosenListener(this::onShortRestPicked)
                .show(getActivity().getSupportFragmentManager(), "choiceTime");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_tomato_setting, container, false);
        ButterKnife.bind(this, rootView);
        initSettings();
        return rootView;
    }

    @Override
    public void onResume() {
        // Window width is the screen width minus 30dp and height wraps the content; this is
        // reapplied on every resume, before super.onResume.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
