/*
 * Shows the focus notification settings (vibrate, continued notice and notice sound) and writes
 * each change to ConfigSettingAbsorbedAction as soon as it is made, so confirm and cancel only
 * close the dialog. ButterKnife binds the views in onCreateView, and initSwitches then fills them
 * from the stored config. The sound row opens a single-choice list that holds "none", two bundled
 * asset sounds and the system ringtones from RingtoneUtils. An unconfirmed pick plays that entry
 * as a preview and a confirmed pick stores its path and name. The confirm, preview and cancel
 * paths all stop both players first: the Ringtone held in a field and SoundManager2.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.content.res.ColorStateList;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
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
import com.blankj.utilcode.util.UriUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.manager.SoundManager2;
import com.welrovel.todolist.utils.RingtoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 专注设置对话框
 */
public class AbsorbedSettingDialog extends DialogFragment {

    /**
     * 通知时是否振动
     */
    @BindView(R.id.switch_notice_vibrate)
    SwitchButton switchNoticeVibrate;
    /**
     * 是否开启持续通知
     */
    @BindView(R.id.switch_notice_continued)
    SwitchButton switchNoticeContinued;
    /**
     * 通知提示音
     */
    @BindView(R.id.notice_voice)
    TextView noticeVoice;

    /**
     * System ringtone being previewed, kept so a later preview, confirm or cancel can stop it;
     * null until the first system ringtone is previewed.
     */
    private Ringtone ringtone;

    public static AbsorbedSettingDialog newInstance() {
        return new AbsorbedSettingDialog();
    }

    /**
     * Maps a stored asset path to its display name, e.g. "voice/notice_two.mp3" gives
     * notice_two_name; empty, null and any other path, including a saved system ringtone file
     * path, fall through to the "none" string, which the choice list then preselects.
     */
    private String voiceFileToName(String voice) {
        if (!TextUtils.isEmpty(voice)) {
            switch (voice) {
                case "voice/notice_one.mp3":
                    return getString(R.string.notice_one_name);
                case "voice/notice_two.mp3":
                    return getString(R.string.notice_two_name);
            }
        }
        return getString(R.string.none);
    }

    /**
     * Inverse of voiceFileToName for the two bundled sounds; "none" and any unknown name give "",
     * which is what gets stored or played for those entries.
     */
    private String voiceNameToFile(String voiceName) {
        if (!TextUtils.isEmpty(voiceName)) {
            if (voiceName.equals(getString(R.string.notice_one_name))) {
                return "voice/notice_one.mp3";
            } else if (voiceName.equals(getString(R.string.notice_two_name))) {
                return "voice/notice_two.mp3";
            }
        }
        return "";
    }

    /**
     * Must run after ButterKnife.bind, since the switch and label fields are null until then; the
     * thumb is black in night mode and the primary color otherwise.
     */
    private void initSwitches() {
        // 通知时是否振动
        switchNoticeVibrate.setChecked(ConfigSettingAbsorbedAction.isOpenNoticeVibrate());
        if (MyApplication.getInstance().isNightMode()) {
            switchNoticeVibrate.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            switchNoticeVibrate.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
        // The listener is attached after setChecked, so loading the stored value does not write it
        // straight back to the config.
        switchNoticeVibrate.setOnCheckedChangeListener((view, isChecked) -> onVibrateChanged(view, isChecked));
        // 是否开启持续通知
        switchNoticeContinued.setChecked(ConfigSettingAbsorbedAction.isOpenNoticeContinued());
        if (MyApplication.getInstance().isNightMode()) {
            switchNoticeContinued.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            switchNoticeContinued.setThumbColor(createThumbTint(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
        switchNoticeContinued.setOnCheckedChangeListener((view, isChecked) -> onContinuedChanged(view, isChecked));
        // 通知铃声
        noticeVoice.setText(ConfigSettingAbsorbedAction.getNoticeVoiceName());
    }

    /**
     * Persists the toggle immediately; there is no pending state to apply on confirm.
     */
    private static void onVibrateChanged(CompoundButton view, boolean isChecked) {
        ConfigSettingAbsorbedAction.setOpenNoticeVibrate(isChecked);
    }

    private static void onContinuedChanged(CompoundButton view, boolean isChecked) {
        ConfigSettingAbsorbedAction.setOpenNoticeContinued(isChecked);
    }

    /**
     * Builds a two-entry tint: checked uses the given color and unchecked (the negated
     * state_checked) uses the divider color; ColorStateList picks the first state set that
     * matches, so the order decides which color applies.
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

    /**
     * Same as cancel, because every change was already saved when it was made.
     */
    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
    }

    @OnClick(R.id.notice_voice_layout)
    void noticeVoice() {
        // The list order is none, the two bundled sounds, then system ringtone names in HashMap
        // iteration order, which has no fixed sort.
        List<String> voiceList = new ArrayList<>();
        voiceList.add(getString(R.string.none));
        voiceList.add(getString(R.string.notice_one_name));
        voiceList.add(getString(R.string.notice_two_name));

        // Keyed by display name; the listener below uses membership in this map to tell a system
        // ringtone from a bundled entry, and because containsKey is checked first, a ringtone
        // whose name equals a bundled name takes the ringtone path.
        HashMap<String, Uri> ringtoneMap = RingtoneUtils.getRingtoneMap(getContext());

        for (Map.Entry<String, Uri> ringtoneEntry : ringtoneMap.entrySet()) {
            voiceList.add(ringtoneEntry.getKey());
        }

        // Preselects the entry that matches the stored file path, falling back to "none" for
        // anything voiceFileToName cannot map.
        CommonChoiceDialog.newInstance().setSingleData(voiceList, voiceFileToName(ConfigSettingAbsorbedAction.getNoticeVoice())).setListener(new CommonChoiceDialog.OnChoiceListener() {
            @Override
            public void onMultiConfirm(List<String> result, boolean isConfirm) {

            }

            @Override
            public void onSingleConfirm(String result, boolean isConfirm) {
                if (isConfirm) {
                    if (ringtoneMap.containsKey(result)) {
                        // System ringtones are stored as a file path resolved from their Uri;
                        // bundled ones as their asset path. An unresolvable Uri is stored as an empty path.
                        File ringtoneFile = UriUtils.uri2File(ringtoneMap.get(result));
                        ConfigSettingAbsorbedAction.setNoticeVoice(ringtoneFile != null ? ringtoneFile.getPath() : "");
                    } else {
                        ConfigSettingAbsorbedAction.setNoticeVoice(voiceNameToFile(result));
                    }
                    // The name is stored separately from the path so initSwitches can label system
                    // ringtones, which have no entry in voiceFileToName.
                    ConfigSettingAbsorbedAction.setNoticeVoiceName(result);

                    noticeVoice.setText(result);
                    // Stops any preview still playing once the choice is saved.
                    if (ringtone != null && ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                    SoundManager2.getInstance().stop();
                } else {
                    // 停止前一次的音频
                    if (ringtone != null && ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                    SoundManager2.getInstance().stop();
                    // 系统铃声使用Ringtone播放
                    if (ringtoneMap.containsKey(result)) {
                        // Replaces the field with a fresh Ringtone for the chosen Uri; the
                        // previous one was stopped just above.
                        ringtone = RingtoneManager.getRingtone(getContext(), ringtoneMap.get(result));
                        if (!ringtone.isPlaying()) {
                            // setLooping exists only from API 28 (P); earlier versions play with
                            // the platform default.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                ringtone.setLooping(false);
                            }
                            ringtone.play();
                        }
                    } else {
                        // Bundled sounds play from their asset path; for "none" this passes the
                        // empty path from voiceNameToFile.
                        SoundManager2.getInstance().play(getContext(), voiceNameToFile(result), 0, false);
                    }
                }
            }

            @Override
            public void cancel() {
                // 停止试听的音频
                if (ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                }
                SoundManager2.getInstance().stop();
            }
        }).show(getChildFragmentManager(), "set_notice_voice");

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar and applies the app's alert style before the view is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_absorbed_setting, container, false);
        ButterKnife.bind(this, rootView);
        initSwitches();
        return rootView;
    }

    @Override
    public void onResume() {
        // Sizes the window on every resume to the screen width minus 30dp, e.g. a 1080px screen at
        // density 3 gives 1080 - 90 = 990px, with height wrapping the content; back and outside
        // touches both close it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
