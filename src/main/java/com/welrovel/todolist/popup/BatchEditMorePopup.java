/*
 * Shows a popup of batch actions for the tasks picked in batch-edit mode and applies the chosen
 * action to each of them. setTasks stores the selection, works out whether every task is complete,
 * pinned, given up or a note, and relabels the toggle rows from that. The click handlers read
 * these flags to decide which way each toggle goes, write each changed task through
 * TaskRepository, and post a RefreshEvent over EventBus. Some actions open a dialog or an activity
 * and finish in its callback. Several of them also end batch mode through the BatchEditManager,
 * when one has been set.
 */
package com.welrovel.todolist.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.activities.share.TaskListShareActivity;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.LevelChoiceDialog;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.DelayDialog;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.ExcelUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

import event.FinishEvent;
import event.RefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The expected order is construct, setTasks, optionally setBatchEditManager, then showAbove. Every
 * click handler reads the tasks list and flags that setTasks fills in. The context must be an
 * AppCompatActivity, because several handlers cast it to get a fragment manager or to start an
 * activity for a result.
 */
public class BatchEditMorePopup {

    /**
     * Built once in initView and reused by every showAbove and dismiss call.
     */
    private PopupWindow popupWindow;

    /**
     * Inflated with no parent. It is kept so showAbove can measure its height before each display.
     */
    private ViewGroup contentView;

    /**
     * These views are filled in by ButterKnife.bind in initView; setTasks changes their text,
     * icons and visibility.
     */
    @BindView(R.id.attribute_name)
    TextView attributeName;
    @BindView(R.id.complete_title)
    TextView completeTitle;
    @BindView(R.id.give_up_title)
    TextView giveUpTitle;
    @BindView(R.id.set_top_title)
    TextView setTopTitle;
    @BindView(R.id.set_top_icon)
    ImageView setTopIcon;
    @BindView(R.id.give_up_icon)
    ImageView giveUpIcon;
    @BindView(R.id.transfer_title)
    TextView transferTitle;
    @BindView(R.id.transfer_icon)
    ImageView transferIcon;
    @BindView(R.id.delay)
    LinearLayout delayLayout;

    /**
     * The caller's list is held by reference, not copied. copy() sorts this same list in place,
     * and copyChildTasks tests membership against it.
     */
    private List<Task> tasks;

    /**
     * Each flag starts true in setTasks and turns false at the first task that breaks it. For an
     * empty list all four stay true. The click handlers use them to choose between doing and
     * undoing an action.
     */
    private boolean allComplete, allTop, allGiveUp, allNoteTask;
    /**
     * Optional. Most handlers check it for null before ending batch mode, but collectAndShare
     * dereferences it directly, so share needs it set.
     */
    private BatchEditManager batchEditManager;
    private Context context;

    public BatchEditMorePopup(Context context) {
        this.context = context;
        initView(context);
    }

    /**
     * The window is focusable and touchable with a transparent background, so tapping outside
     * closes it and it does not paint a box of its own.
     */
    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_batch_edit_more, null);
        // Binding must run before setTasks, because setTasks writes to the bound fields.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background together with setOutsideTouchable(true) lets an outside tap
        // dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        init();
    }

    private void init() {

    }

    /**
     * The flags are recomputed on every call. Example: two tasks, one complete and one not, leaves
     * allComplete false. Only the give-up and transfer rows set a label on both branches. The
     * complete and top rows change only when every task qualifies.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        allComplete = true;
        allTop = true;
        allGiveUp = true;
        allNoteTask = true;
        boolean hasNoStartTime = false;
        for (Task task : tasks) {
            if (allComplete && !task.isComplete()) {
                allComplete = false;
            }
            if (allTop && !task.isTop()) {
                allTop = false;
            }
            if (allGiveUp && !task.isGiveUp()) {
                allGiveUp = false;
            }
            if (allNoteTask && task.getTaskType() != Task.TYPE_NOTE) {
                allNoteTask = false;
            }
            // A single task with start time 0 hides the delay row. Both delay paths shift the
            // start time, so they are offered only when every task has one.
            if (task.getStartTime() == 0) {
                hasNoStartTime = true;
            }

        }
        if (allComplete) {
            completeTitle.setText(R.string.cancel_complete);
        }
        if (allTop) {
            setTopTitle.setText(R.string.cancel_set_top);
            setTopIcon.setImageResource(R.drawable.ic_more_soft_no_top);
        }
        if (allGiveUp) {
            giveUpTitle.setText(R.string.cancel_give_up);
            giveUpIcon.setImageResource(R.drawable.ic_more_soft_not_give_up);
        } else {
            giveUpTitle.setText(R.string.give_up);
            giveUpIcon.setImageResource(R.drawable.ic_more_soft_give_up);
        }
        if (allNoteTask) {
            transferTitle.setText(R.string.transfer_task);
            transferIcon.setImageResource(R.drawable.ic_more_soft_task);
        } else {
            transferTitle.setText(R.string.transfer_note);
            transferIcon.setImageResource(R.drawable.ic_more_soft_note);
        }
        // With an empty list, hasNoStartTime stays false, so the row is shown.
        if (hasNoStartTime) {
            delayLayout.setVisibility(View.GONE);
        } else {
            delayLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * This places the popup right above the anchor view. showAsDropDown aligns the window's top
     * with the anchor's bottom, so it is moved up by its own height plus the anchor's. Example: a
     * popup 300 px tall over an anchor 100 px tall gives yOffset -400, so the popup's bottom meets
     * the anchor's top.
     */
    public void showAbove(View parent) {
        dismiss();
        // A MeasureSpec of 0 is UNSPECIFIED, so the view reports its natural height before it has
        // ever been laid out.
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int yOffset = -(popupHeight + parent.getHeight());
        popupWindow.showAsDropDown(parent,0, yOffset);
    }

    @OnClick(R.id.complete)
    void complete() {
        // If every task is complete, all of them are reopened. Otherwise only the incomplete ones
        // are marked complete, and tasks that are already complete are not written again.
        for (Task task : tasks) {
            if (allComplete) {
                task.setComplete(false);
                TaskRepository.updateTask(task, false);
                TaskRepository.reopenTask(task);
            } else {
                if (!task.isComplete()) {
                    task.setComplete(true);
                    TaskRepository.updateTask(task, false);
                    TaskRepository.processCompletedTask(task);
                    TaskRepository.refreshCompletedTask(task);
                }
            }
        }
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.set_top)
    void setTop() {
        for (Task task : tasks) {
            if (allTop) {
                task.setTop(false);
                TaskRepository.updateTask(task, false);
            } else {
                if (!task.isTop()) {
                    task.setTop(true);
                    TaskRepository.updateTask(task, false);
                }
            }
        }
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.give_up)
    void giveUp() {
        // Giving up also marks a task complete and runs the same completion calls as complete().
        // Undoing clears both flags and reopens the task, so a given-up task never stays complete
        // after being restored.
        for (Task task : tasks) {
            if (allGiveUp) {
                task.setGiveUp(false);
                task.setComplete(false);
                TaskRepository.updateTask(task, false);
                TaskRepository.reopenTask(task);
            } else {
                if (!task.isGiveUp()) {
                    task.setComplete(true);
                    task.setGiveUp(true);
                    TaskRepository.updateTask(task, false);
                    TaskRepository.processCompletedTask(task);
                    TaskRepository.refreshCompletedTask(task);
                }
            }
        }
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.tag)
    void tag() {
        // The dialog opens with no tags preselected. The chosen set then replaces each task's
        // whole tag list in setTagsForTasks.
        TagChoiceDialog.newInstance(new ArrayList<>())
                .setCallback(this::setTagsForTasks)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_tag");
        // The popup closes at once, but the dialog callback still uses this object's tasks list
        // later.
        dismiss();
    }

    @OnClick(R.id.attribute)
    void attribute() {
        LevelChoiceDialog.newInstance().setOnLevelChoiceListener(this::setLevelForTasks)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "level_choice");
        dismiss();
    }

    @OnClick(R.id.address)
    void address() {
        // The chosen position is returned to the hosting activity's result callback, not to this
        // popup, so the activity must apply it to the tasks.
        IntentUtils.startActivityForResult( (Activity) context, PositionChoiceActivity.class, 12);
        dismiss();
    }

    @OnClick(R.id.merge)
    void merge() {
        dismiss();
    }

    @OnClick(R.id.copy)
    void copy() {
        // The list is sorted by getMarginLeft so that a task with a smaller margin than its
        // children is visited first. copyTasks then records those children as copied, and skips
        // them instead of copying them a second time as top-level tasks.
        tasks.sort(Comparator.comparingInt(Task::getMarginLeft));
        // The inner break leaves the child loop, and the outer check stops the scan at the first
        // selected parent that has an unselected child.
        boolean haveNotChoiceChild = false;
        for (Task task : tasks) {
            if (task.isHasChild()) {
                for (Task childTask : task.getChildTask()) {
                    if (!tasks.contains(childTask)) {
                        haveNotChoiceChild = true;
                        break;
                    }
                }
                if (haveNotChoiceChild) {
                    break;
                }
            }
        }
        // Confirming copies all children, including unselected ones. Cancelling copies only
        // selected children. With no such parent, everything is copied without asking.
        if (haveNotChoiceChild) {
            CommonTipDialog
                    .newInstanceWithCancel(context.getString(R.string.copy_child_task_tip), context.getString(R.string.copy_all),
                            context.getString(R.string.copy_choice))
                    .setListener(new CommonTipDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            copyTasks(true);
                        }

                        @Override
                        public void cancel() {
                            copyTasks(false);
                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "copy");
        } else {
            copyTasks(true);
        }

        dismiss();
    }

    /**
     * taskIdList holds the ids of source tasks already copied, either directly or as a descendant.
     * A selected child whose parent came earlier is therefore skipped here. A task whose project
     * fails canAddTask is left out, and one toast reports this after the loop.
     */
    private void copyTasks(boolean choiceAll) {
        boolean isNoCopyProject = false;
        List<Long> taskIdList = new ArrayList<>();
        for (Task task : tasks) {
            if (taskIdList.contains(task.getTaskId())) {
                continue;
            }
            if (TaskRepository.canAddTask(task.getProjectId())) {
                Task newTask = task.copy(true);
                TaskRepository.addTask(newTask);
                // 添加已复制的任务id
                taskIdList.add(task.getTaskId());
                if (task.isHasChild()) {
                    // newTask.getTaskId() is read after addTask, so the new children attach to the
                    // id of the copy just added.
                    taskIdList.addAll(copyChildTasks(task, newTask.getTaskId(), choiceAll));
                }
            } else {
                isNoCopyProject = true;
            }
        }
        if (isNoCopyProject) {
            ToastUtils.showShort(R.string.project_task_much_tip);
        }
        EventBus.getDefault().post(new RefreshEvent());
        if (batchEditManager != null) {
            batchEditManager.exitBatchEdit();
        }
    }

    /**
     * This walks the subtree of the source task as stored in TaskRepository, not the in-memory
     * child list. It returns the ids of every source descendant it copied, so the caller can skip
     * them. A null or empty child list returns an empty list, which ends the recursion.
     */
    private List<Long> copyChildTasks(Task task, long parentTaskId, boolean choiceAll) {
        List<Task> childTaskList = TaskRepository.getChildTasks(task.getTaskId());
        List<Long> copyTaskId = new ArrayList<>();
        if (childTaskList == null || childTaskList.size() <= 0) {
            return copyTaskId;
        }
        for (Task childTask : childTaskList) {
            // A child is copied when choiceAll is true or when it is itself selected. An
            // unselected child is skipped together with its whole subtree, because the recursion
            // sits inside this branch.
            boolean isChoiceTask = tasks.contains(childTask);
            if (choiceAll || isChoiceTask) {
                Task copyChild = childTask.copy(isChoiceTask);
                copyChild.setParentTaskId(parentTaskId);
                TaskRepository.addTask(copyChild);
                // 添加已复制的任务id
                copyTaskId.add(childTask.getTaskId());
                if (childTask.isHasChild()) {
                    copyTaskId.addAll(copyChildTasks(childTask, copyChild.getTaskId(), choiceAll));
                }
            }
        }
        return copyTaskId;
    }

    /**
     * Only incomplete tasks go into the FinishEvent. Complete ones are dropped, so an all-complete
     * selection posts an event with no tasks.
     */
    @OnClick(R.id.absorbed)
    void absorbed() {
        FinishEvent finishEvent = new FinishEvent();
        for (Task task : tasks) {
            if (!task.isComplete()) {
                finishEvent.addTask(task);
            }
        }
        EventBus.getDefault().post(finishEvent);
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.exitBatchEdit();
        }
    }

    /**
     * If every selected task is a note, notes become tasks. Otherwise every plain task becomes a
     * note and its complete flag is cleared. Tasks of any other type are left unchanged in both
     * directions.
     */
    @OnClick(R.id.transfer_note_task)
    void transferNoteTask() {
        for (Task task : tasks) {
            if (allNoteTask) {
                // 便签转任务
                if (task.getTaskType() == Task.TYPE_NOTE) {
                    task.setTaskType(Task.TYPE_TASK);
                    TaskRepository.updateTask(task, false);
                }
            } else {
                // 任务转便签
                if (task.getTaskType() == Task.TYPE_TASK) {
                    task.setTaskType(Task.TYPE_NOTE);
                    task.setComplete(false);
                    TaskRepository.updateTask(task, false);
                }
            }

        }
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.exitBatchEdit();
        }
    }

    @OnClick(R.id.map)
    void map() {
        Bundle bundle = new Bundle();
        // The raw cast requires the list passed to setTasks to be an ArrayList at runtime; any
        // other List type fails here.
        bundle.putParcelableArrayList("taskList", (ArrayList) tasks);
        IntentUtils.startActivityWithBundle(context, PositionTaskActivity.class, bundle);
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.exitBatchEdit();
        }
    }

    @OnClick(R.id.share)
    void share() {
        // The popup closes and batch mode ends straight away. The collection runs in the
        // background and opens the share screen later, behind the loading dialog.
        if (tasks != null && tasks.size() > 0) {
            LoadingDialog loadingDialog = new LoadingDialog(context).init().setMessage(context.getString(R.string.is_init_data_tip));
            loadingDialog.show();
            DelayUtils.runInBackground(() -> collectAndShare(loadingDialog));
        } else {
            ToastUtils.showShort(R.string.no_share_task_tip);
        }
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.exitBatchEdit();
        }
    }

    @OnClick(R.id.export)
    void export() {
        if (tasks == null || tasks.size() == 0) {
            ToastUtils.showShort(R.string.no_export_task_tip);
            return;
        }
        // Non-VIP users get the VIP dialog and nothing is written. The popup also stays open on
        // this path and on the empty-list path.
        if (!VipUtils.isVip()) {
            VipUtils.showVipDialog((AppCompatActivity) context, context.getString(R.string.task_export), context.getString(R.string.vip_task_export_content));
            return;
        }
        // The file name is the export directory, then the app name, then a timestamp from the
        // "_MMddHHmmss" pattern, then ".xls". Exports made in the same second therefore get the
        // same name.
        String filePath = AppConfig.exportDir + context.getString(R.string.app_name) + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss") + ".xls";
        ExcelUtils.exportTaskSheet(filePath);
        // Sharing happens in the completion callback, so it starts only after the asynchronous
        // export has finished writing the file.
        ExcelUtils.exportTasksAsync(tasks, filePath, context, () -> shareExcelFile(filePath));
    }

    /**
     * 分享导出的表格文件
     */
    private void shareExcelFile(String filePath) {
        // If the file is missing when the callback runs, only a toast is shown.
        File file = new File(filePath);
        if (file.exists()) {
            // 创建Intent对象
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // 获取文件的Uri
            Uri fileUri = UriUtils.file2Uri(file);

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("application/vnd.ms-excel");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags on the previous line replaces every flag set so far, so the read grant is
            // added again. This lets the app that receives the chooser result read the content
            // Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_file)));
        } else {
            // 文件不存在
            ToastUtils.showShort(R.string.file_not_exist);
        }

    }

    /**
     * 收集任务
     */
    private void collectAndShare(LoadingDialog loadingDialog) {
        List<Task> shareTaskList = new ArrayList<>();
        // This runs on a background thread. The loop goes through the adapter's items in display
        // order and keeps the Task entries that are also in the selection, so the shared list
        // follows the on-screen order, not the selection order.
        List<?> mapAllTask = batchEditManager.taskAdapter.getData();
        for (Object task : mapAllTask) {
            if (task instanceof Task && tasks.contains(task)) {
                shareTaskList.add((Task) task);
            }
        }
        // The result is passed back to the main thread, because dismissing the dialog and starting
        // an activity are UI work.
        DelayUtils.runOnMain(() -> startShare(loadingDialog, shareTaskList));
    }

    private void startShare(LoadingDialog loadingDialog, List taskList) {
        loadingDialog.dismissDelayed();
        TaskListShareActivity.startShare(context, taskList);
    }

    /**
     * Every selected task gets the same level, whatever level it had before.
     */
    private void setLevelForTasks(int level) {
        for (Task task : tasks) {
            task.setLevel(level);
            TaskRepository.updateTask(task, false);
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    @OnClick(R.id.delay)
    void delay() {
        // With exactly one task, the DelayDialog starts from its end time minus 1 ms, or from its
        // start time when there is no end time. Example: an end time of 1000 gives 999. With two
        // or more tasks, the user types a number of days instead.
        if (tasks.size() == 1) {
            // 单任务推迟时间
            Task task = tasks.get(0);
            long dateTime;
            if (task.getEndTime() == 0) {
                dateTime = task.getStartTime();
            } else {
                dateTime = task.getEndTime() - 1;
            }
            DelayDialog.newInstance().setInitialTime(dateTime)
                    .setCallback(delayDay -> delayTask(task, delayDay))
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "delay");
        } else {
            // 多任务推迟时间
            CommonEditDialog.newInstance(context.getString(R.string.delay),
                            "", context.getString(R.string.input_delay_days_tip), InputType.TYPE_CLASS_NUMBER)
                    .setListener(new CommonEditDialog.OnEditListener() {
                        @Override
                        public void onConfirm(String s) {
                            // Input that is empty or not a number does nothing. The edit dialog
                            // has already closed, and no event is posted.
                            if (!TextUtils.isEmpty(s) && NumberFormatUtils.isNumber(s)) {
                                int delayDay = Integer.parseInt(s);
                                for (Task task : tasks) {
                                    // 24L makes the whole product a long. Example: 25 days is
                                    // 2,160,000,000 ms, which would overflow int (maximum
                                    // 2,147,483,647). An end time of 0 is left at 0, so a task
                                    // with no end does not gain one.
                                    task.setStartTime(task.getStartTime() + delayDay * 24L * 60 * 60 * 1000);
                                    if (task.getEndTime() != 0) {
                                        task.setEndTime(task.getEndTime() + delayDay * 24L * 60 * 60 * 1000);
                                    }
                                    TaskRepository.updateTask(task, false);
                                    // Only the new start time is sent to TaskCloudSync. The
                                    // shifted end time goes through the local updateTask call.
                                    TaskCloudSync.updateStartTime(task.getTaskId(), task.getStartTime());
                                }
                                EventBus.getDefault().post(new RefreshEvent());
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "delay");
        }

        dismiss();
    }

    /**
     * This is the single-task path behind DelayDialog and does the same arithmetic as the
     * multi-task branch. Example: delayDay 2 adds 172,800,000 ms to the start time, and to the end
     * time when it is non-zero.
     */
    private static void delayTask(Task task, int delayDay) {
        task.setStartTime(task.getStartTime() + delayDay * 24L * 60 * 60 * 1000);
        if (task.getEndTime() != 0) {
            task.setEndTime(task.getEndTime() + delayDay * 24L * 60 * 60 * 1000);
        }
        TaskRepository.updateTask(task,false);
        TaskCloudSync.updateStartTime(task.getTaskId(), task.getStartTime());
        EventBus.getDefault().post(new RefreshEvent());
    }

    private void setTagsForTasks(List tagList) {
        List<Long> tgaIds = new ArrayList<>();
        // The raw list from the dialog is assumed to hold Tag objects; any other element type
        // fails with a ClassCastException here.
        for (Tag tag : (List<Tag>)tagList) {
            tgaIds.add(tag.getTagId());
        }
        for (Task task : tasks) {
            // The same tgaIds list object is handed to every task, so the tasks share one list
            // instance.
            task.setTagList(tgaIds);
            TaskRepository.updateTask(task,false);
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Needed for share, which reads the adapter through this manager, and for the actions that end
     * batch mode after running.
     */
    public void setBatchEditManager(BatchEditManager batchEditManager) {
        this.batchEditManager = batchEditManager;
    }
}
