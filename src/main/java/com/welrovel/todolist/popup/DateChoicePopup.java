/*
 * Shows a dropdown list of projects for picking one, with an added entry at the top. Each show()
 * reloads the projects from ProjectRepository.getProjects(false), prepends that entry and replaces
 * the adapter's data. Clicks and the selected project are handled by ProjectPopupAdapter through
 * the listener and selection passed in by the caller.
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

import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectPopupAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DateChoicePopup {

    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;

    private PopupWindow popupWindow;
    private ViewGroup contentView;

    private ProjectPopupAdapter adapter;
    
    private Context context;

    public DateChoicePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_date_choice, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // The window does not take focus, so the screen beneath keeps receiving key events.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // This looks up the same view that ButterKnife.bind has just assigned to dataList.
        dataList = contentView.findViewById(R.id.data_list);
        dataList.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, replacing the list on each show() appears at once, without change
        // animations.
        dataList.setItemAnimator(null);
        // The list starts empty. Real rows arrive only in show().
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

    public void setOnItemClickListener(ProjectPopupAdapter.OnProjectClickListener onItemClickListener) {
        adapter.setOnProjectClickListener(onItemClickListener);
    }

    /**
     * This marks the given project in the adapter so that it is highlighted the next time the list
     * is drawn.
     */
    public void selectProject(Project project) {
        adapter.setSelectedProject(project);
    }

    public void show(View anchor) {
        List<Project> dateProjects = ProjectRepository.getProjects(false);
        // The first entry is a new Project that is not taken from the repository. Only its name
        // and icon are set, and it always sits at position 0.
        Project allProject = new Project();
        allProject.setName("所有时间");
        allProject.setIconUrl("ic_project_date");
        dateProjects.add(0, allProject);

        // setNewInstance replaces the adapter's whole data set with this list, so entries from an
        // earlier show() do not accumulate.
        adapter.setNewInstance(dateProjects);

        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // The list appears below the anchor, shifted 10dp to the left.
        popupWindow.showAsDropDown(anchor, -SizeUtils.dp2px(10), 0);
    }

}
