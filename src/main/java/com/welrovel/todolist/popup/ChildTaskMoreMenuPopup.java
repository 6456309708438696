/*
 * Shows a small anchored menu for one task and turns each menu choice into either a callback to
 * the owner or a dialog whose result is written back to the task. The owner creates it with an
 * activity context, calls setTask and setListener, then calls showAt; each handler closes the
 * popup and acts on the task held at that moment. Time, tag and address changes are saved through
 * TaskRepository.updateTaskState, and time details also go through TaskCloudSync. Delete, expand
 * and attribute are passed to the listener. The dialogs are shown through the context cast to
 * AppCompatActivity, so any other context type fails at that cast.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.dialog.AddressChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;

import java.util.ArrayList;
import java.util.List;

public class ChildTaskMoreMenuPopup {
    /**
     * Must be an AppCompatActivity, because data, tag and address cast it to reach the support
     * fragment manager.
     */
    private Context context;

    private PopupWindow popupWindow;

    private ViewGroup contentView;

    /**
     * Read without a null check by data, tag and address, so setTask has to be called before the
     * menu is used.
     */
    private Task task;

    /**
     * May stay null; listener calls are skipped in that case.
     */
    private OnActionListener listener;

    public ChildTaskMoreMenuPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        // Inflated without a parent, then bound so that the @OnClick handlers below receive the
        // menu's clicks.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_child_task_more_menu, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the popup doesn't take key input from the window beneath it. The
        // transparent background together with outside-touchable lets a touch outside the menu
        // dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void showAt(View anchorView) {
        dismissPopup();

        // Measuring with unspecified size gives the content's natural height, which is needed
        // before showing to compute the upward offset.
        contentView.measure(0, 0);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Anchors in the top third of the screen get the menu below them; others get it above. For
        // example, on an 1800 px screen the limit is 600, so an anchor at y = 900 takes the second
        // branch. There, an offset of minus the menu height minus the anchor height moves the menu
        // from under the anchor's bottom edge to end at its top edge.
        if (location[1] < ScreenUtils.getScreenHeight() / 3) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchorView, 0, -contentView.getMeasuredHeight() - anchorView.getHeight());
        }
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Keeps only the tag ids, in the order chosen, and an empty selection stores an empty list.
     */
    private void setTags(List<Tag> tags) {
        List<Long> tagIds = new ArrayList<>();
        for (Tag tag : tags) {
            tagIds.add(tag.getTagId());
        }
        task.setTagList(tagIds);
        TaskRepository.updateTaskState(task, false);
    }


    /**
     * Unlike the other handlers, this one tells the listener before closing the popup.
     */
    @OnClick(R.id.task_expand)
    void taskExpand() {
        if (listener != null) {
            listener.onTaskExpand();
        }
        dismissPopup();
    }

    @OnClick(R.id.delete)
    void delete() {
        dismissPopup();
        if (listener != null) {
            listener.onDelete();
        }
    }

    @OnClick(R.id.data)
    void data() {
        dismissPopup();
        // Habit tasks and other tasks use different time dialogs, and both build their starting
        // value from the current task through TaskCloudSync.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // 习惯
            HabitTimeSetDialog.newInstance()
                    .setTaskTime(TaskCloudSync.buildTaskTimeWithHabit(task))
                    .setListener(new HabitTimeSetDialog.TimeSetListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onConfirm(TaskTime taskTime, String habitId) {
                            // For a habit, the start time also becomes the origin time and the end
                            // time is cleared to 0. The returned time is given this task's id
                            // before it is saved.
                            task.setStartTime(taskTime.getStartTime());
                            task.setOriginTime(taskTime.getStartTime());
                            task.setEndTime(0L);
                            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
                            taskTime.setTaskId(task.getTaskId());
                            TaskCloudSync.saveTaskTime(taskTime);
                            TaskRepository.updateTaskState(task, false);
                        }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceTime");
        } else {
            TaskTimeSetDialog.newInstance()
                    .setTaskTime(TaskCloudSync.buildTaskTime(task))
                    .setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onResult(TaskTime taskTime, String habitId) {
                            // A null result means the time was removed. Start, end and origin drop
                            // to 0, notice info is cleared, and the task's related data is deleted
                            // through TaskCloudSync.
                            if (taskTime == null) {
                                task.setStartTime(0L);
                                task.setEndTime(0L);
                                task.setOriginTime(0L);
                                task.setNoticeInfo(null);
                                TaskCloudSync.deleteTaskRelatedData(task);
                            } else {
                                task.setStartTime(taskTime.getStartTime());
                                task.setEndTime(taskTime.getEndTime());
                                task.setOriginTime(taskTime.getStartTime());
                                task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
                                taskTime.setTaskId(task.getTaskId());
                                TaskCloudSync.saveTaskTime(taskTime);
                                TaskRepository.updateTaskState(task, false);
                            }
                        }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceTime");
        }
    }

    @OnClick(R.id.tag)
    void tag() {
        dismissPopup();
        // The dialog opens with an empty list, and the chosen tags then replace the task's whole
        // tag list through setTags.
        TagChoiceDialog.newInstance(new ArrayList<>())
                .setCallback(tags -> setTags(tags))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.attribute)
    void attribute() {
        dismissPopup();
        if (listener != null) {
            listener.attribute();
        }
    }

    /**
     * A null address is stored as id 0.
     */
    private void setAddress(TaskAddress address) {
        if (address == null) {
            task.setAddressId(0L);
        } else {
            task.setAddressId(address.getAddressId());
        }
        TaskRepository.updateTaskState(task, false);
    }

    @OnClick(R.id.address)
    void address() {
        dismissPopup();
        AddressChoiceDialog.newInstance()
                .setListener(address -> setAddress(address))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceProject");
    }

    /**
     * Implemented by the owner to handle the actions this popup doesn't carry out itself.
     */
    public interface OnActionListener {
        void onDelete();
        void attribute();
        void onTaskExpand();
    }
}
