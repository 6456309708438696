/*
 * Offers two toggles for the tag task list: showing or hiding completed tasks, and simple or
 * detailed mode. The settings live in TaskConfigAction, not in the popup. refreshLabels runs once
 * after binding, so the labels start out matching the stored values. Each toggle flips its
 * setting, reads it back to choose the icon and text, posts TagTaskRefreshEvent so the list can
 * reload, and dismisses the popup. The labels name the action the next tap performs, so while
 * completed tasks are shown the row reads "hide complete".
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

import event.TagTaskRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class TagTaskMorePopup {

    private Context context;

    private ViewGroup contentView;

    private PopupWindow popupWindow;

    /**
     * These four fields are filled by the binding class during ButterKnife.bind, so they must stay
     * non-private.
     */
    @BindView(R.id.show_complete_icon)
    ImageView showCompleteIcon;
    @BindView(R.id.show_complete_title)
    TextView showCompleteTitle;
    @BindView(R.id.show_detail_icon)
    ImageView showDetailIcon;
    @BindView(R.id.show_detail_title)
    TextView showDetailTitle;

    public TagTaskMorePopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.popup_tag_task_more, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // 设置菜单显示状态
        refreshLabels();
    }

    public void hidePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAt(View anchor) {
        // Dismisses first so a second showAt repositions rather than overlaps.
        hidePopup();
        // Opens 160 units left of and 10 units above the anchor's lower-left corner, using ConvertUtils.dp2px
        // for scaling.
        popupWindow.showAsDropDown(anchor, -1 * ConvertUtils.dp2px(160), -1 * ConvertUtils.dp2px(10));
    }

    @OnClick(R.id.show_complete)
    void showComplete() {
        // The branch reads the setting back after writing it, so the label follows the stored
        // value rather than a local guess.
        TaskConfigAction.setTagShowComplete(!TaskConfigAction.isTagShowComplete());
        if (TaskConfigAction.isTagShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
        // 刷新数据
        EventBus.getDefault().post(new TagTaskRefreshEvent());
        // Closes only after posting the event, so the list refresh is requested even though the
        // menu disappears.
        hidePopup();
    }

    @OnClick(R.id.show_detail)
    void showDetail() {
        // Same flip-then-read pattern as showComplete; true means detailed mode, so the label
        // offers simple mode.
        TaskConfigAction.setTagShowDetail(!TaskConfigAction.isTagShowDetail());
        if (TaskConfigAction.isTagShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        // 刷新数据
        EventBus.getDefault().post(new TagTaskRefreshEvent());
        hidePopup();
    }

    /**
     * Only initPopup calls this, so a setting changed elsewhere shows up here after the next
     * toggle or on a new popup instance; its branches must stay in step with showComplete and
     * showDetail.
     */
    private void refreshLabels() {
        // 简洁/详细模式
        if (TaskConfigAction.isTagShowDetail()) {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_simple);
            showDetailTitle.setText(R.string.simple_mode);
        } else {
            showDetailIcon.setImageResource(R.drawable.ic_more_soft_detail);
            showDetailTitle.setText(R.string.show_detail);
        }
        // 是否显示已完成任务
        if (TaskConfigAction.isTagShowComplete()) {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_hide_complete);
            showCompleteTitle.setText(R.string.hide_complete);
        } else {
            showCompleteIcon.setImageResource(R.drawable.ic_more_soft_show_complete);
            showCompleteTitle.setText(R.string.show_complete);
        }
    }
}
