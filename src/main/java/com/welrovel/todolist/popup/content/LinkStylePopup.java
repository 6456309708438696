/*
 * Shows a non-focusable popup offering link kinds: a web address, a file, a task, a time, and a
 * member button that only closes the popup. Address, task and time choices open their own dialog
 * or popup and come back through private callbacks that pass a name and link, or a time string, to
 * the listener. The file choice starts a system picker whose result goes to the top activity
 * instead. Each button closes this popup right after starting its follow-up.
 */
package com.welrovel.todolist.popup.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.link.LinkAddressDialog;
import com.welrovel.todolist.dialog.task.TaskChoiceDialog;
import com.welrovel.todolist.entity.TaskKey;
import com.welrovel.todolist.popup.LinkTimePopup;
import com.welrovel.todolist.utils.KeyboardHelper;

public class LinkStylePopup {

    private View anchorView;
    private PopupWindow popupWindow;
    private ViewGroup contentView;
    private Context context;
    public LinkStyleListener listener;

    public LinkStylePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_link_style, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ButterKnife.bind(this, contentView);

    }

    @OnClick(R.id.link_address)
    void linkAddress() {
        // The top activity must be an AppCompatActivity, since it is cast to one to reach the
        // fragment manager; the dialog stays open after this popup is dismissed.
        LinkAddressDialog.newInstance()
                .setListener(this::onLinkAddressChosen)
                .show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "linkAddress");
        dismiss();
    }

    @OnClick(R.id.link_file)
    void linkFile() {
        // The picker accepts any MIME type but only openable content; its result returns to the
        // top activity's onActivityResult under request code 11, not to this popup's listener.
        KeyboardHelper.hideKeyboard(((AppCompatActivity) ActivityUtils.getTopActivity()));
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ActivityUtils.getTopActivity().startActivityForResult(intent, 11);
        dismiss();
    }

    @OnClick(R.id.link_member)
    void linkMember() {
        dismiss();
    }

    @OnClick(R.id.link_task)
    void linkTask() {
        KeyboardHelper.hideKeyboard(((AppCompatActivity) ActivityUtils.getTopActivity()));
        TaskChoiceDialog.newInstance()
                .setIncludeCompleted(true)
                .setDateMode(1)
                .setSingleListener(this::onTaskChosen)
                .show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "linkTask");
        dismiss();
    }

    @OnClick(R.id.link_time)
    void linkTime() {
        // anchorView is set only by showBelow or showBelowRefreshed, so one of them has to run
        // before this button can be tapped.
        LinkTimePopup linkTimePopup = new LinkTimePopup(context);
        linkTimePopup.setListener(this::onTimeChosen);
        linkTimePopup.refreshAndShow(anchorView);
        dismiss();
    }

    private void onLinkAddressChosen(String title, String addressLink) {
        if (listener != null) {
            listener.onLinkSelected(title, addressLink);
        }
        // The keyboard is shown again after an address or task is chosen; the time path does not
        // do this.
        KeyboardHelper.showKeyboard((AppCompatActivity) ActivityUtils.getTopActivity());
    }

    private void onTaskChosen(Task task) {
        if (listener != null) {
            TaskKey taskKey = new TaskKey(task.getTaskId());
            listener.onLinkSelected(task.getTitle(), "task://" + new Gson().toJson(taskKey));
        }
        KeyboardHelper.showKeyboard((AppCompatActivity) ActivityUtils.getTopActivity());
    }

    private void onTimeChosen(String linkTime) {
        if (listener != null) {
            listener.onTimeSelected(linkTime);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(LinkStylePopup.LinkStyleListener listener) {
        this.listener = listener;
    }

    public void showBelow(View anchorView) {
        this.anchorView = anchorView;
        contentView.measure(0,0);
        // Same offset as showBelowRefreshed: for a 100px popup and a 40px anchor it is -140,
        // placing the popup's bottom edge on the anchor's top edge. No dismiss happens first here.
        int i = -contentView.getMeasuredHeight() - anchorView.getHeight();
        popupWindow.showAsDropDown(anchorView, 0, i);
    }

    public void showBelowRefreshed(View anchor) {
        this.anchorView = anchor;
        // Dismissing a showing popup first lets it appear again at the new anchor and current
        // height.
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        int yOffset = -contentView.getMeasuredHeight() - anchor.getHeight();
        popupWindow.showAsDropDown(anchor, 0, yOffset);
    }

    public interface LinkStyleListener {
        void onLinkSelected(String name, String link);

        void onTimeSelected(String time);
    }
}
