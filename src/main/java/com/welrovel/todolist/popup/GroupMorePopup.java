/*
 * Context menu for one task group, opened from an anchor view; the group passed to showAsDropDown
 * is kept for the click handlers. Rename, delete, move and sort open dialogs on the hosting
 * AppCompatActivity, while refresh and add-task events travel through the default EventBus.
 * Positioning measures the content and moves the popup up when it would run past the screen bottom
 * above the navigation bar. showAsDropDown must run before any click, or every handler that reads
 * group hits a null field.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.dialog.group.GroupDeleteDialog;
import com.welrovel.todolist.dialog.group.GroupEditDialog;
import com.welrovel.todolist.dialog.group.GroupMoveDialog;
import com.welrovel.todolist.dialog.group.GroupSortDialog;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.utils.DelayUtils;

import event.GroupAddTaskEvent;
import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class GroupMorePopup {
    @BindView(R.id.rename_group)
    LinearLayout renameGroup;

    @BindView(R.id.delete_group)
    LinearLayout deleteGroup;

    /**
     * Set by showAsDropDown and read by the handlers, including addTask's delayed event when it
     * finally runs.
     */
    private CommonGroup group;

    private PopupWindow popupWindow;

    private ViewGroup rootView;

    private Context context;

    public GroupMorePopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_group_more, null);

        ButterKnife.bind(this, rootView);

        popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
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

    public void showAsDropDown(View anchor, CommonGroup group) {
        this.group = group;
        // Group id 0 hides rename and delete. Other ids show them again, which matters because the
        // same instance is reused.
        if (group.getGroupId() == 0) {
            renameGroup.setVisibility(View.GONE);
            deleteGroup.setVisibility(View.GONE);
        } else {
            renameGroup.setVisibility(View.VISIBLE);
            deleteGroup.setVisibility(View.VISIBLE);
        }
        dismiss();
        // Screen coordinates of the anchor; location[1] is its top edge in pixels.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measuring with 0, 0 (UNSPECIFIED) gives the popup's natural height before it is shown.
        rootView.measure(0, 0);
        // Shift the popup up by the amount it would overflow the bottom of the screen
        int x = 0;
        // Bottom of the popup on screen = anchor top + popup height + anchor height, compared with
        // ScreenUtils.getScreenHeight() minus BarUtils.getNavBarHeight().
        if (location[1] + rootView.getMeasuredHeight() + anchor.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            // Example: anchor top 1800 px, popup height 400, anchor height 100, screen height 2200
            // and nav bar 100. The sum of 2300 exceeds 2100, so x is 200 and the popup is raised
            // by that much more.
            x = location[1] + rootView.getMeasuredHeight() + anchor.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // Lifted by a base 20 through ConvertUtils.dp2px, plus any overflow x.
        popupWindow.showAsDropDown(anchor, 0, -ConvertUtils.dp2px(20) - x);
    }

    // 重命名分组
    @OnClick(R.id.rename_group)
    void renameGroup() {
        // Looks the group up again by id. If it is no longer found, nothing opens and the popup
        // stays shown.
        TaskGroup taskGroup = TaskGroupAction.findGroup(group.getGroupId());
        if (taskGroup != null) {
            GroupEditDialog.newInstance()
                    .setGroup(taskGroup)
                    .setListener(group1 -> postGroupRefreshEvent(group1))
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_group");
            dismiss();
        }
    }

    // 移动任务
    @OnClick(R.id.move_task_to)
    void moveTaskTo() {
        TaskGroup taskGroup = TaskGroupAction.findGroup(group.getGroupId());
        // When the group is not found, a second lookup passes the current project's id to
        // findGroup.
        if (taskGroup == null) {
            taskGroup = TaskGroupAction.findGroup(MyApplication.getInstance().getCurrentProject().getProjectId());
        }
        if (taskGroup != null) {
            GroupMoveDialog.newInstance()
                    .setCurrentGroup(taskGroup)
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "move_group");
        }
        // Unlike rename and delete, this closes the popup even when no group was found.
        dismiss();
    }

    private static void postGroupRefreshEvent(TaskGroup group) {
        EventBus.getDefault().post(new RefreshEvent());
    }

    private static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    // 分组排序
    @OnClick(R.id.group_sort)
    void groupSort() {
        // The sort dialog's callback posts a RefreshEvent when it runs.
        GroupSortDialog.newInstance().setCallback(() -> postRefreshEvent()).show(((AppCompatActivity) context).getSupportFragmentManager(), "sort_group");
        dismiss();
    }

    // 删除分组
    @OnClick(R.id.delete_group)
    void deleteGroup() {
        TaskGroup taskGroup = TaskGroupAction.findGroup(group.getGroupId());
        if (taskGroup != null) {
            // Only a group still found by findGroup is handed to the delete dialog; otherwise the
            // popup stays open.
            GroupDeleteDialog.newInstance().setGroupToDelete(taskGroup).show(((AppCompatActivity) context).getSupportFragmentManager(), "delete_group");
            dismiss();
        }
    }

    // 添加任务
    @OnClick(R.id.add_task)
    void addTask() {
        // The popup closes first, and the GroupAddTaskEvent is posted 100 ms later.
        dismiss();
        // 延迟发送事件
        DelayUtils.runDelayed(() -> postGroupChangedEvent(), 100);
    }

    private void postGroupChangedEvent() {
        // group is read when the delayed task runs. A showAsDropDown with another group within
        // those 100 ms would change the id that is sent.
        EventBus.getDefault().post(new GroupAddTaskEvent(group.getGroupId()));
    }
}
