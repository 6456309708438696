/*
 * Drives a list's batch-edit mode. enterEditMode and exitEditMode swap a top bar and a bottom
 * toolbar in and out. Each toolbar click reads the selected tasks from the TaskListAdapter, writes
 * the change through TaskRepository or TaskCloudSync, and posts a RefreshEvent on EventBus.
 * setTaskAdapter must run before any toolbar click, because every handler dereferences
 * taskAdapter, and it also connects the adapter's count callback to updateChoiceState. Project and
 * group edits walk task trees and share a map of task ids already written, so a task reached both
 * as a selection and as a descendant is written once.
 */
package com.welrovel.todolist.manager.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.project.ProjectChoiceDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.popup.BatchEditHabitMorePopup;
import com.welrovel.todolist.popup.BatchEditMorePopup;
import com.welrovel.todolist.popup.GroupChoicePopup;
import com.welrovel.todolist.view.FloatBallView;

import event.RefreshEvent;
import event.TaskListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class BatchEditManager {

    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.choice_num)
    TextView choiceNum;
    @BindView(R.id.choice_all)
    TextView choiceAll;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.edit_group)
    LinearLayout editGroup;
    @BindView(R.id.group_title)
    TextView groupTitle;
    @BindView(R.id.group_icon)
    ImageView groupIcon;

    /**
     * Cast to AppCompatActivity whenever a dialog is shown, so it must be an AppCompatActivity and
     * not another kind of Context.
     */
    private final Context context;

    /**
     * Set only by enterEditMode and cleared only by exitEditMode; isEditing and isActive report
     * it.
     */
    private boolean editing = false;

    /**
     * 全选或者取消
     */
    private boolean allChosen;

    /**
     * Source of the selection for every action; all click handlers call it without a null check.
     */
    public TaskListAdapter taskAdapter;

    // 分组编辑按钮是否可点击
    private boolean groupEditable = true;

    /**
     * Optional; when null, entering and leaving edit mode simply skip the add button.
     */
    private FloatBallView floatBallView;

    /**
     * Optional; pull-to-refresh is switched off while editing so a swipe cannot reload the list
     * under the selection.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * View that trades places with the bottom toolbar. When it is null, enterEditMode only slides
     * the toolbar in.
     */
    private View anchorView;

    /**
     * The passed layout is the search root for every bound id, so it must contain the top bar, the
     * bottom bar and all their buttons. statusBarHeight becomes top padding so the bar sits below
     * the status bar.
     */
    public BatchEditManager(Context context, RelativeLayout topLayout, int statusBarHeight) {
        this.context = context;
        ButterKnife.bind(this, topLayout);
        this.topLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 移动任务到别的清单
     * @param tasks 任务列表
     * @param project 目标清单
     */
    private void moveTasksToProject(List<Task> tasks, Project project) {
        // Does nothing when the dialog returned no project, or when the target equals the app's
        // current project, not each task's own project.
        if (project == null || project.getProjectId() == MyApplication.getInstance().getCurrentProject().getProjectId()) {
            return;
        }
        boolean isChild;
        // Ids of tasks already written in this batch; only the keys matter and the value 0 is
        // ignored.
        HashMap<Long, Integer> taskIds = new HashMap<>();
        for (Task task : tasks) {
            isChild = false;
            // A selected child whose ancestors are all unselected is detached from its parent and
            // moves as a top-level task. Example: the selection is {C} and C's parent B is not
            // selected, so C loses its parent. If A, B's parent, is selected, C stays under B.
            if (task.getParentTaskId() != 0L && !taskIds.containsKey(task.getTaskId()) && !isAncestorInList(tasks, task)) {
                task.setParentTask(null);
                isChild = true;
            }
            if (!taskIds.containsKey(task.getTaskId())) {
                taskIds.put(task.getTaskId(), 0);
                // Groups belong to a project, so a task that changes project has its group matched
                // by name. The code reuses the target project's group with the same name, or
                // creates one. A group with no name falls back to 0, meaning no group.
                if (task.getProjectId() != project.getProjectId()) {
                    if (task.getGroupId() != 0) {
                        String groupName = TaskGroupAction.getGroupName(task.getGroupId());
                        if (!TextUtils.isEmpty(groupName)) {
                            TaskGroup existGroup = TaskGroupAction.findGroupByProjectAndName(project.getProjectId(), groupName);
                            if (existGroup != null) {
                                task.setGroupId(existGroup.getGroupId());
                            } else {
                                TaskGroup newGroup = new TaskGroup();
                                newGroup.setProjectId(project.getProjectId());
                                newGroup.setName(groupName);
                                TaskGroupAction.createTaskGroup(newGroup);
                                task.setGroupId(newGroup.getGroupId());
                            }
                        } else {
                            task.setGroupId(0L);
                        }
                    }
                }
                task.setProject(project);
                // Descendants follow the parent through moveChildrenToProject, which records each
                // of them in taskIds so a later selected descendant is skipped.
                if (task.isHasChild()) {
                    moveChildrenToProject(taskIds, task, project);
                }
                // Here the flag only means "needs saving"; a task that was both detached and moved
                // is still saved once below.
                isChild = true;
            }
            if (isChild) {
                TaskRepository.updateTaskState(task, false);
            }
        }
        // One refresh for the whole batch, after every write.
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * 设置标签
     */
    private void setTasksGroup(GroupChoicePopup groupChoicePopup, List<Task> tasks, TaskGroup taskGroup) {
        // The popup is closed before writing, so it is already gone while the tasks are saved.
        groupChoicePopup.dismiss();
        boolean isChild;
        HashMap<Long, Integer> taskIds = new HashMap<>();
        for (Task task : tasks) {
            isChild = false;
            // Same detach rule as in moveTasksToProject: a child with no selected ancestor becomes
            // top-level before it takes the new group.
            if (task.getParentTaskId() != 0L && !taskIds.containsKey(task.getTaskId()) && !isAncestorInList(tasks, task)) {
                task.setParentTask(null);
                isChild = true;
            }
            if (!taskIds.containsKey(task.getTaskId())) {
                taskIds.put(task.getTaskId(), 0);
                // Every selected task and all of its descendants get the group's current id,
                // including 0 if that is what the popup returned.
                task.setGroupId(taskGroup.getCurrentGroupId());
                if (task.isHasChild()) {
                    setChildrenGroup(taskIds, task, taskGroup.getCurrentGroupId());
                }
                isChild = true;
            }
            if (isChild) {
                TaskRepository.updateTaskState(task, false);
            }
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Callback from the adapter on every selection change. It stores allChosen so the next
     * choice_all click flips the right way. For example, num 3 with allChosen false shows the
     * count 3 and the "choose all" label.
     */
    private void updateChoiceState(int num, boolean allChosen) {
        this.allChosen = allChosen;
        choiceNum.setText(context.getString(R.string.batch_edit_num, num));
        if (allChosen) {
            choiceAll.setText(R.string.cancel_choice_all);
        } else {
            choiceAll.setText(R.string.choice_all);
        }
    }

    /**
     * Walks up the parent chain by looking up each parent id in TaskRepository, and returns true
     * as soon as an ancestor is in tasks according to List.contains. Example chain C→B→A with
     * selection {A}: B is not in the list and has a parent, so the method recurses with B, finds
     * A, and returns true. A parent that cannot be found ends the walk with false.
     */
    private boolean isAncestorInList(List<Task> tasks, Task task) {
        Task fullTask = TaskRepository.findTaskById(task.getParentTaskId());
        if (fullTask != null) {
            if (tasks.contains(fullTask)) {
                return true;
            } else {
                if (fullTask.getParentTaskId() != 0) {
                    return isAncestorInList(tasks, fullTask);
                } else {
                    return tasks.contains(fullTask);
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 设置所有子任务标签
     */
    private void setChildrenGroup(HashMap<Long, Integer> taskIds, Task parentTask, long groupId) {
        // Children come from the repository in weight order. Each unvisited child is saved at once
        // and then recursed into, so a whole subtree is written depth-first.
        List<Task> tasks = TaskRepository.findChildTasksByWeight(parentTask.getTaskId());
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (Task task : tasks) {
            if (!taskIds.containsKey(task.getTaskId())) {
                taskIds.put(task.getTaskId(), 0);
                task.setGroupId(groupId);
                TaskRepository.updateTaskState(task, false);
                if (task.isHasChild()) {
                    setChildrenGroup(taskIds, task, groupId);
                }
            }
        }
    }

    /**
     * 设置子任务的清单和标签, 递归查找子任务
     */
    public static void applyProjectAndGroup(Task parentTask, Project project, TaskGroup taskGroup) {
        // Unlike the other tree walks, there is no visited map, so every descendant is rewritten.
        // A null group, or one whose current id is 0, leaves the children with no group.
        List<Task> tasks = TaskRepository.findChildTasksByWeight(parentTask.getTaskId());
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (Task task : tasks) {
            task.setProject(project);
            if (taskGroup != null && taskGroup.getCurrentGroupId() != 0L) {
                task.setGroupId(taskGroup.getCurrentGroupId());
            } else {
                task.setGroupId(0L);
            }
            TaskRepository.updateTaskState(task, false);
            if (task.isHasChild()) {
                applyProjectAndGroup(task, project, taskGroup);
            }
        }
    }

    /**
     * 移动任务并且所有子项目到新的清单
     * @param taskIds 已更新的任务
     * @param parentTask 父任务
     * @param project 新清单
     */
    private void moveChildrenToProject(HashMap<Long, Integer> taskIds, Task parentTask, Project project) {
        // Descendants whose project changes have their group cleared to 0, not matched by name as
        // the selected tasks are. Those already in the target project keep their group.
        List<Task> tasks = TaskRepository.findChildTasksByWeight(parentTask.getTaskId());
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (Task task : tasks) {
            if (!taskIds.containsKey(task.getTaskId())) {
                taskIds.put(task.getTaskId(), 0);
                if (task.getProjectId() != project.getProjectId()) {
                    task.setGroupId(0L);
                }
                task.setProject(project);
                TaskRepository.updateTaskState(task, false);
                if (task.isHasChild()) {
                    moveChildrenToProject(taskIds, task, project);
                }
            }
        }
    }

    /**
     * The count shown is read back from the adapter after selectAllTasks, so it reflects what the
     * adapter actually selected.
     */
    @OnClick(R.id.choice_all)
    void choiceAll() {
        if (allChosen) {
            allChosen = false;
            choiceAll.setText(R.string.choice_all);
            taskAdapter.selectAllTasks(false);
            choiceNum.setText(context.getString(R.string.batch_edit_num, taskAdapter.getSelectedTasks().size()));
        } else {
            allChosen = true;
            choiceAll.setText(R.string.cancel_choice_all);
            taskAdapter.selectAllTasks(true);
            choiceNum.setText(context.getString(R.string.batch_edit_num, taskAdapter.getSelectedTasks().size()));
        }
    }

    @OnClick(R.id.close_layout)
    void closeLayout() {
        exitEditMode();
    }

    public void enterEditMode() {
        // The counter starts at 0 but allChosen is left as it was; the adapter's count callback
        // updates both once selection changes.
        editing = true;
        // 初始化选择的数量
        choiceNum.setText(context.getString(R.string.batch_edit_num, 0));
        // 显示底部布局
        if (anchorView != null) {
            ViewAnimationHelper.getInstance(context).slideBottomOutAndShow(bottomLayout, anchorView);
        } else {
            ViewAnimationHelper.getInstance(context).slideBottomOutAndShow(bottomLayout);
        }
        // 显示顶部布局
        ViewAnimationHelper.getInstance(context).slideTopOutAndShow(topLayout);
        // 隐藏悬浮按钮
        if (floatBallView != null) {
            floatBallView.hideAddBtn();
        }
        // 禁用刷新
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        // 显示选择框
        if (this.taskAdapter != null) {
            // setAllSelected(true) only turns on the selection boxes; which tasks are selected is
            // handled separately.
            this.taskAdapter.setAllSelected(true);
        }
        // 分组编辑按钮是否可点击
        if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_NORMAL && groupEditable) {
            editGroup.setClickable(true);
            groupTitle.setTextColor(SkinCompatResources.getColor(context, R.color.black));
            // A null tint restores the icon's own colours after an earlier grey tint.
            groupIcon.setImageTintList(null);
        } else {
            editGroup.setClickable(false);
            groupTitle.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
            groupIcon.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.grey));
        }
        SoundManager.getInstance().playBatchEditSound();
    }

    @OnClick(R.id.delete)
    void delete() {
        List<Task> selectedTasks = taskAdapter.getSelectedTasks();
        // Null and empty selections are both rejected with a toast before any dialog opens.
        if (selectedTasks == null || selectedTasks.size() <= 0) {
            ToastUtils.showShort(R.string.batch_edit_null_tip);
            return;
        }
        CommonTipDialog.newInstance(context.getString(R.string.delete_task_tip), context.getString(R.string.delete))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 删除任务
                        List<Task> deletedTasks = new ArrayList<>();
                        // softDeleteTaskTree returns the tasks it removed, and these are collected
                        // across all selected trees for the TaskListEvent. The loop finishes
                        // before exitEditMode, which clears the adapter's selected list.
                        for (Task task : selectedTasks) {
                            deletedTasks.addAll(TaskRepository.softDeleteTaskTree(task, false));
                        }
                        exitEditMode();
                        EventBus.getDefault().post(new RefreshEvent());
                        EventBus.getDefault().post(new TaskListEvent(deletedTasks));
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");

    }

    public void exitEditMode() {
        editing = false;
        // 切换底部布局
        ViewAnimationHelper.getInstance(context).slideBottomOutAndShow(anchorView, bottomLayout);
        // 隐藏顶部布局
        topLayout.setVisibility(View.GONE);
        // 显示悬浮按钮
        if (floatBallView != null) {
            floatBallView.showAddBtn();
        }
        // 启用刷新
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        // 隐藏选择框
        if (this.taskAdapter != null) {
            this.taskAdapter.setAllSelected(false);
            // The selection is emptied so the next entry into edit mode starts with nothing
            // chosen.
            this.taskAdapter.getSelectedTasks().clear();
        }
        SoundManager.getInstance().playBatchEditSound();
    }

    @OnClick(R.id.edit_date)
    void editDate() {
        List<Task> tasks = taskAdapter.getSelectedTasks();
        if (tasks == null || tasks.size() <= 0) {
            ToastUtils.showShort(R.string.choice_edit_data_tip);
            return;
        }
        // After the scan, checkNormal is true only if no task is a habit, and checkHabit is true
        // only if every task is a habit. Example: for [normal, habit], the first task clears
        // checkHabit and the second clears checkNormal, so the loop stops and the mixed case shows
        // a toast.
        boolean checkNormal = true;
        boolean checkHabit = true;
        for (Task task : tasks) {
            if (task.getTaskType() == Task.TYPE_HABIT) {
                checkNormal = false;
            }
            if (task.getTaskType() != Task.TYPE_HABIT) {
                checkHabit = false;
            }
            if (!checkNormal && !checkHabit) {
                break;
            }
        }
        if (!checkNormal && !checkHabit) {
            ToastUtils.showShort(R.string.can_not_edit_task_habit_tip);
        } else if (checkNormal) {
            // 普通任务
            TaskTimeSetDialog.newInstance()
                    .setTaskTime(null)
                    .setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                        @Override
                        public void onResult(TaskTime taskTime, String tag) {
                            // The selection is read again when the dialog returns, not taken from
                            // the list checked when it opened.
                            List<Task> tasks = taskAdapter.getSelectedTasks();
                            if (tasks == null || tasks.size() <= 0) {
                                return;
                            }
                            for (Task task : tasks) {
                                // A null TaskTime from the dialog means "clear the date": both
                                // times, the origin time and the notice settings go back to empty,
                                // and the stored date data is deleted.
                                if (taskTime == null) {
                                    // 清除日期
                                    task.setStartTime(0);
                                    task.setEndTime(0);
                                    // 重置任务的原始提醒日期，无论什么情况
                                    task.setOriginTime(0);
                                    task.setNoticeInfo(null);
                                    // 删除日期相关的数据
                                    TaskCloudSync.deleteTaskRelatedData(task);
                                } else {
                                    task.setStartTime(taskTime.getStartTime());
                                    task.setEndTime(taskTime.getEndTime());
                                    // 重置任务的原始提醒日期，无论什么情况
                                    task.setOriginTime(taskTime.getStartTime());
                                    task.setNoticeInfo(taskTime.isAppNotice(),
                                            taskTime.isNoticeWechat(),
                                            taskTime.getEmailAddress(),
                                            taskTime.isContinueNotice());
                                    // 添加日期
                                    taskTime.setTaskId(task.getTaskId());
                                    // 清除主键
                                    if (taskTime.getTaskRepeat() != null) {
                                        taskTime.getTaskRepeat().assignBaseObjId(0L);
                                    }
                                    // 清除主键
                                    if (taskTime.getHabitInfo() != null) {
                                        taskTime.getHabitInfo().assignBaseObjId(0L);
                                    }
                                    // 清除ID
                                    if (taskTime.getTaskNotices() != null) {
                                        for (TaskNotice taskNotice : taskTime.getTaskNotices()) {
                                            taskNotice.assignBaseObjId(0L);
                                        }
                                    }
                                    // 保存
                                    TaskCloudSync.saveTaskTime(taskTime);
                                }
                                // Every task is saved whether its date was cleared or set.
                                TaskRepository.updateTaskState(task, false);
                            }
                            EventBus.getDefault().post(new RefreshEvent());
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceTime");
        } else if (checkHabit) {
            // 习惯
            TaskTime habitTime = TaskCloudSync.buildTaskTimeWithHabit(tasks.get(0));
            HabitTimeSetDialog.newInstance()
                    .setTaskTime(habitTime)
                    .setListener(new HabitTimeSetDialog.TimeSetListener() {
                        @Override
                        public void onConfirm(TaskTime taskTime, String tag) {
                            List<Task> tasks = taskAdapter.getSelectedTasks();
                            if (tasks == null || tasks.size() <= 0) {
                                return;
                            }
                            for (Task task : tasks) {
                                task.setStartTime(taskTime.getStartTime());
                                // 重置任务的原始提醒日期，无论什么情况
                                task.setOriginTime(taskTime.getStartTime());
                                // Habits keep only a start time; the end time is always cleared.
                                task.setEndTime(0L);
                                // Notice flags come from the edited taskTime returned by the
                                // dialog.
                                task.setNoticeInfo(taskTime.isAppNotice(),
                                        taskTime.isNoticeWechat(),
                                        taskTime.getEmailAddress(),
                                        taskTime.isContinueNotice());
                                // 添加日期
                                taskTime.setTaskId(task.getTaskId());
                                // 清除主键
                                if (taskTime.getTaskRepeat() != null) {
                                    taskTime.getTaskRepeat().assignBaseObjId(0L);
                                }
                                // 清除主键
                                if (taskTime.getHabitInfo() != null) {
                                    taskTime.getHabitInfo().assignBaseObjId(0L);
                                }
                                // 清除ID
                                if (taskTime.getTaskNotices() != null) {
                                    for (TaskNotice taskNotice : taskTime.getTaskNotices()) {
                                        taskNotice.assignBaseObjId(0L);
                                    }
                                }
                                // 保存
                                TaskCloudSync.saveTaskTime(taskTime);
                                TaskRepository.updateTaskState(task, false);
                            }
                            EventBus.getDefault().post(new RefreshEvent());
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceTime");
        }
    }

    @OnClick(R.id.edit_group)
    void editTag() {
        // 仅在清单类型为0时可编辑分组
        Project selectedProject = MyApplication.getInstance().getCurrentProject();
        if (selectedProject.getProjectType() == Project.TYPE_NORMAL) {
            List<Task> selectedTasks = taskAdapter.getSelectedTasks();
            if (selectedTasks == null || selectedTasks.size() <= 0) {
                ToastUtils.showShort(R.string.batch_edit_null_tip);
                return;
            }
            // 更新状态和所有子类状态
            GroupChoicePopup groupChoicePopup = new GroupChoicePopup(context);
            groupChoicePopup.setProject(selectedProject);
            // The selection taken when the popup opened is what setTasksGroup later changes.
            groupChoicePopup.setItemClickListener(taskGroup -> {
                setTasksGroup(groupChoicePopup, selectedTasks, taskGroup);
            });
            groupChoicePopup.showAsDropDownForProject(editGroup);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Read only by enterEditMode, so a change takes effect the next time edit mode is entered.
     */
    public void setGroupEditEnabled(boolean enabled) {
        this.groupEditable = enabled;
    }

    public void setFloatBallView(FloatBallView floatBallView) {
        this.floatBallView = floatBallView;
    }

    public void setTaskAdapter(TaskListAdapter taskAdapter) {
        this.taskAdapter = taskAdapter;
        // Registers updateChoiceState so the counter and the choose-all label follow every
        // selection change in the adapter.
        this.taskAdapter.setCountListener(this::updateChoiceState);
    }

    @OnClick(R.id.more)
    void more() {
        List<Task> tasks = taskAdapter.getSelectedTasks();
        if (tasks == null || tasks.size() <= 0) {
            ToastUtils.showShort(R.string.batch_edit_null_tip);
            return;
        }
        // Same rule as in editDate: the tasks must be all habits or all non-habits, and a mix
        // shows a toast.
        boolean checkNormal = true;
        boolean checkHabit = true;
        for (Task task : tasks) {
            if (task.getTaskType() == Task.TYPE_HABIT) {
                checkNormal = false;
            }
            if (task.getTaskType() != Task.TYPE_HABIT) {
                checkHabit = false;
            }
            if (!checkNormal && !checkHabit) {
                break;
            }
        }
        if (!checkNormal && !checkHabit) {
            ToastUtils.showShort(R.string.can_not_edit_task_habit_tip);
            return;
        }
        // Each popup gets this manager as a back-reference. The habit popup is shown with showAt
        // and the normal-task popup with showAbove, both anchored on the more button.
        if (checkHabit) {
            // 习惯任务更多
            BatchEditHabitMorePopup morePopup = new BatchEditHabitMorePopup(context);
            morePopup.setTasks(tasks);
            morePopup.setBatchEditManager(BatchEditManager.this);
            morePopup.showAt(more);
        } else {
            // 普通任务
            BatchEditMorePopup morePopup = new BatchEditMorePopup(context);
            morePopup.setTasks(tasks);
            morePopup.setBatchEditManager(BatchEditManager.this);
            morePopup.showAbove(more);
        }
    }

    @OnClick(R.id.edit_project)
    void editProject() {
        List<Task> tasks = taskAdapter.getSelectedTasks();
        if (tasks == null || tasks.size() <= 0) {
            ToastUtils.showShort(R.string.batch_edit_null_tip);
            return;
        }
        // setChildrenOnly(false) is passed to the project dialog. A null choice, or the current
        // project, is ignored inside moveTasksToProject.
        ProjectChoiceDialog.newInstance()
                .setChildrenOnly(false)
                .setCallback(project -> {
                    moveTasksToProject(tasks, project);
                })
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceProject");
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Only the selected tasks are changed, not their descendants, and each is saved on its own.
     * There is no empty check, and address must not be null.
     */
    public void applyAddress(TaskAddress address) {
        List<Task> selectedTasks = taskAdapter.getSelectedTasks();
        for (Task task : selectedTasks) {
            task.setAddressId(address.getAddressId());
            TaskRepository.updateTaskState(task, false);
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * 同 {@link #applyProjectAndGroup(Task, Project, TaskGroup)}
     */
    public static void updateChildProject(Task parentTask, Project project, TaskGroup taskGroup) {
        // Alias that delegates fully, so any change to applyProjectAndGroup applies here too.
        applyProjectAndGroup(parentTask, project, taskGroup);
    }

    /**
     * 同 {@link #setTaskAdapter(TaskListAdapter)}
     */
    public void attachAdapter(TaskListAdapter taskAdapter) {
        // Alias that also registers the count listener through setTaskAdapter.
        setTaskAdapter(taskAdapter);
    }

    /**
     * 同 {@link #setFloatBallView(FloatBallView)}
     */
    public void attachFloatBall(FloatBallView floatBallView) {
        // Alias for setFloatBallView.
        setFloatBallView(floatBallView);
    }

    /**
     * 同 {@link #setFloatBallView(FloatBallView)}
     */
    public void setFloatBall(FloatBallView floatBallView) {
        // Second alias for setFloatBallView.
        setFloatBallView(floatBallView);
    }

    /**
     * 是否处于批量编辑中，同 {@link #isEditing()}
     */
    public boolean isActive() {
        // Alias for isEditing.
        return isEditing();
    }

    /**
     * 退出批量编辑，同 {@link #exitEditMode()}
     */
    public void exitBatchEdit() {
        // Alias that runs the whole exitEditMode sequence, including the sound.
        exitEditMode();
    }

    /**
     * 完成批量编辑，同 {@link #exitEditMode()}
     */
    public void finishEdit() {
        // Alias that runs the whole exitEditMode sequence, including the sound.
        exitEditMode();
    }
}
