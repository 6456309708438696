/*
 * Shows a small popup for choosing the calendar view mode. Each row passes one ConfigSetting mode
 * constant to the ViewModeListener and closes the popup, and without a listener a tap only closes
 * it. The popup has no bound fields, so ButterKnife only attaches the click handlers. Two show
 * methods measure the content and place the popup either above or below an anchor view.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ConfigSetting;

public class CalendarPopup {

    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup contentView;

    private ViewModeListener listener;

    public CalendarPopup(Context context) {
        this.context = context;
        setupPopup(context);
    }

    private void setupPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_calendar, null);
        // Only @OnClick methods exist here, so binding only attaches click listeners to the mode
        // rows.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * The constant passed identifies the mode. Callers compare it with the ConfigSetting mode
     * values.
     */
    @OnClick(R.id.calendar_list)
    void calendarList() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_LIST);
        }
        dismiss();
    }

    @OnClick(R.id.calendar_month)
    void calendarMonth() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_MONTH);
        }
        dismiss();
    }

    @OnClick(R.id.calendar_week)
    void calendarWeek() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_WEEK);
        }
        dismiss();
    }

    @OnClick(R.id.calendar_day)
    void calendarDay() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_DAY);
        }
        dismiss();
    }

    @OnClick(R.id.calendar_three_day)
    void calendarThreeDay() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_THREE_DAY);
        }
        dismiss();
    }

    @OnClick(R.id.calendar_week_grid)
    void calendarWeekGrid() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_WEEK_GRID);
        }
        dismiss();
    }

    @OnClick(R.id.calendar_seven_day)
    void calendarSevenDay() {
        if (listener != null) {
            listener.onViewModeSelected(ConfigSetting.CALENDAR_MODE_SEVEN_DAY);
        }
        dismiss();
    }

    public void setListener(ViewModeListener listener) {
        this.listener = listener;
    }

    public interface ViewModeListener {

        void onViewModeSelected(int viewMode);
    }

    /**
     * measure(0, 0) uses UNSPECIFIED in both dimensions, so the content reports its natural size.
     * The y offset is -(height + 96dp) from the anchor's bottom. For a height of 600px at density
     * 3 it is -600 - 288 = -888px. The following update then sets the window to exactly the
     * measured size.
     */
    public void showAboveAnchor(View rootView, View anchorView) {
        dismiss();

        contentView.measure(0, 0);
        int height = -contentView.getMeasuredHeight() - ConvertUtils.dp2px(96.0F);
        popupWindow.showAsDropDown(anchorView, 0, height);
        popupWindow.update(anchorView, 0, height, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    /**
     * The popup is shifted 10dp right and 10dp up from the anchor's bottom-left corner, which is
     * 30px each way at density 3. It is then resized to the measured content size.
     */
    public void showBelowAnchor(View anchorView) {
        dismiss();
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(anchorView, ConvertUtils.dp2px(10.0F), -ConvertUtils.dp2px(10.0F));
        popupWindow.update(anchorView, ConvertUtils.dp2px(10.0F), -ConvertUtils.dp2px(10.0F), contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
}
