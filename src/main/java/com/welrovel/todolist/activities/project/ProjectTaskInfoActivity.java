package com.welrovel.todolist.activities.project;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.popup.ProjectTaskMorePopup;

import event.RefreshEvent;
import event.TaskListRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the tasks of one project (the "projectId" extra, from the project manager). The menu in
 * the bar (ProjectTaskMorePopup) switches between simple and detailed rows and shows or hides the
 * completed tasks.
 */
public class ProjectTaskInfoActivity extends BaseToolBarActivity {

    @BindView(R.id.task_list)
    RecyclerView taskList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    private Project project;
    private TaskListAdapter adapter;
    private ProjectTaskMorePopup morePopup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_project_task_info;
    }

    @Override
    protected String getTitleText() {
        return project == null ? getString(R.string.project) : project.getName();
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_more;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The project is read first: the bar's title is its name.
        project = ProjectRepository.findProjectById(getIntent().getLongExtra("projectId", 0));
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskListAdapter();
        taskList.setAdapter(adapter);
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListRefreshEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshList();
    }

    private void refreshList() {
        List<Task> tasks = new ArrayList<>();
        if (project != null) {
            boolean showComplete = TaskConfigAction.isProjectShowComplete();
            for (Task task : TaskRepository.getProjectTasks(project)) {
                if (showComplete || !task.isComplete()) {
                    tasks.add(task);
                }
            }
        }
        adapter.setSimpleMode(!TaskConfigAction.isProjectShowDetail());
        adapter.setNewInstance(new ArrayList<>(tasks));
        taskList.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.right_icon)
    void more() {
        if (morePopup == null) {
            morePopup = new ProjectTaskMorePopup(this);
        }
        morePopup.showAsDropDown(findViewById(R.id.right_icon));
    }
}
