/*
 * Fills its views from a ClockedHistory record, lets the user change the completed count, log text
 * and mood, and hands the edited record to a ClockedCallback. bindData snapshots the record's
 * count in originalCompleteNum and then counts the opening as one completion, capped at the total.
 * The plus and minus buttons and the mood icons change the record in place. Confirm and give-up
 * copy the log and count back onto it, call addClockedDetail, pass it to the callback if one is
 * set, and dismiss. originalCompleteNum is both the baseline for the completion sound and the
 * value give-up restores.
 */
package com.welrovel.todolist.dialog.habit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.utils.NumberFormatUtils;

import base.BaseDialog;

/**
 * Dialog for recording one clock-in of a habit: amount, log, mood and give-up state;
 * setClockedHistory must be called before showing. The record is kept in the saved state, so a
 * recreated dialog shows it again.
 */
public class HabitClockedDialog extends BaseDialog {

    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.total_num)
    TextView totalNum;
    @BindView(R.id.clocked_log)
    EditText clockedLog;
    @BindView(R.id.give_up_btn)
    TextView giveUpBtn;
    @BindView(R.id.complete_num)
    TextView completeNum;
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
     * Bundle keys: the record is stored as Gson JSON and the pre-opening count as a separate
     * float.
     */
    private static final String KEY_CLOCKED_HISTORY = "clocked_history";
    private static final String KEY_ORIGINAL_COMPLETE_NUM = "original_complete_num";

    /**
     * The object passed to setClockedHistory is edited in place and handed to the callback; after
     * recreation it is a fresh copy built from the saved JSON.
     */
    private ClockedHistory clockedHistory;

    /**
     * Not saved in the instance state, so a recreated dialog has no callback unless setCallback is
     * called again.
     */
    private ClockedCallback callback;

    /**
     * Count as it was before bindData added one. Confirm compares against it to decide on the
     * sound, give-up writes it back, and onSaveInstanceState stores it.
     */
    private float originalCompleteNum;

    private double amount;

    private void dismissDialog() {
        if (getDialog().isShowing()) {
            this.dismiss();
        }
    }

    public static HabitClockedDialog newInstance() {
        return new HabitClockedDialog();
    }

    private void bindData() {
        // If no task matches the id, the title keeps its layout text.
        Task task = TaskRepository.findTaskById(clockedHistory.getTaskId());
        if (task != null) {
            taskTitle.setText(task.getTitle());
        }
        // Picks the date pattern and label from NumberFormatUtils.isChinese: a Chinese month-day
        // pattern, or else MM.dd followed by Tracker.
        if (NumberFormatUtils.isChinese()) {
            timeInfo.setText(TimeUtils.millis2String(clockedHistory.getTime(), "MM月dd日") + "  打卡");
        } else {
            timeInfo.setText(TimeUtils.millis2String(clockedHistory.getTime(), "MM.dd") + "  Tracker");
        }
        totalNum.setText(NumberFormatUtils.format(clockedHistory.getTotalNum()));

        originalCompleteNum = clockedHistory.getCompleteNum();
        // Worked cases: total 3 with complete 1 shows 2; total 2.5 with complete 2 gives 3, which
        // Math.min caps to 2.5; complete equal to total stays as is.
        if (clockedHistory.getCompleteNum() < clockedHistory.getTotalNum()) {
            float completeNum = clockedHistory.getCompleteNum() + 1;
            completeNum = Math.min(clockedHistory.getTotalNum(), completeNum);
            clockedHistory.setCompleteNum(completeNum);
            this.completeNum.setText(NumberFormatUtils.format(completeNum));
        } else {
            this.completeNum.setText(NumberFormatUtils.format(clockedHistory.getCompleteNum()));
        }

        clockedLog.setText(clockedHistory.getClockedLog());
        // 移动光标到末尾
        clockedLog.setSelection(clockedLog.length());

        // 初始化心情背景
        initMoodImages();
        // Each of the five known mood strings lights its own icon in color at full alpha; an empty
        // or other value leaves all five grey.
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood())) {
            switch (clockedHistory.getClockedMood()) {
                case "cry":
                    moodCry.setImageResource(R.mipmap.ic_mood_cry);
                    moodCry.setAlpha(1f);
                    break;
                case "nervous":
                    moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
                    moodNervous.setAlpha(1f);
                    break;
                case "normal":
                    moodNormal.setImageResource(R.mipmap.ic_mood_normal);
                    moodNormal.setAlpha(1f);
                    break;
                case "good":
                    moodGood.setImageResource(R.mipmap.ic_mood_good);
                    moodGood.setAlpha(1f);
                    break;
                case "happy":
                    moodHappy.setImageResource(R.mipmap.ic_mood_happy);
                    moodHappy.setAlpha(1f);
                    break;
            }
        }
        // The label reflects the current give-up state, since pressing the button toggles that
        // state.
        if (clockedHistory.isGiveUp()) {
            giveUpBtn.setText(getString(R.string.cancel_give_up));
        } else {
            giveUpBtn.setText(getString(R.string.give_up));
        }
    }

    /**
     * Resets all five mood icons to greyscale at 0.6 alpha; callers then light at most one by
     * setting its colored resource and alpha 1. Each call decodes and converts five bitmaps.
     */
    private void initMoodImages() {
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

    public HabitClockedDialog setCallback(ClockedCallback callback) {
        this.callback = callback;
        return this;
    }

    public HabitClockedDialog setClockedHistory(ClockedHistory clockedHistory) {
        this.clockedHistory = clockedHistory;
        return this;
    }



    /**
     * Adds one with no upper cap, so the count may pass the total here, unlike bindData's capped
     * step.
     */
    @OnClick(R.id.btn_add)
    void btnAdd() {
        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + 1);
        completeNum.setText(NumberFormatUtils.format(clockedHistory.getCompleteNum()));
    }

    /**
     * Clamps at zero: a count of 0.5 becomes -0.5 and is then set to 0.
     */
    @OnClick(R.id.btn_reduce)
    void btnReduce() {
        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() - 1);
        if (clockedHistory.getCompleteNum() < 0) {
            clockedHistory.setCompleteNum(0);
        }
        completeNum.setText(NumberFormatUtils.format(clockedHistory.getCompleteNum()));
    }

    /**
     * Notifies callback.cancel() without onClocked. Edits already made on the record, such as
     * bindData's added completion, stay on the object.
     */
    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
        dismissDialog();
    }

    /**
     * Reads the count back from the displayed text rather than the field, so an empty label saves
     * 0; confirming always clears the give-up flag.
     */
    @OnClick(2131362278)
    void confirm() {
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        if (TextUtils.isEmpty(completeNum.getText().toString())) {
            clockedHistory.setCompleteNum(0);
        } else {
            clockedHistory.setCompleteNum(Float.parseFloat(completeNum.getText().toString()));
        }
        clockedHistory.setGiveUp(false);
        // addClockedDetail runs only once the log, count and give-up flag are written onto the
        // record.
        clockedHistory.addClockedDetail();
        // The sound plays only when the count rose above the pre-opening value: going from 1 to 2
        // plays it, going back to 1 does not.
        if (clockedHistory.getCompleteNum() > originalCompleteNum) {
            SoundManager.getInstance().playVoice();
        }
        if (callback != null) {
            callback.onClocked(clockedHistory);
        }
        dismissDialog();
    }

    /**
     * Toggles give-up and puts the count back to originalCompleteNum, discarding bindData's added
     * completion and any plus or minus presses, unless the label is empty, which saves 0.
     */
    @OnClick(R.id.give_up_btn)
    void giveUpBtn() {
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        if (TextUtils.isEmpty(completeNum.getText().toString())) {
            clockedHistory.setCompleteNum(0);
        } else {
            clockedHistory.setCompleteNum(originalCompleteNum);
        }
        clockedHistory.setGiveUp(!clockedHistory.isGiveUp());
        clockedHistory.addClockedDetail();
        if (clockedHistory.getCompleteNum() > originalCompleteNum) {
            SoundManager.getInstance().playVoice();
        }
        if (callback != null) {
            callback.onClocked(clockedHistory);
        }
        dismissDialog();
    }

    /**
     * Each mood handler resets all icons first. It then clears the mood if its own mood is already
     * selected, or else selects it and lights its icon, so at most one mood is highlighted.
     */
    @OnClick(R.id.mood_cry)
    void moodCry() {
        initMoodImages();
        // TextUtils.isEmpty is true for null, so equals is never called on a null mood.
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("cry")) {
            clockedHistory.setClockedMood("");
        } else {
            clockedHistory.setClockedMood("cry");
            moodCry.setImageResource(R.mipmap.ic_mood_cry);
            moodCry.setAlpha(1f);
        }
    }

    @OnClick(R.id.mood_good)
    void moodGood() {
        initMoodImages();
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
        initMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("happy")) {
            clockedHistory.setClockedMood("");
        } else {
            moodHappy.setImageResource(R.mipmap.ic_mood_happy);
            moodHappy.setAlpha(1f);
            clockedHistory.setClockedMood("happy");
        }
    }

    @OnClick(R.id.mood_nervous)
    void moodNervous() {
        initMoodImages();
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
        initMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("normal")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1f);
            clockedHistory.setClockedMood("normal");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring replaces the record with a new Gson-built copy that carries the edits made
            // before recreation.
            clockedHistory = new Gson().fromJson(savedInstanceState.getString(KEY_CLOCKED_HISTORY), ClockedHistory.class);
            // bindData counts the opening as one completion again, so the count goes back to the
            // one from before the dialog first opened.
            clockedHistory.setCompleteNum(savedInstanceState.getFloat(KEY_ORIGINAL_COMPLETE_NUM));
        }
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the record as currently edited, including bindData's added completion, with the
        // pre-opening count alongside it.
        outState.putString(KEY_CLOCKED_HISTORY, new Gson().toJson(clockedHistory));
        outState.putFloat(KEY_ORIGINAL_COMPLETE_NUM, originalCompleteNum);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_clocked, container, false);
        ButterKnife.bind(this, view);
        // bindData needs the bound views and a non-null record, so setClockedHistory or the
        // restored state must come first.
        bindData();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the value from ScreenUtils.getScreenWidth() minus 60 from ConvertUtils.dp2px, a wider margin than the group
        // dialogs.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);

        // Back presses and outside taps can close the dialog; both settings are reapplied on every
        // resume.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        super.onResume();
    }


    /**
     * onClocked receives the edited record from both confirm and give-up; cancel is called only
     * from the cancel button.
     */
    public interface ClockedCallback {
        void onClocked(ClockedHistory clockedHistory);

        void cancel();
    }

}
