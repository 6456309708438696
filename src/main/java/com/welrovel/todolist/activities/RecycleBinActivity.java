/*
 * Shows the deleted tasks of one project, or of all projects, and lets the user search, restore or
 * permanently delete them. onCreate reads the "all" extra, then initViews picks the project scope
 * and wires the adapter, touch helper and search box, and loadDeletedTasks fills the list from
 * TaskRepository. Search, project switching, clear-all, delete and restore each re-read the list
 * through loadDeletedTasks, so the repository is the source of what is shown. Edit mode lives in
 * the adapter and gates multi-select: it brings up bottomLayout, disables the search box and makes
 * the project picker ignore taps until toggleEditMode leaves it.
 */
package com.welrovel.todolist.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.ProjectPopupAdapter;
import com.welrovel.todolist.adapter.task.TaskDeleteAdapter;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.popup.ProjectChoicePopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskDeleteTouchHelper;

import org.greenrobot.eventbus.EventBus;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleBinActivity extends BaseNotFullActivity {

    /**
     * Shown only while clear-all runs on the background thread, and dismissed by finishClear.
     */
    private LoadingDialog loadingDialog;
    /**
     * True when the launching intent carried the "all" extra, in which case the screen starts
     * scoped to a synthesized all-projects entry instead of the current project.
     */
    private boolean allProjects;
    /**
     * Scope passed to every TaskRepository query here. It may be a fresh Project built in
     * initViews that has only a name and icon, and it is replaced when the user picks another
     * project.
     */
    private Project project;

    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.task_search)
    EditText taskSearch;
    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.icon_more)
    ImageView iconMore;

    @BindView(R.id.task_list)
    RecyclerView taskList;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    @BindView(R.id.edit_btn)
    TextView editBtn;
    @BindView(R.id.clear_all)
    TextView clearAll;

    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.choice_all)
    TextView choiceAllText;

    /**
     * Created on the first tap on the project header and reused after that.
     */
    private ProjectChoicePopup projectPopup;

    /**
     * Holds the displayed list, the edit-mode flag and the selection. Its list is replaced as a
     * whole through setList on every reload or filter.
     */
    private TaskDeleteAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_recycler_bin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initViews, which uses it to choose the project scope.
        allProjects = getIntent().getBooleanExtra("all", false);

        // Binding must happen before initViews touches any @BindView field.
        ButterKnife.bind(this);
        initViews();
        loadDeletedTasks();
    }

    /**
     * 拦截返回事件，用于取消多选
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back press while selecting only leaves edit mode and consumes the key. Any other key,
        // or back outside edit mode, falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter.isEditMode()) {
            toggleEditMode();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        if (allProjects) {
            project = new Project();
            project.setName(getString(R.string.all_project));
            project.setIconUrl("ic_project_default");
        } else {
            project = MyApplication.getInstance().getCurrentProject();
            // 项目为空或类型为 1、2 时，默认为全部项目
            if (project == null || project.getProjectType() == Project.TYPE_DATE || project.getProjectType() == Project.TYPE_ALL) {
                project = new Project();
                project.setName(getString(R.string.all_project));
                project.setIconUrl("ic_project_default");
            }
        }
        projectName.setText(project.getName());

        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.shape_bg_white_5));

        // Starts empty; loadDeletedTasks fills it as soon as initViews returns.
        adapter = new TaskDeleteAdapter(new ArrayList<>());
        adapter.setSelectListener(new TaskDeleteAdapter.TaskSelectListener() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                // The adapter calls this back when its select-all state flips, including after
                // toggleSelectAll from choiceAll, so the button label follows it.
                if (selectAll) {
                    choiceAllText.setText(R.string.cancel_choice_all);
                } else {
                    choiceAllText.setText(R.string.choice_all);
                }
            }

            @Override
            public void onTaskLongClick(Task task) {
                // 如果已经处于多选模式，退出多选
                if (adapter.isEditMode()) {
                    toggleEditMode();
                } else {
                    // 开启多选并选中当前
                    adapter.enterEditMode(task);
                    // Unlike toggleEditMode, this path enters edit mode with the pressed task
                    // already selected, and it sets editBtn to the choice_all string rather than
                    // to complete.
                    editBtn.setText(R.string.choice_all);
                    ViewAnimationHelper.getInstance(RecycleBinActivity.this).slideBottomOutAndShow(bottomLayout);
                    // 禁止搜索
                    taskSearch.setEnabled(false);
                }
            }
        });
        taskList.setAdapter(adapter);

        // Hooks TaskDeleteTouchHelper, built with this activity and the adapter, into the list's
        // touch handling.
        TaskDeleteTouchHelper touchHelper = new TaskDeleteTouchHelper(this, adapter);
        new ItemTouchHelper(touchHelper).attachToRecyclerView(taskList);


        // Every edit to the query re-runs the search at once, with no delay, so each keystroke
        // triggers a full reload plus the per-task lookups in filter.
        taskSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query reloads from the repository and then filters; clearing it
                // reloads from the repository and shows every deleted task again.
                if (s.toString().length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                    filter();
                } else {
                    btnClear.setVisibility(View.GONE);
                    loadDeletedTasks();
                }
            }
        });

    }

    /**
     * 转换多选模式，进入多选或退出多选，无论是否进入了多选模式，都刷新按钮状态
     */
    private void toggleEditMode() {
        // The search box is disabled while selecting because any text change would reload the
        // adapter through setList and replace the items the selection was made on.
        if (!adapter.isEditMode()) {
            adapter.setEditMode(true);
            editBtn.setText(R.string.complete);
            ViewAnimationHelper.getInstance(this).slideBottomOutAndShow(bottomLayout);
            // 禁止搜索
            taskSearch.setEnabled(false);
        } else {
            adapter.setEditMode(false);
            editBtn.setText(R.string.edit);
            ViewAnimationHelper.getInstance(this).switchViews(null, bottomLayout);
            // 允许搜索
            taskSearch.setEnabled(true);
        }
    }

    /**
     * Builds the displayed list from the deleted tasks of the scope. It drops deleted subtasks
     * whose parent id is among the tasks returned by getParentTasks, and appends the children of
     * every other task right after it, depth first. The tip shows the count from getDeletedTasks,
     * not the size of the built list.
     */
    private void loadDeletedTasks() {
        List<Task> tasks = TaskRepository.getDeletedTasks(project);
        if (tasks != null && tasks.size() > 0) {
            setContentVisible(true);
            tipText.setText(getString(R.string.delete_num_tip, tasks.size()));
            // 添加所有的主任务
            List<Task> result = new ArrayList<>();
            // Used only as a set of task ids; the Integer value is never read.
            Map<Long, Integer> taskIds = new HashMap<>();
            List<Task> notDeleteTasks = TaskRepository.getParentTasks(project);
            if (notDeleteTasks != null) {
                for (Task task : notDeleteTasks) {
                    taskIds.put(task.getTaskId(), 0);
                }
            }
            // Example: for deleted tasks A (parent 0, has children) and B (parent 7), with task 7
            // present in taskIds, A is added and its children follow it, while B is skipped both
            // as an item and for child expansion.
            for (Task task : tasks) {
                // 主任务
                if (task.getParentTaskId() == 0) {
                    result.add(task);
                } else if (!taskIds.containsKey(task.getParentTaskId())) {
                    result.add(task);
                }
                // 有子任务
                if (task.isHasChild() && !taskIds.containsKey(task.getParentTaskId())) {
                    appendChildTasks(result, task);
                }
            }
            adapter.setList(result);
        } else {
            // Only the views are switched here. The adapter list is not cleared, just hidden
            // together with taskList.
            setContentVisible(false);
        }

    }

    /**
     * 递归添加所有子任务
     *
     * @param list    列表
     * @param taskBean 父任务
     */
    private void appendChildTasks(List<Task> list, Task taskBean) {
        // Each child list is fetched by task id and also stored on the parent with setChildTask.
        // The recursion goes as deep as the subtasks are nested.
        List<Task> childTasks = TaskRepository.getChildTasks(taskBean.getTaskId());
        taskBean.setChildTask(childTasks);
        if (childTasks != null && childTasks.size() > 0) {
            for (Task childTaskBean : childTasks) {
                // Completion takes precedence, so a parent that is both complete and given up
                // marks its children only as parent-complete. Only direct children are flagged
                // here; deeper levels take their flags from their own parent in the recursive
                // call.
                if (taskBean.isComplete()) {
                    childTaskBean.setParentComplete(true);
                } else if (taskBean.isGiveUp()) {
                    childTaskBean.setParentGiveUp(true);
                }
                list.add(childTaskBean);
                if (childTaskBean.isHasChild()) {
                    appendChildTasks(list, childTaskBean);
                }
            }
        }
    }

    /**
     * 根据是否有数据，更改界面部分显示
     *
     * @param isContentVisible true：有数据
     */
    private void setContentVisible(boolean isContentVisible) {
        if (isContentVisible) {
            editBtn.setVisibility(View.VISIBLE);
            clearAll.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            taskList.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.GONE);
            clearAll.setVisibility(View.GONE);
            // The empty state writes a count of 0 itself, overriding any count that
            // loadDeletedTasks or filter wrote earlier.
            tipText.setText(getString(R.string.delete_num_tip, 0));
            tipLayout.setVisibility(View.VISIBLE);
            taskList.setVisibility(View.GONE);
        }
    }

    /**
     * 过滤任务
     */
    private void filter() {
        // Re-reads the deleted tasks first, so the query is matched against the full list rather
        // than against a previous result.
        loadDeletedTasks();
        // Matching uses case-sensitive String.contains. For example, the query "Mil" matches a
        // title "Milk" but not "milk".
        String filterStr = taskSearch.getText().toString();
        List<Task> filterTasks = new ArrayList<>();
        List<Task> datas = adapter.getData();
        // Content and address are looked up in the database for every task before any matching,
        // even when the title would already match.
        for (Task task : datas) {
            String content = null;
            if (task.getContentId() != 0) {
                TaskContent taskContent = TaskContentAction.getTaskContent(task.getContentId());
                if (taskContent != null) {
                    content = taskContent.getContent();
                }
            }
            String addressName = null;
            if (task.getAddressId() != 0) {
                TaskAddress address = TaskAddressSync.getTaskAddress(task.getAddressId());
                if (address != null) {
                    // The two address parts are joined without a separator, so a query can match
                    // text that spans their boundary.
                    addressName = address.getPoiAddress() + address.getTotalAddress();
                }
            }
            String startTime = null;
            if (task.getStartTime() != 0) {
                // The start time is turned into text with TimeUtils.millis2String's default
                // pattern, so a typed date or time fragment can match it. A start time of 0 means
                // none and is skipped.
                startTime = TimeUtils.millis2String(task.getStartTime());
            }
            // Checks run in the order title, content, address, start time. The continue after the
            // first hit keeps each task in the result at most once.
            if (containsText(task.getTitle(), filterStr)) {
                filterTasks.add(task);
                continue;
            }

            if (containsText(content, filterStr)) {
                filterTasks.add(task);
                continue;
            }

            if (containsText(addressName, filterStr)) {
                filterTasks.add(task);
                continue;
            }

            if (containsText(startTime, filterStr)) {
                filterTasks.add(task);
            }
        }
        // The tip then shows the number of matches instead of the total that loadDeletedTasks
        // wrote.
        if (filterTasks.size() > 0) {
            setContentVisible(true);
            tipText.setText(getString(R.string.delete_num_tip, filterTasks.size()));
            adapter.setList(filterTasks);
        } else {
            setContentVisible(false);
        }
    }

    /**
     * Null or empty content never matches. An empty query never reaches here, because
     * afterTextChanged takes the reload branch for it.
     */
    private boolean containsText(String content, String filterStr) {
        return !TextUtils.isEmpty(content) && content.contains(filterStr);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        // Taps are ignored in edit mode, so a scope change cannot swap out the list under a
        // selection.
        if (adapter.isEditMode()) {
            return;
        }
        if (projectPopup == null) {
            projectPopup = new ProjectChoicePopup(this);
            // 设置显示全部项目
            projectPopup.setShowAll(true);
            projectPopup.setItemListener(new ProjectPopupAdapter.OnProjectClickListener() {
                @Override
                public void onProjectSelected(Project project) {
                    projectPopup.dismiss();
                    // The outer field has to be assigned explicitly because the parameter shadows
                    // it, and every later query reads the field.
                    RecycleBinActivity.this.project = project;
                    projectName.setText(project.getName());
                    // 无过滤选项，直接读取已删除任务列表，有则清空，并重新读取已删任务列表
                    if (TextUtils.isEmpty(taskSearch.getText())) {
                        loadDeletedTasks();
                    } else {
                        taskSearch.setText("");
                    }
                }

                @Override
                public void onExpandChanged() {

                }
            });
        }
        // Marks the current scope each time the popup opens, because the same popup instance is
        // reused.
        projectPopup.selectProject(project);
        projectPopup.showAt(projectName);
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // The reload happens through the TextWatcher's empty-text branch, which also hides this
        // button.
        taskSearch.setText("");
    }

    @OnClick(R.id.edit_btn)
    void editBtn() {
        toggleEditMode();
    }

    @OnClick(R.id.clear_all)
    void clearAll() {
        CommonTipDialog.newInstance(getString(R.string.delete_all_task_tip), getString(R.string.confirm))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        loadingDialog.setMessage(getString(R.string.is_delete_loading));
                        loadingDialog.show();
                        // Deletion runs off the main thread; only finishClear, posted back to the
                        // main thread, touches views.
                        DelayUtils.runOnBackground(() -> {
                            // This deletes whatever getAllDeletedTasks returns for the scope, not
                            // the list on screen, which may be a search result.
                            List<Task> tasks = TaskRepository.getAllDeletedTasks(project);
                            for (Task task : tasks) {
                                TaskRepository.deleteForever(task);
                            }
                            // this::finishClear refers to the listener's own private method below,
                            // not to a method of the activity.
                            DelayUtils.runOnMainThread(this::finishClear);
                        });
                    }

                    private void finishClear() {
                        loadingDialog.dismissDelayed();
                        loadDeletedTasks();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "tip");
    }

    @OnClick(R.id.delete_layout)
    void deleteLayout() {
        // Permanent deletion runs synchronously on the main thread, one task at a time, before
        // edit mode is toggled and the list reloaded.
        if (adapter.getSelectedTasks().size() > 0) {
            for (Task task : adapter.getSelectedTasks()) {
                TaskRepository.deleteForever(task);
            }
            toggleEditMode();
            loadDeletedTasks();
            ToastUtils.showShort(R.string.delete_success);
        } else {
            ToastUtils.showShort(R.string.choice_delete_task_tip);
        }
    }

    @OnClick(R.id.restore_layout)
    void restoreLayout() {
        if (adapter.getSelectedTasks().size() > 0) {
            // Records whether any restoreTask call returned true, so that notices are refreshed
            // once for the batch rather than once per task.
            boolean refresh = false;
            for (Task task : adapter.getSelectedTasks()) {
                if (TaskRepository.restoreTask(RecycleBinActivity.this, task, false)) {
                    if (!refresh) {
                        refresh = true;
                    }
                }
            }
            if (refresh) {
                // 刷新通知
                NoticeScheduler.getInstance().refreshNotices();
            }
            // 退出多选状态
            toggleEditMode();
            // 刷新列表
            loadDeletedTasks();
            // Tells EventBus subscribers that task data changed; this screen has already reloaded
            // itself on the line above.
            EventBus.getDefault().post(new RefreshEvent());
            ToastUtils.showShort(R.string.restore_success);
        } else {
            ToastUtils.showShort(R.string.choice_restore_task_tip);
        }
    }

    @OnClick(R.id.choice_all)
    void choiceAll() {
        // The label update arrives back through onSelectAllChanged.
        adapter.toggleSelectAll();
    }


}
