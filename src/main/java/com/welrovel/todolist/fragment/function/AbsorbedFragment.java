/*
 * Drives the focus screen, which offers a count-up timer, a countdown and a tomato cycle of focus
 * and rest rounds. Mode, running and paused state, durations and bound tasks live in the
 * AbsorbedRuntimeManager singleton. The fragment registers itself as that manager's listener and
 * renders its callbacks (onTick, onPaused, onResumed, onStopped, onTasksChanged). ButterKnife
 * binds the views in onCreateView, and initViews runs on the first onResume of each view,
 * rebuilding the screen from the persisted settings and the manager's state. Click handlers switch
 * modes, persist the chosen mode as 1, 2 or 3, and start, pause or stop the manager.
 */
package com.welrovel.todolist.fragment.function;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.absorbed.AbsorbedCompleteTaskAdapter;
import com.welrovel.todolist.adapter.MinutePickerAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.time.ChoiceTimeAlertDialog;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.ClockedCountDownView;
import com.welrovel.todolist.view.FlipCountDownView;
import com.welrovel.todolist.view.PickerLayoutManager;
import com.welrovel.todolist.view.absorbed.ProgressPointView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 专注页面
 */
public class AbsorbedFragment extends Fragment implements AbsorbedRuntimeManager.AbsorbedListener {

    @BindView(R.id.progress_view)
    ProgressPointView progressView;
    @BindView(R.id.tomato_info)
    TextView tomatoInfo;
    @BindView(R.id.timing)
    TextView timing;
    @BindView(R.id.count_down)
    TextView countDown;
    @BindView(R.id.tomato_bell)
    TextView tomatoBell;
    @BindView(R.id.start_btn)
    TextView startBtn;
    @BindView(R.id.bind_task)
    TextView bindTask;
    @BindView(R.id.count_time_info)
    TextView countTimeInfo;
    @BindView(R.id.tomato_end_layout)
    RelativeLayout tomatoEndLayout;
    @BindView(R.id.minute_choice_arrow)
    ImageView minuteChoiceArrow;
    @BindView(R.id.flip_count_down)
    FlipCountDownView flipCountDown;
    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.start_layout_parent)
    RelativeLayout startLayoutParent;
    @BindView(R.id.minute_choice_layout)
    LinearLayout minuteChoiceLayout;
    @BindView(R.id.minute_List)
    RecyclerView minuteList;
    @BindView(R.id.count_down_layout)
    RelativeLayout countDownLayout;
    @BindView(R.id.black_background)
    View blackBackground;
    @BindView(R.id.task_num)
    TextView taskNum;
    @BindView(R.id.task_list)
    RecyclerView taskList;
    @BindView(R.id.tomato_task_layout)
    LinearLayout tomatoTaskLayout;
    @BindView(R.id.menu_layout)
    LinearLayout menuLayout;
    @BindView(R.id.pause_btn)
    LinearLayout pauseBtn;
    @BindView(R.id.jump_rest)
    LinearLayout jumpRest;
    @BindView(R.id.pause_icon)
    ImageView pauseIcon;
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.flip_mode_tip)
    TextView flipModeTip;
    @BindView(R.id.clocked_view)
    ClockedCountDownView clockedView;
    @BindView(R.id.pause_title)
    TextView pauseTitle;
    /**
     * Reset to true in onCreateView and cleared by the first onResume, so initViews runs once per
     * created view and later resumes only restyle the mode tabs.
     */
    private boolean firstLoad = true;
    private MinutePickerAdapter minuteAdapter;
    private PickerLayoutManager minuteLayoutManager;
    /**
     * Countdown length in milliseconds. restoreStatus loads it from the settings, falling back to
     * 5 minutes, and the minute picker overwrites it while countdown mode is selected.
     */
    private long countDownTime;
    /**
     * Focus length in milliseconds, where 0 means not loaded yet; getFocusTime fills it lazily,
     * and restoreStatus and the picker overwrite it.
     */
    private long focusTime;
    private AbsorbedCompleteTaskAdapter taskAdapter;

    /**
     * True from onCreateView until onDestroyView. The manager's callbacks return early when it is
     * false, because the manager outlives the views and may still call in after they are gone.
     */
    private boolean attached;

    /**
     * Pixel size of countTimeInfo captured in initViews before updateTime ever resizes it;
     * updateTime compares against it to decide whether a resize is due.
     */
    private float defaultTextSize;

    /**
     * Clips a view to its drawing rect with a 250dp corner radius. initViews installs it on the
     * three mode tabs so their highlight backgrounds get rounded ends.
     */
    ViewOutlineProvider roundOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect r = new Rect();
            view.getDrawingRect(r);
            outline.setRoundRect(r, ConvertUtils.dp2px(250));
        }
    };

    public static AbsorbedFragment newInstance() {
        return new AbsorbedFragment();
    }

    /**
     * Loads the focus length from the settings on first use, for example 25 minutes → 25 * 60 *
     * 1000 = 1,500,000 ms. If the setting yields 0, it is read again on every call.
     */
    private long getFocusTime() {
        if (focusTime == 0) {
            focusTime = ConfigSettingAbsorbedAction.getFocusMinutes() * 60 * 1000L;
        }
        return focusTime;
    }

    /**
     * 恢复状态
     */
    private void restoreStatus() {
        // 上一次打开的方式
        if (ConfigSettingAbsorbedAction.getAbsorbedMode() != 0) {
            // 设置上一次打开的方式
            switch (ConfigSettingAbsorbedAction.getAbsorbedMode()) {
                // Stored modes 1, 2 and 3 replay the same handlers a tab click runs, which set the
                // manager's mode, redraw the tabs and store the mode again. With 0 nothing is
                // replayed, and only the tab of the manager's current mode is highlighted.
                case 1:
                    timing();
                    break;
                case 2:
                    countDown();
                    break;
                case 3:
                    tomatoBell();
                    break;
            }
        } else {
            updateTypeStyle();
        }

        // The manager's timer survives the fragment, so a running session is redrawn at once from
        // its current remaining time instead of waiting for the next tick.
        if (AbsorbedRuntimeManager.getInstance().isRunning()) {
            showRunningState();
            restoreTimer();
        } else if (AbsorbedRuntimeManager.getInstance().isCompleted()) {
            // A finished tomato round whose summary was never dismissed: show the summary again,
            // with today's completed count taken between the start and end of the current day.
            tomatoEndLayout.setVisibility(View.VISIBLE);
            if (AbsorbedRuntimeManager.getInstance().getTasks().isEmpty()) {
                tomatoTaskLayout.setVisibility(View.GONE);
            } else {
                tomatoTaskLayout.setVisibility(View.VISIBLE);
                taskAdapter.setNewInstance(AbsorbedRuntimeManager.getInstance().getTasks());
            }
            tomatoInfo.setText(getActivity()
                    .getString(R.string.tomato_info, AbsorbedAction.countCompletedInRange(DateUtils.getStartOfDay(System.currentTimeMillis()), DateUtils.getEndOfDay(System.currentTimeMillis()))));
        } else {
            // Idle state: reload both durations. A stored countdown of 0 falls back to 5 * 60 *
            // 1000 = 300,000 ms.
            if (ConfigSettingAbsorbedAction.getCountDownTime() != 0) {
                countDownTime = ConfigSettingAbsorbedAction.getCountDownTime();
            } else {
                countDownTime = 5 * 60 * 1000L;
            }

            // Unlike getFocusTime, this always reloads the setting, replacing any cached value.
            focusTime = ConfigSettingAbsorbedAction.getFocusMinutes() * 60 * 1000L;

            // Passing true scrolls the minute picker to match the duration now shown.
            if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_TOMATO) {
                // 番茄钟模式时间设置为设置的专注时长
                AbsorbedRuntimeManager.getInstance().setTotalDuration(focusTime);
                updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), true);
            } else if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNTDOWN) {
                // 倒计时时间设置为设置的倒计时时长
                AbsorbedRuntimeManager.getInstance().setTotalDuration(countDownTime);
                updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), true);
            } else {
                // 初始时间设置为0
                updateTime(0, true);
            }
        }
        // 绑定任务为空
        if (AbsorbedRuntimeManager.getInstance().getTasks() == null || AbsorbedRuntimeManager.getInstance().getTasks().size() == 0) {
            // No tasks held by the manager: rebuild them from the persisted IDs. IDs whose task no
            // longer exists are dropped. A habit whose end time is 0 is kept even when complete,
            // and any other task is kept only while incomplete.
            List<Long> absorbedTaskIds = ConfigSettingAbsorbedAction.getTaskIds();
            if (absorbedTaskIds != null && absorbedTaskIds.size() > 0) {
                List<Task> boundTasks = new ArrayList<>();
                for (Long absorbedTaskId : absorbedTaskIds) {
                    Task task = TaskRepository.findTaskById(absorbedTaskId);
                    if (task != null) {
                        if (task.getTaskType() == Task.TYPE_HABIT && task.getEndTime() == 0) {
                            boundTasks.add(task);
                        } else {
                            if (!task.isComplete()) {
                                boundTasks.add(task);
                            }
                        }
                    }
                }
                AbsorbedRuntimeManager.getInstance().setTasks(boundTasks);
            }
        } else {
            // Hands the manager a fresh ArrayList copy of its own list, so it receives a new list
            // instance holding the same tasks.
            if (AbsorbedRuntimeManager.getInstance().getTasks().size() > 0) {
                AbsorbedRuntimeManager.getInstance().setTasks(new ArrayList<>(AbsorbedRuntimeManager.getInstance().getTasks()));
            }
        }
    }

    /**
     * 恢复计时器
     */
    private void restoreTimer() {
        // In count-up mode the elapsed time shown is 5 hours minus the manager's remaining time.
        // For example, 4h59m remaining gives 60,000 ms, displayed as 01:00. The other modes pass
        // the remaining time as is. The pause or resume callback then sets the button label that
        // onPauseClick reads.
        onTick(AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP
                ? 5 * 60 * 60 * 1000L - AbsorbedRuntimeManager.getInstance().getRemainingTime()
                : AbsorbedRuntimeManager.getInstance().getRemainingTime());
        if (AbsorbedRuntimeManager.getInstance().isPaused()) {
            onPaused();
        } else {
            onResumed();
        }
    }

    /**
     * 修改样式
     */
    private void updateTypeStyle() {
        // The selected tab gets a colorPrimary background with white text, and the other two get
        // dark grey text and no background. Count-up places the start area 50dp below the tabs;
        // the other modes use 20dp.
        if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP) {
            timing.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            countDown.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            tomatoBell.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timing.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            countDown.setBackground(null);
            tomatoBell.setBackground(null);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startLayoutParent.getLayoutParams();
            params.topMargin = ConvertUtils.dp2px(50);
            startLayoutParent.setLayoutParams(params);
        } else if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNTDOWN) {
            countDown.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            timing.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            tomatoBell.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            countDown.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            timing.setBackground(null);
            tomatoBell.setBackground(null);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startLayoutParent.getLayoutParams();
            params.topMargin = ConvertUtils.dp2px(20);
            startLayoutParent.setLayoutParams(params);
        } else {
            countDown.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timing.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            tomatoBell.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            tomatoBell.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            countDown.setBackground(null);
            timing.setBackground(null);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startLayoutParent.getLayoutParams();
            params.topMargin = ConvertUtils.dp2px(20);
            startLayoutParent.setLayoutParams(params);
        }
    }

    /**
     * 专注中的界面展示
     */
    private void showRunningState() {
        // Swaps the idle layout for the running one. During a rest, the pause button is replaced
        // by the skip-rest button.
        startBtn.setVisibility(View.GONE);
        minuteChoiceLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        if (AbsorbedRuntimeManager.getInstance().isResting()) {
            pauseBtn.setVisibility(View.GONE);
            jumpRest.setVisibility(View.VISIBLE);
        } else {
            pauseBtn.setVisibility(View.VISIBLE);
            jumpRest.setVisibility(View.GONE);
        }
        // The reveal animation needs a laid-out, attached view. Before attachment the menu is
        // hidden directly without the animation.
        if (menuLayout != null && menuLayout.isAttachedToWindow()) {
            // The reveal is centred on the menu's midpoint in its parent. It runs with false here
            // and with true in resetToStart, which shows the menu. The listener sets GONE only
            // once the animation ends, so the menu's space collapses afterwards.
            ViewAnimationHelper.getInstance(getContext())
                    .fadeWithReveal(menuLayout, 0,
                            menuLayout.getX() + menuLayout.getWidth() / 2,
                            menuLayout.getY() + menuLayout.getHeight() / 2,
                            false,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    menuLayout.setVisibility(View.GONE);
                                }
                            });
        } else if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }

        // In flip-screen start mode the button always reads continue and the tip stays visible,
        // because onPauseClick skips pause and resume in that mode.
        if (ConfigSettingAbsorbedAction.getStartMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            flipModeTip.setVisibility(View.VISIBLE);
            pauseTitle.setText(R.string.continue_str);
            pauseIcon.setImageResource(R.mipmap.ic_count_down_continue);
        } else {
            if (AbsorbedRuntimeManager.getInstance().isPaused()) {
                // 显示继续
                pauseTitle.setText(R.string.continue_str);
                pauseIcon.setImageResource(R.mipmap.ic_count_down_continue);
            } else {
                // 显示暂停
                pauseTitle.setText(getString(R.string.pause));
                pauseIcon.setImageResource(R.mipmap.ic_count_down_pause);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Order matters in initViews: the picker, its layout manager and the task adapter must
        // exist before restoreStatus, which calls updateTime (scrolling minuteLayoutManager) and
        // may fill taskAdapter.
        timing.setOutlineProvider(roundOutline);
        timing.setClipToOutline(true);
        countDown.setOutlineProvider(roundOutline);
        countDown.setClipToOutline(true);
        tomatoBell.setOutlineProvider(roundOutline);
        tomatoBell.setClipToOutline(true);

        // Read before any updateTime call, so it holds the size from the layout, not one set by
        // code.
        defaultTextSize = countTimeInfo.getTextSize();

        // Horizontal picker with fading and slight scaling away from the centre. LinearSnapHelper
        // settles the nearest entry in the middle, and the centre-selected listener reports it.
        minuteLayoutManager = new PickerLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        minuteLayoutManager.setAlphaEnabled(true);
        minuteLayoutManager.setScaleFactor(0.99F);
        minuteLayoutManager.setDistanceRatio(0.8F);
        new LinearSnapHelper().attachToRecyclerView(minuteList);
        minuteList.setLayoutManager(minuteLayoutManager);
        // Padding of half the screen width minus 60dp on each side lets the first and last entries
        // scroll to the middle of the screen.
        minuteList.setPadding(ScreenUtils.getAppScreenWidth() / 2 - ConvertUtils.dp2px(60), 0, ScreenUtils.getAppScreenWidth() / 2 - ConvertUtils.dp2px(60), 0);
        // Entries are 5 to 300 minutes in steps of 5, so position p holds (p + 1) * 5. updateTime
        // inverts this mapping when it scrolls.
        List<Integer> minutes = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            minutes.add(i * 5);
        }
        minuteAdapter = new MinutePickerAdapter(minutes);
        minuteList.setAdapter(minuteAdapter);
        minuteLayoutManager.setOnCenterItemSelectedListener(this::onMinuteSelected);

        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new AbsorbedCompleteTaskAdapter(new ArrayList<>());
        // Each tick or untick of a task in the summary list updates the manager's set of completed
        // task IDs.
        taskAdapter.setListener(AbsorbedFragment::onCountTimeChanged);
        taskList.setAdapter(taskAdapter);

        // Gives the manager the host activity and makes this fragment the receiver of its timer
        // and task callbacks.
        AbsorbedRuntimeManager.getInstance().setActivity((AppCompatActivity) getActivity());
        AbsorbedRuntimeManager.getInstance().setAbsorbedListener(this);

        restoreStatus();

        // In the normal style, count-up uses the clock face and the other modes the progress ring.
        // Any other style shows only the flip clock.
        if (ConfigSettingAbsorbedAction.getShowStyle() == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL) {
            if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP) {
                clockedView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                clockedView.setVisibility(View.GONE);
            }
            flipCountDown.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            clockedView.setVisibility(View.GONE);
            flipCountDown.setVisibility(View.VISIBLE);
        }

        // The 500 ms debounce stops a fast double tap from pausing and then immediately resuming.
        pauseBtn.setOnClickListener(new ClickUtils.OnDebouncingClickListener(500) {
            @Override
            public void onDebouncingClick(View v) {
                onPauseClick();
            }
        });
    }

    /**
     * 滑动时间修改结束
     */
    private void onMinuteSelected(View view) {
        // The centred entry's text is a whole number of minutes, for example "25" → 1,500,000 ms.
        // Countdown stores the length in milliseconds; tomato stores minutes and ignores values of
        // 0 or less. In count-up mode nothing changes and the current total is simply redrawn.
        if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNTDOWN) {
            String sm = ((TextView) view).getText().toString();
            countDownTime = Integer.parseInt(sm) * 60 * 1000L;
            AbsorbedRuntimeManager.getInstance().setTotalDuration(countDownTime);
            // 设置倒计时时间
            ConfigSettingAbsorbedAction.setCountDownTime(countDownTime);
        } else if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_TOMATO) {
            if (Integer.parseInt(((TextView) view).getText().toString()) > 0) {
                focusTime = Integer.parseInt(((TextView) view).getText().toString()) * 60 * 1000L;
                AbsorbedRuntimeManager.getInstance().setTotalDuration(focusTime);
                // 设置番茄钟时间
                ConfigSettingAbsorbedAction.setFocusMinutes(Integer.parseInt(((TextView) view).getText().toString()));
            }
        }
        // false avoids scrolling the picker the user has just moved.
        updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), false);
    }

    /**
     * Static so it can serve as a method reference for the adapter without holding this fragment.
     */
    private static void onCountTimeChanged(long taskId, boolean remove) {
        AbsorbedRuntimeManager.getInstance().updateCompleteId(taskId, remove);
    }

    /**
     * 按下暂停或继续按钮
     */
    void onPauseClick() {
        // After a rest ends in tomato mode, the timer is stopped but the pause button is still
        // shown with the continue label. Here that tap starts the next focus round instead of
        // toggling pause.
        if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_TOMATO && !AbsorbedRuntimeManager.getInstance().isRunning()) {
            pauseTitle.setText(R.string.pause);
            pauseIcon.setImageResource(R.mipmap.ic_count_down_pause);
            AbsorbedRuntimeManager.getInstance().start(false);
            showRunningState();
            return;
        }
        // Otherwise the current label decides the action. onPaused and onResumed keep it in sync
        // with the manager. In flip-screen start mode the tap does nothing here.
        if (ConfigSettingAbsorbedAction.getStartMode() != ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            if (pauseTitle.getText().equals(getString(R.string.pause))) {
                AbsorbedRuntimeManager.getInstance().pause();
            } else {
                AbsorbedRuntimeManager.getInstance().resume();
            }
        }
    }

    /**
     * 更新时间
     */
    private void updateTime(long remainingTime, boolean setPosition) {
        // remainingTime is the duration to show in milliseconds: elapsed time in count-up mode,
        // time left otherwise.
        flipCountDown.setTime(remainingTime);
        clockedView.setTime(remainingTime);
        if (setPosition) {
            // 移动至对应分钟数
            int position = (int) (remainingTime / (5 * 60 * 1000L));
            minuteLayoutManager.scrollToPosition(Math.max(position - 1, 0));
        }

        // The duration is shifted by DateUtils.getTimeZoneOffset() before getHour and
        // millis2String read it as a time of day, so the displayed fields match the duration
        // itself.
        long countTime = remainingTime - DateUtils.getTimeZoneOffset();
        // With an hour or more the text switches to HH:mm:ss at 28dp, otherwise to mm:ss at 35dp.
        // The size checks make each switch happen once, when the text crosses the hour boundary,
        // not on every tick.
        if (DateUtils.getHour(countTime) > 0) {
            if (countTimeInfo.getTextSize() == defaultTextSize) {
                countTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(28));
                countTimeInfo.setLetterSpacing(0.05F);
            }
            countTimeInfo.setText(TimeUtils.millis2String(countTime, "HH:mm:ss"));
        } else {
            if (countTimeInfo.getTextSize() < defaultTextSize) {
                countTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(35));
                countTimeInfo.setLetterSpacing(0.05F);
            }
            countTimeInfo.setText(TimeUtils.millis2String(countTime, "mm:ss"));
        }
    }

    /**
     * 恢复至初始状态
     */
    private void resetToStart() {
        // 显示开始按钮
        startBtn.setVisibility(View.VISIBLE);
        // Back to idle: start button and mode menu shown, running controls and flip tip hidden.
        // Count-up resets its displays to zero. The other modes show the picker, a full ring of 60
        // and the total on the flip clock.
        startLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        flipModeTip.setVisibility(View.GONE);
        if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP) {
            progressView.setProgress(0);
            flipCountDown.setTime(0);
            clockedView.setTime(0);
        } else {
            // 显示时间选择
            minuteChoiceLayout.setVisibility(View.VISIBLE);
            progressView.setProgress(60);
            flipCountDown.setTime(AbsorbedRuntimeManager.getInstance().getTotalDuration());
        }

        pauseTitle.setText(getString(R.string.pause));
        pauseIcon.setImageResource(R.mipmap.ic_count_down_pause);

        // The reveal animation needs an attached view. If it is not attached, the menu has already
        // been made VISIBLE above.
        if (menuLayout.isAttachedToWindow()) {
            // 展示菜单
            ViewAnimationHelper.getInstance(getActivity())
                    .fadeWithReveal(menuLayout, 0,
                            menuLayout.getX() + menuLayout.getWidth() / 2,
                            menuLayout.getY() + menuLayout.getHeight() / 2,
                            true, null);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The manager can tick after the view is destroyed, and the bound views must not be
        // touched then.
        if (getActivity() == null || !attached) {
            return;
        }
        long remainingTime = AbsorbedRuntimeManager.getInstance().getRemainingTime();

        // In count-up mode the argument is elapsed time, and the ring shows the second within the
        // current minute (0 to 59).
        if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP) {
            updateTime(millisUntilFinished, false);
            int second = DateUtils.getSecond(millisUntilFinished);
            progressView.setProgress(second);
        } else {
            updateTime(millisUntilFinished, false);
            // The ring uses the manager's remaining time, not the argument: ceil(remaining * 60 /
            // total). For example, 750,000 of 1,500,000 ms left → 30; 1 ms left → 1; nothing
            // elapsed → 60.
            progressView.setProgress((int) Math.ceil(remainingTime * 60L / (double) AbsorbedRuntimeManager.getInstance().getTotalDuration()));
        }
    }

    @Override
    public void onPaused() {
        if (getActivity() == null || !attached) {
            return;
        }
        // This label is what onPauseClick compares against, so it must change together with the
        // manager's paused state.
        pauseTitle.setText(R.string.continue_str);
        pauseIcon.setImageResource(R.mipmap.ic_count_down_continue);
    }

    @Override
    public void onResumed() {
        if (getActivity() == null || !attached) {
            return;
        }
        // Matches the string onPauseClick checks, so the next tap pauses.
        pauseTitle.setText(getString(R.string.pause));
        pauseIcon.setImageResource(R.mipmap.ic_count_down_pause);
    }

    @OnClick(R.id.bind_layout)
    void bindLayout() {
        // The manager owns the task chooser; picked tasks come back through onTasksChanged.
        AbsorbedRuntimeManager.getInstance().showTaskDialog();
    }

    /**
     * 改变样式
     *
     */
    public void changeStyle() {
        // 空判断
        if (flipCountDown == null || progressLayout == null || clockedView == null) {
            // Public and callable before onCreateView or after the views are torn down, so it
            // returns while any of the three displays is missing.
            return;
        }

        int style = ConfigSettingAbsorbedAction.getShowStyle();
        // Normal style chooses the clock face or the ring by mode. Style 1 shows only the flip
        // clock. Other values change nothing.
        if (style == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL) {
            if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNT_UP) {
                if (clockedView.getVisibility() != View.VISIBLE) {
                    // 显示钟表式样式
                    clockedView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            } else {
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    // 显示进度条样式
                    progressLayout.setVisibility(View.VISIBLE);
                    clockedView.setVisibility(View.GONE);
                }
            }
            flipCountDown.setVisibility(View.GONE);
        } else if (style == 1) {
            if (flipCountDown.getVisibility() != View.VISIBLE) {
                // 显示翻页时钟样式
                flipCountDown.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                clockedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 专注正计时
     */
    @OnClick(R.id.timing)
    void timing() {
        // Switches to count-up: clock face in the normal style, picker hidden, displays zeroed,
        // and mode 1 stored for restoreStatus.
        if (ConfigSettingAbsorbedAction.getShowStyle() == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL) {
            clockedView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        AbsorbedRuntimeManager.getInstance().setMode(AbsorbedRuntimeManager.MODE_COUNT_UP);
        updateTypeStyle();
        minuteChoiceLayout.setVisibility(View.GONE);
        progressView.setProgress(0);
        updateTime(0, false);
        ConfigSettingAbsorbedAction.setAbsorbedMode(1);
    }

    /**
     * 专注倒计时
     */
    @OnClick(R.id.count_down)
    void countDown() {
        // Switches to countdown and stores mode 2. The total is replaced with countDownTime only
        // when no session is running, so a running countdown keeps its length.
        if (ConfigSettingAbsorbedAction.getShowStyle() == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL) {
            clockedView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        AbsorbedRuntimeManager.getInstance().setMode(AbsorbedRuntimeManager.MODE_COUNTDOWN);
        updateTypeStyle();
        // 设置倒计时时间
        if (!AbsorbedRuntimeManager.getInstance().isRunning()) {
            AbsorbedRuntimeManager.getInstance().setTotalDuration(countDownTime);
        }
        minuteChoiceLayout.setVisibility(View.VISIBLE);
        progressView.setProgress(60);
        updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), true);
        ConfigSettingAbsorbedAction.setAbsorbedMode(2);
    }

    /**
     * 黑屏计时
     */
    @OnClick(R.id.count_down_layout)
    void countDownLayout() {
        // While a session runs, tapping the timer toggles a black full-screen overlay that keeps
        // the screen on and hides the start area. While idle in countdown mode, it opens an hour
        // and minute picker instead.
        if (AbsorbedRuntimeManager.getInstance().isRunning()) {
            // In dark mode the timer is already light-on-dark, so only the overlay, full-screen
            // state and arrow tint toggle, and the dark colours are re-applied either way.
            if (MyApplication.getInstance().isDarkMode()) {
                blackBackground.setBackgroundColor(Color.BLACK);
                if (blackBackground.getVisibility() == View.VISIBLE) {
                    ((FunctionFragment) getParentFragment()).setFullScreen(false);
                    ViewAnimationHelper.getInstance(getContext()).fadeOutAndShow(null, blackBackground);
                    blackBackground.setKeepScreenOn(false);
                    startLayoutParent.setVisibility(View.VISIBLE);
                    minuteChoiceArrow.setImageTintList(SkinCompatResources.getColorStateList(getActivity(), R.color.colorPrimary));
                } else {
                    ((FunctionFragment) getParentFragment()).setFullScreen(true);
                    // 设置全屏
                    ViewAnimationHelper.getInstance(getContext()).fadeIn(blackBackground);
                    blackBackground.setKeepScreenOn(true);
                    startLayoutParent.setVisibility(View.INVISIBLE);
                    minuteChoiceArrow.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
                }
                flipCountDown.setDarkGreyTheme();
                countTimeInfo.setTextColor(Color.WHITE);
                progressView.setColor(Color.WHITE);
                clockedView.setDark(true);
            } else {
                // In light mode, toggling the overlay also flips the timer colours between
                // dark-on-light and white-on-black.
                if (blackBackground.getVisibility() == View.VISIBLE) {
                    ((FunctionFragment) getParentFragment()).setFullScreen(false);
                    ViewAnimationHelper.getInstance(getContext()).fadeOutAndShow(null, blackBackground);
                    flipCountDown.setBlackTheme();
                    countTimeInfo.setTextColor(Color.BLACK);
                    progressView.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    blackBackground.setKeepScreenOn(false);
                    clockedView.setDark(false);
                    startLayoutParent.setVisibility(View.VISIBLE);
                    minuteChoiceArrow.setImageTintList(SkinCompatResources.getColorStateList(getActivity(), R.color.colorPrimary));
                } else {
                    ((FunctionFragment) getParentFragment()).setFullScreen(true);
                    // 设置全屏
                    ViewAnimationHelper.getInstance(getContext()).fadeIn(blackBackground);
                    flipCountDown.setDarkGreyTheme();
                    countTimeInfo.setTextColor(Color.WHITE);
                    progressView.setColor(Color.WHITE);
                    blackBackground.setKeepScreenOn(true);
                    clockedView.setDark(true);
                    startLayoutParent.setVisibility(View.INVISIBLE);
                    minuteChoiceArrow.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
                }
            }
        } else {
            if (AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_COUNTDOWN) {
                // The dialog starts from the current total, shifted by the same time-zone offset
                // updateTime uses before reading hours and minutes.
                long time = AbsorbedRuntimeManager.getInstance().getTotalDuration() - DateUtils.getTimeZoneOffset();
                ChoiceTimeAlertDialog.newInstance(DateUtils.getHour(time), DateUtils.getMinute(time))
                        .setOnHourMinuteChosenListener(this::setCountDownTime)
                        .show(getActivity().getSupportFragmentManager(), "choiceTime");
            }
        }
    }

    private void setCountDownTime(long countDownTime) {
        // Sets only the manager's total and redraws the timer with the picker scrolled to match.
        AbsorbedRuntimeManager.getInstance().setTotalDuration(countDownTime);
        updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), true);
    }

    /**
     * Called when a session stops: closes the black overlay if it is open, and in dark mode
     * re-applies the white-on-dark timer colours.
     */
    private void updateDarkMode() {
        // 深色模式
        if (MyApplication.getInstance().isDarkMode()) {
            if (blackBackground.getVisibility() == View.VISIBLE) {
                ((FunctionFragment) getParentFragment()).setFullScreen(false);
                ViewAnimationHelper.getInstance(getContext()).fadeOutAndShow(null, blackBackground);
                blackBackground.setKeepScreenOn(false);
                startLayoutParent.setVisibility(View.VISIBLE);
                minuteChoiceArrow.setImageTintList(SkinCompatResources.getColorStateList(getActivity(), R.color.colorPrimary));
            }
            flipCountDown.setDarkGreyTheme();
            countTimeInfo.setTextColor(Color.WHITE);
            progressView.setColor(Color.WHITE);
            clockedView.setDark(true);
        } else if (blackBackground.getVisibility() == View.VISIBLE) {
            // 关闭黑屏计时
            ((FunctionFragment) getParentFragment()).setFullScreen(false);
            ViewAnimationHelper.getInstance(getContext()).fadeOutAndShow(null, blackBackground);
            flipCountDown.setBlackTheme();
            countTimeInfo.setTextColor(Color.BLACK);
            progressView.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            blackBackground.setKeepScreenOn(false);
            clockedView.setDark(false);
            startLayoutParent.setVisibility(View.VISIBLE);
            minuteChoiceArrow.setImageTintList(SkinCompatResources.getColorStateList(getActivity(), R.color.colorPrimary));
        }
    }

    /**
     * 跳过休息
     */
    @OnClick(R.id.jump_rest)
    void jumpRest() {
        // Ends the rest and starts a focus round at once with the configured focus length.
        // start(false) is the non-rest form; tomatoStartRest passes true for a rest.
        AbsorbedRuntimeManager.getInstance().stop();
        AbsorbedRuntimeManager.getInstance().setTotalDuration(ConfigSettingAbsorbedAction.getFocusMinutes() * 60 * 1000L);
        AbsorbedRuntimeManager.getInstance().start(false);
        showRunningState();
        jumpRest.setVisibility(View.GONE);
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // Public entry point that starts the manager's timer; in flip-screen start mode it also
        // shows the flip tip.
        AbsorbedRuntimeManager.getInstance().startTimer();
        if (ConfigSettingAbsorbedAction.getStartMode() == ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN) {
            flipModeTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 暂停计时
     */
    public void pauseTimer() {
        AbsorbedRuntimeManager.getInstance().pauseTimer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated view needs initViews again, so firstLoad is re-armed here. attached opens
        // the callback guards.
        firstLoad = true;
        attached = true;
        View view = inflater.inflate(R.layout.fragment_absorbed, container, false);
        ButterKnife.bind(this, view);
        // Both helper calls add bottom insets, one to the scroll container and one to the summary
        // panel.
        HomeAddInputFragment.applyBottomInset(view.findViewById(R.id.absorbed_scroll), 96);
        HomeAddInputFragment.applyBottomInset(tomatoEndLayout, 88);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the callback guards; the bound views are not nulled here, so later callbacks
        // would otherwise reach stale views.
        attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragment callbacks run onCreateView, then onStart, then onResume, so the views are bound
        // before initViews runs.
        if (firstLoad) {
            LogUtils.d("startLoad : AbsorbedFragment");
            firstLoad = false;
            initViews();
        } else {
            updateTypeStyle();
        }
    }

    @Override
    public void onStart() {
        // Sets the timer colours: white-on-dark in dark mode or while the black overlay is
        // showing, colorPrimary and the black flip theme otherwise.
        super.onStart();
        // 深色模式状态下，将部分组件设置为白色
        if (MyApplication.getInstance().isDarkMode()) {
            progressView.setColor(Color.WHITE);
            clockedView.setDark(true);
            flipCountDown.setDarkGreyTheme();
        } else {
            if (blackBackground.getVisibility() == View.VISIBLE) {
                progressView.setColor(Color.WHITE);
                clockedView.setDark(true);
                flipCountDown.setDarkGreyTheme();
                minuteChoiceArrow.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.black));
            } else {
                progressView.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                clockedView.setDark(false);
                flipCountDown.setBlackTheme();
                minuteChoiceArrow.setImageTintList(SkinCompatResources.getColorStateList(getActivity(), R.color.colorPrimary));
            }
        }
    }

    /**
     * 更新绑定的数据
     */
    public void setBoundTasks(List<Task> tasks) {
        // The manager holds the bound tasks; the label and persisted IDs update when it calls
        // onTasksChanged.
        AbsorbedRuntimeManager.getInstance().setTasks(tasks);
    }

    @OnClick(R.id.start_btn)
    void start() {
        // Starts a non-rest session in the current mode and switches to the running layout.
        AbsorbedRuntimeManager.getInstance().start(false);
        showRunningState();
    }

    @OnClick(R.id.stop_btn)
    void stop() {
        // Stops the manager, then calls setState(0), the same call tomatoEnd makes. The idle
        // layout comes back through onStopped.
        AbsorbedRuntimeManager.getInstance().stop();
        AbsorbedRuntimeManager.getInstance().setState(0);
    }

    /**
     * 番茄钟
     */
    @OnClick(R.id.tomato_bell)
    void tomatoBell() {
        // Switches to tomato mode and stores mode 3. The total comes from the cached focus length,
        // and the picker scrolls to it.
        if (ConfigSettingAbsorbedAction.getShowStyle() == ConfigSettingAbsorbed.ABSORBED_STYLE_NORMAL) {
            clockedView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        AbsorbedRuntimeManager.getInstance().setMode(AbsorbedRuntimeManager.MODE_TOMATO);
        updateTypeStyle();
        // 设置番茄时间
        AbsorbedRuntimeManager.getInstance().setTotalDuration(getFocusTime());
        minuteChoiceLayout.setVisibility(View.VISIBLE);
        progressView.setProgress(60);
        updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), true);
        ConfigSettingAbsorbedAction.setAbsorbedMode(3);
    }

    @OnClick(R.id.tomato_end)
    void tomatoEnd() {
        // Dismisses the summary and returns to the idle layout, then saves the finished round.
        tomatoEndLayout.setVisibility(View.GONE);
        AbsorbedRuntimeManager.getInstance().setState(0);
        resetToStart();
        AbsorbedRuntimeManager.getInstance().completeAndSave();
    }

    @OnClick(R.id.tomato_jump_rest)
    void tomatoJumpRest() {
        // Saves the finished round and goes straight into another focus round without a rest.
        AbsorbedRuntimeManager.getInstance().completeAndSave();
        AbsorbedRuntimeManager.getInstance().setTotalDuration(ConfigSettingAbsorbedAction.getFocusMinutes() * 60 * 1000L);
        AbsorbedRuntimeManager.getInstance().start(false);
        showRunningState();
        tomatoEndLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.tomato_start_rest)
    void tomatoStartRest() {
        AbsorbedRuntimeManager.getInstance().completeAndSave();
        // Rounds below the long-rest interval get a short rest; otherwise a long one. With an
        // interval of 4, round counts 0 to 3 give a short rest and 4 or more a long one.
        // start(true) marks the session as a rest, and skip-rest replaces pause.
        if (AbsorbedRuntimeManager.getInstance().getRoundCount() < ConfigSettingAbsorbedAction.getLongRestInterval()) {
            AbsorbedRuntimeManager.getInstance().setTotalDuration(ConfigSettingAbsorbedAction.getShortRestMinutes() * 60 * 1000L);
        } else {
            AbsorbedRuntimeManager.getInstance().setTotalDuration(ConfigSettingAbsorbedAction.getLongRestMinutes() * 60 * 1000L);
        }
        AbsorbedRuntimeManager.getInstance().start(true);
        showRunningState();
        tomatoEndLayout.setVisibility(View.GONE);
        // 显示跳过休息
        jumpRest.setVisibility(View.VISIBLE);
        pauseBtn.setVisibility(View.GONE);
    }

    @Override
    public void onStopped(boolean most) {
        // most is true for a session that ran to its end. Only that case in tomato mode continues
        // the cycle; every other stop returns to the idle layout.
        if (getActivity() != null && attached) {
            // 正常结束且为番茄钟模式
            if (most && AbsorbedRuntimeManager.getInstance().getMode() == AbsorbedRuntimeManager.MODE_TOMATO) {
                // A rest just ended: load the focus length and leave the timer stopped with the
                // continue label. The next tap goes through the first branch of onPauseClick.
                if (AbsorbedRuntimeManager.getInstance().isResting()) {
                    // 休息结束，恢复专注时长
                    AbsorbedRuntimeManager.getInstance().setTotalDuration(getFocusTime());
                    // 显示计时
                    minuteChoiceLayout.setVisibility(View.VISIBLE);
                    progressView.setProgress(60);
                    flipCountDown.setTime(AbsorbedRuntimeManager.getInstance().getTotalDuration());
                    updateTime(AbsorbedRuntimeManager.getInstance().getTotalDuration(), true);

                    // 隐藏跳过休息
                    pauseBtn.setVisibility(View.VISIBLE);
                    jumpRest.setVisibility(View.GONE);
                    // 显示继续专注
                    pauseTitle.setText(R.string.continue_absorbed);
                    pauseIcon.setImageResource(R.mipmap.ic_count_down_continue);
                } else {
                    // 显示番茄钟完成的页面
                    tomatoEndLayout.setVisibility(View.VISIBLE);
                    if (AbsorbedRuntimeManager.getInstance().getTasks().size() == 0) {
                        tomatoTaskLayout.setVisibility(View.GONE);
                    } else {
                        tomatoTaskLayout.setVisibility(View.VISIBLE);
                        taskAdapter.setNewInstance(AbsorbedRuntimeManager.getInstance().getTasks());
                    }
                    tomatoInfo.setText(getActivity()
                            .getString(R.string.tomato_info, AbsorbedAction.countCompletedInRange(DateUtils.getStartOfDay(System.currentTimeMillis()), DateUtils.getEndOfDay(System.currentTimeMillis()))));
                }
            } else {
                resetToStart();
            }
        }

        // 停止专注时，更新下深色模式状态
        if (most) {
            // Runs outside the attached check whenever most is true.
            updateDarkMode();
        }
    }

    @Override
    public void onTasksChanged(List<Task> tasks) {
        // The IDs are persisted before the view guard, so the settings follow the manager even
        // while no view exists; a null list is saved as empty. restoreStatus rebuilds tasks from
        // these IDs.
        List<Long> ids = new ArrayList<>();
        if (tasks != null) {
            for (Task task : tasks) {
                ids.add(task.getTaskId());
            }
        }
        ConfigSettingAbsorbedAction.setTaskIds(ids);
        if (tasks == null || getActivity() == null || !attached) {
            return;
        }
        // With several tasks, a count badge appears and the title is narrowed to 160dp to leave
        // room for it; otherwise the title may use 200dp.
        if (tasks.size() > 1) {
            bindTask.setMaxWidth(ConvertUtils.dp2px(160));
            taskNum.setVisibility(View.VISIBLE);
            taskNum.setText(getString(R.string.absorbed_task_num, tasks.size()));
        } else {
            bindTask.setMaxWidth(ConvertUtils.dp2px(200));
            taskNum.setVisibility(View.GONE);
        }

        // Shows the first task with a non-empty title. If every title is empty, the label keeps
        // its previous text.
        if (tasks.size() > 0) {
            for (Task task : tasks) {
                if (!TextUtils.isEmpty(task.getTitle())) {
                    bindTask.setText(task.getTitle());
                    return;
                }
            }
        } else {
            bindTask.setText(R.string.bind_task);
        }
    }
}
