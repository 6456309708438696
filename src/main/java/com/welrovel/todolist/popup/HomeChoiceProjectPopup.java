/*
 * Shows the project list in a dropdown PopupWindow and passes choices back through
 * ProjectSelectListener. Each show reloads the visible projects, highlights the current one, and
 * sizes the window to the space below the anchor. Taps arrive from the adapter and holds from
 * long-press handlers added to rows as they attach. The edit button and voice input go through the
 * same close-then-notify path. Only the listener's selection method is required; the others have
 * empty defaults.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectPopupAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Project switcher dropped below the project title: "all", the date lists and every visible
 * project as a tree. Tapping a row selects it, holding a row reports a hold, and the edit entry
 * asks the host to edit the current project. Each choice closes the popup.
 */
public class HomeChoiceProjectPopup {

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    private ProjectPopupAdapter adapter;

    private ProjectSelectListener listener;

    public HomeChoiceProjectPopup(Context context, ProjectSelectListener listener) {
        this.context = context;
        this.listener = listener;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_home_choice_project, null);
        ButterKnife.bind(this, contentView);
        // Full width, with the height wrapping the list; showInLayout may later set a fixed
        // height.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background is set together with outside touch so that a tap outside the popup closes
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        dataList.setLayoutManager(new LinearLayoutManager(context));
        // No item animator, so reloading the list does not animate rows.
        dataList.setItemAnimator(null);
        adapter = new ProjectPopupAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);
        // Taps come through the adapter's callback; expand changes need no action here.
        adapter.setOnProjectClickListener(new ProjectPopupAdapter.OnProjectClickListener() {
            @Override
            public void onProjectSelected(Project project) {
                selectProject(project);
            }

            @Override
            public void onExpandChanged() {
            }
        });
        // The adapter handles row taps itself, so a hold is caught on each row as it is attached.
        dataList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                View row = view.findViewById(R.id.total_layout);
                (row != null ? row : view).setOnLongClickListener(v -> holdProject(view));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Reloads the list; the current project is highlighted.
     */
    public void refreshProjects() {
        // The same query as inputProjectName, so voice input searches the same rows the list
        // shows.
        List<Project> projects = ProjectRepository.findDisplayProjects(true, true, true, false);
        adapter.setSelectedProject(MyApplication.getInstance().getCurrentProject());
        adapter.setNewInstance(projects);
    }

    private void selectProject(Project project) {
        // Closes before notifying, the same order used for every choice here.
        dismiss();
        if (listener != null) {
            listener.onProjectSelected(project);
        }
    }

    private boolean holdProject(View itemView) {
        int position = dataList.getChildAdapterPosition(itemView);
        // A stale or detached row yields no project, and returning false leaves the press
        // unhandled.
        if (position == RecyclerView.NO_POSITION || position >= adapter.getData().size()) {
            return false;
        }
        Project project = adapter.getData().get(position);
        dismiss();
        if (listener != null) {
            listener.onProjectHold(project);
        }
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }

    @OnClick(R.id.edit_project)
    void editProject() {
        dismiss();
        if (listener != null) {
            // Passes the current project rather than a row, since the edit entry sits outside the
            // list.
            listener.onProjectEditRequested(MyApplication.getInstance().getCurrentProject());
        }
    }

    /**
     * Picks the project named by voice input: an exact name first, otherwise the first name that
     * contains the text. Nothing happens when no project matches.
     */
    public void inputProjectName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Trimming happens after the empty check, so a name of only spaces becomes empty. The
        // second pass finds an empty text inside every non-empty name and picks the first named
        // project.
        String text = name.trim();
        List<Project> projects = ProjectRepository.findDisplayProjects(true, true, true, false);
        Project match = null;
        for (Project project : projects) {
            // The exact comparison is case-sensitive.
            if (text.equals(project.getName())) {
                match = project;
                break;
            }
        }
        if (match == null) {
            for (Project project : projects) {
                // Matches in either direction: "Home" finds a project named "Home chores", and
                // "Home chores list" also finds "Home chores"; the first project in list order
                // wins.
                if (!TextUtils.isEmpty(project.getName()) && (project.getName().contains(text) || text.contains(project.getName()))) {
                    match = project;
                    break;
                }
            }
        }
        if (match != null) {
            selectProject(match);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(View anchor) {
        showInLayout(anchor, null);
    }

    public void showAt(View anchor) {
        showInLayout(anchor, null);
    }

    /**
     * Drops below the anchor; with a layout given, the popup is kept inside that layout's bottom
     * edge so it does not cover what lies below it.
     */
    public void showInLayout(View anchor, ViewGroup layout) {
        // Reloads before showing so the list and its highlight reflect the current project.
        refreshProjects();
        // Dismissing first lets show be called while the popup is already open, reopening it at
        // the new anchor.
        dismiss();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (layout != null) {
            int[] anchorLocation = new int[2];
            int[] layoutLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            layout.getLocationOnScreen(layoutLocation);
            // The space from the anchor's bottom to the layout's bottom. Example: a layout with
            // top 200 and height 1600 and an anchor with top 300 and height 100 leave 1400px.
            int available = layoutLocation[1] + layout.getHeight() - anchorLocation[1] - anchor.getHeight();
            contentView.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            // Only a list taller than that space is capped: with the example above, an 1800px list
            // gets 1400px and a 900px list keeps wrap content.
            if (available > 0 && contentView.getMeasuredHeight() > available) {
                height = available;
            }
        }
        popupWindow.setHeight(height);
        // No offset, so the popup's top sits on the anchor's bottom edge.
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Only a selection must be handled; edit requests and holds are optional.
     */
    public interface ProjectSelectListener {
        void onProjectSelected(Project project);

        default void onProjectEditRequested(Project project) {
        }

        default void onProjectHold(Project project) {
        }
    }
}
