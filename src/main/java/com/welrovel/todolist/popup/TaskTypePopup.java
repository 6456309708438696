/*
 * Shows a picker for a task's kind (task, note or habit) next to an anchor view and reports the
 * choice. The constructor inflates the layout, binds the three option clicks and builds a
 * non-focusable popup that closes on outside touches. Each option passes its Task type constant to
 * the TypeSelectListener, if one is set, and then closes the popup.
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

public class TaskTypePopup {

    private PopupWindow popupWindow;
    private ViewGroup contentView;

    private Context context;

    public TypeSelectListener listener;

    public TaskTypePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_task_type, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window below keeps key input.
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

    public void setListener(TypeSelectListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.type_task)
    void typeTask() {
        // Without a listener, a click only closes the popup.
        if (listener != null) {
            listener.onTypeSelected(Task.TYPE_TASK);
        }
        dismiss();
    }

    @OnClick(R.id.type_note)
    void typeNote() {
        if (listener != null) {
            listener.onTypeSelected(Task.TYPE_NOTE);
        }
        dismiss();
    }

    @OnClick(R.id.type_habit)
    void typeHabit() {
        if (listener != null) {
            listener.onTypeSelected(Task.TYPE_HABIT);
        }
        dismiss();
    }

    /**
     * 决定选择之下还是之上
     */
    public void showAutoPosition(View view) {
        // Measuring with unspecified specs gives the natural height that the upward offset needs.
        contentView.measure(0, 0);
        int[] positions = new int[2];
        view.getLocationOnScreen(positions);
        // The popup opens below anchors whose top sits in the upper third of the screen and above
        // all others. On a 2400 px screen the cut is 800, so an anchor at y=900 gets the popup
        // above it.
        if (positions[1] < ScreenUtils.getScreenHeight() / 3) {
            popupWindow.showAsDropDown(view, 0, 0);
        } else {
            // Offsetting by the measured popup height plus the anchor height makes the popup end
            // at the anchor's top edge.
            popupWindow.showAsDropDown(view, 0, -contentView.getMeasuredHeight() - view.getHeight());
        }
    }

    public interface TypeSelectListener {
        void onTypeSelected(int type);
    }

}
