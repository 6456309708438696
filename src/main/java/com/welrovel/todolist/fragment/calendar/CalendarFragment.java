/*
 * Hosts one of seven calendar views as a child fragment in content_layout and sends toolbar taps,
 * popup actions and float-ball gestures to whichever child is current. It tests the runtime type
 * of currentFragment in an instanceof chain to do so. The chosen mode is saved through
 * ConfigSettingAction. initViews builds the first child on the first onResume, and later choices
 * from the mode popup go through switchCalendarMode, which replaces the child. Float-ball drags
 * reach the child with the y value moved into content coordinates. A drop or a tap opens the add
 * panel at a time read from the child. homeAddManager and speechManager are assigned only in
 * initViews, so callbacks that use them depend on that first onResume having run.
 */
package com.welrovel.todolist.fragment.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.manager.CalendarSchedulePanel;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.speech.SpeechManager;
import com.welrovel.todolist.manager.task.HomeAddManager;
import com.welrovel.todolist.popup.CalendarMorePopup;
import com.welrovel.todolist.popup.CalendarPopup;
import com.welrovel.todolist.utils.CalendarHelper;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.FloatBallView;

import java.util.concurrent.ConcurrentHashMap;

import eightbitlab.com.blurview.BlurView;

/**
 * Listens to the shared float ball and to the add manager, so gestures and add results land here
 * and are routed to the current child or to the host activity.
 */
public class CalendarFragment extends HomeAddInputFragment implements FloatBallView.FloatBallListener, HomeAddManager.OnAddFinishListener {

    /**
     * ButterKnife binds these in onCreateView, so each view field is null before that call.
     */
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.content_parent_layout)
    LinearLayout contentParentLayout;
    @BindView(R.id.calendar_mode)
    ImageView calendarMode;
    @BindView(R.id.back_today)
    ImageView backToday;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.open_vip_layout)
    RelativeLayout openVipLayout;
    @BindView(R.id.parent_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.add_content_layout)
    LinearLayout addContentLayout;
    @BindView(R.id.calendar_sticker_tip_layout)
    ConstraintLayout calendarStickerTipLayout;

    @BindView(R.id.layout_speech_record)
    RelativeLayout layoutSpeechRecord;

    @BindView(R.id.layout_add_list)
    RelativeLayout layoutAddList;

    @BindView(R.id.float_ball_layout)
    public FloatBallView floatBall;
    @BindView(R.id.month)
    TextView monthView;

    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;

    /**
     * Static, so one map is shared by every instance and can be reached without a fragment
     * reference. The concurrent map allows reads and writes from different threads without outside
     * locking.
     */
    public static ConcurrentHashMap<Long, Integer> eventCountByDay = new ConcurrentHashMap<>();

    /**
     * The child attached to content_layout. Every dispatch method below picks its branch from this
     * field's runtime type, so it is assigned in the same step as each replace transaction.
     */
    public Fragment currentFragment;
    /**
     * Cached child instances. Each is created the first time its mode is needed and reused on
     * later switches, so a mode keeps the same fragment object while this fragment lives.
     */
    private CalendarListFragment listFragment;
    private CalendarDayFragment dayFragment;
    private CalendarWeekFragment weekFragment;
    private CalendarMonthFragment monthFragment;
    private CalendarWeekGridFragment weekGridFragment;
    private CalendarSevenDayFragment sevenDayFragment;
    private CalendarThreeDayFragment threeDayFragment;

    private CalendarPopup calendarPopup;
    private CalendarMorePopup morePopup;

    /**
     * Built in onCreateView and unregistered in onDestroyView. The null checks elsewhere cover
     * calls made when it was never built.
     */
    private CalendarSchedulePanel schedulePanelManager;

    /**
     * Makes initViews run once per fragment instance, on the first onResume, instead of on every
     * return to the foreground.
     */
    private boolean isFirstResume = true;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        ButterKnife.bind(this, view);
        applyBottomInset(layoutSpeechRecord.findViewById(R.id.speech_layout), 72);
        // 初始化日程面板
        schedulePanelManager = new CalendarSchedulePanel(this, view);
        applyBottomInset(view.findViewById(R.id.schedule_panel), 0);
        // The tip starts visible and is hidden if the user closed it before or the app is in
        // English. initViews and switchCalendarMode may hide it again for the week-grid and
        // seven-day modes, but nothing here shows it once it is hidden.
        boolean stickerTipShow = true;
        if (ConfigSettingAction.isStickerTipClose() || MyApplication.getInstance().isEnglish()) {
            stickerTipShow = false;
        }
        calendarStickerTipLayout.setVisibility(stickerTipShow ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the panel's creation in onCreateView. The null check covers a view whose
        // creation never reached that line.
        if (schedulePanelManager != null) {
            schedulePanelManager.unregister();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        // Top padding leaves room for the status bar. When BarUtils reports a height of 0, a fixed
        // 24 dp is used instead, so the padding is never zero.
        toolBar.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight(), 0, 0);
        // The title starts at the current year and month. setMonthTitle can overwrite it later.
        monthView.setText(DateUtils.formatYearMonth(
                DateUtils.getYearOf(System.currentTimeMillis()), DateUtils.getMonthOf(System.currentTimeMillis())));
        // homeAddManager and speechManager are inherited fields that are first assigned here.
        // onClick, onCancel, the swipe callbacks and the drop handler all dereference them, so
        // they need the first onResume to have passed.
        homeAddManager = new HomeAddManager(getActivity(), layoutAddList);
        homeAddManager.setListener(this);
        floatBall.bindTarget(addContentLayout);
        floatBall.setCallback(this);
        // The add manager must be built before startTransition is called on it, and floatBall must
        // already be bound because both this call and the speech manager take it.
        homeAddManager.startTransition(floatBall.getTransformationLayout());
        speechManager = new SpeechManager((AppCompatActivity) getActivity(), layoutSpeechRecord, floatBall);

        // One transaction for the initial child. It is committed synchronously at the end of the
        // switch.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // 非 VIP 只能使用列表模式
        if (!VipUtils.isVip()) {
            // Overwrites the saved mode with 0 for non-VIP users before it is read back, so the
            // switch below sees 0 whatever was stored.
            ConfigSettingAction.setLastCalendarMode(0);
        }
        // Java matches the explicit cases wherever default sits, so three-day, week-grid and
        // seven-day keep their own branches. Only a value that matches none of the constants falls
        // into default and gets the list fragment. Only the chosen child is built here; the other
        // cache fields stay null until switchCalendarMode first needs them.
        switch (ConfigSettingAction.getLastCalendarMode()) {
            case ConfigSetting.CALENDAR_MODE_DAY:
                dayFragment = CalendarDayFragment.newInstance();
                currentFragment = dayFragment;
                fragmentTransaction.replace(R.id.content_layout, dayFragment);
                calendarMode.setImageResource(R.mipmap.ic_calendar_day);
                break;
            case ConfigSetting.CALENDAR_MODE_WEEK:
                weekFragment = CalendarWeekFragment.newInstance();
                currentFragment = weekFragment;
                fragmentTransaction.replace(R.id.content_layout, weekFragment);
                calendarMode.setImageResource(R.mipmap.ic_calendar_week);
                break;
            case ConfigSetting.CALENDAR_MODE_MONTH:
                monthFragment = CalendarMonthFragment.newInstance();
                currentFragment = monthFragment;
                fragmentTransaction.replace(R.id.content_layout, monthFragment);
                calendarMode.setImageResource(R.mipmap.ic_calendar_month);
                break;
            default:
                listFragment = CalendarListFragment.newInstance();
                currentFragment = listFragment;
                fragmentTransaction.replace(R.id.content_layout, listFragment);
                calendarMode.setImageResource(R.mipmap.ic_calendar_list);
                break;
            case ConfigSetting.CALENDAR_MODE_THREE_DAY:
                threeDayFragment = CalendarThreeDayFragment.newInstance();
                currentFragment = threeDayFragment;
                fragmentTransaction.replace(R.id.content_layout, threeDayFragment);
                // Three-day shows the day icon and seven-day the week icon, so the icon alone does
                // not tell those modes apart.
                calendarMode.setImageResource(R.mipmap.ic_calendar_day);
                break;
            case ConfigSetting.CALENDAR_MODE_WEEK_GRID:
                weekGridFragment = CalendarWeekGridFragment.newInstance();
                currentFragment = weekGridFragment;
                fragmentTransaction.replace(R.id.content_layout, weekGridFragment);
                calendarMode.setImageResource(R.mipmap.ic_calendar_week_grid);
                // Week grid and seven-day hide the sticker tip that onCreateView may have shown.
                calendarStickerTipLayout.setVisibility(View.GONE);
                break;
            case ConfigSetting.CALENDAR_MODE_SEVEN_DAY:
                sevenDayFragment = CalendarSevenDayFragment.newInstance();
                currentFragment = sevenDayFragment;
                fragmentTransaction.replace(R.id.content_layout, sevenDayFragment);
                calendarMode.setImageResource(R.mipmap.ic_calendar_week);
                calendarStickerTipLayout.setVisibility(View.GONE);
                break;
        }
        // commitNow applies the replace before returning, so currentFragment and the attached
        // child match as soon as initViews ends.
        fragmentTransaction.commitNow();

        // English builds swap only the back-today icon. Every other icon stays the same.
        if (MyApplication.getInstance().isEnglish()) {
            backToday.setImageResource(R.mipmap.ic_back_today_en);
        }
    }

    /** 切换日历视图模式，替换为对应的 Fragment 并更新图标 */
    private void switchCalendarMode(int mode) {
        // 非列表模式且未开通 VIP，显示 VIP 提示条
        if (mode != 0 && !VipUtils.isVip()) {
            // The prompt bar is the only effect of the VIP check here. Picking, say, mode 3
            // without VIP shows the bar, and the mode is still saved and the view still swapped
            // below.
            openVipLayout.setVisibility(View.VISIBLE);
        } else {
            openVipLayout.setVisibility(View.GONE);
        }
        // Saved before the swap, so a later fragment instance restores this mode in initViews,
        // subject to the non-VIP reset to 0 there.
        ConfigSettingAction.setLastCalendarMode(mode);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Each branch reuses or creates its cached child, sets currentFragment and commits
        // synchronously. A mode that matches no constant changes only the saved mode and the VIP
        // bar, and its transaction is never committed.
        switch (mode) {
            case ConfigSetting.CALENDAR_MODE_DAY:
                calendarMode.setImageResource(R.mipmap.ic_calendar_day);
                if (dayFragment == null) {
                    dayFragment = CalendarDayFragment.newInstance();
                }
                currentFragment = dayFragment;
                fragmentTransaction.replace(R.id.content_layout, dayFragment);
                fragmentTransaction.commitNow();
                break;
            case ConfigSetting.CALENDAR_MODE_WEEK:
                calendarMode.setImageResource(R.mipmap.ic_calendar_week);
                if (weekFragment == null) {
                    weekFragment = CalendarWeekFragment.newInstance();
                }
                currentFragment = weekFragment;
                fragmentTransaction.replace(R.id.content_layout, weekFragment);
                fragmentTransaction.commitNow();
                break;
            case ConfigSetting.CALENDAR_MODE_MONTH:
                calendarMode.setImageResource(R.mipmap.ic_calendar_month);
                if (monthFragment == null) {
                    monthFragment = CalendarMonthFragment.newInstance();
                } else {
                    // Only a reused month child gets setPendingCollapse(true). A newly created one
                    // starts without the flag.
                    monthFragment.setPendingCollapse(true);
                }
                currentFragment = monthFragment;
                fragmentTransaction.replace(R.id.content_layout, monthFragment);
                fragmentTransaction.commitNow();
                break;
            case ConfigSetting.CALENDAR_MODE_LIST:
                calendarMode.setImageResource(R.mipmap.ic_calendar_list);
                if (listFragment == null) {
                    listFragment = CalendarListFragment.newInstance();
                }
                currentFragment = listFragment;
                fragmentTransaction.replace(R.id.content_layout, listFragment);
                fragmentTransaction.commitNow();
                break;
            case ConfigSetting.CALENDAR_MODE_THREE_DAY:
                calendarMode.setImageResource(R.mipmap.ic_calendar_day);
                if (threeDayFragment == null) {
                    threeDayFragment = CalendarThreeDayFragment.newInstance();
                }
                currentFragment = threeDayFragment;
                fragmentTransaction.replace(R.id.content_layout, threeDayFragment);
                fragmentTransaction.commitNow();
                break;
            case ConfigSetting.CALENDAR_MODE_WEEK_GRID:
                calendarMode.setImageResource(R.mipmap.ic_calendar_week_grid);
                if (weekGridFragment == null) {
                    weekGridFragment = CalendarWeekGridFragment.newInstance();
                }
                currentFragment = weekGridFragment;
                fragmentTransaction.replace(R.id.content_layout, weekGridFragment);
                fragmentTransaction.commitNow();
                // Hidden after the commit. Switching back to any other mode does not show the tip
                // again.
                calendarStickerTipLayout.setVisibility(View.GONE);
                break;
            case ConfigSetting.CALENDAR_MODE_SEVEN_DAY:
                calendarMode.setImageResource(R.mipmap.ic_calendar_week);
                if (sevenDayFragment == null) {
                    sevenDayFragment = CalendarSevenDayFragment.newInstance();
                }
                currentFragment = sevenDayFragment;
                fragmentTransaction.replace(R.id.content_layout, sevenDayFragment);
                fragmentTransaction.commitNow();
                calendarStickerTipLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, not once, and only while the local-calendar setting is on.
        if (TaskConfigAction.isShowLocalCalendar()) {
            CalendarHelper.updateCalendarTasksAsync(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews runs here, once, after onCreateView has bound the views. The float ball is
        // re-attached to the host's batch edit manager on every resume, and that cast needs the
        // host to be MainActivity.
        if (isFirstResume) {
            isFirstResume = false;
            initViews();
        }
        ((MainActivity) getActivity()).getBatchEditManager().attachFloatBall(floatBall);
    }

    @Override
    public void onHoverCancel() {
        // Hovering off the cancel target resumes recording. onCancel is its counterpart and stops
        // it.
        speechManager.resumeRecording();
    }

    @Override
    public void onAddFinished(boolean isDragging, boolean deleteStatus) {
        // The nav blur is invalidated only when the host is MainActivity. Both flags are not read
        // here.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).invalidateNavBlur();
        }
    }

    @OnClick(R.id.back_today)
    void backToday() {
        // The instanceof test is false for null, so a null child does nothing. The three-day child
        // has no branch, so back-today does nothing in that mode either.
        if (currentFragment != null && currentFragment instanceof CalendarDayFragment) {
            CalendarDayFragment calendarDayFragment = (CalendarDayFragment) this.currentFragment;
            calendarDayFragment.backToday();
        } else if (currentFragment != null && currentFragment instanceof CalendarMonthFragment) {
            CalendarMonthFragment calendarMonthFragment = (CalendarMonthFragment) currentFragment;
            calendarMonthFragment.backToday();
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekFragment) {
            CalendarWeekFragment calendarWeekFragment = (CalendarWeekFragment) currentFragment;
            calendarWeekFragment.backToday();
        } else if (currentFragment != null && currentFragment instanceof CalendarListFragment) {
            CalendarListFragment calendarListFragment = (CalendarListFragment) currentFragment;
            calendarListFragment.backToday();
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekGridFragment) {
            CalendarWeekGridFragment weekGridFragment = (CalendarWeekGridFragment) currentFragment;
            weekGridFragment.backToday();
        } else if (currentFragment != null && currentFragment instanceof CalendarSevenDayFragment) {
            CalendarSevenDayFragment sevenDayFragment = (CalendarSevenDayFragment) currentFragment;
            sevenDayFragment.backToday();
        }
    }

    @OnClick(R.id.btn_more)
    void btnMore() {
        if (morePopup == null) {
            morePopup = new CalendarMorePopup(getActivity());
        } else {
            morePopup.refreshItemStates();
        }
        // The extra menu items are hidden when the week grid is the current view. The popup is
        // reused between clicks, and refreshItemStates updates its toggles instead of building a
        // new popup.
        morePopup.setExtraItemsHidden(currentFragment != null && currentFragment instanceof CalendarWeekGridFragment);
        // The listener is set again on each open. It reads currentFragment when an item is tapped,
        // so it acts on the child current at that moment. The sticker action reaches only the day,
        // month, week and list children; the others ignore it.
        morePopup.setListener(new CalendarMorePopup.ActionListener() {
            @Override
            public void onStickerSetClick() {
                if (currentFragment instanceof CalendarDayFragment) {
                    ((CalendarDayFragment) currentFragment).openStickerActivity();
                } else if (currentFragment instanceof CalendarMonthFragment) {
                    ((CalendarMonthFragment) currentFragment).openSticker();
                } else if (currentFragment instanceof CalendarWeekFragment) {
                    ((CalendarWeekFragment) currentFragment).openSticker();
                } else if (currentFragment instanceof CalendarListFragment) {
                    ((CalendarListFragment) currentFragment).openStickerActivity();
                }
            }

            @Override
            public void onTaskScheduleClick() {
                // The schedule action is a no-op if the panel was never built.
                if (schedulePanelManager != null) {
                    schedulePanelManager.show();
                }
            }
        });
        morePopup.showAtAnchor(btnMore);
    }

    @OnClick(R.id.calendar_mode)
    void calendarMode() {
        // Shows the shared mode popup below the mode button. showCalendarPopup shows the same
        // instance above another anchor.
        getCalendarPopup().showBelowAnchor(calendarMode);
    }

    @Override
    public void onCancel() {
        speechManager.stopRecording();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The confirm button inside the VIP prompt bar opens the VIP screen.
        ActivityUtils.startActivity(OpenVipActivity.class);
    }

    @OnClick(R.id.month)
    void month() {
        // Tapping the month title opens the current child's date chooser. Each child type names
        // the method differently, and the three-day child has no branch.
        if (currentFragment != null && currentFragment instanceof CalendarDayFragment) {
            ((CalendarDayFragment) currentFragment).showDatePicker();
        } else if (currentFragment != null && currentFragment instanceof CalendarMonthFragment) {
            ((CalendarMonthFragment) currentFragment).showChoicePopup();
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekFragment) {
            ((CalendarWeekFragment) currentFragment).showChoiceDialog();
        } else if (currentFragment != null && currentFragment instanceof CalendarListFragment) {
            ((CalendarListFragment) currentFragment).showChoicePopup();
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekGridFragment) {
            ((CalendarWeekGridFragment) currentFragment).showMonthOrDayPicker();
        } else if (currentFragment != null && currentFragment instanceof CalendarSevenDayFragment) {
            ((CalendarSevenDayFragment) currentFragment).showChoicePopup();
        }
    }

    @Override
    public void onSwipeRelease(boolean isCanceled) {
        // The swipe callbacks pass cancel state to the speech manager. onSwipe sets the hint while
        // the finger moves, and onSwipeRelease sets the final cancelled flag.
        speechManager.setCancelled(isCanceled);
    }

    @Override
    public void onSwipe(boolean isCancelHint) {
        speechManager.setCancelHint(isCancelHint);
    }

    @Override
    public void onLongPressed() {
        // Voice input is offered only when the app is not in English, the same check that hides
        // the sticker tip.
        if (!MyApplication.getInstance().isEnglish()) {
            speechManager.showSpeechLayout();
        }
    }

    @OnClick(R.id.sticker_close)
    void stickerClose() {
        // Saving the flag keeps the tip hidden in onCreateView on later views, not just for the
        // current one.
        ConfigSettingAction.setStickerTipClose(true);
        calendarStickerTipLayout.setVisibility(View.GONE);
    }

    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public void showCalendarPopup(View anchor) {
        // Returns without showing anything when the fragment is detached, has no activity, or
        // mainLayout is not bound yet. The popup needs both the activity and mainLayout.
        if (!isAdded() || getActivity() == null || mainLayout == null) {
            return;
        }
        getCalendarPopup().showAboveAnchor(anchor, mainLayout);
    }

    private CalendarPopup getCalendarPopup() {
        // Built on first use and shared by both show paths. Its selection callback is
        // switchCalendarMode, the only path here that changes mode after startup.
        if (calendarPopup == null) {
            calendarPopup = new CalendarPopup(getActivity());
            calendarPopup.setListener(this::switchCalendarMode);
        }
        return calendarPopup;
    }

    private long getFragmentSelectedTime() {
        // Supplies the start time for a float-ball tap. The three-day child has no branch, so the
        // result is 0 for it and for a null child, and 0 is then passed to startWithTimeRange.
        if (currentFragment != null && currentFragment instanceof CalendarDayFragment) {
            return ((CalendarDayFragment) currentFragment).currentMillis;
        } else if (currentFragment != null && currentFragment instanceof CalendarListFragment) {
            return ((CalendarListFragment) currentFragment).selectedTime;
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekFragment) {
            return ((CalendarWeekFragment) currentFragment).selectedDate;
        } else if (currentFragment != null && currentFragment instanceof CalendarMonthFragment) {
            return ((CalendarMonthFragment) currentFragment).selectedMillis;
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekGridFragment) {
            return ((CalendarWeekGridFragment) currentFragment).getSelectedDate();
        } else if (currentFragment != null && currentFragment instanceof CalendarSevenDayFragment) {
            return ((CalendarSevenDayFragment) currentFragment).getSelectedTime();
        }
        return 0;
    }

    @Override
    public void onClick() {
        // The speech icon decides what the tap means: the tick submits the spoken task, the cross
        // hides the speech layout. Only otherwise does the tap open the add panel, at the child's
        // selected time with an end of 0.
        if (speechManager.iconRes == com.welrovel.todolist.R.mipmap.ic_tick) {
            speechManager.submitTask();
            return;
        } else if (speechManager.iconRes == com.welrovel.todolist.R.mipmap.ic_wrong) {
            speechManager.hideSpeechLayout();
            return;
        }
        homeAddManager.startWithTimeRange(getFragmentSelectedTime(), 0);
    }

    public long getSelectedTime() {
        // Public counterpart of getFragmentSelectedTime that reads different getters and also
        // covers three-day. For example, a day child returns getDayStartTime here but
        // currentMillis there. It returns 0 when no type matches.
        if (currentFragment instanceof CalendarDayFragment) {
            return ((CalendarDayFragment) currentFragment).getDayStartTime();
        } else if (currentFragment instanceof CalendarMonthFragment) {
            return ((CalendarMonthFragment) currentFragment).getSelectedTime();
        } else if (currentFragment instanceof CalendarWeekFragment) {
            return ((CalendarWeekFragment) currentFragment).getSelectedCellTime();
        } else if (currentFragment instanceof CalendarListFragment) {
            return ((CalendarListFragment) currentFragment).getCurrentDateMillis();
        } else if (currentFragment instanceof CalendarWeekGridFragment) {
            return ((CalendarWeekGridFragment) currentFragment).getSelectedDay();
        } else if (currentFragment instanceof CalendarSevenDayFragment) {
            return ((CalendarSevenDayFragment) currentFragment).getPendingTime();
        } else if (currentFragment instanceof CalendarThreeDayFragment) {
            return ((CalendarThreeDayFragment) currentFragment).getCellTime();
        }
        return 0;
    }

    /** 取消当前 Fragment 的进行中操作 */
    public void cancelFragmentAction() {
        // Forwards cancel to whichever of the seven child types is current. A null child does
        // nothing.
        if (currentFragment instanceof CalendarDayFragment) {
            ((CalendarDayFragment) currentFragment).cancel();
        } else if (currentFragment instanceof CalendarMonthFragment) {
            ((CalendarMonthFragment) currentFragment).cancel();
        } else if (currentFragment instanceof CalendarWeekFragment) {
            ((CalendarWeekFragment) currentFragment).cancel();
        } else if (currentFragment instanceof CalendarListFragment) {
            ((CalendarListFragment) currentFragment).cancel();
        } else if (currentFragment instanceof CalendarWeekGridFragment) {
            ((CalendarWeekGridFragment) currentFragment).cancel();
        } else if (currentFragment instanceof CalendarSevenDayFragment) {
            ((CalendarSevenDayFragment) currentFragment).cancel();
        } else if (currentFragment instanceof CalendarThreeDayFragment) {
            ((CalendarThreeDayFragment) currentFragment).cancel();
        }
    }

    public void addScheduleAt(long startMillis, long endMillis) {
        // The other add paths in this class pass 0 as the end. This one passes an explicit end, so
        // a caller can open the add panel for a range.
        homeAddManager.startWithTimeRange(startMillis, endMillis);
    }

    /** 判断日程面板是否正在显示 */
    public boolean isScheduleShowing() {
        // False when the panel was never built.
        return schedulePanelManager != null && schedulePanelManager.isVisible();
    }

    public void refreshSchedule() {
        // Hides the schedule panel when one exists; nothing else is reloaded here.
        if (schedulePanelManager != null) {
            schedulePanelManager.hide();
        }
    }

    /** 将月标题文本设置到工具栏 */
    public void setMonthTitle(String title) {
        // Overwrites the title set in initViews. monthView must already be bound.
        monthView.setText(title);
    }

    @Override
    public void onDragTo(int rawX, int ballY) {
        // ballY is moved into the child's space by subtracting the y offsets of both containers,
        // then cut to int. For example, ballY 900, contentLayout y 60 and contentParentLayout y
        // 120 give 720. rawX is passed unchanged.
        if (currentFragment != null && currentFragment instanceof CalendarDayFragment) {
            ((CalendarDayFragment) currentFragment).dragDayTaskView(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        } else if (currentFragment != null && currentFragment instanceof CalendarMonthFragment) {
            ((CalendarMonthFragment) currentFragment).onPointerMove(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekFragment) {
            ((CalendarWeekFragment) currentFragment).onDrag(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        } else if (currentFragment != null && currentFragment instanceof CalendarListFragment) {
            ((CalendarListFragment)currentFragment).dispatchTouchPoint(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekGridFragment) {
            ((CalendarWeekGridFragment) currentFragment).selectDayAt(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        } else if (currentFragment != null && currentFragment instanceof CalendarSevenDayFragment) {
            ((CalendarSevenDayFragment) currentFragment).onDragTo(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        } else if (currentFragment != null && currentFragment instanceof CalendarThreeDayFragment) {
            ((CalendarThreeDayFragment) currentFragment).onDrag(rawX, (int) (ballY - contentLayout.getY() - contentParentLayout.getY()));
        }
    }

    public void dispatchDrag(int rawX, int ballY) {
        // Public entry that lets other code feed the same drag path the float ball uses.
        this.onDragTo(rawX, ballY);
    }

    @Override
    public void onTouchRelease(float dropX, float dropY, boolean isCanceledByBin) {
        // A drop on the bin cancels only a day child, then returns without opening the add panel.
        if (isCanceledByBin) {
            if (currentFragment != null && currentFragment instanceof CalendarDayFragment) {
                ((CalendarDayFragment) currentFragment).cancel();
            }
            return;
        }
        // Any other drop opens the add panel at the child's chosen time with an end of 0. The day
        // child is cancelled before its start time is read; every other child is read first, then
        // cancelled. With a null or unmatched child, the ball's scroll is reset instead.
        if (currentFragment != null && currentFragment instanceof CalendarDayFragment) {
            ((CalendarDayFragment) currentFragment).cancel();
            homeAddManager.startWithTimeRange(((CalendarDayFragment) currentFragment).getDayStartTime(), 0);
        } else if (currentFragment != null && currentFragment instanceof CalendarMonthFragment) {
            homeAddManager.startWithTimeRange(((CalendarMonthFragment) currentFragment).getSelectedTime(), 0);
            ((CalendarMonthFragment) currentFragment).cancel();
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekFragment) {
            homeAddManager.startWithTimeRange(((CalendarWeekFragment) currentFragment).getSelectedCellTime(), 0);
            ((CalendarWeekFragment) currentFragment).cancel();
        } else if (currentFragment != null && currentFragment instanceof CalendarListFragment) {
            homeAddManager.startWithTimeRange(((CalendarListFragment) currentFragment).getCurrentDateMillis(), 0);
            ((CalendarListFragment) currentFragment).cancel();
        } else if (currentFragment != null && currentFragment instanceof CalendarWeekGridFragment) {
            homeAddManager.startWithTimeRange(((CalendarWeekGridFragment) currentFragment).getSelectedDay(), 0);
            ((CalendarWeekGridFragment) currentFragment).cancel();
        } else if (currentFragment != null && currentFragment instanceof CalendarSevenDayFragment) {
            homeAddManager.startWithTimeRange(((CalendarSevenDayFragment) currentFragment).getEffectiveTime(), 0);
            ((CalendarSevenDayFragment) currentFragment).cancel();
        } else if (currentFragment != null && currentFragment instanceof CalendarThreeDayFragment) {
            homeAddManager.startWithTimeRange(((CalendarThreeDayFragment) currentFragment).getSelectedTime(), 0);
            ((CalendarThreeDayFragment) currentFragment).cancel();
        } else {
            floatBall.resetScroll();
        }
    }

    /**
     * 底部导航栏再次点击已选中的日历标签：回到今天
     */
    public void onTabReselected(BlurView bottomNav) {
        // Reselecting the tab runs the same dispatch as the back-today button. The bar argument is
        // not read.
        backToday();
    }
}
