/*
 * Edits the note and mood of one clocked record inside a dialog. initView shows the task title,
 * the record's date and its saved mood, with the chosen mood icon in colour and the rest grey,
 * then brings up the keyboard for the note. Each mood tap rewrites the record's mood at once and
 * clears it when the same mood is tapped again, while the note is copied in only on confirm.
 * Confirm and cancel report to the LogListener, if one is set, and then close the dialog.
 */
package com.welrovel.todolist.dialog.habit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DelayUtils;

import base.BaseDialog;

/**
 * Dialog for editing the note and mood of one clocked record. setClockedHistory is required before
 * the view is built, and confirm writes into that same object before handing it to the callback.
 * The record is kept in the saved state, so a recreated dialog shows it again.
 */
public class HabitLogDialog extends BaseDialog {

    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.time_info)
    TextView timeInfo;
    /**
     * Note text; it is read only in confirm, so anything typed is not copied into the record on
     * cancel.
     */
    @BindView(R.id.clocked_log)
    EditText clockedLog;
    @BindView(R.id.mood_cry)
    ImageView moodCry;
    @BindView(R.id.mood_nervous)
    ImageView moodNervous;
    @BindView(R.id.mood_normal)
    ImageView moodNormal;
    @BindView(R.id.mood_good)
    ImageView moodGood;
    @BindView(R.id.mood_happy)
    ImageView moodHappy;

    /**
     * Bundle key under which the record is stored as Gson JSON.
     */
    private static final String KEY_CLOCKED_HISTORY = "clocked_history";

    private ClockedHistory clockedHistory;

    /**
     * Not saved with the instance state, so a recreated dialog has no callback and its buttons
     * only dismiss unless setCallback is called again.
     */
    private LogListener callback;

    private void dismissDialog() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    public static HabitLogDialog newInstance() {
        return new HabitLogDialog();
    }

    private void initView() {
        // The task is looked up by the record's task id; if none is found, the title keeps
        // whatever the layout shows.
        Task task = TaskRepository.getTaskById(clockedHistory.getTaskId());
        if (task != null) {
            taskTitle.setText(task.getTitle());
        }
        // Shows the record's time as month and day in the given pattern, followed by a fixed
        // suffix.
        timeInfo.setText(TimeUtils.millis2String(clockedHistory.getTime(), "MM月dd日") + "  打卡");
        // All five icons are first reset to grey, so at most one is coloured after the checks
        // below.
        refreshMoodIcons();
        // A null, empty or unrecognised mood matches no branch and leaves every icon grey.
        String mood = clockedHistory.getClockedMood();
        if ("cry".equals(mood)) {
            moodCry.setImageResource(R.mipmap.ic_mood_cry);
            moodCry.setAlpha(1f);
        } else if ("nervous".equals(mood)) {
            moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
            moodNervous.setAlpha(1f);
        } else if ("normal".equals(mood)) {
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1f);
        } else if ("good".equals(mood)) {
            moodGood.setImageResource(R.mipmap.ic_mood_good);
            moodGood.setAlpha(1f);
        } else if ("happy".equals(mood)) {
            moodHappy.setImageResource(R.mipmap.ic_mood_happy);
            moodHappy.setAlpha(1f);
        }
        // The keyboard request is postponed by 200 ms rather than made while onCreateView is still
        // building the view.
        DelayUtils.postDelayed(() -> {
            showKeyboard();
        }, 200);
    }


    /**
     * 展示键盘
     */
    private void showKeyboard() {
        KeyboardUtils.showSoftInput(clockedLog);
    }

    /**
     * Resets the mood row: each icon gets a greyscale copy of its bitmap and 0.6 alpha, and
     * callers then colour the selected one with setImageResource and alpha 1.
     */
    private void refreshMoodIcons() {
        moodCry.setImageBitmap(ImageUtils.toGray(ImageUtils.getBitmap(R.mipmap.ic_mood_cry)));
        moodNervous.setImageBitmap(ImageUtils.toGray(ImageUtils.getBitmap(R.mipmap.ic_mood_nervous)));
        moodNormal.setImageBitmap(ImageUtils.toGray(ImageUtils.getBitmap(R.mipmap.ic_mood_normal)));
        moodGood.setImageBitmap(ImageUtils.toGray(ImageUtils.getBitmap(R.mipmap.ic_mood_good)));
        moodHappy.setImageBitmap(ImageUtils.toGray(ImageUtils.getBitmap(R.mipmap.ic_mood_happy)));
        moodCry.setAlpha(0.6f);
        moodNervous.setAlpha(0.6f);
        moodNormal.setAlpha(0.6f);
        moodGood.setAlpha(0.6f);
        moodHappy.setAlpha(0.6f);
    }

    /**
     * Returns this for chaining; a callback may be left unset, since cancel and confirm check for
     * null.
     */
    public HabitLogDialog setCallback(LogListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The dialog keeps and changes this very object, so the caller sees mood changes even if the
     * user then cancels.
     */
    public HabitLogDialog setClockedHistory(ClockedHistory clockedHistory) {
        this.clockedHistory = clockedHistory;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
        dismissDialog();
    }

    @OnClick(R.id.clocked_btn)
    void confirm() {
        // The note is written into the record before the callback, so onConfirm receives it
        // together with the current mood.
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        if (callback != null) {
            callback.onConfirm(clockedHistory);
        }
        dismissDialog();
    }

    @OnClick(R.id.mood_cry)
    void moodCry() {
        refreshMoodIcons();
        // isEmpty guards against a null mood before equals. For example, if the mood is cry and
        // cry is tapped, it is cleared to an empty string and every icon stays grey; if the mood
        // is good and cry is tapped, it becomes cry and only the cry icon is coloured.
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("cry")) {
            clockedHistory.setClockedMood("");
        } else {
            clockedHistory.setClockedMood("cry");
            moodCry.setImageResource(R.mipmap.ic_mood_cry);
            moodCry.setAlpha(1f);
        }
    }

    @OnClick(R.id.mood_nervous)
    void moodNervous() {
        refreshMoodIcons();
        // Same toggle as moodCry, applied to the nervous mood.
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("nervous")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
            moodNervous.setAlpha(1f);
            clockedHistory.setClockedMood("nervous");
        }
    }

    @OnClick(R.id.mood_normal)
    void moodNormal() {
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("normal")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1f);
            clockedHistory.setClockedMood("normal");
        }
    }

    @OnClick(R.id.mood_good)
    void moodGood() {
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("good")) {
            clockedHistory.setClockedMood("");
        } else {
            moodGood.setImageResource(R.mipmap.ic_mood_good);
            moodGood.setAlpha(1f);
            clockedHistory.setClockedMood("good");
        }
    }

    @OnClick(R.id.mood_happy)
    void moodHappy() {
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("happy")) {
            clockedHistory.setClockedMood("");
        } else {
            moodHappy.setImageResource(R.mipmap.ic_mood_happy);
            moodHappy.setAlpha(1f);
            clockedHistory.setClockedMood("happy");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved JSON replaces clockedHistory, so the dialog then edits a new
        // deserialised object, not the one passed to setClockedHistory.
        if (savedInstanceState != null) {
            clockedHistory = new Gson().fromJson(savedInstanceState.getString(KEY_CLOCKED_HISTORY), ClockedHistory.class);
        }
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CLOCKED_HISTORY, new Gson().toJson(clockedHistory));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_log, container, false);
        // Views must be bound before initView, which writes the record into them.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width leaves 60 dp of margin in total; for example, on a 1080 px screen at density 3
        // that is 1080 - 180 = 900 px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Receives the dialog's outcome: onConfirm with the edited record from the clocked button, and
     * cancel from the cancel button.
     */
    public interface LogListener {

        void onConfirm(ClockedHistory history);

        void cancel();
    }
}
