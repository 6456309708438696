/*
 * Applies actions to a set of tasks chosen in batch edit, such as pinning, tags, level, focus,
 * location, map, sharing and spreadsheet export, each from a row of a popup shown above an anchor.
 * The owner must call setTasks before a row is tapped. Sharing also needs setBatchEditManager,
 * because it reads that manager's adapter. Most edits save each task through
 * TaskRepository.updateTaskState and then post one RefreshEvent on EventBus. Dialog rows cast the
 * context to AppCompatActivity.
 */
package com.welrovel.todolist.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.activities.share.TaskListShareActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.LevelChoiceDialog;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.ExcelUtils;
import com.welrovel.todolist.utils.IntentUtils;

import event.FinishEvent;
import event.RefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量编辑习惯更多操作
 */
public class BatchEditHabitMorePopup {

    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup rootView;

    @BindView(R.id.set_top_title)
    TextView setTopTitle;
    @BindView(R.id.set_top_icon)
    ImageView setTopIcon;

    /**
     * True when every task in the current selection is pinned, which includes an empty selection.
     * setTop uses it to choose between unpinning all tasks and pinning the rest.
     */
    private boolean allTop;

    /**
     * Only export and share check this for null. The other rows iterate it directly, so setTasks
     * must run first.
     */
    private List<Task> tasks;

    private BatchEditManager batchEditManager;

    public BatchEditHabitMorePopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_batch_edit_habit_more, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        afterInit();
    }

    private void afterInit() {
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAt(View anchorView) {
        dismiss();
        // Measuring with zero specs gives the popup's height before showing. With an anchor of 120
        // px and a popup of 400 px the y offset is -520, which puts the popup's bottom edge on the
        // anchor's top edge, directly above it.
        rootView.measure(0, 0);
        popupWindow.showAsDropDown(anchorView, 0, -1 * rootView.getMeasuredHeight() - anchorView.getHeight());
    }

    public void setBatchEditManager(BatchEditManager batchEditManager) {
        this.batchEditManager = batchEditManager;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        allTop = true;
        for (Task task : tasks) {
            if (allTop && !task.isTop()) {
                allTop = false;
                break;
            }
        }
        // Only the all-pinned case changes the row, to the cancel text and the unpinned icon.
        // Otherwise the layout's own text and icon stay.
        if (allTop) {
            setTopTitle.setText(R.string.cancel_set_top);
            setTopIcon.setImageResource(R.drawable.ic_more_soft_no_top);
        }
    }

    @OnClick(R.id.absorbed)
    void absorbed() {
        // Only incomplete tasks are added, and the event is posted even when no task qualifies.
        FinishEvent finishEvent = new FinishEvent();
        for (Task task : tasks) {
            if (!task.isComplete()) {
                finishEvent.addTask(task);
            }
        }
        EventBus.getDefault().post(finishEvent);
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.finishEdit();
        }
    }

    @OnClick(R.id.address)
    void address() {
        // Only starts the location picker with request code 12. The popup registers nothing for
        // the result, so any result goes to the activity given as context.
        IntentUtils.startActivityForResult((Activity) context, PositionChoiceActivity.class, 12);
        dismiss();
    }

    @OnClick(R.id.map)
    void map() {
        Bundle bundle = new Bundle();
        // The cast requires tasks to be an ArrayList, and any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList("taskList", (ArrayList<? extends Parcelable>) tasks);
        IntentUtils.startActivityWithBundle(context, PositionTaskActivity.class, bundle);
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.finishEdit();
        }
    }

    @OnClick(R.id.tag)
    void tag() {
        // Opens with no tags preselected. The chosen tags then replace each task's existing tag
        // list rather than being added to it.
        TagChoiceDialog.newInstance(new ArrayList<>())
                .setCallback(tags -> setTagsForTasks(tags))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_tag");
        dismiss();
    }

    private void setTagsForTasks(List<Tag> tags) {

        // The ids are collected once and set on every task, and one RefreshEvent follows all the
        // writes.
        List<Long> tagIds = new ArrayList<>();
        for (Tag tag : tags) {
            tagIds.add(tag.getTagId());
        }
        for (Task task : tasks) {
            task.setTagList(tagIds);
            TaskRepository.updateTaskState(task, false);
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    @OnClick(R.id.attribute)
    void attribute() {
        LevelChoiceDialog.newInstance()
                .setLevelListener(level -> setLevelForTasks(level))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "level_choice");
        dismiss();
    }

    private void setLevelForTasks(int level) {
        for (Task task : tasks) {
            task.setLevel(level);
            TaskRepository.updateTaskState(task, false);
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    @OnClick(R.id.set_top)
    void setTop() {
        for (Task task : tasks) {
            // When allTop is true, every task is unpinned and saved. Otherwise only tasks not yet
            // pinned are changed, so already pinned ones are not written again.
            if (allTop) {
                // 取消置顶
                task.setTop(false);
                TaskRepository.updateTaskState(task, false);
            } else {
                if (!task.isTop()) {
                    task.setTop(true);
                    TaskRepository.updateTaskState(task, false);
                }
            }
        }
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    @OnClick(R.id.export)
    void export() {
        if (tasks == null || tasks.size() == 0) {
            ToastUtils.showShort(R.string.no_export_task_tip);
            return;
        }
        if (VipUtils.isVip()) {
            // 执行导出
            String filePath = AppConfig.exportDir + context.getString(R.string.app_name) + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss") + ".xls";
            // 创建表格
            ExcelUtils.exportTaskSheet(filePath);
            // The file name is exportDir, the app name, an underscore, the current month, day,
            // hour, minute and second at two digits each, and .xls. exportTaskSheet runs first,
            // and the share starts only from the async export's callback.
            ExcelUtils.exportTasksAsync(tasks, filePath, context, () -> {
                shareFile(filePath);
            });
        } else {
            VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.task_export), context.getString(R.string.vip_task_export_content));
        }
    }

    /**
     * 分享文件
     */
    private void shareFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri contentUri = UriUtils.file2Uri(file);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/vnd.ms-excel");
            // setFlags replaces every flag set so far, which clears the read grant added above.
            // The addFlags after it puts the grant back so the receiving app can read the file
            // URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_file)));
        } else {
            ToastUtils.showShort(R.string.file_not_exist);
        }
    }

    @OnClick(R.id.share)
    void share() {
        if (tasks == null || tasks.size() <= 0) {
            ToastUtils.showShort(R.string.no_share_task_tip);
        } else {
            LoadingDialog loadingDialog = new LoadingDialog(context)
                    .init()
                    .setMessage(context.getString(R.string.is_init_data_tip));
            loadingDialog.show();
            // The list is built off the main thread while the loading dialog shows, and the share
            // screen is then started back on the UI thread.
            DelayUtils.runInBackground(() -> {
                buildShareList(loadingDialog);
            });
        }
        dismiss();
        if (batchEditManager != null) {
            batchEditManager.finishEdit();
        }
    }

    private void buildShareList(LoadingDialog loadingDialog) {
        List<Task> shareTasks = new ArrayList<>();
        // 按顺序获取要分享的任务
        for (Object task : batchEditManager.taskAdapter.getData()) {
            if (task instanceof Task && tasks.contains(task)) {
                shareTasks.add((Task) task);
            }
        }
        DelayUtils.runOnUiThread(() -> shareTasks(loadingDialog, shareTasks));
    }

    private void shareTasks(LoadingDialog loadingDialog, List<Task> shareTasks) {
        loadingDialog.dismissDelayed();
        // A new ArrayList is passed, so the share screen gets its own list instead of shareTasks
        // itself.
        TaskListShareActivity.startShare(context, new ArrayList<>(shareTasks));
    }
}
