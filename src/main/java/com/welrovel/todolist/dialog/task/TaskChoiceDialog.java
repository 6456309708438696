/*
 * Lets the user pick one task or several from a filtered list and returns the pick on confirm.
 * refreshTasks turns the current project, date range, search text, address-only and completed
 * settings into an SQL condition. It queries TaskRepository with that condition, drops habits not
 * due today, and places each parent's descendants right after it. The project and date popups, the
 * search box and setTasks all change that state and requery. The setters for mode, single choice,
 * address and completed are read when the view is built, so they must come before the dialog is
 * shown.
 */
package com.welrovel.todolist.dialog.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectPopupAdapter;
import com.welrovel.todolist.adapter.task.TaskSelectAdapter;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.popup.DateChoicePopup;
import com.welrovel.todolist.popup.ProjectChoicePopup;
import com.welrovel.todolist.utils.DateUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务选择
 */
public class TaskChoiceDialog extends BaseDialog {

    /**
     * Values for dateMode: 1 filters by the current project with no date range, 2 by today's
     * range, and 3 applies no range.
     */
    public static final int MODE_PROJECT = 1;
    public static final int MODE_TODAY = 2;
    public static final int MODE_ALL_TIME = 3;

    @BindView(R.id.task_list)
    RecyclerView taskList;

    @BindView(R.id.date_info)
    TextView dateInfo;

    @BindView(R.id.project_info)
    TextView projectInfo;

    @BindView(R.id.search_layout)
    EditText searchLayout;

    @BindView(R.id.btn_clear)
    ImageView btnClear;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    @BindView(R.id.choice_all)
    TextView choiceAll;


    /**
     * Project filter; null means all projects.
     */
    private Project project;

    /**
     * Date choice from the date popup, kept so the popup shows it selected next time; null means
     * all time.
     */
    private Project dateProject;

    /**
     * Range bounds in milliseconds. A startTime of 0 turns the range filter off, and endTime is
     * read only when startTime is non-zero.
     */
    private long startTime;

    private long endTime;

    private int dateMode = MODE_PROJECT;

    /**
     * Tasks to show as preselected; in single mode only the first one is used.
     */
    private List<Task> tasks;

    private TaskSelectAdapter taskAdapter;

    private SingleChoiceListener singleListener;

    private MultiChoiceListener multiListener;

    private boolean singleChoice = true;

    /**
     * 只获取有定位的任务
     */
    private boolean addressOnly = false;

    /**
     * 是否包含已完成任务
     */
    private boolean includeCompleted = false;

    /**
     * Appends parentTask's descendants depth first, right after it: if A has children B (itself
     * parent of D) and C, the list reads A, B, D, C. Children are loaded without the dialog's
     * filters. A complete parent marks each of its direct children, and complete takes priority
     * over give-up.
     */
    private void addChildTasks(List<Task> tasks, Task parentTask) {
        List<Task> childs = TaskRepository.getChildTasks(parentTask.getTaskId());
        parentTask.setChildTask(childs);
        if (childs != null && childs.size() > 0) {
            // 将子任务加至父任务后
            for (Task task : childs) {
                if (parentTask.isComplete()) {
                    task.setParentComplete(true);
                } else if (parentTask.isGiveUp()) {
                    task.setParentGiveUp(true);
                }
                tasks.add(task);
                // 存在子任务则继续添加
                if (task.isHasChild()) {
                    addChildTasks(tasks, task);
                }
            }
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    public static TaskChoiceDialog newInstance() {
        return new TaskChoiceDialog();
    }

    /**
     * Applies the preselection, builds the SQL condition, queries matching tasks and child tasks,
     * then orders the results so children follow their parents.
     */
    private void refreshTasks() {
        taskAdapter.setSelectMode(singleChoice);
        if (singleChoice && tasks != null && tasks.size() > 0) {
            taskAdapter.setSelectedTask(tasks.get(0));
        } else if (!singleChoice) {
            taskAdapter.setSelectedTasks(tasks);
        }
        // Each clause begins with " and ", so the condition is either empty or a chain of
        // and-clauses.
        StringBuilder sqlWhere = new StringBuilder();
        if (!includeCompleted) {
            sqlWhere.append(" and completeTime = 0");
        }
        if (project != null) {
            sqlWhere.append(" and projectId = ").append(project.getProjectId());
        }
        if (startTime != 0) {
            // For types other than 1, a task matches if it is unfinished and started before
            // endTime (startTime > 0), or if it was completed strictly inside the range. Type 1
            // matches only if it started strictly inside the range. For example, with today's
            // range, an unfinished task started yesterday matches.
            sqlWhere.append(String.format(" and ((taskType != 1 and ((completeTime = 0 and startTime < %s and startTime > 0) or (completeTime > %s and completeTime < %s))) or (taskType = 1 and startTime > %s and startTime < %s))"
                    , endTime, startTime, endTime, startTime, endTime));
        }
        if (addressOnly) {
            sqlWhere.append(" and addressId != 0");
        }
        String s = searchLayout.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            // Question marks and single quotes are removed before the text goes into the LIKE
            // pattern. If nothing is left, no title clause is added, so typing ' alone gives no
            // title filter.
            s = s.replace("?", "").replace("'", "");
        }
        if (!TextUtils.isEmpty(s)) {
            sqlWhere.append(" and title like ").append("'%").append(s).append("%'");
        }
        List<Task> filterTask = TaskRepository.getTasksByWhere(sqlWhere.toString());
        if (filterTask != null && filterTask.size() > 0) {
            List<Task> search = new ArrayList<>();
            // 存放所有子任务的map
            Map<Long, Integer> childMap = new HashMap<>();
            // Ids of child tasks that match the same condition; only the keys are used.
            List<Task> childTasks = TaskRepository.getChildTasksByWhere(sqlWhere.toString());
            if (childTasks != null) {
                for (Task task : childTasks) {
                    childMap.put(task.getTaskId(), 0);
                }
            }
            // Habit checks use the start of the current day, whatever range is selected.
            long start = DateUtils.getDayStartMillis(System.currentTimeMillis());
            // A habit not scheduled today is skipped, and so is one already clocked today when
            // completed tasks are excluded. A top-level task is always added; a subtask is added
            // only when its parent id is not a key in childMap.
            for (Task task : filterTask) {
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    if (!RepeatTaskManager.getInstance().isTaskInDay(task, start)) {
                        continue;
                    }
                    if (!includeCompleted && ClockedHistoryRepository.hasClocked(task.getTaskId(), start)) {
                        continue;
                    }
                }
                // 添加一级任务
                if (task.getParentTaskId() == 0) {
                    search.add(task);
                } else if (!childMap.containsKey(task.getParentTaskId())) {
                    search.add(task);
                }
                // 存在子任务则继续添加
                if (task.isHasChild() && !childMap.containsKey(task.getParentTaskId())) {
                    // Descendants are added under the same parent-id test, directly after the task
                    // that owns them.
                    addChildTasks(search, task);
                }
            }
            taskAdapter.setList(search);
            // The tip shows only when the query itself returns nothing. If every match is skipped
            // as a habit, the list is empty and the tip stays hidden.
            tipLayout.setVisibility(View.GONE);
        } else {
            taskAdapter.setList(new ArrayList<>());
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new TaskSelectAdapter(new ArrayList<>());
        taskAdapter.setSelectListener((selected) -> {
            TaskChoiceDialog.this.onSelectionChanged(selected);
        });
        taskList.setAdapter(taskAdapter);
        // A current project of type all forces MODE_ALL_TIME, overriding setDateMode. In project
        // mode the filter starts as the current project.
        if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL) {
            dateMode = MODE_ALL_TIME;
        }
        if (dateMode == MODE_PROJECT) {
            project = MyApplication.getInstance().getCurrentProject();
            projectInfo.setText(project.getName());
        } else if (dateMode == MODE_ALL_TIME) {
            dateInfo.setText("所有时间");
            startTime = 0;
            endTime = 0;
        } else {
            // Any other mode value, including MODE_TODAY, limits the range to today's start and
            // end.
            dateInfo.setText(getString(R.string.today));
            startTime = DateUtils.getDayStartMillis(System.currentTimeMillis());
            endTime = DateUtils.getDayEndMillis(System.currentTimeMillis());
        }
        searchLayout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit toggles the clear button and requeries, so clear() emptying the text
                // also refreshes the list.
                if (TextUtils.isEmpty(s)) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
                refreshTasks();
            }
        });
        // 单选不显示全选
        if (singleChoice) {
            // Select-all is offered only in multi choice.
            choiceAll.setVisibility(View.GONE);
        }
    }

    private static void onSelectionChanged(boolean selected) {
    }


    public TaskChoiceDialog setMultiListener(MultiChoiceListener listener) {
        this.multiListener = listener;
        return this;
    }

    public TaskChoiceDialog setSingleListener(SingleChoiceListener listener) {
        this.singleListener = listener;
        return this;
    }

    /**
     * Null is stored as an empty list. Before the view exists only the field is set, and
     * onCreateView applies it.
     */
    public TaskChoiceDialog setTasks(List<Task> tasks) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        this.tasks = tasks;
        if (taskAdapter != null) {
            refreshTasks();
        }
        return this;
    }

    public TaskChoiceDialog setAddressOnly(boolean addressOnly) {
        this.addressOnly = addressOnly;
        return this;
    }

    /**
     * Read once in initView, so it takes effect only if set before the view is created.
     */
    public TaskChoiceDialog setDateMode(int dateMode) {
        this.dateMode = dateMode;
        return this;
    }

    public TaskChoiceDialog setIncludeCompleted(boolean includeCompleted) {
        this.includeCompleted = includeCompleted;
        return this;
    }

    public TaskChoiceDialog setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.choice_all)
    @SuppressLint("NotifyDataSetChanged")
    void choiceAll() {
        // The button's text holds the state. When it reads choice_all, every row now in the
        // adapter is selected and the text flips; otherwise the selection is emptied.
        if (choiceAll.getText().equals(getString(R.string.choice_all))) {
            choiceAll.setText(R.string.cancel_choice_all);
            taskAdapter.setSelectedTasks(new ArrayList<>(taskAdapter.getData()));
        } else {
            choiceAll.setText(R.string.choice_all);
            taskAdapter.setSelectedTasks(new ArrayList<>());
        }
        // Redraws every row so the check marks match the new selection.
        taskAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.choice_date)
    void choiceDate() {
        DateChoicePopup popup = new DateChoicePopup(getContext());
        popup.setOnItemClickListener(new ProjectPopupAdapter.OnProjectClickListener() {
            @Override
            public void onProjectSelected(Project project) {
                popup.dismiss();
                // Only a date-type project supplies a range; null or any other type resets to all
                // time.
                if (project != null && project.getProjectType() == Project.TYPE_DATE) {
                    dateInfo.setText(project.getName());
                    dateProject = project;
                    startTime = DateUtils.getProjectStartMillis(project);
                    endTime = DateUtils.getProjectEndMillis(project);
                } else {
                    dateInfo.setText(R.string.all_time);
                    dateProject = null;
                    startTime = 0;
                    endTime = 0;
                }
                refreshTasks();
            }

            @Override
            public void onExpandChanged() {

            }
        });
        // Preselects the current date choice before the popup opens.
        popup.selectProject(dateProject);
        popup.show(dateInfo);
    }

    @OnClick(R.id.choice_project)
    void choiceProject() {
        ProjectChoicePopup popup = new ProjectChoicePopup(getContext());
        popup.setItemListener(new ProjectPopupAdapter.OnProjectClickListener() {
            @Override
            public void onProjectSelected(Project project) {
                popup.dismiss();
                // A null project or a project id of 0 stands for all projects and clears the
                // filter.
                if (project != null && project.getProjectId() != 0) {
                    projectInfo.setText(project.getName());
                    TaskChoiceDialog.this.project = project;
                } else {
                    projectInfo.setText(R.string.all_project);
                    TaskChoiceDialog.this.project = null;
                }
                refreshTasks();
            }

            @Override
            public void onExpandChanged() {

            }
        });
        popup.selectProject(project);
        popup.showAt(projectInfo);
    }

    @OnClick(R.id.btn_clear)
    void clear() {
        searchLayout.setText("");
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Each mode needs at least one selection. A missing listener still lets the dialog close,
        // with nothing reported.
        if (singleChoice && taskAdapter.getSelectedTask() == null) {
            ToastUtils.showShort(R.string.choice_task_tip);
        } else if (!singleChoice && taskAdapter.getSelectedTasks().size() == 0) {
            ToastUtils.showShort(R.string.choice_one_task_tip);
        } else {
            if (singleChoice) {
                if (singleListener != null) {
                    singleListener.onTaskChosen(taskAdapter.getSelectedTask());
                }
            } else {
                if (multiListener != null) {
                    multiListener.onTasksChosen(taskAdapter.getSelectedTasks());
                }
            }
            dismissDialog();
        }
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
        View view = inflater.inflate(R.layout.dialog_task_choice, container, false);
        ButterKnife.bind(this, view);
        // initView must run before refreshTasks, because it creates the adapter and sets the
        // starting project and range.
        initView();
        refreshTasks();
        return view;
    }

    @Override
    public void onResume() {
        // Makes the dialog 30dp narrower than the screen, with height fitted to its content, once
        // the window exists.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * Receives the single selected task when confirm succeeds in single mode.
     */
    public interface SingleChoiceListener {
        void onTaskChosen(Task task);
    }

    /**
     * Receives all selected tasks when confirm succeeds in multi mode.
     */
    public interface MultiChoiceListener {
        void onTasksChosen(List<Task> tasks);
    }

}
