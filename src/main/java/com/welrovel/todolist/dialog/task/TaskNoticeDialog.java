/*
 * Shows a dialog that cannot be cancelled and lists tasks whose reminders are due, built from a
 * list of task ids. The ids live in taskIds and are mirrored into the fragment arguments as a long
 * array, so loadTasks can rebuild them after the fragment is recreated. addTasks, updateTaskIds
 * and removeTask keep both copies in step. onCreateView binds the views, creates the adapter and
 * loads the tasks, closing at once when none needs notice. Removing a task cancels its notice, and
 * each of the closing paths stops the voice player.
 */
package com.welrovel.todolist.dialog.task;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskNoticeAdapter;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.VoicePlayer;

import event.FinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TaskNoticeDialog extends DialogFragment {

    /**
     * Arguments key under which the ids are stored as a long[]; a null id is written as 0.
     */
    private static final String TASK_IDS_KEY = "taskIds";

    @BindView(R.id.task_list)
    RecyclerView taskList;

    private TaskNoticeAdapter adapter;
    /**
     * Ids of the tasks to show, in arrival order. It can hold ids whose tasks no longer need
     * notice, because loadTasks filters them only when it builds the rows.
     */
    private List<Long> taskIds;

    /**
     * Returns a dialog with no arguments. Without setTaskIds or addTasks first, loadTasks finds no
     * ids and the dialog closes as soon as its view is created.
     */
    public static TaskNoticeDialog newInstance() {
        return new TaskNoticeDialog();
    }

    /**
     * True when at least one task passes NoticeScheduler.needNotice; false for a null or empty
     * list.
     */
    private boolean hasNoticeTask(List<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        for (Task task : tasks) {
            if (NoticeScheduler.needNotice(task)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task_notice, container, false);
        // Binding must come before initView, which uses taskList, and initView must come before
        // loadTasks, which fills the adapter that initView creates.
        ButterKnife.bind(this, view);
        initView();
        loadTasks();
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width less 30dp. On a 1080px-wide screen at density 3 that is
        // 1080 - 90 = 990px.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // buttons or the code paths below.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Routes any dismissal through onDismissed so the voice playback is stopped.
        getDialog().setOnDismissListener(dialog -> onDismissed(dialog));
        super.onResume();
    }

    private void loadTasks() {
        // The arguments are read only when the in-memory list is missing or empty, as after the
        // fragment is recreated. Ids that addTasks recorded before the view existed are used
        // instead.
        if (taskIds == null || taskIds.isEmpty()) {
            if (getArguments() != null) {
                long[] array = getArguments().getLongArray(TASK_IDS_KEY);
                if (array != null && array.length > 0) {
                    taskIds = new ArrayList<>(array.length);
                    for (long taskId : array) {
                        taskIds.add(taskId);
                    }
                }
            }
        }

        List<Task> tasks = new ArrayList<>();
        if (taskIds != null) {
            for (Long taskId : taskIds) {
                Task task = TaskRepository.getTaskById(taskId);
                // Skips ids whose task fails needNotice and any id already taken, so duplicates in
                // taskIds give one row. Example: ids [5, 7, 5] with both tasks due give two rows,
                // 5 then 7.
                if (NoticeScheduler.needNotice(task) && !NoticeScheduler.containsTaskId(tasks, taskId)) {
                    tasks.add(task);
                }
            }
        }

        // With nothing left to remind about, the voice stops and the dialog closes. The state-loss
        // variant avoids an exception when this runs after the host has saved its state.
        if (tasks.isEmpty()) {
            VoicePlayer.getInstance().stop();
            dismissAllowingStateLoss();
            return;
        }
        // Replaces the whole adapter list, so rows for tasks that no longer need notice disappear.
        adapter.setNewInstance(tasks);
    }

    private void initView() {
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; rows come from loadTasks or addTasks.
        adapter = new TaskNoticeAdapter(new ArrayList<>());
        // The completion callback closes the dialog once the list is empty; the notice callback
        // removes the single task it passes.
        adapter.setCompleteListener(() -> dismissIfEmpty());
        adapter.setNoticeListener(task -> removeTask(task));
        taskList.setAdapter(adapter);
    }

    private void dismissIfEmpty() {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        VoicePlayer.getInstance().stop();
        dismiss();
    }

    private void removeTask(Task task) {
        if (task != null) {
            // Cancels the pending notice for the task before dropping it from the list.
            NoticeReceiver.cancelTaskNotice(task);
            if (taskIds != null) {
                // Boxing to Long selects remove(Object), which removes the matching id value
                // rather than an index.
                taskIds.remove(Long.valueOf(task.getTaskId()));
                // Keeps the arguments copy in step, so a recreated dialog does not bring the task
                // back.
                saveTaskIds();
            }
            if (adapter.getData() != null) {
                // Removes only the first row with the same id, matched by id rather than by
                // instance.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    Task adapterTask = adapter.getData().get(i);
                    if (adapterTask != null && adapterTask.getTaskId() == task.getTaskId()) {
                        adapter.removeAt(i);
                        break;
                    }
                }
            }
        }

        // Runs even for a null task: once no remaining row passes needNotice, the dialog closes
        // through confirmBtn.
        if (!hasNoticeTask(adapter.getData())) {
            confirmBtn();
        }
    }

    private void onDismissed(DialogInterface dialogInterface) {
        dismissDialog();
    }

    // 追加提醒任务，已在列表中的任务原地刷新，否则插入到顶部
    public void addTasks(List<Long> taskIdList) {
        // Empty input leaves everything unchanged, including the saved arguments.
        if (taskIdList == null || taskIdList.isEmpty()) {
            return;
        }
        if (taskIds == null) {
            taskIds = new ArrayList<>();
        }
        for (Long taskId : taskIdList) {
            if (taskId == null || taskId == 0L) {
                continue;
            }
            // Each id is recorded once, even if its task does not need notice now. Before the view
            // exists the adapter is null, so only the ids are kept for loadTasks.
            if (!taskIds.contains(taskId)) {
                taskIds.add(taskId);
            }
            if (adapter != null) {
                Task task = TaskRepository.getTaskById(taskId);
                if (!NoticeScheduler.needNotice(task)) {
                    continue;
                }
                int existIndex = -1;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    Task adapterTask = adapter.getData().get(i);
                    if (adapterTask != null && adapterTask.getTaskId() == taskId) {
                        existIndex = i;
                        break;
                    }
                }
                // A row already showing the task is replaced and redrawn in place; otherwise the
                // task goes to the top. Example: rows [3, 8] and input [8, 9] leave rows [9, 3,
                // 8], with row 8 refreshed.
                if (existIndex >= 0) {
                    adapter.getData().set(existIndex, task);
                    adapter.notifyItemChanged(existIndex);
                } else {
                    adapter.addData(0, task);
                }
            }
        }
        // Saved once after the loop; nothing is written if there are no arguments yet.
        saveTaskIds();
    }

    /**
     * Replaces the listed tasks with the given ids, as when the pending notices are gathered again
     * while this dialog is open. The rows are reloaded at once once the view exists; with no task
     * left the dialog closes.
     */
    public void updateTaskIds(List<Long> taskIdList) {
        // Copies the given list, so later changes here do not reach the caller's list.
        taskIds = taskIdList == null ? new ArrayList<>() : new ArrayList<>(taskIdList);
        saveTaskIds();
        if (adapter != null) {
            // loadTasks filters the new ids again and may close the dialog.
            loadTasks();
        }
    }

    /**
     * Keeps the caller's list itself as taskIds and writes it to the arguments, creating them when
     * absent, so saveTaskIds has a bundle to write into later. Null entries are stored as 0.
     * Returns this for chaining.
     */
    public TaskNoticeDialog setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
        if (taskIds != null) {
            long[] array = new long[taskIds.size()];
            for (int i = 0; i < taskIds.size(); i++) {
                array[i] = taskIds.get(i) != null ? taskIds.get(i) : 0;
            }
            Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
            bundle.putLongArray(TASK_IDS_KEY, array);
            setArguments(bundle);
        }
        return this;
    }

    private void saveTaskIds() {
        // Without arguments, as when setTaskIds was never called with a list, the ids are not
        // persisted.
        Bundle bundle = getArguments();
        if (bundle != null && taskIds != null) {
            long[] array = new long[taskIds.size()];
            for (int i = 0; i < taskIds.size(); i++) {
                array[i] = taskIds.get(i) != null ? taskIds.get(i) : 0;
            }
            bundle.putLongArray(TASK_IDS_KEY, array);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            DialogFragment dialogFragment = DialogFragment.class
                    .getConstructor()
                    .newInstance();
            Field mDismissedField = DialogFragment.class
                    .getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(dialogFragment, false);

            Field mShownByMeField = DialogFragment.class
                    .getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds the fragment with commitAllowingStateLoss, so showing after the host has saved its
        // state does not throw; the transaction runs later on the main thread.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        dismissDialog();
        VoicePlayer.getInstance().stop();
    }

    @OnClick(R.id.absorbed_btn)
    void absorbedBtn() {
        // Collects the incomplete tasks still listed into one FinishEvent and posts it on the
        // default EventBus only when there is at least one. The dialog closes either way.
        List<Task> tasks = adapter.getData();
        FinishEvent finishEvent = new FinishEvent();
        for (Task task : tasks) {
            if (!task.isComplete()) {
                finishEvent.addTask(task);
            }
        }
        if (finishEvent.getTaskList() != null && !finishEvent.getTaskList().isEmpty()) {
            EventBus.getDefault().post(finishEvent);
        }
        dismissDialog();
        VoicePlayer.getInstance().stop();
    }

}
