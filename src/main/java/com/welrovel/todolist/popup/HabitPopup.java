/*
 * Shows the habit list's options menu, which offers a switch between today's habits and all
 * habits, plus a sort dialog. The switch label follows the stored setting and is refreshed at
 * construction, at each showAt and after a toggle. Toggling writes the setting, posts
 * HabitRefreshEvent on the default EventBus so listeners can reload, and closes the menu.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.dialog.sort.HabitSortDialog;

import event.HabitRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class HabitPopup {
    private PopupWindow popupWindow;
    private ViewGroup rootView;
    @BindView(R.id.show_today_title)
    TextView showToday;
    private Context context;

    public HabitPopup(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * The label names what a tap will do: while only today's habits are shown it offers all
     * habits, and the other way round.
     */
    private void updateShowTodayTitle() {
        if (TaskConfigAction.isShowHabitToday()) {
            showToday.setText(R.string.show_all_habits);
        } else {
            showToday.setText(R.string.show_today_habits);
        }
    }

    private void initView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_habit, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable, so the window takes input while it is open, and the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        updateShowTodayTitle();
    }

    @OnClick(R.id.habit_sort)
    void habitSort() {
        // The context must be an AppCompatActivity; the dialog is added to its fragment manager
        // under tag habit_sort, and then the menu closes.
        HabitSortDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "habit_sort");
        dismissPopup();
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick(R.id.show_today)
    void showToday() {
        // Reads the setting and writes its opposite, then relabels; the event is posted after the
        // write, so listeners see the new value.
        TaskConfigAction.setShowHabitToday(!TaskConfigAction.isShowHabitToday());
        updateShowTodayTitle();
        EventBus.getDefault().post(new HabitRefreshEvent());
        dismissPopup();
    }

    public void showAt(View anchor) {
        updateShowTodayTitle();
        dismissPopup();
        // The negative offsets shift the menu left by 160 and up by 10 of ConvertUtils.dp2px's units, moving it
        // away from the anchor's left edge.
        int xOffset = ConvertUtils.dp2px(160.0F) * -1;
        int yOffset = ConvertUtils.dp2px(10.0F) * -1;
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

}
