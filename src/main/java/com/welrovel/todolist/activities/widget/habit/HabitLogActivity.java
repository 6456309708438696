/*
 * Shows one stored habit check-in record opened from an app widget and lets the user edit its mood
 * and written log. onCreate reads the widget id, task id and time from the launching intent, loads
 * the widget's config and the ClockedHistory for that task and time, and only then inflates and
 * binds the layout. refreshUi styles the card for the widget's dark or light setting and fills in
 * title, date and mood. The mood handlers change the loaded record in memory, confirm copies the
 * log text in and saves it, and every dismissal goes through parentLayout's fade-out and delayed
 * finish.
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DelayUtils;

public class HabitLogActivity extends AppCompatActivity {

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    @BindView(R.id.background)
    LinearLayout background;

    @BindView(R.id.task_title)
    TextView taskTitle;

    @BindView(R.id.time_info)
    TextView timeInfo;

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
     * Check-in time from the intent's "time" extra, 0 when absent; together with taskId it selects
     * the record.
     */
    private long time;

    private long taskId;

    /**
     * Record being edited; it is non-null once onCreate gets past its checks, and every click
     * handler relies on that.
     */
    private ClockedHistory clockedHistory;

    /**
     * Config of the launching widget; it decides the dark or light styling in refreshUi.
     */
    private WidgetConfig widgetConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);

        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing widget id falls back to INVALID_APPWIDGET_ID, and the lookup result
            // decides below whether this screen opens at all.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            taskId = getIntent().getLongExtra("taskId", 0L);
            time = getIntent().getLongExtra("time", 0L);
        }
        // Without a widget config or a current user, the launcher activity is started instead and
        // this one closes before any layout is set.
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }
        clockedHistory = ClockedHistoryRepository.findByTaskAndTime(taskId, time);
        // If no record matches this task and time, the activity closes without showing anything.
        if (clockedHistory == null) {
            finish();
            return;
        }
        // 设置布局
        setContentView(R.layout.activity_widget_habit_log);
        // 初始化注册ButterKnife
        ButterKnife.bind(this);
        // Runs only after binding, because it writes to the bound view fields.
        refreshUi();
    }

    private void refreshUi() {
        // Dark mode gives a dark card with white title, date and log text; light mode gives a
        // white card with black title and log and a grey date.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            taskTitle.setTextColor(Color.WHITE);
            timeInfo.setTextColor(Color.WHITE);
            clockedLog.setTextColor(Color.WHITE);
            clockedLog.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.shape_bg_white_alpha_5));
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            taskTitle.setTextColor(Color.BLACK);
            timeInfo.setTextColor(ContextCompat.getColor(this, R.color.grey));
            clockedLog.setTextColor(Color.BLACK);
            clockedLog.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.shape_bg_describe));
        }
        // 初始化布局
        Task task = TaskRepository.findTaskById(clockedHistory.getTaskId());
        // If the task no longer exists, the title keeps whatever text the layout supplies.
        if (task != null) {
            taskTitle.setText(task.getTitle());
        }
        // Only the month and day are shown; a check-in on 5 March formats as 03月05日 with this
        // pattern.
        timeInfo.setText(getString(R.string.clocked_time_info, TimeUtils.millis2String(clockedHistory.getTime(), "MM月dd日")));
        // 心情
        resetMoodIcons();
        // All five icons are greyed first, then only the one matching the stored mood is shown in
        // colour at full opacity; an empty, null or unrecognised mood leaves all five grey.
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

        // The soft keyboard is hidden 200 ms later through DelayUtils rather than immediately.
        DelayUtils.runDelayed(this::hideKeyboard, 200L);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(clockedLog);
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        // Fades the root layout out and finishes 300 ms later; nothing is saved on this path.
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.runDelayed(this::finish, 300L);
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        // Cancel only dismisses; saveClockedHistory is not called, whatever mood taps came before.
        parentLayout();
    }

    @OnClick(R.id.clocked_btn)
    void confirm() {
        // The log text is copied into the record only here, and then the record, including any
        // mood chosen, is saved before dismissing.
        clockedHistory.setClockedLog(clockedLog.getText().toString());
        ClockedHistoryRepository.saveClockedHistory(clockedHistory);
        parentLayout();
    }

    @OnClick(R.id.mood_cry)
    void moodCry() {
        // Toggle: all icons are greyed, then if the stored mood is empty or different it becomes
        // "cry" and is highlighted; if it already was "cry" it is cleared to "" and nothing stays
        // highlighted. With mood "good", a tap gives "cry" and a second tap gives "".
        resetMoodIcons();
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
        // Same toggle as moodCry, using "nervous".
        resetMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("nervous")) {
            moodNervous.setImageResource(R.mipmap.ic_mood_nervous);
            moodNervous.setAlpha(1f);
            clockedHistory.setClockedMood("nervous");
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_normal)
    void moodNormal() {
        // Same toggle as moodCry, using "normal".
        resetMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("normal")) {
            moodNormal.setImageResource(R.mipmap.ic_mood_normal);
            moodNormal.setAlpha(1f);
            clockedHistory.setClockedMood("normal");
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_good)
    void moodGood() {
        // Same toggle as moodCry, using "good".
        resetMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("good")) {
            moodGood.setImageResource(R.mipmap.ic_mood_good);
            moodGood.setAlpha(1f);
            clockedHistory.setClockedMood("good");
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    @OnClick(R.id.mood_happy)
    void moodHappy() {
        // Same toggle as moodCry, using "happy".
        resetMoodIcons();
        if (TextUtils.isEmpty(clockedHistory.getClockedMood()) || !clockedHistory.getClockedMood().equals("happy")) {
            moodHappy.setImageResource(R.mipmap.ic_mood_happy);
            moodHappy.setAlpha(1f);
            clockedHistory.setClockedMood("happy");
        } else {
            clockedHistory.setClockedMood("");
        }
    }

    /**
     * Each call decodes all five icons to bitmaps, converts them to greyscale and sets 60%
     * opacity; a selected mood is restored by setting its colour resource and alpha 1.
     */
    private void resetMoodIcons() {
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
}
