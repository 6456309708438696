/*
 * Shows a dropdown menu of calendar display options and applies the choice the user taps. The
 * constructor inflates the layout, binds its rows with ButterKnife, wraps it in a focusable
 * PopupWindow that closes on an outside touch, and sets each row's icon and label from the stored
 * settings. Each toggle handler flips a flag in TaskConfigAction, updates its own row, clears the
 * calendar caches where stored data changes, posts a CalendarUpdateEvent on EventBus so calendar
 * views reload, and then closes the popup. The schedule and sticker rows are passed to the
 * ActionListener. Other rows open dialogs or activities.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.theme.TaskColorSettingActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.dialog.CommonListDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.filter.CalendarFilterDialog;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.utils.CalendarHelper;

import event.CalendarUpdateEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CalendarMorePopup {

    /**
     * Used for strings and also cast to AppCompatActivity to reach the fragment manager. The
     * filter, color and local calendar rows therefore need an AppCompatActivity here, or the cast
     * throws ClassCastException.
     */
    private Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;
    /**
     * Optional. The schedule and sticker handlers check it for null and still close the popup
     * without it.
     */
    private ActionListener listener;
    /**
     * The view fields below are assigned by ButterKnife.bind in setupPopup. They are null before
     * binding and after the binding is released.
     */
    @BindView(R.id.show_complete_icon)
    ImageView showCompleteIcon;
    @BindView(R.id.show_complete_title)
    TextView showCompleteTitle;
    @BindView(R.id.show_progress_icon)
    ImageView showProgressIcon;
    @BindView(R.id.show_progress_title)
    TextView showProgressTitle;
    @BindView(R.id.show_progress)
    LinearLayout showProgress;
    @BindView(R.id.show_detail_icon)
    ImageView showDetailIcon;
    @BindView(R.id.show_detail_title)
    TextView showDetailTitle;
    @BindView(R.id.show_repeat_icon)
    ImageView showRepeatIcon;
    @BindView(R.id.show_repeat_title)
    TextView showRepeatTitle;
    @BindView(R.id.show_habit_icon)
    ImageView showHabitIcon;
    @BindView(R.id.show_habit_title)
    TextView showHabitTitle;
    @BindView(R.id.task_color)
    LinearLayout taskColor;
    @BindView(R.id.local_calendar_title)
    TextView localCalendarTitle;
    @BindView(R.id.show_absorbed_icon)
    ImageView showAbsorbedIcon;
    @BindView(R.id.show_absorbed_title)
    TextView showAbsorbedTitle;
    @BindView(R.id.sticker_set)
    LinearLayout stickerSet;
    @BindView(R.id.show_detail)
    LinearLayout showDetail;
    @BindView(R.id.show_time)
    LinearLayout showTime;
    @BindView(R.id.show_absorbed)
    LinearLayout showAbsorbed;

    /**
     * Item labels are computed once here from the settings of that moment. Call refreshItemStates
     * before showing again if the settings may have changed elsewhere.
     */
    public CalendarMorePopup(Context context) {
        this.context = context;
        setupPopup(context);
    }

    private void setupPopup(Context context) {
        // The null parent is used because the view lives in a PopupWindow rather than in a view
        // hierarchy.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_calendar_more, null);
        // Binding must come before refreshItemStates, because that method uses the bound views.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable, together with a non-null background and setOutsideTouchable, lets a touch
        // outside the popup or the back key close it. The transparent drawable leaves the layout's
        // own background visible.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        refreshItemStates();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each label names the action the next tap performs, which is the opposite of the current
     * state. For example, when detail is on, the detail row reads "simple mode".
     */
    public void refreshItemStates() {
        if (TaskConfigAction.isCalendarShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        if (TaskConfigAction.isCalendarShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
        if (TaskConfigAction.isCalendarShowRepeat()) {
            showRepeatIcon.setImageResource(R.drawable.ic_more_soft_hide_repeat);
            showRepeatTitle.setText(R.string.not_show_repeat);
        } else {
            showRepeatIcon.setImageResource(R.drawable.ic_more_soft_show_repeat);
            showRepeatTitle.setText(R.string.show_repeat);
        }
        if (TaskConfigAction.isCalendarHideHabit()) {
            showHabitIcon.setImageResource(R.drawable.ic_more_soft_all_habit);
            showHabitTitle.setText(R.string.show_all_habit);
        } else {
            showHabitIcon.setImageResource(R.drawable.ic_more_soft_today_habit);
            showHabitTitle.setText(R.string.show_today_habit);
        }
        // The task color row is hidden in list mode and shown in every other mode.
        if (ConfigSettingAction.getLastCalendarMode() == ConfigSetting.CALENDAR_MODE_LIST) {
            taskColor.setVisibility(View.GONE);
        } else {
            taskColor.setVisibility(View.VISIBLE);
        }
        if (ConfigSettingAction.getLastCalendarMode() == ConfigSetting.CALENDAR_MODE_LIST) {
            showProgress.setVisibility(View.GONE);
        } else {
            showProgress.setVisibility(View.GONE);
        }
        if (TaskConfigAction.isCalendarShowProgress()) {
            showProgressTitle.setText(R.string.hide_day_progress);
        } else {
            showProgressTitle.setText(R.string.show_day_progress);
        }
        if (TaskConfigAction.isShowLocalCalendar()) {
            localCalendarTitle.setText(R.string.cancel_local_calendar);
        } else {
            localCalendarTitle.setText(R.string.local_calendar);
        }
        if (TaskConfigAction.isCalendarShowAbsorbed()) {
            showAbsorbedIcon.setImageResource(R.drawable.ic_more_soft_hide_absorbed);
            showAbsorbedTitle.setText(R.string.not_show_absorbed);
        } else {
            showAbsorbedIcon.setImageResource(R.drawable.ic_more_soft_show_absorbed);
            showAbsorbedTitle.setText(R.string.show_absorbed_history);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * This sets the same rows that refreshItemStates sets, so the last call wins. Passing false
     * shows the task color row even in list mode.
     */
    public void setExtraItemsHidden(boolean hidden) {
        if (hidden) {
            taskColor.setVisibility(View.GONE);
            stickerSet.setVisibility(View.GONE);
            showDetail.setVisibility(View.GONE);
            showTime.setVisibility(View.GONE);
            showAbsorbed.setVisibility(View.GONE);
        } else {
            taskColor.setVisibility(View.VISIBLE);
            stickerSet.setVisibility(View.VISIBLE);
            showDetail.setVisibility(View.VISIBLE);
            showTime.setVisibility(View.VISIBLE);
            showAbsorbed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * PopupWindow ignores a show request while it is already showing, so closing it first lets the
     * popup reappear at the new anchor. The x offset of -160dp starts the popup left of the
     * anchor's left edge, and -10dp overlaps the anchor's bottom. At density 3 that is -480px and
     * -30px.
     */
    public void showAtAnchor(View anchorView) {
        dismiss();
        int width = ConvertUtils.dp2px(160.0F);
        int height = ConvertUtils.dp2px(10.0F);
        popupWindow.showAsDropDown(anchorView, -width, -height);
    }

    /**
     * The dialog opens with the tag "calendar_filter". The popup closes right after showing it and
     * does not wait for the dialog.
     */
    @OnClick(R.id.task_filter)
    void taskFilter() {
        CalendarFilterDialog dialog = CalendarFilterDialog.newInstance();
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "calendar_filter");
        dismiss();
    }

    @OnClick(R.id.task_schedule)
    void taskSchedule() {
        if (listener != null) {
            listener.onTaskScheduleClick();
        }
        dismiss();
    }

    @OnClick(R.id.show_progress)
    void showProgress() {
        // The label is set from the value read back after the write, so it matches what was
        // stored.
        TaskConfigAction.setCalendarShowProgress(!TaskConfigAction.isCalendarShowProgress());
        if (TaskConfigAction.isCalendarShowProgress()) {
            showProgressTitle.setText(R.string.hide_day_progress);
        } else {
            showProgressTitle.setText(R.string.show_day_progress);
        }
        // Day progress values are cached in CalendarManager. Clearing the cache makes the next
        // redraw recompute them under the new setting.
        CalendarManager.dayProgressCache.clear();
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    /**
     * The order of the options fixes the indices handled in handleTaskColorChoice: 0 random, 1
     * project icon color, 2 level color, 3 own color.
     */
    @OnClick(R.id.task_color)
    void taskColor() {
        ArrayList<String> options = new ArrayList<>();
        options.add(context.getString(R.string.random_color));
        options.add(context.getString(R.string.project_icon_color));
        options.add(context.getString(R.string.level_color));
        options.add(context.getString(R.string.self_color));
        CommonListDialog.newInstance(options)
                .setListener(CalendarMorePopup::handleTaskColorChoice)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "taskColor");
        dismiss();
    }

    /**
     * A static method reference captures no popup instance, so the dialog callback still works
     * after the popup has closed. Indices 0 to 2 are stored as the color mode directly. Index 3
     * opens the color settings screen instead.
     */
    private static void handleTaskColorChoice(int which) {
        switch (which) {
            case 0:
                TaskConfigAction.setCalendarTaskColorMode(0);
                break;
            case 1:
                TaskConfigAction.setCalendarTaskColorMode(1);
                break;
            case 2:
                TaskConfigAction.setCalendarTaskColorMode(2);
                break;
            case 3:
                ActivityUtils.startActivity(TaskColorSettingActivity.class);
                break;
            default:
                break;
        }
        // Every index except 3, including unknown ones, clears the per-day counts and posts a
        // refresh. Index 3 refreshes nothing here.
        if (which != 3) {
            CalendarFragment.eventCountByDay.clear();
            EventBus.getDefault().post(new CalendarUpdateEvent());
        }
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        TaskConfigAction.setCalendarShowComplete(!TaskConfigAction.isCalendarShowComplete());
        if (TaskConfigAction.isCalendarShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
        CacheDiskStaticUtils.clear();
        CalendarManager.clearAll();
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    @OnClick(R.id.show_repeat)
    void showRepeat() {
        TaskConfigAction.setCalendarShowRepeat(!TaskConfigAction.isCalendarShowRepeat());
        if (TaskConfigAction.isCalendarShowRepeat()) {
            showRepeatIcon.setImageResource(R.drawable.ic_more_soft_repeat_delete);
            showRepeatTitle.setText(R.string.not_show_repeat);
        } else {
            showRepeatIcon.setImageResource(R.drawable.ic_more_soft_repeat);
            showRepeatTitle.setText(R.string.show_repeat);
        }
        CacheDiskStaticUtils.clear();
        CalendarManager.clearAll();
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    @OnClick(R.id.show_habit)
    void showHabit() {
        TaskConfigAction.setCalendarHideHabit(!TaskConfigAction.isCalendarHideHabit());
        if (TaskConfigAction.isCalendarHideHabit()) {
            showHabitTitle.setText(R.string.show_all_habit);
        } else {
            showHabitTitle.setText(R.string.show_today_habit);
        }
        CacheDiskStaticUtils.clear();
        CalendarManager.clearAll();
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    /**
     * Turning the feature off happens at once: caches are cleared, the flag is cleared and the
     * calendar is refreshed. Turning it on first asks for confirmation in a dialog. The popup
     * closes in both branches, and the dialog's listener handles the answer.
     */
    @OnClick(R.id.local_calendar)
    void localCalendar() {
        if (TaskConfigAction.isShowLocalCalendar()) {
            CalendarManager.clearAll();
            TaskConfigAction.setShowLocalCalendar(false);
            // 更新日历内容
            EventBus.getDefault().post(new CalendarUpdateEvent());
        } else {
            CommonTipDialog.newInstanceWithCancel(context.getString(R.string.local_calendar_tip),
                            context.getString(R.string.confirm),
                            context.getString(R.string.cancel))
                    .setListener(new CommonTipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The flag is set only inside the callback given to the permission
                            // request, not before it. Cancelling the dialog therefore leaves the
                            // setting off.
                            PermissionManager.getInstance().requestCalendarPermission((AppCompatActivity) context, () -> {
                                TaskConfigAction.setShowLocalCalendar(true);
                                // The application context is used rather than the popup's
                                // activity, so the background update keeps no reference to that
                                // activity.
                                CalendarHelper.updateCalendarTasksAsync(MyApplication.getContext());
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        }

        dismiss();
    }

    @OnClick(R.id.sticker_set)
    void stickerSet() {
        if (listener != null) {
            listener.onStickerSetClick();
        }
        dismiss();
    }

    @OnClick(R.id.show_time)
    void showTime() {
        // This row has no icon or title field in this class, so only the flag changes before the
        // refresh.
        TaskConfigAction.setShowCalendarTime(!TaskConfigAction.isShowCalendarTime());
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    @OnClick(R.id.show_detail)
    void showDetail() {
        // Detail mode changes how tasks are drawn, not which tasks exist. The caches are therefore
        // kept and only a refresh is posted.
        TaskConfigAction.setCalendarShowDetail(!TaskConfigAction.isCalendarShowDetail());
        if (TaskConfigAction.isCalendarShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    @OnClick(R.id.show_absorbed)
    void showAbsorbed() {
        // Only a refresh is posted, with no cache clearing, as in showDetail.
        TaskConfigAction.setCalendarShowAbsorbed(!TaskConfigAction.isCalendarShowAbsorbed());
        if (TaskConfigAction.isCalendarShowAbsorbed()) {
            showAbsorbedIcon.setImageResource(R.drawable.ic_more_soft_hide_absorbed);
            showAbsorbedTitle.setText(R.string.not_show_absorbed);
        } else {
            showAbsorbedIcon.setImageResource(R.drawable.ic_more_soft_show_absorbed);
            showAbsorbedTitle.setText(R.string.show_absorbed_history);
        }
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismiss();
    }

    /**
     * Lets the host screen handle the two rows whose actions this popup does not perform itself.
     */
    public interface ActionListener {
        void onTaskScheduleClick();
        void onStickerSetClick();
    }
}
