/*
 * Shows a check-in panel for one ClockedHistory record, filled with the task title, the date, the
 * saved log and mood, and a completed count already raised by one and capped at the total. The
 * count buttons and mood icons edit the record in memory. Confirm or give up write the log and
 * count into it, save it through ClockedHistoryRepository, post a RefreshEvent and dismiss.
 * Tapping the background also dismisses, but only after the 3 s delay set in initView, and dismiss
 * slides the content out and removes the view through FloatingViewManager 300 ms later.
 */
package com.welrovel.todolist.view;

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

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.FloatingViewManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class HabitClockedView extends RelativeLayout {

    /**
     * These fields are filled by ButterKnife.bind in initView and are null before that.
     */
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

    /**
     * inflate with a root returns that root, so this holds the view itself; it is kept for the
     * deferred background click.
     */
    private View rootView;

    // 打卡记录
    private ClockedHistory clockedHistory;

    // 初始完成数量
    private float initialCompleteNum;

    /**
     * The record is held by reference and edited in place by every button, so the caller's
     * instance also sees changes that are never saved.
     */
    public HabitClockedView(Context context, ClockedHistory clockedHistory) {
        super(context);
        this.clockedHistory = clockedHistory;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_habit_clocked, this);
        ButterKnife.bind(this, rootView);
        // A missing task leaves the title as the layout defines it, and the rest of the panel
        // still fills in.
        Task task = TaskRepository.findTaskById(clockedHistory.getTaskId());
        if (task != null) {
            taskTitle.setText(task.getTitle());
        }
        timeInfo.setText(TimeUtils.millis2String(clockedHistory.getTime(), "MM月dd日") + "  打卡");
        totalNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()));
        // 记录下初始完成数量
        initialCompleteNum = clockedHistory.getCompleteNum();
        // 打卡数量加1
        if (clockedHistory.getCompleteNum() < clockedHistory.getTotalNum()) {
            // Example: total 2.5 and completed 2 give min(2.5, 3) = 2.5, so a fractional total is
            // never overshot. An already full count is shown unchanged.
            float num = Math.min(clockedHistory.getTotalNum(), clockedHistory.getCompleteNum() + 1);
            clockedHistory.setCompleteNum(num);
            completeNum.setText(NumberFormatUtils.formatNumber(num));
        } else {
            completeNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()));
        }
        clockedLog.setText(clockedHistory.getClockedLog());
        // Puts the caret after the existing log so typing appends to it.
        clockedLog.setSelection(clockedLog.length());

        // Every icon starts gray and dimmed, and the switch then recolors only the saved mood. An
        // unknown mood string leaves all of them gray.
        updateMoodIcons();
        // 更新情绪状态
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood())) {
            switch (clockedHistory.getClockedMood()) {
                case "good":
                    moodGood.setImageResource(R.mipmap.ic_mood_good);
                    break;
                case "normal":
                    moodNormal.setImageResource(R.mipmap.ic_mood_normal);
                    break;
                case "cry":
                    moodCry.setImageResource(R.mipmap.ic_mood_cry);
                    break;
                case "nervous":
                    moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
                    break;
                case "happy":
                    moodHappy.setImageResource(R.mipmap.ic_mood_happy);
                    break;
            }
        }
        // Background taps do nothing for the first 3000 ms, because the click listener is attached
        // only then.
        DelayUtils.runDelayed(this::bindRootClick, 3000);
    }

    private void onRootClick(View view) {
        dismiss();
    }

    private void bindRootClick() {
        rootView.findViewById(R.id.parent_layout).setOnClickListener(this::onRootClick);
    }

    /**
     * Runs 300 ms after dismiss starts the slide-out.
     */
    private void removeSelf() {
        FloatingViewManager.getInstance(getContext()).removeClockedView();
    }

    /**
     * Resets every icon to a gray copy of its bitmap at 60% opacity. Each mood handler calls this
     * first, so at most one icon stays highlighted.
     */
    private void updateMoodIcons() {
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
     * Adds one with no upper cap, so the count can go past the total.
     */
    @OnClick(R.id.btn_add)
    void btnAdd() {
        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + 1);
        completeNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()));
    }

    /**
     * Clamps at 0: a count of 0.5 becomes -0.5, then 0.
     */
    @OnClick(R.id.btn_reduce)
    void btnReduce() {
        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() - 1);
        if (clockedHistory.getCompleteNum() < 0) {
            clockedHistory.setCompleteNum(0);
        }
        completeNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()));
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    /**
     * Reads the count back from the text rather than the record, so the saved value matches the
     * displayed one, and empty text saves 0. complete is set once the count reaches the total.
     */
    @OnClick(R.id.clocked_btn)
    void confirm() {
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        if (TextUtils.isEmpty(completeNum.getText().toString())) {
            clockedHistory.setCompleteNum(0);
        } else {
            clockedHistory.setCompleteNum(Float.parseFloat(completeNum.getText().toString()));
        }
        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
        clockedHistory.setGiveUp(false);
        clockedHistory.addClockedDetail();
        // The sound plays only when the count ends above its value when the panel opened, for
        // example opened at 1 and saved at 2.
        if (clockedHistory.getCompleteNum() > initialCompleteNum) {
            SoundManager.getInstance().playVoice();
        }
        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    /**
     * Keeps the typed log but restores the count to its value when the panel opened, undoing the
     * opening +1 and any button changes, or 0 if the text is empty. giveUp is then stored as true.
     */
    @OnClick(R.id.give_up_btn)
    void giveUpBtn() {
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        if (TextUtils.isEmpty(completeNum.getText().toString())) {
            clockedHistory.setCompleteNum(0);
        } else {
            clockedHistory.setCompleteNum(initialCompleteNum);
        }
        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
        clockedHistory.setGiveUp(true);
        clockedHistory.addClockedDetail();
        if (clockedHistory.getCompleteNum() > initialCompleteNum) {
            SoundManager.getInstance().playVoice();
        }
        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    /**
     * Runs on cancel, confirm, give up and background taps. The listener is removed first so taps
     * during the slide-out do nothing, and notice task ids are cleared and voice playback stopped
     * before the delayed removal.
     */
    void dismiss() {
        rootView.findViewById(R.id.parent_layout).setOnClickListener(null);
        NoticeReceiver.getNoticeTaskIds().clear();
        VoicePlayer.getInstance().stopAndRelease();
        ViewAnimationHelper.getInstance(getContext()).slideOutAndShow(null, contentLayout);
        DelayUtils.runDelayed(this::removeSelf, 300);
    }

    /**
     * Each mood handler toggles. Tapping a different mood stores it and shows it in full color and
     * opacity, while tapping the selected one stores an empty mood and leaves every icon gray. The
     * stored strings must match the cases in initView.
     */
    @OnClick(R.id.mood_cry)
    void moodCry() {
        updateMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("cry")) {
            clockedHistory.setClockedMood("cry");
            moodCry.setImageResource(R.mipmap.ic_mood_cry);
            moodCry.setAlpha(1f);
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_nervous)
    void moodNervous() {
        updateMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("nervous")) {
            clockedHistory.setClockedMood("nervous");
            moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
            moodNervous.setAlpha(1f);
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_normal)
    void moodNormal() {
        updateMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("normal")) {
            clockedHistory.setClockedMood("normal");
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1f);
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_good)
    void moodGood() {
        updateMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("good")) {
            clockedHistory.setClockedMood("good");
            moodGood.setImageResource(R.mipmap.ic_mood_good);
            moodGood.setAlpha(1f);
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_happy)
    void moodHappy() {
        updateMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("happy")) {
            clockedHistory.setClockedMood("happy");
            moodHappy.setImageResource(R.mipmap.ic_mood_happy);
            moodHappy.setAlpha(1f);
        } else {
            clockedHistory.setClockedMood("");
        }
    }
}
