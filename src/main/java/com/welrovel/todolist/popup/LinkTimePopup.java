/*
 * Offers five renderings of the current time in a popup above an anchor view and hands the tapped
 * text to TimeListener. refreshAndShow formats the clock into the five text views, then shows the
 * popup so its bottom meets the anchor's top. showAbove shows it the same way without refreshing
 * the texts. Tapping any row sends that row's text and then closes the popup.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

public class LinkTimePopup {

    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup contentView;


    @BindView(R.id.time_one)
    TextView timeOne;
    @BindView(R.id.time_two)
    TextView timeTwo;
    @BindView(R.id.time_three)
    TextView timeThree;
    @BindView(R.id.time_four)
    TextView timeFour;
    @BindView(R.id.time_five)
    TextView timeFive;

    /**
     * Public, and also set through setListener; when it is null, taps only close the popup.
     */
    public TimeListener listener;

    public LinkTimePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_link_time, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击popupwindow外屏幕其它地方消失
        popupWindow.setTouchable(true);
        // Not focusable, so the window underneath keeps input focus while this popup is shown.
        popupWindow.setFocusable(false);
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

    public void setListener(TimeListener linkTimeListener) {
        this.listener = linkTimeListener;
    }

    public void showAbove(View anchor) {
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural size even
        // before it has been laid out.
        contentView.measure(0, 0);
        // showAsDropDown puts the popup's top at the anchor's bottom, and subtracting both heights
        // lifts it above. For example, 200px of content and a 48px anchor give -248, so the
        // popup's bottom lands on the anchor's top edge.
        popupWindow.showAsDropDown(anchor, 0, -contentView.getMeasuredHeight() -anchor.getHeight());
    }

    public void refreshAndShow(View anchor) {
        // Row one holds the hour with an AM/PM marker from DateUtils.formatHourAmPm. Rows two to
        // four use fixed patterns. Row five joins row three's date and this hour text with a
        // space.
        timeOne.setText(DateUtils.formatHourAmPm(System.currentTimeMillis()));
        timeTwo.setText(TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm"));
        timeThree.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy年MM月dd日"));
        timeFour.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd HH:mm"));
        timeFive.setText(String.format("%s %s"
                , TimeUtils.millis2String(System.currentTimeMillis(), "yyyy年MM月dd日")
                , DateUtils.formatHourAmPm(System.currentTimeMillis())));
        // Closed first because showAsDropDown does nothing on a window that is already showing,
        // which would keep the old anchor.
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(anchor, 0, -contentView.getMeasuredHeight() - anchor.getHeight());
    }

    @OnClick(R.id.time_one)
    void timeOne() {
        // Sends the text as displayed, so the listener receives the formatted string rather than a
        // time value.
        if (listener != null) {
            listener.onTimeSelected(timeOne.getText().toString());
        }
        // Closes after notifying, so the listener runs while the popup is still visible.
        dismiss();
    }

    @OnClick(R.id.time_two)
    void timeTwo() {
        if (listener != null) {
            listener.onTimeSelected(timeTwo.getText().toString());
        }
        dismiss();
    }

    @OnClick(R.id.time_three)
    void timeThree() {
        if (listener != null) {
            listener.onTimeSelected(timeThree.getText().toString());
        }
        dismiss();
    }

    @OnClick(R.id.time_four)
    void timeFour() {
        if (listener != null) {
            listener.onTimeSelected(timeFour.getText().toString());
        }
        dismiss();
    }

    @OnClick(R.id.time_five)
    void timeFive() {
        if (listener != null) {
            listener.onTimeSelected(timeFive.getText().toString());
        }
        dismiss();
    }

    public interface TimeListener {
        /**
         * 点击链接时间
         * @param time 时间内容
         */
        void onTimeSelected(String time);
    }
}
