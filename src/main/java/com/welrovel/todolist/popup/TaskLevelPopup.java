/*
 * Shows a priority picker next to an anchor view and reports the chosen level. The constructor
 * inflates the layout and lets ButterKnife wire the four option views to the click methods. It
 * then builds a non-focusable popup that closes on outside touches. Each option passes one Task
 * level constant to the LevelSelectListener, if one is set, and then closes the popup.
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

import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

public class TaskLevelPopup {

    private PopupWindow popupWindow;
    private ViewGroup contentView;

    private Context context;

    public LevelSelectListener listener;

    public TaskLevelPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_task_level, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window underneath keeps key input while the picker is open.
        popupWindow.setFocusable(false);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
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

    public void setListener(LevelSelectListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.import_no)
    void importNo() {
        // The listener is optional; with none set, a click only closes the popup.
        if (listener != null) {
            listener.onLevelSelected(Task.LEVEL_NO);
        }
        dismiss();
    }

    @OnClick(R.id.import_low)
    void importLow() {
        if (listener != null) {
            listener.onLevelSelected(Task.LEVEL_LOW);
        }
        dismiss();
    }

    @OnClick(R.id.import_middle)
    void importMiddle() {
        if (listener != null) {
            listener.onLevelSelected(Task.LEVEL_MIDDLE);
        }
        dismiss();
    }

    @OnClick(R.id.import_high)
    void importHigh() {
        if (listener != null) {
            listener.onLevelSelected(Task.LEVEL_HIGH);
        }
        dismiss();
    }

    /**
     * 决定选择之下还是之上
     */
    public void showAutoPosition(View view) {
        // Measuring with both specs at 0 (UNSPECIFIED) gives the content its natural height, which
        // the upward offset below needs.
        contentView.measure(0, 0);
        int[] positions = new int[2];
        view.getLocationOnScreen(positions);
        // An anchor whose top lies in the upper third of the screen gets the popup below it;
        // otherwise the popup opens above it. On a 1920 px screen the cut is 640, so an anchor at
        // y=500 drops down and one at y=1200 goes up.
        if (positions[1] < ScreenUtils.getScreenHeight() / 3) {
            popupWindow.showAsDropDown(view, 0, 0);
        } else {
            // The drop-down origin is the anchor's bottom, so shifting up by popup height plus
            // anchor height puts the popup's bottom on the anchor's top. For example, a 300 px
            // popup on a 100 px anchor gets an offset of -400.
            popupWindow.showAsDropDown(view, 0, -contentView.getMeasuredHeight() - view.getHeight());
        }
    }

    /**
     * 决定选择之上
     */
    public void showAbove(View view) {
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(view, 0, -contentView.getMeasuredHeight() - view.getHeight());
    }

    /**
     * 决定选择之下
     * @param view 当前view
     */
    public void showBelow(View view) {
        // showAsDropDown ignores calls while the popup is already showing, so it is closed first
        // to let it re-anchor to this view.
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // 在View的左下角绘制
        popupWindow.showAsDropDown(view, 0, 0);
    }


    public interface LevelSelectListener {
        void onLevelSelected(int level);
    }

}
