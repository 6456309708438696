/*
 * A drop-down menu with two rows that flip the project list's detail setting and completed-task
 * setting, both stored in TaskConfigAction. The constructor inflates the layout, binds the row
 * views, sets up the PopupWindow and sets each row's icon and text from the stored settings. A
 * click handler toggles one setting and redraws its row from the new stored value. It then posts a
 * TaskListRefreshEvent on the default EventBus for subscribers to reload, and closes the menu.
 * Each row is drawn by reading TaskConfigAction again, not from state kept in this class.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;

import event.TaskListRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class ProjectTaskMorePopup {

    private PopupWindow popupWindow;

    private ViewGroup contentView;

    private Context context;
    /**
     * Filled in by ButterKnife.bind in initView and null before that, so updateViewState can only
     * run after the bind.
     */
    @BindView(R.id.show_complete_icon)
    ImageView showCompleteIcon;
    @BindView(R.id.show_complete_title)
    TextView showCompleteTitle;
    @BindView(R.id.show_detail_icon)
    ImageView showDetailIcon;
    @BindView(R.id.show_detail_title)
    TextView showDetailTitle;

    public ProjectTaskMorePopup(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * Each row shows the text and icon that go with the opposite of its setting. With detail on it
     * shows simple_mode, and with completed tasks shown it shows hide_complete.
     */
    private void updateViewState() {
        if (TaskConfigAction.isProjectShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }

        if (TaskConfigAction.isProjectShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the root's own layout params are ignored and the window
        // size comes from the WRAP_CONTENT values given below.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_tag_task_more, null);
        ButterKnife.bind(this, contentView);

        // 初始化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable with a background set, so a tap outside the menu or the
        // back key closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // Runs after the bind, when the icon and title fields are set.
        updateViewState();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View view) {
        // Closing first lets a repeat call re-anchor the menu, because showAsDropDown on a window
        // that is already showing does not move it.
        dismiss();
        // The negative offsets shift the window left by 160 and up by 10 units of ConvertUtils.dp2px, so it
        // opens beside the anchor rather than under it.
        popupWindow.showAsDropDown(view, -1 * ConvertUtils.dp2px(160), -1 * ConvertUtils.dp2px(10));
    }

    @OnClick(R.id.show_detail)
    void showDetail() {
        // The setting is toggled and then read back, so the branch below draws the value that
        // TaskConfigAction actually kept. The mapping is the same as in updateViewState.
        TaskConfigAction.setProjectShowDetail(!TaskConfigAction.isProjectShowDetail());
        if (TaskConfigAction.isProjectShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        // The event carries no data, so subscribers have to query the settings again. It is posted
        // before the menu closes.
        EventBus.getDefault().post(new TaskListRefreshEvent());
        dismiss();
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        // The same toggle, redraw, post and dismiss sequence as showDetail, applied to the
        // completed-task setting.
        TaskConfigAction.setProjectShowComplete(!TaskConfigAction.isProjectShowComplete());
        if (TaskConfigAction.isProjectShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
        EventBus.getDefault().post(new TaskListRefreshEvent());
        dismiss();
    }
}
