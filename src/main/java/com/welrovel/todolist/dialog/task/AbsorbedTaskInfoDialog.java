/*
 * Shows a list of tasks handed in through setTasks and lets the user open, tick, replace or clear
 * them. Row check changes and the change and clear buttons are passed to an optional Listener, and
 * each button then closes the dialog. While the view exists, a RefreshEvent reloads every held
 * task from TaskRepository and redraws the list. setTasks and setListener (or setCallback) should
 * be called before the dialog is shown, because onCreateView fills the list from the tasks field.
 */
package com.welrovel.todolist.dialog.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter3;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.IntentUtils;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已吸入的任务信息
 */
public class AbsorbedTaskInfoDialog extends DialogFragment {

    @BindView(R.id.task_list)
    RecyclerView taskList;

    /**
     * Tasks currently shown; null until setTasks is called, and onMessageEvent replaces it with
     * freshly loaded copies.
     */
    private ArrayList<Task> tasks;

    private TaskListAdapter3 taskAdapter;

    /**
     * Receiver for button presses and row checks; it may be null, and each call through it is
     * guarded.
     */
    private Listener listener;

    private void dismissDialog() {
        dismiss();
    }

    public static AbsorbedTaskInfoDialog newInstance() {
        return new AbsorbedTaskInfoDialog();
    }

    private void refreshTasks() {
        // The adapter always receives a new list rather than the field itself, and an empty list
        // when tasks is null or empty.
        ArrayList<Task> newTasks = tasks == null ? new ArrayList<>() : new ArrayList<>(tasks);
        if (tasks != null && tasks.size() > 0) {
            taskAdapter.setList(newTasks);
        } else {
            taskAdapter.setList(new ArrayList<>());
        }
    }

    private void initList() {
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Check changes from each row come back through onTaskCheckChanged as a task id and its
        // new checked state.
        taskAdapter = new TaskListAdapter3(false, this::onTaskCheckChanged);
        taskAdapter.setOnItemClickListener((adapter, view, position) -> {
            AbsorbedTaskInfoDialog.this.onItemClick(adapter, view, position);
        });
        taskList.setAdapter(taskAdapter);
    }

    private void onTaskCheckChanged(long taskId, boolean isChecked) {
        if (listener != null) {
            listener.onTaskChecked(taskId, isChecked);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped task from the adapter's current data. Habits open HabitExpandActivity
        // and every other type opens TaskExpandActivity, each with the id under the key taskId.
        Task task = (Task) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        if (task.getTaskType() == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(getContext(), TaskExpandActivity.class, bundle);
        }
    }

    public AbsorbedTaskInfoDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AbsorbedTaskInfoDialog setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.change_btn)
    void change() {
        // The listener is told first; the dialog is dismissed even when no listener is set.
        if (listener != null) {
            listener.onChange();
        }
        dismissDialog();
    }

    @OnClick(R.id.clear_btn)
    void clearBtn() {
        if (listener != null) {
            listener.clear();
        }
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so RefreshEvent arrives only while
        // the view exists and each view lifetime registers exactly once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.dialog_absorbed_task_info, container, false);
        ButterKnife.bind(this, view);
        // initList must run before refreshTasks, because refreshTasks uses the adapter it creates.
        initList();
        refreshTasks();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Each held task is reloaded by id, tasks the repository no longer
     * returns are dropped, and order is kept: ids 5, 7, 9 with 7 deleted become 5, 9.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        List<Task> newTasks = new ArrayList<>();
        for (Task task : tasks == null ? new ArrayList<Task>() : tasks) {
            Task task1 = TaskRepository.getTask(task.getTaskId());
            if (task1 != null) {
                newTasks.add(task1);
            }
        }
        tasks = new ArrayList<>(newTasks);
        refreshTasks();
    }

    @Override
    public void onResume() {
        // Sets the width to the screen width less 30dp, e.g. 1080px at density 3 gives 1080 - 90 =
        // 990px, and lets the height fit the content. This is done here because the dialog window
        // exists by now.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public interface Listener {
        void onChange();

        void onTaskChecked(long taskId, boolean isChecked);

        void clear();
    }

    /**
     * Same as {@link #setListener(Listener)}, for a callback that names the change button
     * onChangeTask.
     */
    public AbsorbedTaskInfoDialog setCallback(Callback callback) {
        // A null callback clears the listener. Otherwise each Listener method forwards to its
        // Callback counterpart: onChange to onChangeTask, onTaskChecked to onTaskCheck, clear to
        // clear.
        return setListener(callback == null ? null : new Listener() {
            @Override
            public void onChange() {
                callback.onChangeTask();
            }

            @Override
            public void onTaskChecked(long taskId, boolean isChecked) {
                callback.onTaskCheck(taskId, isChecked);
            }

            @Override
            public void clear() {
                callback.clear();
            }
        });
    }

    public interface Callback {
        void onChangeTask();

        void onTaskCheck(long taskId, boolean isChecked);

        void clear();
    }
}
