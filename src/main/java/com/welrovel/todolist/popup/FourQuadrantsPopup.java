/*
 * Small dropdown menu for the four-quadrant view, built once in the constructor from
 * popup_four_quadrants and shown under an anchor view. Three rows (filter, sort, edit quadrants)
 * open a dialog on the hosting activity's fragment manager. The fourth row flips the stored
 * show-completed setting, updates its own icon and title, and posts QuadrantsRefreshEvent. Every
 * row closes the popup afterwards, and the context must be an AppCompatActivity for the dialog
 * rows to work.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.dialog.filter.TaskViewFilterDialog;
import com.welrovel.todolist.dialog.sort.FourQuadrantsSortDialog;
import com.welrovel.todolist.dialog.taskView.FourQuadrantsInfoDialog;

import event.QuadrantsRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class FourQuadrantsPopup {

    @BindView(R.id.show_complete_icon)
    ImageView showCompleteIcon;

    @BindView(R.id.show_complete_title)
    TextView showCompleteTitle;

    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup rootView;

    public FourQuadrantsPopup(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Makes the toggle row offer the opposite of the stored setting: when completed tasks are
     * shown, it displays the hide icon and text.
     */
    private void refreshShowCompleteState() {
        if (TaskConfigAction.isFourQuadrantsShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
    }

    private void init(Context context) {
        // Inflated with no parent; the PopupWindow below gives it WRAP_CONTENT size.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_four_quadrants, null);

        // Binding must come before refreshShowCompleteState, which writes to the bound icon and
        // title.
        ButterKnife.bind(this, rootView);

        popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null transparent background, so a touch
        // outside or the back key closes the popup.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        refreshShowCompleteState();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View anchor) {
        // Dismissing first means a call while the popup is open shows it again at this anchor's
        // position.
        dismiss();
        // Shifted left by 160 and up by 10, both passed through ConvertUtils.dp2px before use.
        popupWindow.showAsDropDown(anchor, -ConvertUtils.dp2px(160), -ConvertUtils.dp2px(10));
    }

    // 筛选
    @OnClick(R.id.task_filter)
    void taskFilter() {
        // The cast to AppCompatActivity throws ClassCastException for any other context. The popup
        // is dismissed only after show has been called.
        TaskViewFilterDialog.newInstance(1).show(((AppCompatActivity) context).getSupportFragmentManager(), "task_view_filter");
        dismiss();
    }

    // 任务排序
    @OnClick(R.id.sort_task)
    void sortTask() {
        FourQuadrantsSortDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "sort_quadrants");
        dismiss();
    }

    // 编辑象限
    @OnClick(R.id.edit_quadrants)
    void editQuadrants() {
        FourQuadrantsInfoDialog.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_quadrants");
        dismiss();
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        // Toggles by reading the stored flag and writing its negation, then reads the flag again
        // to choose the new icon and title.
        TaskConfigAction.setFourQuadrantsShowComplete(!TaskConfigAction.isFourQuadrantsShowComplete());
        if (TaskConfigAction.isFourQuadrantsShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
        // The event carries no data, so receivers learn the new value only by reading
        // TaskConfigAction.
        EventBus.getDefault().post(new QuadrantsRefreshEvent());
        dismiss();
    }
}
