/*
 * Shows the hidden projects as one flat list, ordered depth-first under each hidden root, and
 * shows a tip in place of the list when there are none. onCreate builds the list from
 * ProjectRepository. It is rebuilt in full whenever a project-changed or refresh event arrives on
 * the main thread, and updateTip then switches between list and tip. The activity stays registered
 * with EventBus from onCreate until onDestroy.
 */
package com.welrovel.todolist.activities.project;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.ProjectManagerAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;

import event.ProjectChangedEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the hidden projects with the same rows as the project manager; ProjectManagerAdapter
 * groups the cards by hidden parents when it runs in this screen.
 */
public class ProjectHideActivity extends BaseToolBarActivity {

    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    private ProjectManagerAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_project_hide;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.project);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        projectList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProjectManagerAdapter(loadProjects());
        projectList.setAdapter(adapter);
        updateTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events posted after destruction no longer reach this screen's
        // released views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectChangedEvent event) {
        // Both events rebuild the whole list from the database and swap it into the adapter, since
        // a single change can hide or show whole subtrees.
        adapter.setNewInstance(loadProjects());
        updateTip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        adapter.setNewInstance(loadProjects());
        updateTip();
    }

    /**
     * The hidden roots, each followed by its hidden descendants.
     */
    private List<Project> loadProjects() {
        List<Project> projects = new ArrayList<>();
        for (Project root : ProjectRepository.findHiddenRootProjects()) {
            projects.add(root);
            addHiddenChildren(projects, root.getProjectId());
        }
        return projects;
    }

    /**
     * Walks the children depth-first. A hidden child is added and its own children are visited,
     * while a visible child is skipped along with its whole subtree. For example, take hidden root
     * A with hidden child B, B's hidden child C, and A's visible child D whose child E is hidden.
     * The walk yields A, B, C, and E is not reached from A.
     */
    private void addHiddenChildren(List<Project> projects, long parentId) {
        for (Project child : ProjectRepository.findAllChildProjects(parentId)) {
            if (ProjectRepository.isProjectHidden(child.getProjectId())) {
                projects.add(child);
                addHiddenChildren(projects, child.getProjectId());
            }
        }
    }

    private void updateTip() {
        // Empty data shows the tip and removes the list from the layout; otherwise the list shows
        // and the tip is removed.
        boolean empty = adapter.getData().isEmpty();
        projectList.setVisibility(empty ? View.GONE : View.VISIBLE);
        tipLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
