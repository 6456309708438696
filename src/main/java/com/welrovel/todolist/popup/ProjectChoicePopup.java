/*
 * Shows a project picker under an anchor, with an extra "all projects" entry on top. Callers set
 * the click listener, whether to list every project or only the display subset, and the
 * highlighted project. showAt then rebuilds the list from ProjectRepository each time it opens.
 * The adapter's listener, set by the caller, handles taps; this class does not close itself when a
 * project is picked.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectPopupAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProjectChoicePopup {

    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;

    private Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    // 适配器
    private ProjectPopupAdapter adapter;

    /**
     * False by default, so showAt uses the filtered display list unless setShowAll(true) was
     * called first; it is read only in showAt.
     */
    private boolean showAll = false;

    public ProjectChoicePopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_project_choice, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        dataList = contentView.findViewById(R.id.data_list);
        dataList.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, rows redraw without change animations when the selection or data
        // changes.
        dataList.setItemAnimator(null);
        // Starts empty; rows are filled only when showAt runs.
        adapter = new ProjectPopupAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setItemListener(ProjectPopupAdapter.OnProjectClickListener onProjectClickListener) {
        adapter.setOnProjectClickListener(onProjectClickListener);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void selectProject(Project project) {
        // Delegates the highlight to the adapter; this class keeps no copy of it.
        adapter.setSelectedProject(project);
    }

    public void showAt(View anchor) {
        List<Project> projects;
        if (showAll) {
            projects = ProjectRepository.flattenProjectTree();
        } else {
            projects = ProjectRepository.findDisplayProjects(false, false, true, false);
        }
        // The "all" entry is a bare Project with only its name and icon key set, and it is
        // inserted at index 0 so it comes first.
        Project allProject = new Project();
        allProject.setName(context.getString(R.string.all_project));
        allProject.setIconUrl("ic_project_default");
        projects.add(0, allProject);

        // Replaces the adapter's data with this fresh list on every open, so projects changed
        // since the last open appear.
        adapter.setNewInstance(projects);
        // Closed first so that a repeat call reopens the picker under the new anchor.
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // Shifted 10dp left of the anchor's left edge, with no vertical shift.
        popupWindow.showAsDropDown(anchor, -1 * ConvertUtils.dp2px(10.0F), 0);
    }

}
