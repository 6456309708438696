/*
 * Shows a floating panel where the user writes a note and picks at most one mood for a
 * ClockedHistory record, then saves the record or discards the changes. Construction inflates
 * layout_habit_log into this view and binds its children. It fills the task title and the record's
 * date, and draws every mood icon greyed. The mood handlers change only the in-memory record, and
 * nothing is written until confirm saves it. Cancel, confirm and a tap on the outer layout all end
 * in closeView, which slides the content out and asks FloatingViewManager to remove the panel 300
 * ms later.
 */
package com.welrovel.todolist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.FloatingViewManager;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;

public class HabitLogView extends RelativeLayout {
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.content_layout)
    public LinearLayout contentLayout;
    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.complete_num)
    TextView completeNum;
    @BindView(R.id.total_num)
    TextView totalNum;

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

    private float offsetY;

    /**
     * The record being edited. The mood handlers and confirm change it directly, so cancelling
     * leaves the changes in this object but does not save them.
     */
    private ClockedHistory clockedHistory;

    /**
     * Because inflate is given this view as root and attaches to it, the returned view is this
     * HabitLogView itself. Lookups through it therefore search this panel's children.
     */
    private View inflatedView;

    public HabitLogView(Context context, ClockedHistory clockedHistory) {
        super(context);
        this.clockedHistory = clockedHistory;
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflatedView = inflater.inflate(R.layout.layout_habit_log, this);
        ButterKnife.bind(this, inflatedView);
        // Looks the task up by the record's task id. If no task is found, the title keeps whatever
        // text the layout gives it.
        Task task = TaskRepository.findTaskById(clockedHistory.getTaskId());
        if (task != null) {
            taskTitle.setText(task.getTitle());
        }
        // The record time is formatted with a month-and-day pattern and placed into the
        // clocked_time_info string.
        timeInfo.setText(getContext().getString(R.string.clocked_time_info, TimeUtils.millis2String(clockedHistory.getTime(), "MM月dd日")));
        // Starts with every mood greyed, even if the record already carries a mood string.
        refreshMoodImages();

        // Hiding the keyboard for clockedLog is posted 200 ms later instead of being done during
        // construction.
        DelayUtils.runDelayed(() -> {
            hideKeyboard();
        }, 200);
        // The outer layout only starts closing the panel 3000 ms after construction, so taps
        // outside the content during the first three seconds are ignored.
        DelayUtils.runDelayed(() -> {
            bindParentLayoutClick();
        }, 3000);
    }

    /**
     * 关闭键盘
     */
    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(clockedLog);
    }

    private void onParentLayoutClick(View v) {
        closeView();
    }

    /**
     * Uses a plain listener rather than the binding class, so closeView can remove it again.
     */
    private void bindParentLayoutClick() {
        inflatedView.findViewById(R.id.parent_layout).setOnClickListener(this::onParentLayoutClick);
    }

    /**
     * Removal from the window goes through FloatingViewManager's removeLogView, not through this
     * view's own parent.
     */
    private void dismissFromWindow() {
        FloatingViewManager.getInstance(getContext()).removeLogView();
    }

    /**
     * Resets all five icons to greyscale copies at 60% opacity. Every mood handler calls this
     * first and then brightens at most one icon, so the panel never shows two selected moods.
     */
    private void refreshMoodImages() {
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

    @OnClick(R.id.cancel_btn)
    void cancel() {
        closeView();
    }

    /**
     * Copies the note text as typed, empty text included. The mood was already set on the record
     * by the handlers, and then the whole record is saved before closing.
     */
    @OnClick(R.id.clocked_btn)
    void confirm() {
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
        closeView();
    }

    /**
     * 关闭打卡信息
     */
    void closeView() {
        // Detaches the outside-tap listener first, so a second tap during the slide-out cannot
        // start closeView again.
        inflatedView.findViewById(R.id.parent_layout).setOnClickListener(null);
        // Empties NoticeReceiver's shared list of task ids on every close, whether the panel was
        // cancelled or confirmed.
        NoticeReceiver.getNoticeTaskIds().clear();
        // 关闭声音
        VoicePlayer.getInstance().stopAndRelease();
        ViewAnimationHelper.getInstance(getContext()).slideOutAndShow(null, contentLayout);
        // Removal waits 300 ms so the slide-out of contentLayout has time to play before the panel
        // leaves the window.
        DelayUtils.runDelayed(() -> {
            dismissFromWindow();
        }, 300);
    }

    /**
     * Acts as a toggle. If the record's mood is already "cry", it becomes "" and every icon stays
     * grey. Otherwise the mood becomes "cry" and only this icon returns to full colour. For
     * example, with the mood "good", a tap here greys all icons, stores "cry" and lights the cry
     * icon.
     */
    @OnClick(R.id.mood_cry)
    void moodCry() {
        refreshMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("cry")) {
            clockedHistory.setClockedMood("");
        } else {
            clockedHistory.setClockedMood("cry");
            moodCry.setImageResource(R.mipmap.ic_mood_cry);
            moodCry.setAlpha(1.0f);
        }
    }

    /**
     * Same toggle as moodCry, using the "good" value and icon.
     */
    @OnClick(R.id.mood_good)
    void moodGood() {
        refreshMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("good")) {
            clockedHistory.setClockedMood("");
        } else {
            moodGood.setImageResource(R.mipmap.ic_mood_good);
            moodGood.setAlpha(1.0f);
            clockedHistory.setClockedMood("good");
        }
    }

    /**
     * Same toggle as moodCry, using the "happy" value and icon.
     */
    @OnClick(R.id.mood_happy)
    void moodHappy() {
        refreshMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("happy")) {
            clockedHistory.setClockedMood("");
        } else {
            moodHappy.setImageResource(R.mipmap.ic_mood_happy);
            moodHappy.setAlpha(1.0f);
            clockedHistory.setClockedMood("happy");
        }

    }

    /**
     * Same toggle as moodCry, using the "nervous" value and icon.
     */
    @OnClick(R.id.mood_nervous)
    void moodNervous() {
        refreshMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("nervous")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
            moodNervous.setAlpha(1.0f);
            clockedHistory.setClockedMood("nervous");
        }
    }

    /**
     * Same toggle as moodCry, using the "normal" value and icon.
     */
    @OnClick(R.id.mood_normal)
    void moodNormal() {
        refreshMoodImages();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("normal")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1.0f);
            clockedHistory.setClockedMood("normal");
        }
    }
}
