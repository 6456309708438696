/*
 * Deletes a task group after moving its tasks to another group the user picks. setGroupToDelete
 * must be called before the dialog is used. Tapping the group name opens GroupChoicePopup, and
 * onGroupChosen stores the chosen group as targetGroup. confirm locks the dialog and runs
 * deleteGroup in the background, which regroups each child task, deletes the group, posts a
 * RefreshEvent over EventBus and then dismisses on the main thread.
 */
package com.welrovel.todolist.dialog.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.popup.GroupChoicePopup;
import com.welrovel.todolist.utils.DelayUtils;

import base.BaseDialog;

import event.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupDeleteDialog extends BaseDialog {

    /**
     * 待删除的分组
     */
    private TaskGroup groupToDelete;

    /**
     * 转移到的目标分组
     */
    private TaskGroup targetGroup;

    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;

    private void dismissIfShowing() {
        // Also called from deleteGroup once the background work ends, so dismiss runs only while
        // the dialog still exists and is visible.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    public static GroupDeleteDialog newInstance() {
        return new GroupDeleteDialog();
    }

    private void initView() {

    }

    /**
     * 删除分组
     */
    private void deleteGroup() {
        // 0 is kept as the group id when no target was chosen, so the tasks are then written with
        // group id 0.
        long targetGroupId = 0;
        if (targetGroup != null) {
            targetGroupId = targetGroup.getCurrentGroupId();
        }

        // 查询分组下的任务，全部更新到新的分组下
        List<Task> children = TaskRepository.getTasksByGroupId(groupToDelete.getCurrentGroupId());
        // A null or empty result skips the loop; the group itself is still deleted.
        if (children != null && children.size() > 0) {
            for (Task task : children) {
                // Tasks are moved before the group is deleted, so once both steps finish none
                // points at the removed group's id.
                task.setGroupId(targetGroupId);
                TaskRepository.updateTaskState(task, false);
            }
        }
        // 删除分组
        TaskGroupAction.deleteTaskGroup(groupToDelete);
        // Posted from the background thread; EventBus delivers it according to each subscriber's
        // thread mode.
        EventBus.getDefault().post(new RefreshEvent());
        // Views may only be touched on the main thread, so the dismiss is handed over there.
        DelayUtils.runOnMainThread(this::dismissIfShowing);
    }

    /**
     * 将目标分组设置到界面
     */
    private void onGroupChosen(GroupChoicePopup groupChoicePopup, TaskGroup taskGroup) {
        // Closes the popup, then shows and stores the choice; a later confirm moves the tasks into
        // this group.
        groupChoicePopup.dismiss();
        groupName.setText(taskGroup.getName());
        targetGroup = taskGroup;
    }

    /**
     * 待删除的分组
     */
    public GroupDeleteDialog setGroupToDelete(TaskGroup taskGroup) {
        this.groupToDelete = taskGroup;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissIfShowing();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Disables the name and cancel controls and swaps the confirm button for the loading view,
        // so no second delete or new target can start while deleteGroup runs.
        groupName.setClickable(false);
        groupName.setFocusable(false);
        cancelBtn.setClickable(false);
        cancelBtn.setFocusable(false);
        confirmBtn.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The database work runs off the main thread; deleteGroup dismisses the dialog when it
        // ends.
        DelayUtils.runInBackground(this::deleteGroup);
    }

    @OnClick(R.id.group_name)
    void groupName() {
        // 弹窗展示分组列表，方便用户选择其他分组
        GroupChoicePopup groupChoicePopup = new GroupChoicePopup(getActivity());
        groupChoicePopup.setItemClickListener(taskGroup -> onGroupChosen(groupChoicePopup, taskGroup));
        // The popup drops down from the name view and is also given groupToDelete.
        groupChoicePopup.showAsDropDownForGroup(groupName, groupToDelete);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_group, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    @Override
    public void onResume() {
        android.view.WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Same sizing as the other dialogs: the screen width minus 30 dp, with the height
        // following the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

}
