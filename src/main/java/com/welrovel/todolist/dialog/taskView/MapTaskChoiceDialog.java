/*
 * Lets the user pick tasks of the current project from a list and hands the picks to an
 * OnTaskChoiceListener on confirm. Before showing, the caller supplies the starting selection with
 * setSelectedTasks and the listener with setOnChoiceListener. onCreateView binds the views,
 * creates the adapter in initViews and then fills it in refreshTaskList. The list holds the tasks
 * from findLocationTasks with their descendants, followed by the completed-task query's results
 * while the switch is on, and each switch change rebuilds it. The choose-all label's text also
 * decides whether the next tap selects or clears everything.
 */
package com.welrovel.todolist.dialog.taskView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.task.TaskSelectAdapter;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapTaskChoiceDialog extends DialogFragment {

    @BindView(R.id.task_list)
    RecyclerView taskList;

    @BindView(R.id.choice_all)
    TextView choiceAllText;

    @BindView(R.id.switch_show_complete)
    SwitchButton switchShowComplete;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    /**
     * Created in initViews and reused by every refresh; it holds the shown tasks and the selection
     * that confirm returns.
     */
    private TaskSelectAdapter adapter;
    /**
     * refreshTaskList calls size() on this, so setSelectedTasks has to supply a list before the
     * view is created; choiceAll replaces it with a new list rather than changing it.
     */
    private ArrayList<Task> selectedTasks;
    private OnTaskChoiceListener listener;

    public interface OnTaskChoiceListener {
        void onTasksChosen(List<Task> tasks);
    }

    public static MapTaskChoiceDialog newInstance() {
        return new MapTaskChoiceDialog();
    }

    public MapTaskChoiceDialog setOnChoiceListener(OnTaskChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public MapTaskChoiceDialog setSelectedTasks(ArrayList<Task> selectedTasks) {
        // The caller's own list is stored, not a copy.
        this.selectedTasks = selectedTasks;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_map_task_choice, container, false);
        ButterKnife.bind(this, view);

        // initViews has to run first because refreshTaskList writes into the adapter it creates.
        initViews();
        refreshTaskList();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the screen width less 30 dp converted to pixels, leaving a margin, and the
        // height follows the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void refreshTaskList() {
        adapter.setSelectedTasks(selectedTasks);
        // The same query with the flag true is used by loadCompletedTasks, which runs only while
        // the switch is on.
        List<Task> allTasks = TaskRepository.findLocationTasks(MyApplication.getInstance().getCurrentProject(), false);
        List<Task> completeTasks = new ArrayList<>();
        if (switchShowComplete.isChecked()) {
            completeTasks = loadCompletedTasks();
        }

        if ((allTasks != null && allTasks.size() > 0) || completeTasks.size() > 0) {
            List<Task> tasks = new ArrayList<>();
            // hashMap only serves as a set of ids from findProjectTasksWithAddress; with the set
            // {5}, a task with parent 0 is added, one with parent 5 is left out along with its
            // descendants, and one with parent 7 is added.
            HashMap<Long, Integer> hashMap = new HashMap<>();
            List<Task> excludeTasks = TaskRepository.findProjectTasksWithAddress(MyApplication.getInstance().getCurrentProject(), false);
            if (excludeTasks != null) {
                for (Task task : excludeTasks) {
                    hashMap.put(task.getTaskId(), 0);
                }
            }
            if (allTasks != null) {
                for (Task task : allTasks) {
                    // 一级父任务
                    if (task.getParentTaskId() == 0) {
                        tasks.add(task);
                    } else {
                        // 不在排除列表中
                        if (!hashMap.containsKey(task.getParentTaskId())) {
                            tasks.add(task);
                        }
                    }
                    // 包含子任务
                    if (task.isHasChild() && !hashMap.containsKey(task.getParentTaskId())) {
                        addChildTasks(tasks, task, false);
                    }
                }
            }
            // Completed tasks always go after the others and their descendants.
            tasks.addAll(completeTasks);
            adapter.setNewInstance(tasks);
            // Only the counts are compared: with 4 listed tasks and 4 selected the label reads
            // cancel_choice_all, otherwise choice_all, and choiceAll later reads that label to
            // pick its action.
            if (selectedTasks.size() == tasks.size()) {
                choiceAllText.setText(getString(R.string.cancel_choice_all));
            } else {
                choiceAllText.setText(getString(R.string.choice_all));
            }
            tipLayout.setVisibility(View.GONE);
        } else {
            // With nothing to show, the tip takes the list's place and the adapter is emptied,
            // while the choose-all label keeps its last text.
            tipLayout.setVisibility(View.VISIBLE);
            adapter.setNewInstance(new ArrayList<>());
        }
    }

    private void initViews() {
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskSelectAdapter(new ArrayList<>());
        // The adapter's select callback passes a boolean: true sets the label to
        // cancel_choice_all, and false sets it to choice_all.
        adapter.setSelectListener(selected -> updateChoiceAllText(selected));
        taskList.setAdapter(adapter);

        // Every change of the switch, including one made by switchLayout, rebuilds the whole list.
        switchShowComplete.setOnCheckedChangeListener((buttonView, isChecked) -> onShowCompleteChanged(buttonView, isChecked));
    }

    private void updateChoiceAllText(boolean selected) {
        if (selected) {
            choiceAllText.setText(getString(R.string.cancel_choice_all));
        } else {
            choiceAllText.setText(getString(R.string.choice_all));
        }
    }

    private void onShowCompleteChanged(CompoundButton buttonView, boolean isChecked) {
        refreshTaskList();
    }

    /**
     * Applies the same parent filter and child expansion as refreshTaskList, with the flag true; a
     * null or empty result gives an empty list rather than null, which refreshTaskList relies on
     * when it calls size().
     */
    private List<Task> loadCompletedTasks() {
        List<Task> allTasks = TaskRepository.findLocationTasks(MyApplication.getInstance().getCurrentProject(), true);
        if (allTasks != null && allTasks.size() > 0) {
            List<Task> tasks = new ArrayList<>();
            HashMap<Long, Integer> hashMap = new HashMap<>();
            List<Task> excludeTasks = TaskRepository.findProjectTasksWithAddress(MyApplication.getInstance().getCurrentProject(), true);
            if (excludeTasks != null) {
                for (Task task : excludeTasks) {
                    hashMap.put(task.getTaskId(), 0);
                }
            }
            for (Task task : allTasks) {
                if (task.getParentTaskId() == 0) {
                    tasks.add(task);
                } else {
                    if (!hashMap.containsKey(task.getParentTaskId())) {
                        tasks.add(task);
                    }
                }
                if (task.isHasChild() && !hashMap.containsKey(task.getParentTaskId())) {
                    addChildTasks(tasks, task, true);
                }
            }
            return tasks;
        }
        return new ArrayList<>();
    }

    /**
     * Appends descendants depth first, each child directly followed by its own children, so P with
     * children C1 (itself holding G1) and C2 adds C1, G1, C2 after P. It also stores the fetched
     * list on the parent and marks the children of a completed parent as parent-complete, or else
     * those of a given-up parent as parent-give-up, so a parent that is both only sets
     * parentComplete.
     */
    private void addChildTasks(List<Task> tasks, Task parentTask, boolean showHasCompleteTask) {
        List<Task> childList = TaskRepository.findTasksWithAddress(parentTask.getTaskId(), showHasCompleteTask);
        parentTask.setChildTask(childList);
        if (childList != null && childList.size() > 0) {
            for (Task task : childList) {
                if (parentTask.isComplete()) {
                    task.setParentComplete(true);
                } else if (parentTask.isGiveUp()) {
                    task.setParentGiveUp(true);
                }
                tasks.add(task);
                if (task.isHasChild()) {
                    addChildTasks(tasks, task, showHasCompleteTask);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.choice_all)
    void choiceAll() {
        // The label's current text picks the branch, so each branch changes the label and the
        // selection together.
        if (TextUtils.equals(choiceAllText.getText(), getString(R.string.choice_all))) {
            choiceAllText.setText(getString(R.string.cancel_choice_all));
            // The selection is a copy of adapter.getData(), so the selection list does not share its
            // instance with that data.
            selectedTasks = new ArrayList<>(adapter.getData());
            adapter.setSelectedTasks(selectedTasks);
            // Every row is redrawn because any row's selection state may have changed.
            adapter.notifyDataSetChanged();
        } else {
            choiceAllText.setText(getString(R.string.choice_all));
            selectedTasks = new ArrayList<>();
            adapter.setSelectedTasks(selectedTasks);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.switch_layout)
    void switchLayout() {
        // Flipping the switch fires its checked-change listener, which does the reload.
        switchShowComplete.setChecked(!switchShowComplete.isChecked());
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        if (listener != null) {
            // The tasks passed on come from the adapter's selection, not from the selectedTasks
            // field.
            listener.onTasksChosen(adapter.getSelectedTasks());
        }
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }
}
