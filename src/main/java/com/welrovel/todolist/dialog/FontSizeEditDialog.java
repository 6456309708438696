/*
 * Lets the user pick one of five text sizes on a seek bar and previews the choice on two sample
 * text views. The stored level from ConfigSettingAction.getFontSize sets the starting position of
 * the bar. Releasing the thumb snaps it to the nearest of the steps 0, 25, 50, 75 or 100 and
 * resizes the previews. Confirm turns the step back into a level, stores it with
 * ConfigSettingAction.setFontSize and then calls the optional callback. The level-to-step mapping
 * in initSeekBar and the step-to-level mapping in confirm must stay inverse to each other: 4↔0,
 * 0↔25, 1↔50, 2↔75, 3↔100.
 */
package com.welrovel.todolist.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;

public class FontSizeEditDialog extends DialogFragment {

    /**
     * These views are assigned when onCreateView calls ButterKnife.bind, which fills them through
     * FontSizeEditDialog_ViewBinding, so they are null before that call.
     */
    @BindView(R.id.seek_bar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.time_info)
    TextView timeInfo;

    /**
     * Optional listener told after confirm has stored the new level; it may stay null, and confirm
     * checks for that.
     */
    FontSizeConfirmListener callback;

    public static FontSizeEditDialog newInstance() {
        return new FontSizeEditDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not later.
        setStyle(STYLE_NO_TITLE, com.welrovel.todolist.R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_font_size_edit, container, false);
        // Binding must come before initSeekBar, which reads and writes the bound seekBar.
        ButterKnife.bind(this, view);
        initSeekBar();
        return view;
    }

    private void initSeekBar() {
        // Map the stored font size level to one of the five seek bar steps
        if (ConfigSettingAction.getFontSize() == 1) {
            seekBar.setProgress(50);
        } else if (ConfigSettingAction.getFontSize() == 2) {
            seekBar.setProgress(75);
        } else if (ConfigSettingAction.getFontSize() == 3) {
            seekBar.setProgress(100);
        } else if (ConfigSettingAction.getFontSize() == 4) {
            // Level 4 is the smallest size and sits at the left end, so from left to right the
            // steps hold levels 4, 0, 1, 2, 3.
            seekBar.setProgress(0);
        } else {
            // Level 0 and any other unexpected stored value fall back to step 25, the standard
            // size.
            seekBar.setProgress(25);
        }
        // Only the release of the thumb is acted on; progress changes during a drag leave the
        // previews as they are.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snap to the nearest step
                if (seekBar.getProgress() < 13) {
                    // The thresholds sit about halfway between neighbouring steps: a release at 12
                    // snaps to 0, and a release at 40 falls in 37..62 and snaps to 50.
                    seekBar.setProgress(0);
                } else if (seekBar.getProgress() >= 13 && seekBar.getProgress() < 37) {
                    seekBar.setProgress(25);
                } else if (seekBar.getProgress() >= 37 && seekBar.getProgress() < 63) {
                    seekBar.setProgress(50);
                } else if (seekBar.getProgress() >= 63 && seekBar.getProgress() < 87) {
                    seekBar.setProgress(75);
                } else {
                    seekBar.setProgress(100);
                }
                // Runs after snapping, so the preview uses the snapped step; applyTextSize uses
                // the same ranges as the snap.
                applyTextSize();
            }
        });
    }

    /**
     * 应用字体大小
     */
    private void applyTextSize() {
        // Uses the same five ranges as the snap and confirm code. It scales a 15sp title and an
        // 11sp time label by 0.95, 1, 1.05, 1.10 or 1.20, and passes the result in pixels because
        // spToPx has already applied the system font scale.
        if (seekBar.getProgress() < 13) {
            // 小
            taskTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(15) * 0.95f);
            timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(11) * 0.95f);
        } else if (seekBar.getProgress() >= 13 && seekBar.getProgress() < 37) {
            // 标准
            taskTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(15) * 1f);
            timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(11) * 1f);
        } else if (seekBar.getProgress() >= 37 && seekBar.getProgress() < 63) {
            // 稍大
            taskTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(15) * 1.05f);
            timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(11) * 1.05f);
        } else if (seekBar.getProgress() >= 63 && seekBar.getProgress() < 87) {
            // 大
            taskTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(15) * 1.10f);
            timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(11) * 1.10f);
        } else {
            // 特大
            taskTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(15) * 1.20f);
            timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(11) * 1.20f);
        }
    }

    /**
     * Multiplies by the system scaledDensity and adds 1 before truncating: with scaledDensity 3.0,
     * 15sp gives (int)(45 + 1) = 46 and 11sp gives 34, so the 1.05 step yields 48.3px and 35.7px.
     */
    public static int spToPx(float spValue) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 1);
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    public FontSizeEditDialog setCallback(FontSizeConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onResume() {
        // Width and height are set on each resume because the dialog window exists only once the
        // fragment has started. The width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(30.0F).
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // A back press or a tap outside the window closes the dialog without storing anything,
        // just as cancel does.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // Leaves the stored level unchanged, so any bar movement is discarded.
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The ranges cover every progress value from 0 to 100, so a value that was never snapped
        // still maps to a level; 30, for example, stores level 0.
        if (seekBar.getProgress() < 13) {
            ConfigSettingAction.setFontSize(4);
        } else if (seekBar.getProgress() >= 13 && seekBar.getProgress() < 37) {
            ConfigSettingAction.setFontSize(0);
        } else if (seekBar.getProgress() >= 37 && seekBar.getProgress() < 63) {
            ConfigSettingAction.setFontSize(1);
        } else if (seekBar.getProgress() >= 63 && seekBar.getProgress() < 87) {
            ConfigSettingAction.setFontSize(2);
        } else {
            ConfigSettingAction.setFontSize(3);
        }
        // The level is stored before the callback runs, so the listener can read the new value
        // through ConfigSettingAction.
        if (callback != null) {
            callback.onConfirm();
        }
        dismiss();
    }

    /**
     * Implemented by the caller to react once a new font size has been saved.
     */
    public interface FontSizeConfirmListener {
        void onConfirm();
    }
}
