/*
 * Shows one habit clock-in record opened with a widget id, lets the user edit its count, note and
 * mood, and saves it. onCreate reads the widget id, task id and time from the intent. It goes to
 * the launcher or just closes when the widget config, signed-in user or record is missing;
 * otherwise it inflates and binds the views and calls refreshContent. refreshContent colours the
 * views dark or light, fills them from the record and raises the shown count by one, while the
 * mood, add and reduce handlers change clockedHistory in memory only. confirm writes the view
 * values back, saves the record, posts a refresh event and closes through the same fade-out path
 * as cancel.
 */
package com.welrovel.todolist.activities.widget.habit;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

import org.greenrobot.eventbus.EventBus;

import event.RefreshEvent;
import skin.support.content.res.SkinCompatResources;

public class HabitClockedActivity extends AppCompatActivity {

    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.clocked_log)
    EditText clockedLog;
    @BindView(R.id.mood_normal)
    ImageView moodNormal;
    @BindView(R.id.mood_happy)
    ImageView moodHappy;
    @BindView(R.id.mood_good)
    ImageView moodGood;
    @BindView(R.id.mood_nervous)
    ImageView moodNervous;
    @BindView(R.id.mood_cry)
    ImageView moodCry;
    @BindView(R.id.complete_num)
    TextView completeNum;
    @BindView(R.id.total_num)
    TextView totalNum;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    private WidgetConfig widgetConfig;
    /**
     * The record being edited; every handler changes this in-memory object, and nothing is stored
     * until confirm.
     */
    private ClockedHistory clockedHistory;

    /**
     * Together these identify the record to load; each defaults to 0 when the intent lacks it.
     */
    private long taskId;
    private long time;

    /**
     * The count stored in the record before refreshContent's automatic +1; confirm compares
     * against it to decide whether a new clock-in happened.
     */
    private float originalCompleteNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        // Runs before super.onCreate and setContentView, so the current skin is applied before any
        // view here is inflated.
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            taskId = getIntent().getLongExtra("taskId", 0);
            time = getIntent().getLongExtra("time", 0);
        }
        // Without a widget config or a signed-in user, the launcher activity is started instead. A
        // missing record below just closes, because there is nothing to show.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        clockedHistory = ClockedHistoryRepository.findByTaskAndTime(taskId, time);
        if (clockedHistory == null) {
            finish();
            return;
        }
        // Views are bound only after both checks pass, so every handler can assume clockedHistory
        // and the views are set.
        setContentView(R.layout.activity_widget_habit_clocked);
        ButterKnife.bind(this);
        refreshContent();
    }

    /**
     * 更新界面
     */
    private void refreshContent() {
        // widgetConfig.isDark picks the branch; each branch sets the text colours and the
        // backgrounds of the note and the two counters.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            taskTitle.setTextColor(Color.WHITE);
            timeInfo.setTextColor(Color.WHITE);
            clockedLog.setTextColor(Color.WHITE);
            completeNum.setTextColor(Color.WHITE);
            totalNum.setTextColor(Color.WHITE);
            clockedLog.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_bg_white_alpha_5));
            completeNum.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_bg_white_alpha_5));
            totalNum.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_bg_white_alpha_5));
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            taskTitle.setTextColor(Color.BLACK);
            timeInfo.setTextColor(ContextCompat.getColor(this, R.color.grey));
            clockedLog.setTextColor(Color.BLACK);
            completeNum.setTextColor(Color.BLACK);
            totalNum.setTextColor(Color.BLACK);
            clockedLog.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_bg_describe));
            completeNum.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_bg_describe));
            totalNum.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_bg_describe));
        }

        // If the task is not found, the title keeps its layout text while the rest still shows.
        Task task = TaskRepository.findTaskById(clockedHistory.getTaskId());
        if (task != null) {
            taskTitle.setText(task.getTitle());
        }
        timeInfo.setText(TimeUtils.millis2String(clockedHistory.getTime(), "MM月dd日") + "  打卡");
        totalNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()));
        originalCompleteNum = clockedHistory.getCompleteNum();
        // Opening counts as one more clock-in. With 2 of 5 done the field shows 3; with 4.5 of 5
        // it shows min(5, 5.5) = 5; with 5 of 5 it stays 5. The increment is written to
        // clockedHistory too, but only confirm saves it.
        if (clockedHistory.getCompleteNum() < clockedHistory.getTotalNum()) {
            float n = Math.min(clockedHistory.getTotalNum(), clockedHistory.getCompleteNum() + 1);
            clockedHistory.setCompleteNum(n);
            completeNum.setText(NumberFormatUtils.formatNumber(n));
        } else {
            completeNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()));
        }
        clockedLog.setText(clockedHistory.getClockedLog());
        // Puts the cursor after the existing note so typing appends to it.
        clockedLog.setSelection(clockedLog.length());

        // All faces start grey and dimmed; the switch then colours only the saved mood, and an
        // empty or unmatched mood leaves them all grey.
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood())) {
            switch (clockedHistory.getClockedMood()) {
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
                case "good":
                    moodGood.setImageResource(R.mipmap.ic_mood_good);
                    break;
            }
        }
    }

    /**
     * 更新心情表情
     */
    private void refreshMoodIcons() {
        // Greys and dims all five faces. Each mood handler calls this first, so at most one face
        // is in full colour afterwards.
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

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Finishing waits 300 ms instead of happening at once, so the fade-out starts before the
        // activity closes; cancel and confirm both end here.
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }

    /**
     * 普通
     */
    @OnClick(R.id.mood_normal)
    void moodNormal() {
        // Tapping the current mood clears it to an empty string and leaves all faces grey, while
        // tapping another mood selects it. For example, with "happy" set, tapping happy clears it,
        // and tapping good then shows good in full colour with mood "good".
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("normal")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1f);
            clockedHistory.setClockedMood("normal");
        }
    }

    /**
     * 紧张
     */
    @OnClick(R.id.mood_nervous)
    void moodNervous() {
        // Same toggle as moodNormal, for the nervous face.
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("nervous")) {
            clockedHistory.setClockedMood("");
        } else {
            moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
            moodNervous.setAlpha(1f);
            clockedHistory.setClockedMood("nervous");
        }
    }

    /**
     * 好
     */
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

    /**
     * 开心
     */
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

    /**
     * 难過
     */
    @OnClick(R.id.mood_cry)
    void moodCry() {
        // Same toggle, for the cry face; setting the mood before the icon makes no difference to
        // the result.
        refreshMoodIcons();
        if (!TextUtils.isEmpty(clockedHistory.getClockedMood()) && clockedHistory.getClockedMood().equals("cry")) {
            clockedHistory.setClockedMood("");
        } else {
            clockedHistory.setClockedMood("cry");
            moodCry.setImageResource(R.mipmap.ic_mood_cry);
            moodCry.setAlpha(1f);
        }
    }

    /**
     * 取消
     */
    @OnClick(2131362143)
    void cancel() {
        // Cancel saves nothing; the in-memory edits to clockedHistory are dropped with the
        // activity.
        parentLayout();
    }

    /**
     * 增加
     */
    @OnClick(2131362063)
    void btnAdd() {
        // Unlike refreshContent, this applies no cap at the total, so the count can pass totalNum;
        // confirm then marks the record complete.
        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() + 1);
        completeNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()));
    }

    /**
     * 减少
     */
    @OnClick(2131362105)
    void btnReduce() {
        clockedHistory.setCompleteNum(clockedHistory.getCompleteNum() - 1);
        // Clamps at zero: from 0 one tap gives -1, which is reset to 0.
        if (clockedHistory.getCompleteNum() < 0) {
            clockedHistory.setCompleteNum(0);
        }
        completeNum.setText(NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()));
    }

    /**
     * 确定
     */
    @OnClick(2131362278)
    void confirm() {
        // The note and the shown count are copied back first, so the complete flag and
        // addClockedDetail see the final values. The count is parsed from the counter's text, so
        // "3" saves 3.0, and complete is true once the count reaches the total, as with 5 of 5.
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        clockedHistory.setCompleteNum(Float.parseFloat(completeNum.getText().toString()));
        clockedHistory.setComplete(clockedHistory.getCompleteNum() >= clockedHistory.getTotalNum());
        clockedHistory.addClockedDetail();
        // Because refreshContent already added one, confirming without touching the counters still
        // plays the sound when the count was below the total. For example, with an original of 2
        // the saved 3 is higher; at 5 of 5 with no taps the sound stays silent.
        if (clockedHistory.getCompleteNum() > originalCompleteNum) {
            // 打完新的卡才播放音效
            SoundManager.getInstance().playVoice();
        }
        // The record is saved before the refresh event is posted, so subscribers that reload on it
        // read the new values.
        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
        EventBus.getDefault().post(new RefreshEvent());
        parentLayout();
    }
}
