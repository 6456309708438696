/*
 * Lists projects for the user to pick one and reports the result to an OnChoiceListener, passing
 * null when the dialog is closed or dismissed. The list comes from loadProjects, whose source
 * depends on childrenOnly and parentProjectId. Both are set through the builder methods before
 * show, since the list is first built in onCreateView. Typing in the search box replaces the
 * adapter's list with search results as the text changes.
 */
package com.welrovel.todolist.dialog.project;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectChoiceAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import base.BaseDialog;

import java.util.List;

public class ProjectChoiceDialog extends BaseDialog {

    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;
    @BindView(R.id.search_layout)
    EditText searchLayout;

    /**
     * Created in setupList; the search watcher later swaps its list through setList.
     */
    private ProjectChoiceAdapter adapter;
    private OnChoiceListener callback;
    /**
     * Zero means no project id was given; with childrenOnly a nonzero id selects the except-list
     * in loadProjects.
     */
    private long parentProjectId;
    private boolean childrenOnly = false;

    public interface OnChoiceListener {
        void onChosen(Project project);
    }

    public static ProjectChoiceDialog newInstance() {
        return new ProjectChoiceDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_project, container, false);
        ButterKnife.bind(this, view);
        setupList();
        return view;
    }

    @Override
    public void onResume() {
        // Uses the full screen width less 30 dp and a height that wraps the content, as the add
        // dialog does. Tapping outside or pressing back cancels the dialog, which ends in
        // onDismissed.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int dialogWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Setting the listener on the dialog routes every dismissal, including a back press or an
        // outside tap, to onDismissed.
        getDialog().setOnDismissListener(this::onDismissed);
        super.onResume();
    }

    /**
     * Builds the list from loadProjects and hooks up selection and search. Long clicks and list
     * changes are ignored.
     */
    private void setupList() {
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProjectChoiceAdapter(loadProjects());
        dataList.setAdapter(adapter);
        adapter.setListener(new ProjectChoiceAdapter.ProjectListener() {
            @Override
            public void onProjectLongClick(Project project) {

            }

            @Override
            public void onListChanged() {

            }

            @Override
            public void onProjectSelected(Project project) {
                // Dismisses first, then reports the chosen project to the callback.
                dismiss();
                if (callback != null) {
                    callback.onChosen(project);
                }
            }
        });
        dataList.setAdapter(adapter);

        searchLayout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                List<Project> projects;
                // An empty query brings back the full list built by the current mode; any other
                // text searches every project, and with an excluded project set the results keep
                // only projects the mode's list offers.
                if (TextUtils.isEmpty(editable.toString())) {
                    projects = loadProjects();
                } else {
                    projects = ProjectRepository.searchProjects(editable.toString(), false);
                    if (childrenOnly && parentProjectId != 0) {
                        projects.retainAll(loadProjects());
                    }
                }
                adapter.setList(projects);
            }
        });
    }

    /**
     * Reports null to the callback for any dismissal of the dialog.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        dismissDialog();
        if (callback != null) {
            callback.onChosen(null);
        }
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Empty text fires the search watcher, which reloads the full list.
        searchLayout.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        // The close button reports null, the same result as any other dismissal.
        dismissDialog();
        if (callback != null) {
            callback.onChosen(null);
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Selects the list source from the two settings. For example, childrenOnly true with id 0
     * gives flattenVisibleProjects, childrenOnly true with id 5 gives
     * flattenVisibleProjectsExcept(5), and childrenOnly false gives findDisplayProjects with the
     * flags shown, whatever the id. The search watcher calls it again, so each call queries the
     * repository anew.
     */
    public List<Project> loadProjects() {
        List<Project> projects;
        if (childrenOnly) {
            if (parentProjectId == 0) {
                projects = ProjectRepository.flattenVisibleProjects();
            } else {
                projects = ProjectRepository.flattenVisibleProjectsExcept(parentProjectId);
            }
        } else {
            projects = ProjectRepository.findDisplayProjects(false, false,
                    true, true);
        }
        return projects;
    }

    /**
     * Returns this for chaining; the listener receives null on close or dismissal.
     */
    public ProjectChoiceDialog setCallback(OnChoiceListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Must be set before show, since the first list is built in onCreateView; the add dialog
     * passes the edited project's id here, or 0.
     */
    public ProjectChoiceDialog setParentProjectId(long parentProjectId) {
        this.parentProjectId = parentProjectId;
        return this;
    }

    /**
     * Must be set before show; true makes loadProjects use the flattened lists, and the search
     * results are filtered only when it is true.
     */
    public ProjectChoiceDialog setChildrenOnly(boolean childrenOnly) {
        this.childrenOnly = childrenOnly;
        return this;
    }
}
