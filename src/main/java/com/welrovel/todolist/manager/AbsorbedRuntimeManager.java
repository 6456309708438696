/*
 * Runs one app-wide focus session timer. start builds an Absorbed record and a CountDownTimer, and
 * each tick goes out through EventBus and the listener. When the session ends, finishAbsorbed or
 * completeAt closes the record, saves it, and either shows a completion view or reopens
 * MainActivity. While the session is active, unpaused and not resumed, each pause and each change
 * to the linked tasks closes the open segment as an AbsorbedInfo holding the current task ids.
 * Most state changes end in saveState, which writes the runtime and a wall-clock deadline as JSON
 * under a per-user cache key. The private constructor reads that entry back, so the first
 * getInstance in a new process can restart or complete the session.
 */
package com.welrovel.todolist.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.absorbed.AbsorbedCompleteDialog;
import com.welrovel.todolist.dialog.task.AbsorbedTaskInfoDialog;
import com.welrovel.todolist.dialog.task.TaskChoiceDialog;
import com.welrovel.todolist.fragment.function.AbsorbedFragment;
import com.welrovel.todolist.service.CountDownService;
import com.welrovel.todolist.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

import event.AbsorbedStateEvent;
import event.AbsorbedTickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as an app status listener only by startTimer (when the float option or ABSORBED_ONLY
 * is on) and by onScreenChanged in ABSORBED_ONLY mode. pause, stop and every finish unregister it.
 */
public class AbsorbedRuntimeManager implements Utils.OnAppStatusChangedListener {

    /**
     * getStateKey appends the current user's id, or 0 when there is no user, so each user keeps a
     * separate saved session.
     */
    private static final String STATE_KEY_PREFIX = "absorbed_runtime_state_";

    /**
     * Count-up runs the same CountDownTimer from DEFAULT_DURATION. It reports DEFAULT_DURATION
     * minus the time left as elapsed time.
     */
    public static final int MODE_COUNT_UP = 1;
    /**
     * Countdown and tomato both time totalDuration. Only a tomato completion sets completed and
     * takes the MainActivity route in finishAbsorbed.
     */
    public static final int MODE_COUNTDOWN = 2;
    public static final int MODE_TOMATO = 3;

    /**
     * 5 × 60 × 60 × 1000 = 18 000 000 ms, which fits in int arithmetic before widening to long. It
     * is the length of every count-up timer, so a count-up session finishes as complete after 5 h.
     */
    public static final long DEFAULT_DURATION = 5 * 60 * 60 * 1000;

    /**
     * Created lazily by getInstance; its constructor restores any saved session.
     */
    private static AbsorbedRuntimeManager instance;

    private final Gson gson = new Gson();
    /**
     * Null while paused, while a flip-screen session waits for the sensor, and after stop.
     * onBackground and saveState treat a null timer as not counting.
     */
    private CountDownTimer timer;
    /**
     * Target length for countdown and tomato; count-up timing ignores it and uses
     * DEFAULT_DURATION.
     */
    private long totalDuration;
    /**
     * Milliseconds left, refreshed on every tick. pause keeps it so resume can restart from it,
     * and finishAbsorbed subtracts it from the target to get the session's total time.
     */
    private long remainingTime;
    private int mode = MODE_COUNT_UP;
    /**
     * Start of the open segment. recordSegment closes it at a given end time, and callers then
     * move it to the current time.
     */
    private long segmentStartTime;
    /**
     * Tasks linked to the session; each recorded segment copies their ids at the moment it closes.
     */
    private List<Task> tasks = new ArrayList<>();
    private AbsorbedListener listener;
    private AppCompatActivity activity;
    /**
     * Record being built. It is null before any session starts and after completeAndSave hands it
     * to the database.
     */
    private Absorbed absorbed;
    private TaskChoiceDialog taskChoiceDialog;
    /**
     * Ids of linked tasks the user ticked as done, kept unique by the toggle logic and copied into
     * the record when it is saved.
     */
    private List<Long> completeTaskIds = new ArrayList<>();
    /**
     * True from start until a finish, including while paused.
     */
    private boolean running = false;
    private boolean paused = false;
    /**
     * Set by start(true) or restored from state. While true, isAbsorbing is false, so no segments
     * are recorded, and a finish skips the record, its save and the completion view.
     */
    private boolean resumed;
    /**
     * Set when a tomato round completes outside MainActivity, or by completeAt. While set,
     * saveState keeps the entry even though nothing is running.
     */
    private boolean completed = false;
    /**
     * Raised only when a session with an active record finishes by running out.
     */
    private int roundCount;

    /**
     * True for the default_voice setting or an empty one, in which case SoundManager plays a
     * countdown sound per tick. Otherwise SoundManager2 loops background sound unless the setting
     * is no_voice.
     */
    private boolean useDefaultVoice = false;
    /**
     * Pending listener that starts CountDownService once the app returns to the foreground. At
     * most one exists at a time, and stopCountDownService drops it.
     */
    private Utils.OnAppStatusChangedListener lifecycleCallback;
    
    /**
     * restoreState runs here, so the first getInstance in a process may restart a timer, start the
     * flip sensor, play sound or post events before any activity or listener has been set.
     */
    private AbsorbedRuntimeManager() {
        restoreState();
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public int getMode() {
        return mode;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public int getRoundCount() {
        return roundCount;
    }

    /**
     * Replaces the linked tasks with a copy that drops nulls and duplicates (by equals). If the
     * set really changes during an active session, the open segment is closed with the old ids and
     * a new one starts now. The listener call and saveState run even when nothing changed.
     */
    public void setTasks(List<Task> tasks) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        List<Task> uniqueTasks = new ArrayList<>();
        for (Task task : tasks) {
            if (task != null && !uniqueTasks.contains(task)) {
                uniqueTasks.add(task);
            }
        }
        // Order is ignored. Current [A, B] and new [B, A] have equal size and containsAll holds,
        // so no segment is cut and the old list, with its old order, is kept.
        if (uniqueTasks.size() != this.tasks.size() || !this.tasks.containsAll(uniqueTasks)) {
            if (isAbsorbing()) {
                recordSegmentNow();
                segmentStartTime = System.currentTimeMillis();
            }
            this.tasks = uniqueTasks;
        }
        if (listener != null) {
            listener.onTasksChanged(this.tasks);
        }
        saveState();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Closes the open segment first, so the paused span falls in no segment. The timer is
     * cancelled and nulled, and remainingTime keeps the last tick value for resume. Dropping the
     * app status listener stops the float ball and relaunch while paused. Pausing an already
     * paused session records nothing but still saves state.
     */
    public void pause() {
        if (isAbsorbing()) {
            recordSegmentNow();
        }
        paused = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        AppUtils.unregisterAppStatusChangedListener(this);
        if (useDefaultVoice) {
            SoundManager.getInstance().stopCountDown();
        } else if (!"no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
            SoundManager2.getInstance().pause();
        }
        if (listener != null) {
            listener.onPaused();
        }
        saveState();
    }

    /**
     * Starts a fresh timer from remainingTime with a new segment start and a float request. It
     * then resumes the SoundManager2 loop unless the default voice or no_voice is in use.
     */
    public void resume() {
        paused = false;
        startTimer(remainingTime, true, true);
        if (!useDefaultVoice && !"no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
            SoundManager2.getInstance().resume();
        }
        if (listener != null) {
            listener.onResumed();
        }
        saveState();
    }

    public static AbsorbedRuntimeManager getInstance() {
        if (instance == null) {
            instance = new AbsorbedRuntimeManager();
        }
        return instance;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setListener(AbsorbedListener listener) {
        this.listener = listener;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoundCount(int roundCount) {
        this.roundCount = roundCount;
    }

    /**
     * Flip-sensor entry point: true resumes, false pauses. A false while already paused is
     * ignored, so repeated flips down cut no extra segments.
     */
    public void setRunning(boolean isRunning) {
        if (isRunning) {
            // A null timer with paused false also restarts the timer. This covers automation mode,
            // where start sets remainingTime but leaves timer creation to the flip sensor.
            if (paused || timer == null) {
                resume();
            }
        } else {
            if (!paused) {
                pause();
            }
        }
    }

    /**
     * The app is back in front, so the float ball that onBackground may have shown is removed.
     */
    @Override
    public void onForeground(Activity activity1) {
        FloatBallManager.getInstance(MyApplication.getInstance()).removeFloatView();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /**
     * With isResumed false, starts a new session: ticked ids are cleared, and a fresh record takes
     * the current time as its start and first segment start. The voice mode is then picked and the
     * start event posted. With isResumed true, the existing record and ids are kept, no sound
     * plays, and the timer runs the full target. In that case the segment start is not reset and
     * no float ball is requested.
     */
    public void start(boolean isResumed) {
        running = true;
        paused = false;
        resumed = isResumed;
        completed = false;
        if (!isResumed) {
            completeTaskIds.clear();
        }
        if (listener != null) {
            listener.onTasksChanged(tasks);
        }
        boolean startedWithAutomation = false;
        if (!isResumed) {
            absorbed = new Absorbed();
            absorbed.setStartTime(System.currentTimeMillis());
            absorbed.setMode(mode);
            segmentStartTime = absorbed.getStartTime();
            useDefaultVoice = "default_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice()) || TextUtils.isEmpty(ConfigSettingAbsorbedAction.getBackgroundVoice());
            if (useDefaultVoice) {
                SoundManager.getInstance().loadCountDown();
            }
            EventBus.getDefault().post(new AbsorbedStateEvent(true));
            // In flip-screen mode the timer is not started here: remainingTime is set to the
            // target and the flip sensor later starts it through setRunning. If the sensor cannot
            // start, the flag turns false and the timer starts at once, as in the other modes.
            startedWithAutomation = ConfigSettingAbsorbedAction.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN;
            if (startedWithAutomation) {
                remainingTime = getTargetDuration();
                startedWithAutomation = requestAudioFocus();
            }
            if (!startedWithAutomation) {
                startTimer(getTargetDuration(), false, true);
                if (!useDefaultVoice && !"no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
                    SoundManager2.getInstance().playRepeat(MyApplication.getInstance(), -1);
                }
            }
        } else {
            useDefaultVoice = false;
            // The first false keeps segmentStartTime, and the second false requests no float ball.
            startTimer(getTargetDuration(), false, false);
        }
        // Starts CountDownService now if the app is in front, otherwise as soon as it comes back.
        registerActivityCallback();
        saveState();
    }

    /**
     * Acts only while the screen is on, so locking the phone does not count as leaving the app. It
     * also needs a counting timer, so a paused or flip-waiting session is skipped. In
     * ABSORBED_ONLY mode a non-resumed session relaunches the app, and with the float option on
     * the float ball is shown unless already attached.
     */
    @Override
    public void onBackground(Activity activity1) {
        LogUtils.d("sssss", 11111);
        PowerManager pm = (PowerManager) activity1.getSystemService(Context.POWER_SERVICE);
        if (pm.isInteractive()) {
            if (isRunning()) {
                if (timer != null) {
                    if (ConfigSettingAbsorbedAction.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_ONLY && !isResumed()) {
                        AppUtils.launchApp(AppUtils.getAppPackageName());
                    }
                    if (ConfigSettingAbsorbedAction.isShowFloat()) {
                        FloatBallManager floatBallManager = FloatBallManager.getInstance(MyApplication.getInstance());
                        if (floatBallManager != null) {
                            if (!floatBallManager.isViewAttached()) {
                                floatBallManager.showFloatView();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null timer means the session was paused, which already closed its segment, or never
     * started counting. finishAbsorbed is then told not to record another segment. A live timer is
     * cancelled, and its open segment is closed there.
     */
    public void stop() {
        boolean cancelled;
        if (timer != null) {
            timer.cancel();
            timer = null;
            cancelled = false;
        } else {
            cancelled = true;
        }
        finishAbsorbed(false, cancelled);
        FlipSensorDetector.getInstance().stop();
        AppUtils.unregisterAppStatusChangedListener(this);
    }

    /**
     * Ends the session either because the timer ran out (complete true, from onFinish) or because
     * of stop (complete false).
     */
    private void finishAbsorbed(boolean complete, boolean timerAlreadyCancelled) {
        // Captured before running is cleared. Only a running, non-resumed session with a record
        // gets its final segment, round count, total time, save and completion view.
        boolean hadAbsorbing = running && !resumed && absorbed != null;
        running = false;
        paused = false;

        if (complete) {
            // A completed session always counts its full target, since the total time below is the
            // target minus remainingTime.
            remainingTime = 0;
        }

        // Skipped when stop found no timer, because the segment was already closed or never
        // opened.
        if (hadAbsorbing && !timerAlreadyCancelled) {
            recordSegmentNow();
        }

        if (hadAbsorbing && complete) {
            roundCount++;
        }

        // Stops whichever sound source was chosen when the session started or was restored.
        if (useDefaultVoice) {
            SoundManager.getInstance().stopCountDown();
        } else {
            if (!"no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
                SoundManager2.getInstance().stop();
            }
        }

        // Count-up mode shows elapsed time, so it is reset to 0. The other modes show remaining
        // time, so they reset to the full duration.
        if (mode == MODE_COUNT_UP) {
            postTick(0);
        } else {
            postTick(totalDuration);
            // Only countdown and tomato completions alert the user. The notice voice plays with
            // the vibrate flag passed along, or a plain vibration runs when only vibration is on.
            if (complete) {
                if (!TextUtils.isEmpty(ConfigSettingAbsorbedAction.getNoticeVoice())) {
                    SoundManager2.getInstance().play(MyApplication.getInstance(), ConfigSettingAbsorbedAction.getNoticeVoice(), 0, ConfigSettingAbsorbedAction.isOpenNoticeVibrate());
                } else {
                    if (ConfigSettingAbsorbedAction.isOpenNoticeVibrate()) {
                        VibrateUtils.vibrate(new long[]{1000, 1000, 1000, 1000}, -1);
                    }
                }
            }
        }
        // Posted whether or not a record was built, so subscribers always learn the session is no
        // longer active.
        EventBus.getDefault().post(new AbsorbedStateEvent(false));

        if (hadAbsorbing) {
            absorbed.setEndTime(System.currentTimeMillis());
            absorbed.setComplete(complete);

            if (mode == MODE_COUNT_UP) {
                // In count-up mode the timer always runs from DEFAULT_DURATION, so the elapsed
                // time is DEFAULT_DURATION minus what is left. For example, 5 h minus 4 h 30 min
                // left gives 30 min.
                absorbed.setTotalTime(DEFAULT_DURATION - remainingTime);
            } else {
                // For example, a 25 min target stopped with 10 min left gives 15 min.
                absorbed.setTotalTime(totalDuration - remainingTime);
            }

            // A session under 59 s, for example one stopped after 45 s, only shows a toast; the
            // record is neither saved nor shown.
            if (absorbed.getTotalTime() < 59 * 1000) {
                ToastUtils.showShort(R.string.absorbed_time_short_tip);
            } else {
                // The record is inserted before any completion view appears, and completeAndSave
                // later writes it again with the ticked task ids.
                saveAbsorbed();
                boolean appInForeground = AppUtils.isAppForeground();
                // The in-app dialog needs MainActivity on top of a foreground app; anything else
                // falls back to AbsorbedCompleteManager's view.
                boolean inMainActivity = appInForeground && ActivityUtils.getTopActivity() instanceof MainActivity;

                // A completed tomato round outside MainActivity sets completed so the state
                // survives, then brings MainActivity forward on the absorbed fragment. In that
                // case no dialog is shown here.
                if (mode == MODE_TOMATO && complete) {
                    if (!inMainActivity) {
                        completed = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("fragment", AbsorbedFragment.class.getSimpleName());

                        IntentUtils.startActivityWithBundleFlags(
                                MyApplication.getInstance(),
                                MainActivity.class,
                                bundle,
                                new int[]{Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP}
                        );
                    }
                } else {
                    // activity is the one passed to setActivity; a null activity also takes the
                    // fallback view.
                    if (inMainActivity && activity != null) {
                        AbsorbedCompleteDialog.newInstance()
                                .setAbsorbed(absorbed)
                                .setListener(new AbsorbedCompleteDialog.Listener() {
                                    @Override
                                    public void onComplete() {
                                        // Writes the record with the ticked ids and removes those
                                        // tasks from the linked list.
                                        completeAndSave();
                                    }
                                    @Override
                                    public void onTaskChecked(long id, boolean isChecked) {
                                        updateCompleteId(id, isChecked);
                                    }
                                }).show(activity.getSupportFragmentManager(), "absorbed_complete");
                    } else {
                        AbsorbedCompleteManager.getInstance(MyApplication.getInstance()).showCompleteView(absorbed);
                    }
                }
            }
        }

        // Runs for every finish: the service, flip sensor, app status listener and float ball are
        // released before the listener hears onStopped.
        stopCountDownService();
        FlipSensorDetector.getInstance().stop();
        AppUtils.unregisterAppStatusChangedListener(this);
        FloatBallManager.getInstance(MyApplication.getInstance()).removeFloatView();
        if (listener != null) {
            listener.onStopped(complete);
        }
        // A completed tomato session keeps its saved state so the completion can still be
        // handled after a restart. Every other finish wipes the state.
        if (completed) {
            saveState();
        } else {
            clearState();
        }
    }

    /**
     * Builds the task choice dialog once and reuses it; its multi-select result goes through
     * updateTasks. With linked tasks it first shows AbsorbedTaskInfoDialog, which can open the
     * choice dialog, toggle ticked ids or clear the list. With none it opens the choice dialog
     * directly. Nothing is shown while no activity is set.
     */
    public void showTaskDialog() {
        if (taskChoiceDialog == null) {
            taskChoiceDialog = TaskChoiceDialog.newInstance()
                    .setDateMode(3)
                    .setSingleChoice(false)
                    .setMultiListener(tasks -> updateTasks(tasks));
        }
        if (activity != null) {
            if (tasks != null && tasks.size() > 0) {
                AbsorbedTaskInfoDialog.newInstance()
                        .setTasks(((ArrayList<Task>) tasks))
                        .setListener(new AbsorbedTaskInfoDialog.Listener() {
                            @Override
                            public void onChange() {
                                // The dialog gets a copy, so its selection reaches tasks only
                                // through updateTasks.
                                taskChoiceDialog.setTasks(new ArrayList<>(tasks));
                                taskChoiceDialog.show(activity.getSupportFragmentManager(), "linkTask");
                            }

                            @Override
                            public void onTaskChecked(long taskId, boolean value) {
                                // Same toggle as updateCompleteId. taskId is a long, not an int,
                                // so remove resolves to remove(Object) and removes the id by value
                                // rather than by index.
                                if (completeTaskIds.contains(taskId) && !value) {
                                    completeTaskIds.remove(taskId);
                                } else if (!completeTaskIds.contains(taskId) && value) {
                                    completeTaskIds.add(taskId);
                                }
                            }

                            @Override
                            public void clear() {
                                if (isAbsorbing()) {
                                    // The segment is recorded before the list is cleared, so it
                                    // carries the old task ids.
                                    recordSegmentNow();
                                    segmentStartTime = System.currentTimeMillis();
                                }
                                // Cleared in place, so the listener and any caller holding the
                                // list from getTasks see the same empty list.
                                tasks.clear();
                                if (listener != null) {
                                    listener.onTasksChanged(tasks);
                                }
                                saveState();
                            }

                        })
                        .show(activity.getSupportFragmentManager(), "taskInfo");
            } else {
                taskChoiceDialog.setTasks(new ArrayList<>(tasks));
                taskChoiceDialog.show(activity.getSupportFragmentManager(), "linkTask");
            }
        }
    }

    /**
     * Re-applies the absorbed mode setting: ABSORBED_ONLY registers the app status listener, and
     * other modes drop it. Flip-screen mode pauses now and restarts the sensor, so the next flip
     * up resumes. Any other mode stops the sensor and leaves a paused session paused.
     */
    public void onScreenChanged() {
        if (ConfigSettingAbsorbedAction.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_ONLY) {
            AppUtils.registerAppStatusChangedListener(this);
        } else {
            AppUtils.unregisterAppStatusChangedListener(this);
        }
        if (ConfigSettingAbsorbedAction.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            pause();
            requestAudioFocus();
        } else {
            FlipSensorDetector.getInstance().stop();
        }
    }

    /**
     * Applies a changed voice setting. It recomputes useDefaultVoice and always stops the
     * countdown sound. It then stops SoundManager2 for no_voice or default_voice, or starts its
     * loop for any other named voice.
     */
    public void refreshVoice() {
        useDefaultVoice = "default_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice()) || TextUtils.isEmpty(ConfigSettingAbsorbedAction.getBackgroundVoice());
        SoundManager.getInstance().stopCountDown();
        if ("no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())
                || "default_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
            SoundManager2.getInstance().stop();
        } else {
            // Inside this branch the setting is neither no_voice nor default_voice, so this check
            // only excludes an empty setting, which counts as default voice.
            if (!useDefaultVoice && !"no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
                SoundManager2.getInstance().playRepeat(MyApplication.getInstance(), -1);
            }
        }
    }

    /**
     * Keeps ids unique. For example, from [3]: (3, false) gives [], (5, true) gives [3, 5], and
     * (3, true) leaves [3]. The long argument again makes remove work by value.
     */
    public void updateCompleteId(long taskId, boolean value) {
        if (completeTaskIds.contains(taskId) && !value) {
            completeTaskIds.remove(taskId);
        } else if (!completeTaskIds.contains(taskId) && value) {
            completeTaskIds.add(taskId);
        }
    }

    /**
     * Runs from the completion dialog's onComplete and does nothing without a record. It copies
     * the ticked ids into the record, then inserts it when its id is 0 or saves it otherwise, and
     * stops background sound. Each ticked task the repository still finds is removed from the
     * linked list by equals. Finally the ids are cleared, the record dropped and the saved state
     * wiped.
     */
    public void completeAndSave() {
        if (absorbed != null) {
            absorbed.setCompleteIds(new ArrayList<>(completeTaskIds));
            if (absorbed.getAbsorbedId() == 0) {
                AbsorbedAction.addAbsorbed(absorbed);
            } else {
                AbsorbedAction.saveAbsorbed(absorbed);
            }
            SoundManager2.getInstance().stop();
            if (completeTaskIds != null && completeTaskIds.size() > 0) {
                for (Long taskId : completeTaskIds) {
                    Task task = TaskRepository.findTaskById(taskId);
                    if (task != null) {
                        tasks.remove(task);
                    }
                }
            }
            if (listener != null) {
                listener.onTasksChanged(tasks);
            }
            completeTaskIds.clear();
            absorbed = null;
            clearState();
        }
    }

    /**
     * Closes the open segment at the current time.
     */
    private void recordSegmentNow() {
        recordSegment(System.currentTimeMillis());
    }

    /**
     * Appends one segment from segmentStartTime to endTime with the current task ids; with no
     * tasks no id list is set. It does not move segmentStartTime, so callers that keep counting
     * must reset it. Nothing happens without a record.
     */
    private void recordSegment(long endTime) {
        if (absorbed != null) {
            AbsorbedInfo absorbedInfo = new AbsorbedInfo();
            absorbedInfo.setStartTime(segmentStartTime);
            absorbedInfo.setEndTime(endTime);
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

    /**
     * Segments are recorded only in this state: a running, unpaused, non-resumed session with a
     * record.
     */
    private boolean isAbsorbing() {
        return running && !paused && !resumed && absorbed != null;
    }

    /**
     * Takes the choice dialog's selection. The set counts as changed when the sizes differ or a
     * current task is missing from the new list; [A, B] to [B, A] is unchanged and cuts no
     * segment. Unlike setTasks, the new list always replaces the old one as given.
     */
    private void updateTasks(List<Task> newTasks) {
        boolean taskChanged = tasks.size() != newTasks.size();
        if (!taskChanged) {
            for (Task task : tasks) {
                if (!newTasks.contains(task)) {
                    taskChanged = true;
                    break;
                }
            }
        }
        if (isAbsorbing() && taskChanged) {
            recordSegmentNow();
            segmentStartTime = System.currentTimeMillis();
        }
        tasks = newTasks;
        if (listener != null) {
            listener.onTasksChanged(tasks);
        }
        saveState();
    }

    /**
     * Inserts only while the record's id is still 0, so this path never inserts an already stored
     * record.
     */
    private void saveAbsorbed() {
        if (absorbed != null && absorbed.getAbsorbedId() == 0) {
            absorbed.setCompleteIds(new ArrayList<>(completeTaskIds));
            AbsorbedAction.addAbsorbed(absorbed);
        }
    }

    /**
     * Snapshots the runtime to the disk cache as JSON. A session that is neither running nor
     * completed has nothing to keep, so its entry is removed instead.
     */
    private void saveState() {
        if (!running && !completed) {
            clearState();
            return;
        }
        SavedState state = new SavedState();
        state.running = running;
        state.paused = paused;
        state.resumed = resumed;
        state.completed = completed;
        state.roundCount = roundCount;
        state.mode = mode;
        state.totalDuration = totalDuration;
        state.remainingTime = remainingTime;
        state.segmentStartTime = segmentStartTime;
        // Wall-clock end time, so the remaining time can be recomputed after a restart
        state.deadline = running && !paused && timer != null ? System.currentTimeMillis() + remainingTime : 0;
        state.taskIds = toTaskIds(tasks);
        state.completeIds = new ArrayList<>(completeTaskIds);
        state.absorbed = toSavedAbsorbed(absorbed);
        CacheDiskStaticUtils.put(getStateKey(), gson.toJson(state));
    }

    /**
     * Runs from the constructor and first loads the cached fields. A completed session stays idle
     * with its data, and a non-running one returns at once. A running one restores the voice and
     * posts the start event. It then waits for a flip, stays paused, restarts the timer for the
     * time left, or completes.
     */
    private void restoreState() {
        String json = CacheDiskStaticUtils.getString(getStateKey());
        // No entry means there is no session to restore.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            SavedState state = gson.fromJson(json, SavedState.class);
            if (state == null) {
                clearState();
                return;
            }
            // A stored mode of 0, which Gson gives for a missing field, falls back to count-up.
            mode = state.mode == 0 ? MODE_COUNT_UP : state.mode;
            totalDuration = state.totalDuration;
            remainingTime = state.remainingTime;
            segmentStartTime = state.segmentStartTime;
            resumed = state.resumed;
            completed = state.completed;
            roundCount = state.roundCount;
            // Tasks deleted since the save are skipped by toTasks.
            tasks = toTasks(state.taskIds);
            completeTaskIds = state.completeIds == null ? new ArrayList<>() : new ArrayList<>(state.completeIds);
            absorbed = toAbsorbed(state.absorbed);
            if (completed) {
                running = false;
                paused = false;
                return;
            }
            if (!state.running) {
                return;
            }
            running = true;
            paused = state.paused;
            useDefaultVoice = "default_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice()) || TextUtils.isEmpty(ConfigSettingAbsorbedAction.getBackgroundVoice());
            if (useDefaultVoice) {
                SoundManager.getInstance().loadCountDown();
            }
            EventBus.getDefault().post(new AbsorbedStateEvent(true));
            boolean waitingForFlip = false;
            // Waiting applies only when the sensor started and no deadline was stored, meaning the
            // timer had not started before the save. A session that was already counting keeps
            // counting even in flip-screen mode.
            if (!resumed && ConfigSettingAbsorbedAction.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
                waitingForFlip = requestAudioFocus() && state.deadline == 0;
            }
            if (!paused && !waitingForFlip) {
                // A saved deadline in the past means the timer expired while the process was gone,
                // and the session is completed at that deadline rather than at the current time.
                // Without a deadline (a save taken before the timer started) the stored remaining
                // time is used as is.
                long delay = state.deadline > 0 ? state.deadline - System.currentTimeMillis() : remainingTime;
                if (delay <= 0) {
                    // The timer ran out while the app was not running
                    remainingTime = 0;
                    completeAt(state.deadline > 0 ? state.deadline : System.currentTimeMillis());
                } else {
                    // A resumed session neither asks for the float ball nor plays background
                    // sound, the same as in start.
                    startTimer(delay, false, !resumed);
                    if (!resumed && !useDefaultVoice && !"no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
                        SoundManager2.getInstance().playRepeat(MyApplication.getInstance(), -1);
                    }
                    registerActivityCallback();
                }
            }
        } catch (Exception e) {
            LogUtils.e("restore absorbed runtime failed", e);
            clearState();
        }
    }

    /**
     * Starts the CountDownTimer for duration ms with 1 s ticks, cancelling any existing timer
     * first so two never tick together. onFinish ends the session as complete. The app status
     * listener is unregistered, then registered again only if requestFloat is set and
     * ABSORBED_ONLY or the float option is on.
     */
    private void startTimer(long duration, boolean resetSegmentStart, boolean requestFloat) {
        if (resetSegmentStart) {
            segmentStartTime = System.currentTimeMillis();
        }
        remainingTime = duration;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishAbsorbed(true, false);
            }
        }.start();
        AppUtils.unregisterAppStatusChangedListener(this);
        if (requestFloat && (ConfigSettingAbsorbedAction.getAbsorbedMode() == ConfigSettingAbsorbed.ABSORBED_ONLY || ConfigSettingAbsorbedAction.isShowFloat())) {
            AppUtils.registerAppStatusChangedListener(this);
        }
    }

    /**
     * Restarts the flip sensor: it stops any running detector, starts a new one whose flips go to
     * setRunning, and returns whether that start succeeded. On false, start and restoreState run
     * the timer right away.
     */
    private boolean requestAudioFocus() {
        FlipSensorDetector.getInstance().stop();
        return FlipSensorDetector.getInstance().start(MyApplication.getInstance(), new FlipSensorDetector.FlipListener() {
            @Override
            public void onFlipChanged(boolean flipUp) {
                setRunning(flipUp);
            }
        });
    }

    /**
     * Finishes a session whose deadline passed while the process was gone, timed at completeTime
     * rather than now. A non-resumed session with a record gets a final segment ending then and a
     * full-target total (5 h in count-up). The record is saved when that total is at least 59 s.
     * Tomato sessions also count a round and set completed, which keeps the saved state. No dialog
     * or listener call happens here.
     */
    private void completeAt(long completeTime) {
        running = false;
        paused = false;
        if (!resumed && absorbed != null) {
            recordSegment(completeTime);
            absorbed.setEndTime(completeTime);
            absorbed.setComplete(true);
            absorbed.setTotalTime(mode == MODE_COUNT_UP ? DEFAULT_DURATION : totalDuration);
            if (absorbed.getTotalTime() >= 59 * 1000) {
                saveAbsorbed();
            }
            if (mode == MODE_TOMATO) {
                roundCount++;
                completed = true;
            }
        }
        EventBus.getDefault().post(new AbsorbedStateEvent(false));
        stopCountDownService();
        FlipSensorDetector.getInstance().stop();
        if (completed) {
            saveState();
        } else {
            clearState();
        }
    }

    /**
     * Also drops a pending foreground callback, so the service is not started after the session
     * ends.
     */
    private void stopCountDownService() {
        unregisterActivityCallback();
        if (ServiceUtils.isServiceRunning(CountDownService.class)) {
            ServiceUtils.stopService(CountDownService.class);
        }
    }

    /**
     * In front, CountDownService starts now. In the background, at most one listener is
     * registered, and it starts the service on the next foreground if the session is still
     * running.
     */
    private void registerActivityCallback() {
        if (AppUtils.isAppForeground()) {
            unregisterActivityCallback();
            ServiceUtils.startService(CountDownService.class);
        } else if (lifecycleCallback == null) {
            // Start the service once the app comes back to the foreground
            lifecycleCallback = new Utils.OnAppStatusChangedListener() {
                @Override
                public void onForeground(Activity activity) {
                    unregisterActivityCallback();
                    if (running) {
                        ServiceUtils.startService(CountDownService.class);
                    }
                }

                @Override
                public void onBackground(Activity activity) {
                }
            };
            AppUtils.registerAppStatusChangedListener(lifecycleCallback);
        }
    }

    private void unregisterActivityCallback() {
        if (lifecycleCallback != null) {
            AppUtils.unregisterAppStatusChangedListener(lifecycleCallback);
            lifecycleCallback = null;
        }
    }

    /**
     * Count-up always runs 5 h; the other modes run totalDuration.
     */
    private long getTargetDuration() {
        return mode == MODE_COUNT_UP ? DEFAULT_DURATION : totalDuration;
    }

    /**
     * Computed on each call, so a change of user switches to that user's entry.
     */
    private String getStateKey() {
        return STATE_KEY_PREFIX
                + (MyApplication.getInstance() != null && MyApplication.getInstance().getCurrentUser() != null ? MyApplication.getInstance().getCurrentUser().getUserId() : 0);
    }

    /**
     * Ids in list order; a null list gives an empty one.
     */
    private List<Long> toTaskIds(List<Task> tasks) {
        List<Long> ids = new ArrayList<>();
        if (tasks != null) {
            for (Task task : tasks) {
                ids.add(task.getTaskId());
            }
        }
        return ids;
    }

    /**
     * Null ids and ids the repository no longer finds are skipped, so the restored list may be
     * shorter than the saved one.
     */
    private List<Task> toTasks(List<Long> ids) {
        List<Task> tasks = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                if (id == null) {
                    continue;
                }
                Task task = TaskRepository.findTaskById(id);
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    /**
     * Copies the record into a plain snapshot for Gson, duplicating each list so later edits to
     * the record's lists leave the snapshot unchanged.
     */
    private SavedAbsorbed toSavedAbsorbed(Absorbed source) {
        if (source == null) {
            return null;
        }
        SavedAbsorbed saved = new SavedAbsorbed();
        saved.absorbedId = source.getAbsorbedId();
        saved.startTime = source.getStartTime();
        saved.endTime = source.getEndTime();
        saved.totalTime = source.getTotalTime();
        saved.updateTime = source.getUpdateTime();
        saved.mode = source.getMode();
        saved.complete = source.isComplete();
        saved.completeIds = source.getCompleteIds() == null ? null : new ArrayList<>(source.getCompleteIds());
        if (source.getAbsorbedInfoList() != null) {
            saved.infoList = new ArrayList<>();
            for (AbsorbedInfo info : source.getAbsorbedInfoList()) {
                SavedSegment savedInfo = new SavedSegment();
                savedInfo.startTime = info.getStartTime();
                savedInfo.endTime = info.getEndTime();
                savedInfo.taskIds = info.getTaskIds() == null ? null : new ArrayList<>(info.getTaskIds());
                saved.infoList.add(savedInfo);
            }
        }
        return saved;
    }

    /**
     * Rebuilds the record. A non-zero id loads the stored record; a zero or unfound id gets a new
     * one carrying the saved id. Saved fields and ticked ids overwrite it, but saved segments are
     * used only when the record has none, so a stored segment list wins.
     */
    private Absorbed toAbsorbed(SavedAbsorbed saved) {
        if (saved == null) {
            return null;
        }
        Absorbed source = saved.absorbedId == 0 ? null : AbsorbedAction.findAbsorbedById(saved.absorbedId);
        if (source == null) {
            source = new Absorbed();
            source.setAbsorbedId(saved.absorbedId);
        }
        source.setStartTime(saved.startTime);
        source.setEndTime(saved.endTime);
        source.setTotalTime(saved.totalTime);
        source.setUpdateTime(saved.updateTime);
        source.setMode(saved.mode);
        source.setComplete(saved.complete);
        source.setCompleteIds(saved.completeIds == null ? null : new ArrayList<>(saved.completeIds));
        if (saved.infoList != null && (source.getAbsorbedInfoList() == null || source.getAbsorbedInfoList().isEmpty())) {
            List<AbsorbedInfo> infoList = new ArrayList<>();
            for (SavedSegment savedInfo : saved.infoList) {
                AbsorbedInfo info = new AbsorbedInfo();
                info.setStartTime(savedInfo.startTime);
                info.setEndTime(savedInfo.endTime);
                info.setTaskIds(savedInfo.taskIds == null ? null : new ArrayList<>(savedInfo.taskIds));
                infoList.add(info);
            }
            source.setAbsorbedInfoList(infoList);
        }
        return source;
    }

    private void clearState() {
        CacheDiskStaticUtils.remove(getStateKey());
    }

    /**
     * Receives tick, task, pause, resume and stop notices, all sent from this manager.
     */
    public interface AbsorbedListener {

        /**
         * Elapsed ms in count-up mode, remaining ms otherwise. On finish it receives 0 in count-up
         * mode and totalDuration in the others.
         */
        void onTick(long leftTime);

        void onTasksChanged(List<Task> tasks);

        void onPaused();

        void onResumed();

        /**
         * isSuccess is the complete flag: true when the timer ran out, false after stop.
         */
        void onStopped(boolean isSuccess);
    }

    /**
     * Gson snapshot of the runtime; a deadline of 0 means no timer was counting at save time.
     */
    private static class SavedState {
        private boolean running;
        private boolean paused;
        private boolean resumed;
        private boolean completed;
        private int roundCount;
        private int mode;
        private long totalDuration;
        private long remainingTime;
        private long segmentStartTime;
        private long deadline;
        private List<Long> taskIds;
        private List<Long> completeIds;
        private SavedAbsorbed absorbed;
    }

    /**
     * Snapshot of the record; absorbedId 0 means it had not been stored yet.
     */
    private static class SavedAbsorbed {
        private long absorbedId;
        private long startTime;
        private long endTime;
        private long totalTime;
        private long updateTime;
        private int mode;
        private boolean complete;
        private List<Long> completeIds;
        private List<SavedSegment> infoList;
    }

    /**
     * One segment: its time span and the ids of the tasks linked while it was open.
     */
    private static class SavedSegment {
        private long startTime;
        private long endTime;
        private List<Long> taskIds;
    }

    /**
     * Stores the time left first, so pause, saveState and finishing see the latest value.
     */
    private void onTimerTick(long millisUntilFinished) {
        remainingTime = millisUntilFinished;
        if (mode == MODE_COUNT_UP) {
            // Count-up mode reports elapsed time (DEFAULT_DURATION minus what is left). The other
            // modes report the time left.
            postTick(DEFAULT_DURATION - millisUntilFinished);
        } else {
            postTick(millisUntilFinished);
        }
        if (useDefaultVoice) {
            // In default voice mode a countdown sound plays on every tick.
            SoundManager.getInstance().playCountDown(0, false);
        }
    }

    /**
     * Each value goes first to EventBus subscribers, then to the listener if one is set.
     */
    private void postTick(long leftTime) {
        EventBus.getDefault().post(new AbsorbedTickEvent(leftTime));
        if (listener != null) {
            listener.onTick(leftTime);
        }
    }

    /**
     * 番茄钟阶段：0 专注，1 休息
     */
    private int state;

    /**
     * 同 {@link #setListener(AbsorbedListener)}
     */
    public void setAbsorbedListener(AbsorbedListener listener) {
        setListener(listener);
    }

    /**
     * 开始新的专注，同 {@link #start(boolean)} 传 false
     */
    public void startTimer() {
        start(false);
    }

    /**
     * 同 {@link #pause()}
     */
    public void pauseTimer() {
        pause();
    }

    /**
     * 设置番茄钟阶段：0 专注，1 休息
     */
    public void setState(int state) {
        // Stored as given with no range check. Only isResting reads it; the timer logic does not
        // use it.
        this.state = state;
    }

    /**
     * 是否处于番茄钟的休息阶段
     */
    public boolean isResting() {
        // Only the value 1 counts as resting; 0 and any other value do not.
        return state == 1;
    }
}
