/*
 * Shows a searchable list of projects for a filter and returns the checked Project objects through
 * a listener. NewInstance stores the starting selection. Then setupRecycler passes it to a
 * ProjectFilterAdapter2, loads the default project list and only afterwards starts watching the
 * search field. Each text change either reloads that default list or runs a search, and confirm
 * reads the checked projects back from the adapter before dismissing.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectFilterAdapter2;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;

public class ProjectFilterChoiceDialog extends BaseDialog implements TextWatcher {

    @BindView(R.id.project_list)
    RecyclerView projectRecycler;
    @BindView(R.id.search_layout)
    EditText inputText;

    private ProjectSelectListener listener;
    /**
     * Holds the check state shown in the list and is where the confirmed result comes from.
     */
    private ProjectFilterAdapter2 adapter;
    /**
     * The caller's list, stored without a copy.
     */
    private List<Project> selectedProjects;

    private void dismissDialog() {
        dismiss();
    }

    public static ProjectFilterChoiceDialog newInstance(List<Project> selectedProjects) {
        ProjectFilterChoiceDialog dialog = new ProjectFilterChoiceDialog();
        dialog.setSelectedProjects(selectedProjects);
        return dialog;
    }

    private void search(String text) {
        // Replaces all displayed rows with the matches for the typed text.
        List<Project> projects = ProjectRepository.searchProjects(text, false);
        adapter.setNewData(projects);
    }

    private void setupRecycler() {
        adapter = new ProjectFilterAdapter2(new ArrayList<>());
        // The checked projects reach the adapter before any rows are loaded.
        adapter.setCheckedProjects(selectedProjects);
        // The same four flag values are used here and in onTextChanged, so clearing the search
        // shows exactly the list seen on opening.
        List<Project> projects = ProjectRepository.findDisplayProjects(false, false, true, false);
        adapter.setNewData(projects);
        projectRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // No item animator, so replacing the data on each keystroke redraws the rows without
        // animated changes.
        projectRecycler.setItemAnimator(null);
        projectRecycler.setAdapter(adapter);
        // The watcher is registered last, after the adapter exists, because onTextChanged
        // dereferences the adapter.
        inputText.addTextChangedListener(this);
    }

    private void setSelectedProjects(List<Project> selectedProjects) {
        this.selectedProjects = selectedProjects;
    }

    public ProjectFilterChoiceDialog setListener(ProjectSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Setting empty text triggers onTextChanged, which reloads the default project list.
        inputText.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        if (listener != null) {
            // The checked projects come from the adapter, not from selectedProjects, so they
            // reflect what was checked in the dialog.
            listener.onSelected(adapter.getCheckedProjects());
        }
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_project_filter_choice, container, false);
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 30 dp; for example, 1080 px at 3x density gives 990
        // px, and the height wraps the content.
        attributes.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field restores the default list; any other text runs searchProjects.
        if (TextUtils.isEmpty(s)) {
            List<Project> projects = ProjectRepository.findDisplayProjects(false, false, true, false);
            adapter.setNewData(projects);
        } else {
            search(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called on confirm with the adapter's checked projects.
     */
    public interface ProjectSelectListener {
        void onSelected(List<Project> selectedProjects);
    }

}
