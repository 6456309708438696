/*
 * Short-lived hint bubble. The static show builds a new GuidePopup, sets the text and places it
 * above the anchor, then schedules its own dismissal after 3000 ms through DelayUtils. The window
 * is neither touchable nor focusable, so it takes no touches or key focus while visible.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DelayUtils;

public class GuidePopup {
    @BindView(R.id.content)
    TextView contentView;

    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup rootView;

    public GuidePopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_guide, null);

        ButterKnife.bind(this, rootView);

        popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not touchable, not focusable and not outside-touchable, so taps fall through to the
        // views beneath and the hint closes only through the timer or dismiss.
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
    }

    public static void show(Context context, View anchor, String content) {
        // Each call makes a fresh instance that nothing else references, so only the scheduled
        // dismiss closes it.
        new GuidePopup(context).showAsDropDown(anchor, content);
    }

    public void dismiss() {
        // The isShowing check makes the timed call harmless when the hint is already closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View anchor, String content) {
        // Text is set before showing, so the popup is laid out with the new content.
        contentView.setText(content);
        dismiss();
        // Lifted by the anchor's height plus 40 through ConvertUtils.dp2px, putting it above the anchor instead
        // of below.
        popupWindow.showAsDropDown(anchor, 0, -ConvertUtils.dp2px(0) - anchor.getHeight() - ConvertUtils.dp2px(40));
        // Hide the guide automatically after a few seconds
        DelayUtils.runDelayed(this::dismiss, 3000);
    }
}
