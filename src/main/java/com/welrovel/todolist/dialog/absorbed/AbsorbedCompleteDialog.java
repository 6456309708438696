/*
 * Shows a summary after a focus session: the start and end times, the total time, and the
 * unfinished tasks linked to the session. refreshTaskList gathers the tasks from the Absorbed
 * passed to setAbsorbed, looking each id up in TaskRepository. Check changes and the confirm
 * button are passed to a CompleteListener, which two adapter setters also accept in other callback
 * shapes. The dialog cannot be cancelled and adds itself with a state-loss-tolerant commit.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.welrovel.todolist.adapter.absorbed.AbsorbedCompleteTaskAdapter;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.AbsorbedInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbsorbedCompleteDialog extends DialogFragment {
    @BindView(R.id.task_list)
    RecyclerView taskList;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.total_time)
    TextView totalTime;

    private AbsorbedCompleteTaskAdapter taskAdapter;

    private CompleteListener listener;

    /**
     * Must be given through setAbsorbed before the view is created; when it is null, the time
     * fields stay empty and the no-task tip is shown.
     */
    private Absorbed absorbed;

    @BindView(R.id.no_task_tip)
    TextView noTaskTip;

    public static AbsorbedCompleteDialog newInstance() {
        return new AbsorbedCompleteDialog();
    }

    public AbsorbedCompleteDialog() {

    }

    /**
     * 刷新完成任务列表
     */
    private void refreshTaskList() {
        // 获取任务列表
        List<Task> tasks = new ArrayList<>();
        // Task ids are collected across all session entries, and empty or null id lists are
        // skipped.
        if (absorbed != null && absorbed.getAbsorbedInfoList() != null && absorbed.getAbsorbedInfoList().size() > 0) {
            for (AbsorbedInfo info : absorbed.getAbsorbedInfoList()) {
                if (info.getTaskIds() == null || info.getTaskIds().size() <= 0) {
                    continue;
                }

                for (Long taskId : info.getTaskIds()) {
                    Task task = TaskRepository.getTaskById(taskId);
                    // Keeps only tasks that exist and are not complete, and drops repeats. Entries
                    // [1, 2] and [2, 3], with task 3 complete, yield [1, 2].
                    if (task != null && !task.isComplete() && !tasks.contains(task)) {
                        tasks.add(task);
                    }
                }
            }
        }
        // The tip shows exactly when no unfinished task remains.
        if (tasks.size() > 0) {
            noTaskTip.setVisibility(View.GONE);
        } else {
            noTaskTip.setVisibility(View.VISIBLE);
        }
        taskAdapter.setNewInstance(tasks);
    }

    /**
     * 初始化完成任务列表
     */
    private void initTaskList() {
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new AbsorbedCompleteTaskAdapter(new ArrayList<>());
        // The dialog changes no task itself; each check change is only forwarded to the listener.
        taskAdapter.setOnTaskCheckListener((taskId, done) -> onTaskCheckChanged(taskId, done));
        taskList.setAdapter(taskAdapter);
        if (absorbed != null) {
            // The start and end are formatted separately and joined with " - ".
            timeInfo.setText(DateUtils.formatDateTime(absorbed.getStartTime()) + " - " + DateUtils.formatDateTime(absorbed.getEndTime()));
            totalTime.setText(DateUtils.formatDuration(absorbed.getTotalTime()));
        }
    }

    /**
     * 任务选中回调
     *
     * @param taskId 任务id
     * @param done   完成状态
     */
    private void onTaskCheckChanged(long taskId, boolean done) {
        if (listener != null) {
            listener.onTaskCheck(taskId, done);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            Object dialogFragment = DialogFragment.class.getConstructor(new Class[0]).newInstance(new Object[0]);
            Field myField = DialogFragment.class.getDeclaredField("mDismissed");
            myField.setAccessible(true);
            myField.set(dialogFragment, false);
            myField = DialogFragment.class.getDeclaredField("mShownByMe");
            myField.setAccessible(true);
            myField.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds the fragment through its own transaction with commitAllowingStateLoss, so it can be
        // shown after the host saved its state, but it is lost if that state is restored.
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(this, tag);
        beginTransaction.commitAllowingStateLoss();
    }

    public AbsorbedCompleteDialog setListener(CompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public AbsorbedCompleteDialog setAbsorbed(Absorbed absorbed) {
        this.absorbed = absorbed;
        return this;
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        // The listener is told before the dialog is dismissed.
        if (listener != null) {
            listener.onConfirm();
        }
        dismissDialog();
    }

    /**
     * 关闭弹窗
     */
    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_absorbed_complete, container, false);
        ButterKnife.bind(this, view);
        initTaskList();
        refreshTaskList();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back presses and outside taps do not close it; confirmBtn is the shown way to dismiss.
        getDialog().setCancelable(false);
        // 点击空白处不关闭
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();

    }

    public interface CompleteListener {
        void onConfirm();

        void onTaskCheck(long taskId, boolean done);
    }

    /**
     * Same as {@link #setListener(CompleteListener)}.
     */
    public AbsorbedCompleteDialog setCallback(Callback callback) {
        // A Callback is a CompleteListener, so it is passed through unchanged.
        return setListener(callback);
    }

    /**
     * Same as {@link #setListener(CompleteListener)}, for a listener that names confirm
     * onComplete.
     */
    public AbsorbedCompleteDialog setListener(Listener listener) {
        // Wraps a Listener so onConfirm maps to onComplete and onTaskCheck maps to onTaskChecked,
        // and null stays null. A bare null argument is ambiguous between these overloads, so it
        // needs a cast.
        return setListener(listener == null ? null : new CompleteListener() {
            @Override
            public void onConfirm() {
                listener.onComplete();
            }

            @Override
            public void onTaskCheck(long taskId, boolean done) {
                listener.onTaskChecked(taskId, done);
            }
        });
    }

    /**
     * The same callbacks as CompleteListener.
     */
    public interface Callback extends CompleteListener {
    }

    public interface Listener {
        void onComplete();

        void onTaskChecked(long taskId, boolean isChecked);
    }
}
