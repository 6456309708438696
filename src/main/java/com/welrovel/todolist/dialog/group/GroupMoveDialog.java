/*
 * Moves every task of one group into another group of the current project. setCurrentGroup
 * supplies the source group before the view is built. onCreateView preselects the first group from
 * TaskGroupAction.getOtherGroups as the target, and tapping the group name opens a
 * GroupChoicePopup to choose another. Confirm locks the controls and shows the loading layout;
 * moveTasks then reassigns and saves each task, posts a RefreshEvent on the default EventBus and
 * dismisses after a delay.
 */
package com.welrovel.todolist.dialog.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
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

public class GroupMoveDialog extends BaseDialog {

    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    @BindView(R.id.icon_more)
    ImageView iconMore;

    /**
     * Required: loadGroupName, moveTasks and the popup all dereference it, so setCurrentGroup must
     * run before the dialog creates its view.
     */
    private TaskGroup currentGroup;
    /**
     * Stays null when the project has no other group and none is picked; moveTasks then assigns
     * group id 0.
     */
    private TaskGroup targetGroup;

    /**
     * Checks for a live, showing dialog because it also runs from a delayed callback that may fire
     * after the dialog was already closed.
     */
    private void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            this.dismiss();
        }
    }

    public static GroupMoveDialog newInstance() {
        return new GroupMoveDialog();
    }

    private void loadGroupName() {
        List<TaskGroup> groups = TaskGroupAction.getOtherGroups(MyApplication.getInstance().getCurrentProject(), currentGroup.getGroupId());
        // With no other groups the label keeps its layout text and targetGroup is left null.
        if (groups.size() > 0) {
            groupName.setText(groups.get(0).getName());
            targetGroup = groups.get(0);
        }
    }

    private void moveTasks() {
        long groupId = 0;
        if (targetGroup != null) {
            groupId = targetGroup.getCurrentGroupId();
        }
        // 查找到该列表下所有任务
        List<Task> tasks = TaskRepository.findGroupTasks(currentGroup.getCurrentGroupId());
        // 循环移动到目标分组
        if (tasks != null && tasks.size() > 0) {
            for (Task task : tasks) {
                task.setGroupId(groupId);
                // Each task is saved with its own call. A null or empty result skips the loop, but
                // the refresh event is still posted and the dialog still dismissed.
                TaskRepository.updateTaskState(task, false);
            }
        }
        EventBus.getDefault().post(new RefreshEvent());
        DelayUtils.runDelayed(this::dismissDialog);
    }

    private void onGroupSelected(GroupChoicePopup popup, TaskGroup taskGroup) {
        popup.dismiss();
        groupName.setText(taskGroup.getName());
        targetGroup = taskGroup;
    }

    public GroupMoveDialog setCurrentGroup(TaskGroup taskGroup) {
        currentGroup = taskGroup;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Disables the picker and cancel and hides confirm, so while the move is pending the
        // target cannot change, the cancel button does nothing and confirm cannot fire twice.
        groupName.setClickable(false);
        groupName.setFocusable(false);
        cancelBtn.setClickable(false);
        cancelBtn.setFocusable(false);
        confirmBtn.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // confirm returns right after switching to the loading state; the move itself is deferred
        // through DelayUtils.runWithDelay.
        DelayUtils.runWithDelay(this::moveTasks);
    }

    @OnClick(R.id.group_name)
    void groupName() {
        GroupChoicePopup groupChoicePopup = new GroupChoicePopup(getActivity());
        groupChoicePopup.setItemClickListener(taskGroup -> onGroupSelected(groupChoicePopup, taskGroup));
        // The popup is anchored under the group name and receives the source group; its listener
        // routes the choice to onGroupSelected, which also closes it.
        groupChoicePopup.showAsDropDownForGroup(groupName, currentGroup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the DialogFragment builds its Dialog, which is why it sits in
        // onCreate.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.dialog_move_group, container, false);
        ButterKnife.bind(this, view);
        // Runs after ButterKnife.bind because it writes to groupName.
        loadGroupName();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the value from ScreenUtils.getScreenWidth() minus 30 from ConvertUtils.dp2px, leaving a margin around the
        // dialog.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        // Reapplied on every resume; for example, a 1080 px wide screen at density 3 gives 1080
        // minus 90 = 990 px.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

}
