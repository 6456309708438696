/*
 * Dropdown list of task groups to choose from, drawn in a height-limited RecyclerView backed by
 * TaskGroupAdapter. The constructor captures the current project from MyApplication, which
 * setProject can replace, and creates an empty adapter. Each show method loads a fresh group list
 * for that project into the adapter, then displays the popup below or above an anchor. Clicks on a
 * group go to the listener given through setItemClickListener.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TaskGroupAdapter;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupChoicePopup {
    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;

    private TaskGroupAdapter adapter;

    private PopupWindow popupWindow;

    private ViewGroup rootView;

    private Context context;

    private Project project;

    public GroupChoicePopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Snapshot of the current project taken at construction; a later project switch is seen
        // only if setProject is called.
        project = MyApplication.getInstance().getCurrentProject();

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_group_choice, null);

        ButterKnife.bind(this, rootView);

        popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window underneath keeps key input focus while the list is shown.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        dataList = rootView.findViewById(R.id.data_list);
        dataList.setLayoutManager(new LinearLayoutManager(context));
        // Starts empty; rows appear only after a show method calls setList.
        adapter = new TaskGroupAdapter(new ArrayList<>());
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

    public void setItemClickListener(TaskGroupAdapter.OnGroupClickListener listener) {
        adapter.setOnGroupClickListener(listener);
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void showAsDropDownForGroup(View anchor, TaskGroup currentGroup) {
        // The cast assumes the list's parent in popup_group_choice is a LinearLayout. The list is
        // then set to exactly the anchor's width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dataList.getLayoutParams();
        layoutParams.width = anchor.getWidth();
        dataList.setLayoutParams(layoutParams);
        // Loads the project's groups other than the current one, so the current group is left out
        // of the choices.
        List<TaskGroup> groups = TaskGroupAction.getOtherGroups(project, currentGroup.getCurrentGroupId());
        adapter.setList(groups);
        if (isShowing()) {
            dismiss();
        }
        // measure(0, 0) uses UNSPECIFIED specs, so the content reports its wrap-content size
        // before it is shown.
        rootView.measure(0, 0);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDownForProject(View anchor) {
        List<TaskGroup> groups = TaskGroupAction.getGroupsByProject(project);
        adapter.setList(groups);
        if (isShowing()) {
            dismiss();
        }
        rootView.measure(0, 0);
        // A negative y offset of measured height plus anchor height moves the popup from below the
        // anchor to above it. With a 48 px anchor and a 300 px list, yoff is -348, so the list's
        // bottom meets the anchor's top.
        popupWindow.showAsDropDown(anchor, 0, -(rootView.getMeasuredHeight() + anchor.getHeight()));
    }
}
