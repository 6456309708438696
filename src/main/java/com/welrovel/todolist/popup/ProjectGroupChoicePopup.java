/*
 * Shows a two-part picker beside an anchor view: a list of projects and, when the chosen project
 * has real groups, a list of its groups. Every show method stores the anchor and a placement mode,
 * reloads both lists, measures the content, opens the window and then forces it to the measured
 * size. Choosing a project reloads its groups and either resizes the open window or closes it,
 * while choosing a group always closes it. Both report through OnGroupChosenListener with the
 * current project and, after a project choice, a null group. The project field is shared by the
 * project list, the group query and the add-group dialog.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectPopupAdapter;
import com.welrovel.todolist.adapter.TaskGroupAdapter;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.dialog.group.GroupEditDialog;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 清单分组选择弹窗
 */
public class ProjectGroupChoicePopup {

    /**
     * Must be an AppCompatActivity, because addGroup casts it to reach the fragment manager.
     */
    private Context context;
    private TaskGroupAdapter groupAdapter;
    private ViewGroup contentView;
    private PopupWindow popupWindow;
    @BindView(R.id.project_list)
    MaxHeightRecyclerView projectList;
    @BindView(R.id.group_list)
    MaxHeightRecyclerView groupList;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.group_layout)
    NestedScrollView groupLayout;
    private Project project;

    /**
     * True for the above placements and false for the below ones; updatePosition reads it to reuse
     * the offsets of the last show call.
     */
    private boolean alignRight = true;

    /**
     * Passed to the group dialog as its show-keyboard flag.
     */
    private boolean groupOnly = false;

    private ProjectPopupAdapter projectAdapter;

    private OnGroupChosenListener listener;
    /**
     * Set by each show method and read by updatePosition, so a resize needs a prior show call.
     */
    private View anchorView;

    public ProjectGroupChoicePopup(Context context, Project selectedProject) {
        this.context = context;
        this.project = selectedProject;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_project_group_choice, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window behind keeps input focus while the picker is open.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // 更新popupWindow的状态
        popupWindow.update();

        // 分组列表设置
        groupList.setLayoutManager(new LinearLayoutManager(context));
        groupAdapter = new TaskGroupAdapter(new ArrayList<>());
        groupList.setAdapter(groupAdapter);
        groupAdapter.setOnGroupClickListener(group -> {
            onGroupSelected(group);
        });

        // 清单列表设置
        projectList.setItemAnimator(null);
        projectList.setLayoutManager(new LinearLayoutManager(context));
        projectAdapter = new ProjectPopupAdapter(new ArrayList<>());
        projectAdapter.setSelectedProject(project);
        projectList.setAdapter(projectAdapter);
        projectAdapter.setOnProjectClickListener(new ProjectPopupAdapter.OnProjectClickListener() {
            @Override
            public void onProjectSelected(Project project) {
                // Replaces the shared project, so later group loads, group choices and addGroup
                // all use it.
                ProjectGroupChoicePopup.this.project = project;
                // 查询新清单的分组
                if (loadGroups()) {
                    // 更新popupWindow的宽高
                    updatePosition();
                    // If the project has groups, the popup stays open and is resized to fit them;
                    // otherwise it closes. In both cases the listener receives the project with a
                    // null group.
                    if (listener != null) {
                        listener.onChosen(project, null);
                    }
                } else {
                    dismiss();
                    if (listener != null) {
                        listener.onChosen(project, null);
                    }
                }
            }

            @Override
            public void onExpandChanged() {
                // 更新popupWindow的宽高
                updatePosition();
            }
        });
    }

    /**
     * Runs after the group dialog saves; the window is resized only when the group section is
     * still visible after the reload.
     */
    private void onGroupUpdated(TaskGroup group) {
        // 发送刷新事件
        EventBus.getDefault().post(new RefreshEvent());
        if (loadGroups()) {
            updatePosition();
        }
    }

    /**
     * The popup is dismissed before the listener runs.
     */
    private void onGroupSelected(TaskGroup group) {
        dismiss();
        if (listener != null) {
            listener.onChosen(project, group);
        }
    }

    /**
     * Re-measures with unspecified specs and repeats the offsets used when the popup opened,
     * passing the full measured width and height.
     */
    private void updatePosition() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For the above placement, yoff is minus the measured height, minus the anchor's height,
        // minus 10dp, so the window's bottom sits 10dp above the anchor's top. For the below
        // placement, the window shifts 50dp left with no vertical offset.
        if (alignRight) {
            popupWindow.update(anchorView, 0, -contentView.getMeasuredHeight() - anchorView.getHeight() - ConvertUtils.dp2px(10.0F), contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            popupWindow.update(anchorView, -ConvertUtils.dp2px(50.0F), 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @OnClick(R.id.add_group)
    void addGroup() {
        GroupEditDialog.newInstance().setShowKeyboard(groupOnly)
                .setProject(project).setListener(group -> onGroupUpdated(group))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "add_group");
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void loadProjects() {
        // 查询清单
        List<Project> projects = ProjectRepository.findDisplayProjects(false, false, true, true);
        projectAdapter.setNewInstance(projects);
    }

    /**
     * Returns true and shows the group section only for a non-empty list that is not a single
     * group named with the no_group string. Example: a lone no_group group hides the section and
     * returns false; two groups, one of them no_group, show it.
     */
    public boolean loadGroups() {
        List<TaskGroup> groups = TaskGroupAction.getGroupsByProject(project);
        if (groups != null && groups.size() != 0 &&
                (groups.size() != 1 || !context.getString(R.string.no_group).equals(groups.get(0).getName()))) {
            divider.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.VISIBLE);
            // A selection kept from another project is cleared so no stale group stays
            // highlighted.
            if (groupAdapter.getSelectedGroup() == null ||
                    groupAdapter.getSelectedGroup().getProjectId() != project.getProjectId()) {
                groupAdapter.setSelectedGroup(null);
            }
            groupAdapter.setNewInstance(groups);
            return true;
        }
        divider.setVisibility(View.GONE);
        groupLayout.setVisibility(View.GONE);
        return false;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnGroupChosenListener listener) {
        this.listener = listener;
    }

    public void setSelectedGroup(TaskGroup group) {
        groupAdapter.setSelectedGroup(group);
    }

    public void setGroupOnly(boolean groupOnly) {
        this.groupOnly = groupOnly;
    }

    /**
     * Only the field and the adapter's highlight change; groups are reloaded at the next show
     * call.
     */
    public void setProject(Project project) {
        this.project = project;
        projectAdapter.setSelectedProject(project);
    }

    public void showBelowLeft(View anchorView) {
        alignRight = false;
        this.anchorView = anchorView;
        // Both lists are loaded before measuring so the measured size matches the new content.
        loadProjects();
        loadGroups();
        if (isShowing()) {
            dismiss();
        }
        // Measured before showing, and then update applies that width and height, since the window
        // was created with wrap-content sizes.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A yoff equal to the anchor's height moves the window one anchor height below the
        // anchor's bottom, and 50dp to the left.
        popupWindow.showAsDropDown(anchorView, -ConvertUtils.dp2px(50.0F), anchorView.getHeight());
        popupWindow.update(anchorView, -ConvertUtils.dp2px(50.0F), anchorView.getHeight(), contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void showAbove(View anchorView) {
        alignRight = true;
        this.anchorView = anchorView;
        loadProjects();
        loadGroups();
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: a 600px picker above a 48px anchor at 3x density (10dp = 30px) gets a yoff of
        // -678, putting its bottom 30px above the anchor's top.
        popupWindow.showAsDropDown(anchorView, 0, -contentView.getMeasuredHeight() - anchorView.getHeight() - ConvertUtils.dp2px(10.0F));
        popupWindow.update(anchorView, 0, -contentView.getMeasuredHeight() - anchorView.getHeight() - ConvertUtils.dp2px(10.0F), contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void showBelowRight(View anchorView) {
        alignRight = false;
        this.anchorView = anchorView;
        loadProjects();
        loadGroups();
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Unlike showBelowLeft, the window sits directly under the anchor.
        popupWindow.showAsDropDown(anchorView, -ConvertUtils.dp2px(50.0F), 0);
        popupWindow.update(anchorView, -ConvertUtils.dp2px(50.0F), 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void showAuto(View anchorView) {
        // 位置判断
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int y = ScreenUtils.getScreenHeight();
        // Example: on a 2400px screen the cut-off is 800, so an anchor whose top is at 500 opens
        // below-left and one at 1200 opens above.
        if (location[1] < y / 3) {
            // 下侧弹出
            showBelowLeft(anchorView);
        } else {
            // 上侧弹出
            showAbove(anchorView);
        }
    }

    public void showAboveAnchor(View anchorView) {
        alignRight = true;
        this.anchorView = anchorView;
        loadProjects();
        loadGroups();
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Same placement and offsets as showAbove.
        popupWindow.showAsDropDown(anchorView, 0, -contentView.getMeasuredHeight() - anchorView.getHeight() - ConvertUtils.dp2px(10.0F));
        popupWindow.update(anchorView, 0, -contentView.getMeasuredHeight() - anchorView.getHeight() - ConvertUtils.dp2px(10.0F), contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    /**
     * project is the current choice, and group is null when only a project was picked.
     */
    public interface OnGroupChosenListener {
        void onChosen(Project project, TaskGroup group);
    }
}
