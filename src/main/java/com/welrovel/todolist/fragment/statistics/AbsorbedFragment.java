/*
 * Runs a focus session that either counts up toward a five-hour cap or counts down from a chosen
 * duration, and records it as an Absorbed entry split into segments. start() creates the record.
 * It then either starts a one-second CountDownTimer whose ticks feed updateTimerDisplay, or, in
 * flip-screen mode, lets FlipManager's callback pause and resume the session. segmentStartTime
 * marks where the current segment began. saveAbsorbedInfo closes that segment into the record when
 * the timer pauses, when the bound tasks change mid-session, or when the session ends. Several
 * methods read the pause button's label as the run state: resumeTimer sets "暂停" and pauseTimer
 * sets "继续". finishAbsorbed resets the views, derives the total time from remainingTime, and
 * offers the record for saving in a dialog.
 */
package com.welrovel.todolist.fragment.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.MinutePickerAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.CountDownPrefs;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.absorbed.AbsorbedCompleteDialog;
import com.welrovel.todolist.dialog.task.AbsorbedTaskInfoDialog;
import com.welrovel.todolist.dialog.task.TaskChoiceDialog;
import com.welrovel.todolist.dialog.time.ChoiceTimeAlertDialog;
import com.welrovel.todolist.manager.BarStyleManager;
import com.welrovel.todolist.manager.FlipManager;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.FlipCountDownView;
import com.welrovel.todolist.view.PickerLayoutManager;
import com.welrovel.todolist.view.absorbed.ProgressPointView;

import event.AbsorbedStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements the app-status listener so that, while it is registered in ABSORBED_ONLY mode,
 * sending the app to the background relaunches it.
 */
public class AbsorbedFragment extends Fragment implements Utils.OnAppStatusChangedListener {

    // 计时模式
    public final static int MODE_TIMING = 1;

    // 倒计时模式
    public final static int MODE_COUNT_DOWN = 2;

    // 计时模式最大值
    public final static long MAX_TIMING_MILLIS = 60 * 60 * 5 * 1000;

    // 模式
    private int mode = MODE_TIMING;

    /**
     * Ring progress in steps of 0 to 60: a full ring is 60 in count-down mode, and it is reset to
     * 0 in timing mode.
     */
    @BindView(R.id.progress_view)
    ProgressPointView progressView;
    @BindView(R.id.start_btn)
    TextView startBtn;
    @BindView(R.id.timing)
    TextView timing;
    @BindView(R.id.count_down)
    TextView countDown;
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.minute_List)
    RecyclerView minuteList;
    @BindView(R.id.minute_choice_layout)
    LinearLayout minuteChoiceLayout;
    @BindView(R.id.bind_task)
    TextView bindTask;
    @BindView(R.id.menu_layout)
    LinearLayout menuLayout;
    @BindView(R.id.task_num)
    TextView taskNum;
    @BindView(R.id.pause_icon)
    ImageView pauseIcon;
    @BindView(R.id.pause_title)
    TextView pauseTitle;
    @BindView(R.id.count_time_info)
    TextView countTimeInfo;
    /**
     * Alternative flip-clock display; initViews and changeStyle show either it or progressLayout,
     * depending on the count-down style preference.
     */
    @BindView(R.id.flip_count_down)
    FlipCountDownView flipCountDown;
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    /**
     * Full-screen overlay that countDownLayout toggles while a session runs.
     */
    @BindView(R.id.black_background)
    View blackBackground;
    @BindView(R.id.flip_mode_tip)
    TextView flipModeTip;

    /**
     * Stays null in flip-screen mode until the first resume; stop() uses the null check to choose
     * how to end the session.
     */
    private CountDownTimer timer;

    /**
     * Set at start, at each resume and after each task change, so each saved AbsorbedInfo covers
     * only time with one fixed task set.
     */
    private long segmentStartTime;  // 片段开始时间

    /**
     * Chosen count-down length in milliseconds; initViews sets it to five minutes to match the
     * picker's first entry.
     */
    private long targetTime; // 倒计时目标时间
    /**
     * Last millisUntilFinished seen by a tick; it both seeds the timer rebuilt on resume and gives
     * the total time at finish.
     */
    private long remainingTime; // 倒计时剩余时间

    /**
     * Reset in every onCreateView so that onResume runs initViews once for each newly inflated
     * view.
     */
    private boolean needsLoad = true;

    /**
     * Bound tasks; setTasks replaces this reference with the list the chooser returns, while
     * addTasks edits it in place.
     */
    private List<Task> tasks = new ArrayList<>();

    private TaskChoiceDialog taskChoiceDialog;

    /**
     * Null until the first start(); saveAbsorbedInfo does nothing while it is null.
     */
    private Absorbed absorbed;

    private boolean running = false;
    // 完成的任务id
    private List<Long> completeTaskIds = new ArrayList<>();

    /**
     * Created in initViews; it is used only when a voice other than "no_voice" or "default_voice"
     * is set.
     */
    private VoicePlayer soundPlayer;

    /**
     * True when the voice preference is "default_voice" or empty; each tick then plays a
     * SoundManager tick instead of using the voice player.
     */
    private boolean silent = false;

    // A voice chosen while paused is started by resumeTimer instead of resuming the old one.
    private boolean voiceChangedWhilePaused = false;

    /**
     * Text size taken from the layout; showTimeText compares the current size against it to switch
     * between the hour and minute layouts only once.
     */
    private float defaultTextSize;

    /**
     * Clips the mode tabs to a rounded rectangle with a 250dp corner radius, which gives fully
     * round ends to any tab shorter than 500dp.
     */
    ViewOutlineProvider roundOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(250));
        }
    };

    public AbsorbedFragment() {
    }

    /**
     * 创建 AbsorbedFragment 实例
     * @return AbsorbedFragment
     */
    public static AbsorbedFragment newInstance() {
        return new AbsorbedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated view has freshly bound widgets, so the full setup must run again on the next
        // resume.
        needsLoad = true;
        View view = inflater.inflate(R.layout.fragment_absorbed, container, false);
        // Binds the @BindView fields and @OnClick handlers to this view; every later view access
        // depends on this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after a view is created does the full setup; later resumes only reapply
        // skin colors, which may have changed meanwhile.
        if (needsLoad) {
            com.blankj.utilcode.util.LogUtils.d("startLoad : AbsorbedFragment");
            needsLoad = false;
            initViews();
        } else {
            updateModeStyle();
            progressView.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }

        FlipManager.getInstance().unregister();
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);
    }

    @Override
    public void onBackground(Activity activity) {
        com.blankj.utilcode.util.LogUtils.d("sssss", "onBackground");
        // Bringing the app straight back to the front enforces focus mode whenever the user leaves
        // the app.
        com.blankj.utilcode.util.AppUtils.launchApp(com.blankj.utilcode.util.AppUtils.getAppPackageName());
    }

    @Override
    public void onForeground(Activity activity) {
        com.blankj.utilcode.util.LogUtils.d("sssss", "onForeground");
    }

    private void initViews() {
        timing.setOutlineProvider(roundOutline);
        timing.setClipToOutline(true);
        countDown.setOutlineProvider(roundOutline);
        countDown.setClipToOutline(true);

        // Must be read before showTimeText first changes the size; otherwise the baseline would be
        // wrong.
        defaultTextSize = countTimeInfo.getTextSize();

        PickerLayoutManager pickerLayoutManager = new PickerLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        // 设置透明度与缩放效果
        pickerLayoutManager.setAlphaEnabled(true);
        // A scale factor just below 1 and a distance ratio of 0.8 give a slight shrink to items
        // away from the center.
        pickerLayoutManager.setScaleFactor(0.99f);
        pickerLayoutManager.setDistanceRatio(0.8f);
        // Snapping makes each scroll settle with one item centered, which the layout manager
        // reports through onMinuteSelected.
        new LinearSnapHelper().attachToRecyclerView(minuteList);
        minuteList.setLayoutManager(pickerLayoutManager);
        // Padding of half the screen width less 60dp on each side lets the first and last entries
        // scroll to the center.
        minuteList.setPadding(ScreenUtils.getAppScreenWidth() / 2 - ConvertUtils.dp2px(60), 0, ScreenUtils.getAppScreenWidth() / 2 - ConvertUtils.dp2px(60), 0);
        List<Integer> minutes = new ArrayList<>();
        // Builds 60 entries from 5 to 300 minutes in steps of 5.
        for (int i = 1; i <= 60; i++) {
            minutes.add(i * 5);
        }
        MinutePickerAdapter minuteListAdapter = new MinutePickerAdapter(minutes);
        minuteList.setAdapter(minuteListAdapter);

        // Five minutes matches the first picker entry, so the default target and the centered item
        // agree.
        targetTime = 5 * 60 * 1000;
        pickerLayoutManager.setOnCenterItemSelectedListener(this::onMinuteSelected);

        updateModeStyle();
        // The style preference decides which of the two displays is visible.
        if (CountDownPrefs.getCountDownStyle() == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL) {
            progressLayout.setVisibility(View.VISIBLE);
            flipCountDown.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            flipCountDown.setVisibility(View.VISIBLE);
        }
        soundPlayer = new VoicePlayer();
    }

    private void updateModeStyle() {
        // The active mode's tab gets the primary color as its background and white text; the other
        // tab loses its background and turns dark grey.
        if (mode == MODE_TIMING) {
            timing.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            countDown.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timing.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            countDown.setBackground(null);
        } else {
            countDown.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            timing.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            countDown.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            timing.setBackground(null);
        }
    }

    // 更新任务绑定显示
    private void updateTaskView() {
        // With more than one task, the title is narrowed to 160dp to leave room for the count
        // label; otherwise it may use 200dp.
        if (tasks.size() > 1) {
            bindTask.setMaxWidth(ConvertUtils.dp2px(160));
            taskNum.setVisibility(View.VISIBLE);
            taskNum.setText(getString(R.string.absorbed_task_num, tasks.size()));
        } else {
            bindTask.setMaxWidth(ConvertUtils.dp2px(200));
            taskNum.setVisibility(View.GONE);
        }
        if (tasks.size() > 0) {
            for (Task task : tasks) {
                if (!TextUtils.isEmpty(task.getTitle())) {
                    bindTask.setText(tasks.get(0).getTitle());
                    return;
                }
            }
        } else {
            // With no tasks bound, the label goes back to the bind prompt.
            bindTask.setText(R.string.bind_task);
        }
    }

    private void onMinuteSelected(View view) {
        TextView textView = (TextView) view;
        // The centered item's text is its minute count; for example, "25" gives 25 * 60 * 1000 =
        // 1,500,000 ms.
        targetTime = Integer.parseInt(textView.getText().toString()) * 60 * 1000L;
        showTimeText(targetTime);
    }

    @OnClick(R.id.bind_layout)
    void bindLayout() {
        // Created once and reused; its multi-select result goes to setTasks.
        if (taskChoiceDialog == null) {
            taskChoiceDialog = TaskChoiceDialog.newInstance()
                    .setDateMode(3)
                    .setSingleChoice(false)
                    .setMultiListener(this::setTasks);
        }
        // If tasks are already bound, the info dialog is shown first so the user can check, clear
        // or change them; otherwise the chooser opens directly.
        if (tasks != null && tasks.size() > 0) {
            AbsorbedTaskInfoDialog.newInstance()
                    .setTasks((ArrayList<Task>) tasks)
                    .setCallback(new AbsorbedTaskInfoDialog.Callback() {
                        @Override
                        public void onChangeTask() {
                            // Passes a copy, so selections inside the chooser do not change tasks
                            // until setTasks receives the result.
                            taskChoiceDialog.setTasks(new ArrayList<>(tasks));
                            taskChoiceDialog.show(getActivity().getSupportFragmentManager(), "linkTask");
                        }

                        @Override
                        public void onTaskCheck(long uId, boolean check) {
                            // Keeps completeTaskIds free of duplicates; a long argument cannot
                            // narrow to int, so remove uses the Object overload and drops the id
                            // by value.
                            if (completeTaskIds.contains(uId) && !check) {
                                completeTaskIds.remove(uId);
                            } else if (!completeTaskIds.contains(uId) && check) {
                                completeTaskIds.add(uId);
                            }
                        }

                        @Override
                        public void clear() {
                            // Clearing tasks closes the current segment with the tasks bound
                            // during it; when no session is running or it is paused, saving is
                            // skipped and only the start time is reset.
                            if (running && "暂停".equals(pauseTitle.getText().toString())) {
                                saveAbsorbedInfo();
                            }
                            tasks.clear();
                            updateTaskView();

                            // The next segment starts now, so later saves do not include time
                            // spent with the cleared tasks.
                            segmentStartTime = System.currentTimeMillis();
                        }
                    })
                    .show(getActivity().getSupportFragmentManager(), "taskInfo");
        } else {
            taskChoiceDialog.setTasks(new ArrayList<>(tasks));
            taskChoiceDialog.show(getActivity().getSupportFragmentManager(), "linkTask");
        }
    }

    /**
     * Compares the old and new selections by size and then by equals-based contains, to find out
     * whether the bound set changed.
     */
    private void setTasks(List<Task> tasks) {
        boolean taskChanged = false;
        if (this.tasks.size() != tasks.size()) {
            taskChanged = true;
        } else {
            for (Task task : this.tasks) {
                // 如果已经专注，选择的任务有变化，需要保存信息
                if (!tasks.contains(task)) {
                    taskChanged = true;
                    break;
                }
            }
        }
        // The closing segment is saved before the list is replaced, so it keeps the task ids that
        // were bound during it.
        if (running && taskChanged) {
            saveAbsorbedInfo();
            segmentStartTime = System.currentTimeMillis();
        }

        // Stores the caller's list itself, so tasks and the chooser's result are the same object
        // from here on.
        this.tasks = tasks;
        updateTaskView();
    }

    // 保存专注信息
    private void saveAbsorbedInfo() {
        // Nothing is recorded before the first start(), when absorbed is still null.
        if (absorbed != null) {
            AbsorbedInfo absorbedInfo = new AbsorbedInfo();
            // A segment runs from segmentStartTime to now; task ids are attached only when at
            // least one task is bound.
            absorbedInfo.setStartTime(segmentStartTime);
            absorbedInfo.setEndTime(System.currentTimeMillis());
            if (tasks != null && tasks.size() > 0) {
                List<Long> taskIds = new ArrayList<>();
                for (Task task : tasks) {
                    taskIds.add(task.getTaskId());
                }
                absorbedInfo.setTaskIds(taskIds);
            }
            absorbed.addAbsorbedInfo(absorbedInfo);
        }
    }

    @OnClick(R.id.timing)
    void timing() {
        // Switching to timing hides the minute picker and shows zero on all three displays.
        mode = MODE_TIMING;
        updateModeStyle();
        minuteChoiceLayout.setVisibility(View.GONE);
        progressView.setProgress(0);
        flipCountDown.setTime(0);
        showTimeText(0);
    }

    @OnClick(R.id.count_down)
    void countDown() {
        mode = MODE_COUNT_DOWN;
        updateModeStyle();
        minuteChoiceLayout.setVisibility(View.VISIBLE);
        // Count-down starts with the ring full (60) and shows the current target.
        progressView.setProgress(60);
        flipCountDown.setTime(targetTime);
        showTimeText(targetTime);
    }

    @OnClick(R.id.start_btn)
    void start() {
        // Each start creates a new Absorbed record and a new completed-ids list, so nothing from
        // the previous session carries over.
        running = true;
        completeTaskIds = new ArrayList<>();
        absorbed = new Absorbed();
        absorbed.setStartTime(System.currentTimeMillis());
        absorbed.setMode(mode);
        // The first segment starts at the same instant as the session.
        segmentStartTime = absorbed.getStartTime();

        startBtn.setVisibility(View.GONE);
        minuteChoiceLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);

        // The voice preference is read once per session here; refreshVoiceSetting updates it while
        // a session runs.
        silent = "default_voice".equals(CountDownPrefs.getVoice()) ||
                TextUtils.isEmpty(CountDownPrefs.getVoice());

        // 菜单圆形动画，结束后隐藏菜单
        BarStyleManager.getInstance(getContext()).circleAnimation(
                menuLayout,
                0,
                menuLayout.getX() + menuLayout.getWidth() / 2,
                menuLayout.getY() + menuLayout.getHeight() / 2,
                false,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        menuLayout.setVisibility(View.GONE);
                    }
                }
        );

        // Posts a session-started event on the default EventBus; finishAbsorbed posts the matching
        // false event.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AbsorbedStateEvent(true));

        // In flip-screen mode no timer starts here. The session begins paused, with remainingTime
        // holding the full length, and the first resume comes from FlipManager's callback.
        if (CountDownPrefs.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            flipModeTip.setVisibility(View.VISIBLE);
            remainingTime = mode == MODE_TIMING ? MAX_TIMING_MILLIS : targetTime;
            pauseTitle.setText("继续");
            pauseIcon.setImageResource(R.mipmap.ic_count_down_continue);
            FlipManager.getInstance()
                    .register(getContext(), isRunning -> {
                        setTimerRunningState(isRunning);
                    });
        } else {
            // Timing mode also runs a count-down, from the five-hour cap; updateTimerDisplay turns
            // the remaining time into elapsed time.
            timer = new CountDownTimer(mode == MODE_TIMING ? MAX_TIMING_MILLIS : targetTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateTimerDisplay(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    finishAbsorbed(true);
                }
            }.start();
            // Unregistering first means the listener is never registered twice when start runs
            // again.
            com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);
            if (CountDownPrefs.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_ONLY) {
                com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this);
            }

            // The voice loops only when a real voice is chosen; silent sessions use tick sounds
            // instead.
            if (!silent && !"no_voice".equals(CountDownPrefs.getVoice())) {
                soundPlayer.start(getContext(), true);
            }
        }
    }

    /**
     * 倒计时暂停，恢复同步回调
     */
    private void setTimerRunningState(boolean timerRunning) {
        if (timerRunning) {
            resumeTimer();
        } else {
            pauseTimer();
        }
    }

    /**
     * 定时器同步显示
     */
    private void updateTimerDisplay(long millisUntilFinished) {
        // Saved on every tick so that pause, resume and finish all work from the latest remaining
        // time.
        remainingTime = millisUntilFinished;
        if (mode == MODE_TIMING) {
            // 计时
            long useTime = MAX_TIMING_MILLIS - millisUntilFinished;
            showTimeText(useTime);
            int progress = DateUtils.getSecond(useTime - 8 * 60 * 60 * 1000);
            progressView.setProgress(progress);
            flipCountDown.setTime(useTime);
        } else {
            // 倒计时
            showTimeText(millisUntilFinished);
            // The ring shrinks in proportion to the time left; for example, 150,000 of 300,000 ms
            // left gives ceil(30.0) = 30, and 1 ms left still gives 1.
            int progress = (int) Math.ceil(60 * millisUntilFinished / (double) targetTime);
            progressView.setProgress(progress);
            flipCountDown.setTime(millisUntilFinished);
        }
        // In silent mode, each one-second tick plays a tick sound.
        if (silent) {
            SoundManager.getInstance().playTick(0, true);
        }
    }

    /**
     * 倒计时暂停
     */
    private void pauseTimer() {
        // Closes the running segment first; the paused time then belongs to no segment until
        // resume starts a new one.
        saveAbsorbedInfo();

        pauseTitle.setText("继续");
        pauseIcon.setImageResource(R.mipmap.ic_count_down_continue);
        // In flip-screen mode the timer can still be null when the first pause arrives.
        if (timer != null) {
            timer.cancel();
        }

        // While paused, leaving the app no longer triggers a relaunch.
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);

        if (!silent && !"no_voice".equals(CountDownPrefs.getVoice())) {
            soundPlayer.pause();
        }
    }

    /**
     * 倒计时恢复
     */
    private void resumeTimer() {
        // A new segment starts at the moment of resume, which keeps paused time out of the saved
        // segments.
        segmentStartTime = System.currentTimeMillis();

        pauseTitle.setText("暂停");
        pauseIcon.setImageResource(R.mipmap.ic_count_down_pause);

        // A cancelled CountDownTimer cannot be restarted, so a new one is built from the saved
        // remainingTime.
        timer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimerDisplay(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishAbsorbed(true);
            }
        }.start();

        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);
        if (CountDownPrefs.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_ONLY) {
            com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this);
        }

        if (!silent && !"no_voice".equals(CountDownPrefs.getVoice())) {
            // A voice changed during the pause is started fresh; otherwise the paused voice
            // continues.
            if (voiceChangedWhilePaused) {
                soundPlayer.start(getContext(), true);
            } else {
                soundPlayer.resume();
            }
        }
        // Cleared on every resume so that the next plain pause and resume continues the voice
        // again.
        voiceChangedWhilePaused = false;
    }

    @OnClick(R.id.pause)
    void pause() {
        // In flip-screen mode only turning the device pauses or resumes, so the button is ignored.
        if (CountDownPrefs.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            return;
        }
        // The label is the run state: "暂停" means running, so a tap pauses; any other label
        // resumes.
        if (pauseTitle.getText().equals("暂停")) {
            pauseTimer();
        } else {
            resumeTimer();
        }
    }

    @OnClick(R.id.stop)
    void stop() {
        // Calling onFinish directly makes a manual stop go through finishAbsorbed(true), so in
        // count-down mode the finish sound and vibration play as well.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        } else {
            // Reached only when no timer has ever been created, as in flip-screen mode before the
            // first resume.
            finishAbsorbed(false);
        }

        FlipManager.getInstance().unregister();
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);
    }

    /**
     * 结束一次专注
     */
    private void finishAbsorbed(boolean isTargetDown) {
        // Cleared first so that task changes made from the completion dialog onward no longer
        // split segments.
        running = false;

        // 保存上次开始至现在的信息，暂停时该片段已保存
        if ("暂停".equals(pauseTitle.getText().toString())) {
            saveAbsorbedInfo();
        }

        startBtn.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);

        flipModeTip.setVisibility(View.GONE);
        // Timing mode returns to zero; count-down mode refills to the target and shows the picker
        // again.
        if (mode == MODE_TIMING) {
            showTimeText(0);
            progressView.setProgress(0);
            flipCountDown.setTime(0);
        } else {
            showTimeText(targetTime);
            minuteChoiceLayout.setVisibility(View.VISIBLE);
            progressView.setProgress(60);
            flipCountDown.setTime(targetTime);
            // The finish sound plays only if one is configured, and vibration only if the
            // preference is on.
            if (isTargetDown) {
                if (!TextUtils.isEmpty(CountDownPrefs.getFinishSound())) {
                    SoundManager.getInstance().playSound(CountDownPrefs.getFinishSound(), 0);
                }
                if (CountDownPrefs.isVibrate()) {
                    // The pattern alternates 1000 ms waits and 1000 ms pulses, giving three
                    // one-second pulses; -1 means no repeat.
                    VibrateUtils.vibrate(new long[] {1000, 1000, 1000, 1000, 1000, 1000}, -1);
                }
            }
        }

        if (!silent && !"no_voice".equals(CountDownPrefs.getVoice())) {
            soundPlayer.stop();
        }
        // Resets the label to "暂停" so that the next timer-based session reads as running from its
        // first tick.
        pauseTitle.setText("暂停");
        pauseIcon.setImageResource(R.mipmap.ic_count_down_pause);

        // The circle animation with true brings back the menu that start() hid.
        BarStyleManager.getInstance(getContext()).circleAnimation(
                menuLayout,
                0,
                menuLayout.getX() + menuLayout.getWidth() / 2,
                menuLayout.getY() + menuLayout.getHeight() / 2,
                true,
                null
        );

        org.greenrobot.eventbus.EventBus.getDefault().post(new AbsorbedStateEvent(false));

        // Total time is the time actually counted, not wall-clock time, so pauses are left out.
        absorbed.setEndTime(System.currentTimeMillis());
        if (mode == MODE_TIMING) {
            // For example, 17,910,000 ms left of the 18,000,000 ms cap gives 90,000 ms; a
            // count-down with a 1,500,000 ms target and 300,000 ms left gives 1,200,000 ms.
            absorbed.setTotalTime(MAX_TIMING_MILLIS - remainingTime);
        } else {
            absorbed.setTotalTime(targetTime - remainingTime);
        }
        // Sessions shorter than 59,000 ms are dropped with a toast and never stored.
        if (absorbed.getTotalTime() < 59 * 1000) {
            ToastUtils.showShort("时间小于1分钟，已忽略本次专注");
        } else {
            AbsorbedCompleteDialog.newInstance()
                    .setAbsorbed(absorbed)
                    .setCallback(new AbsorbedCompleteDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // The record, with the ids ticked as completed, is stored only when
                            // the user confirms the dialog.
                            absorbed.setCompleteIds(completeTaskIds);
                            AbsorbedAction.addAbsorbed(absorbed);
                        }

                        @Override
                        public void onTaskCheck(long uId, boolean check) {
                            if (completeTaskIds.contains(uId) && !check) {
                                completeTaskIds.remove(uId);
                            } else if (!completeTaskIds.contains(uId) && check) {
                                completeTaskIds.add(uId);
                            }
                        }
                    })
                    .show(getActivity().getSupportFragmentManager(), "absorbed_complete");
        }
    }

    private void showTimeText(long millis) {
        // Subtracting the default zone's offset counters the formatter's local-time conversion so
        // a duration renders as elapsed time; for example, 90000 ms becomes "01:30".
        long time = millis - TimeZone.getDefault().getOffset(millis);
        // Durations of an hour or more use HH:mm:ss at 40dp with tighter spacing; shorter ones use
        // mm:ss at 50dp.
        if (DateUtils.getHour(time) > 0) {
            // Resizes only while the text is still at its default size, so a run past one hour
            // changes the size once.
            if (countTimeInfo.getTextSize() == defaultTextSize) {
                countTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(40));
                countTimeInfo.setLetterSpacing(0.1f);
            }
            countTimeInfo.setText(TimeUtils.millis2String(time, "HH:mm:ss"));
        } else {
            // Restores the larger size once, when the text was shrunk for an hour-long display.
            if (countTimeInfo.getTextSize() < defaultTextSize) {
                countTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(50));
                countTimeInfo.setLetterSpacing(0.2f);
            }
            countTimeInfo.setText(TimeUtils.millis2String(time, "mm:ss"));
        }
    }

    @OnClick(R.id.count_down_layout)
    void countDownLayout() {
        // During a session, a tap toggles the black full-screen overlay; the parent fragment must
        // be a StatisticsFragment for the cast to succeed.
        if (running) {
            if (blackBackground.getVisibility() == View.VISIBLE) {
                ((StatisticsFragment)getParentFragment()).setFullScreen(false);
                BarStyleManager.getInstance(getContext()).switchView(null, blackBackground);
                flipCountDown.setBlackTheme();
                countTimeInfo.setTextColor(Color.BLACK);
                progressView.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                blackBackground.setKeepScreenOn(true);
            } else {
                ((StatisticsFragment)getParentFragment()).setFullScreen(true);
                BarStyleManager.getInstance(getContext()).switchView(blackBackground);
                flipCountDown.setDarkGreyTheme();
                countTimeInfo.setTextColor(Color.WHITE);
                progressView.setColor(Color.WHITE);
                blackBackground.setKeepScreenOn(false);
            }
        } else if (mode == MODE_COUNT_DOWN) {
            long time = targetTime - 28800000;
            ChoiceTimeAlertDialog.newInstance(
                            DateUtils.getHour(time),
                            DateUtils.getMinute(time)
                    )
                    .setOnHourMinuteChosenListener(this::setTargetTime)
                    .show(getActivity().getSupportFragmentManager(), "choiceTime");
        }
    }

    /**
     * Changes only the target and the time text; the minute picker and the ring are left as they
     * are.
     */
    private void setTargetTime(long time) {
        targetTime = time;
        showTimeText(targetTime);
    }

    /**
     * The absorbed mode setting is applied at once: ABSORBED_ONLY enables the relaunch listener,
     * and any other mode disables it.
     */
    public void onModeChanged() {
        if (CountDownPrefs.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_ONLY) {
            com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this);
        } else {
            com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this);
        }
        // Switching to flip-screen pauses the session and saves its segment, then leaves pausing
        // and resuming to the device's flip state.
        if (CountDownPrefs.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            flipModeTip.setVisibility(View.VISIBLE);
            pauseTimer();
            FlipManager.getInstance()
                    .register(getContext(), isRunning -> {
                        setTimerRunning(isRunning);
                    });
        } else {
            FlipManager.getInstance().unregister();
        }
    }

    /**
     * Same dispatch as setTimerRunningState; this one is used by the callback registered in
     * onModeChanged.
     */
    private void setTimerRunning(boolean timerRunning) {
        if (timerRunning) {
            resumeTimer();
        } else {
            pauseTimer();
        }
    }

    /**
     * Applies a changed voice preference at once.
     */
    public void refreshVoiceSetting() {
        silent = "default_voice".equals(CountDownPrefs.getVoice()) ||
                TextUtils.isEmpty(CountDownPrefs.getVoice());

        // "no_voice" and "default_voice" stop any voice that is playing.
        if ("no_voice".equals(CountDownPrefs.getVoice()) ||
                "default_voice".equals(CountDownPrefs.getVoice())) {
            soundPlayer.stop();
        } else if (!silent && !"no_voice".equals(CountDownPrefs.getVoice())
                && running && "暂停".equals(pauseTitle.getText().toString())) {
            // A real voice chosen while the session runs unpaused starts right away.
            soundPlayer.start(getContext(), true);
        } else if (running) {
            // Otherwise, during a session (for example while paused), the flag makes resumeTimer
            // start the new voice instead of resuming the old one.
            voiceChangedWhilePaused = true;
        }
    }

    public void changeStyle() {
        // Does nothing before the views are bound, when both fields are still null.
        if (flipCountDown != null && progressLayout != null) {
            int style = CountDownPrefs.getCountDownStyle();
            // Switches only when the chosen display is not already visible, so repeated calls
            // change nothing.
            if (style == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL && progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
                flipCountDown.setVisibility(View.GONE);
            } else if (style == ConfigSettingAbsorbed.ABSORBED_STYLE_FLIP && flipCountDown.getVisibility() != View.VISIBLE) {
                flipCountDown.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges newly selected tasks into the bound list; a null selection counts as empty.
     */
    public void addTasks(List<Task> selectTasks) {
        if (selectTasks == null) {
            selectTasks = new ArrayList<>();
        }

        // 是否有尚未绑定的任务
        boolean eachMode = false;
        // Outside a session the list is rebuilt from the selection alone; during a session, tasks
        // are only ever added.
        if (!running) {
            tasks.clear();
        }
        for (Task task : selectTasks) {
            if (!tasks.contains(task)) {
                eachMode = true;
                break;
            }
        }

        // If any selected task is new while the session runs, the current segment is saved with
        // the old tasks and a new segment starts.
        if (running && eachMode) {
            saveAbsorbedInfo();
            segmentStartTime = System.currentTimeMillis();
        }
        // Every task in selectTasks that is not already bound is added.
        for (Task task : selectTasks) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }

        // Refreshes the label and the count for the merged list.
        updateTaskView();
    }

}
