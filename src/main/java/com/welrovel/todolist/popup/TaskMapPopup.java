/*
 * Shows the overflow menu of the task map: filter, detail toggle, task selection and share. The
 * constructor inflates and binds the layout and builds a focusable popup that closes on outside
 * touches. It then sets the detail entry's icon and label from the stored setting. The filter and
 * detail entries act on their own: one opens a dialog, the other flips the stored flag and posts a
 * refresh event. Selection and share are handed to the MapActionListener, and every entry closes
 * the popup after acting.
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

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.dialog.filter.TaskViewFilterDialog;

import event.TaskRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class TaskMapPopup {

    private PopupWindow popupWindow;
    private ViewGroup contentView;

    private Context context;

    private MapActionListener listener;

    @BindView(R.id.show_detail_icon)
    ImageView showDetailIcon;

    @BindView(R.id.show_detail_title)
    TextView showDetailTitle;

    @BindView(R.id.task_filter)
    LinearLayout taskFilter;

    public TaskMapPopup(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * The entry offers the opposite of the current mode: with details on it reads simple mode, and
     * with details off it reads show detail.
     */
    private void updateDetailText() {
        if (TaskConfigAction.isShowMapDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_task_map, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable, so the popup takes key input and the back key can close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        popupWindow.update();
        updateDetailText();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(MapActionListener listener) {
        this.listener = listener;
    }

    public void showAsDropDownAtOffset(View view){
        // showAsDropDown ignores calls while the popup is already showing, so closing first lets a
        // repeat call re-anchor to the given view.
        dismiss();
        // Places the popup 160 dp left of and 10 dp above the anchor's bottom-left corner,
        // converted to pixels for the current density.
        popupWindow.showAsDropDown(view,-ConvertUtils.dp2px(160),-ConvertUtils.dp2px(10));
    }

    @OnClick(R.id.task_filter)
    void taskFilter() {
        // The context must be an AppCompatActivity, since its support fragment manager hosts the
        // dialog; any other Context fails the cast.
        TaskViewFilterDialog.newInstance(2).show(((AppCompatActivity) context).getSupportFragmentManager(),"task_view_filter");
        dismiss();
    }


    @OnClick(R.id.show_detail)
    void showDetail() {
        // Flips the stored flag, then reads it back so the label follows the same rule as
        // updateDetailText.
        TaskConfigAction.setShowMapDetail(!TaskConfigAction.isShowMapDetail());
        if (TaskConfigAction.isShowMapDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        // Posting to the default bus lets TaskRefreshEvent subscribers pick up the changed mode.
        EventBus.getDefault().post(new TaskRefreshEvent());
        dismiss();
    }

    @OnClick(R.id.choice_task)
    void choiceTask() {
        if (listener != null) {
            listener.onChoiceTask();
        }
        dismiss();
    }

    @OnClick(R.id.share)
    void share() {
        if (listener != null) {
            listener.onShare();
        }
        dismiss();
    }

    public void hideFilter() {
        // GONE also removes the entry's space from the menu layout.
        taskFilter.setVisibility(View.GONE);
    }

    public interface MapActionListener {
        /**
         * 任务分享
         */
        void onShare();

        /**
         * 任务选择
         */
        void onChoiceTask();
    }

}
