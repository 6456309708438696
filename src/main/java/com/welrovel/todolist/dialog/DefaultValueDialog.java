/*
 * Shows and edits the default date mode, priority level and tags for tasks. Each row opens a
 * chooser dialog, and its result is written to TaskConfigAction at once and then redrawn from
 * storage. Because of this, confirm and cancel both only close the window, and cancel does not
 * undo saved choices. onCreateView binds the views and fills all three values, and onResume sets
 * the width.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.manager.task.TaskDefaults;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认值设置弹窗
 */
public class DefaultValueDialog extends DialogFragment {

    @BindView(R.id.date_value)
    TextView dateValue;
    @BindView(R.id.level_value)
    TextView levelValue;
    @BindView(R.id.tag_value)
    TextView tagValue;

    public static DefaultValueDialog newInstance() {
        return new DefaultValueDialog();
    }

    /**
     * Nothing is rolled back: every change was already stored by the apply methods.
     */
    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        dismiss();
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        // Labels in display order: none, today, now, tomorrow. The int the list dialog reports is
        // mapped in applyDateSelection.
        ArrayList<String> values = new ArrayList<>();
        values.add(getString(R.string.none));
        values.add(getString(R.string.default_date_today));
        values.add(getString(R.string.default_date_now));
        values.add(getString(R.string.tomorrow));
        // Shown through the parent fragment manager, as a sibling of this dialog rather than a
        // child.
        CommonListDialog.newInstance(values)
                .setListener(this::applyDateSelection)
                .show(getParentFragmentManager(), "defaultDate");
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        ArrayList<String> values = new ArrayList<>();
        values.add(getString(R.string.none));
        values.add(getString(R.string.level_low));
        values.add(getString(R.string.level_middle));
        values.add(getString(R.string.level_high));
        CommonListDialog.newInstance(values)
                .setListener(this::applyLevelSelection)
                .show(getParentFragmentManager(), "defaultLevel");
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // The current default tags are copied into a new list before being passed. This picker
        // uses the activity's fragment manager, so the host must be an AppCompatActivity or the
        // cast throws.
        TagChoiceDialog.newInstance(new ArrayList<>(TaskDefaults.getDefaultTags()))
                .setCallback(this::applyTagSelection)
                .show(((AppCompatActivity) requireActivity()).getSupportFragmentManager(), "defaultTag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_default_value, container, false);
        ButterKnife.bind(this, rootView);
        refreshAll();
        return rootView;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // On a 1080 px screen at density 3 the width is 1080 − 90 = 990 px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * Each refresh reads the stored value back rather than the chosen one, so the text matches
     * what TaskConfigAction holds.
     */
    private void refreshAll() {
        refreshDateText();
        refreshLevelText();
        refreshTagText();
    }

    private void refreshDateText() {
        // requireContext throws if the fragment is no longer attached.
        dateValue.setText(TaskDefaults.getDefaultDateText(requireContext(), TaskConfigAction.getDefaultDateMode()));
    }

    private void refreshLevelText() {
        levelValue.setText(TaskDefaults.getDefaultLevelText(requireContext(), TaskConfigAction.getDefaultLevel()));
    }

    private void refreshTagText() {
        tagValue.setText(TaskDefaults.getDefaultTagText(requireContext()));
    }

    /**
     * Values 1, 2 and 3 are stored unchanged, and anything else, for example -1 or 4, becomes mode
     * 0; the text is then refreshed from storage.
     */
    private void applyDateSelection(int id) {
        int mode;
        switch (id) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 3;
                break;
            default:
                mode = 0;
                break;
        }
        TaskConfigAction.setDefaultDateMode(mode);
        refreshDateText();
    }

    /**
     * Same mapping for the level: 2 stays 2, while 7 becomes 0.
     */
    private void applyLevelSelection(int id) {
        int level;
        switch (id) {
            case 1:
                level = 1;
                break;
            case 2:
                level = 2;
                break;
            case 3:
                level = 3;
                break;
            default:
                level = 0;
                break;
        }
        TaskConfigAction.setDefaultLevel(level);
        refreshLevelText();
    }

    /**
     * The raw list is passed straight to TaskDefaults.serializeTagIds, and its result is stored as
     * the default tag ids.
     */
    private void applyTagSelection(List tagIds) {
        TaskConfigAction.setDefaultTagIds(TaskDefaults.serializeTagIds(tagIds));
        refreshTagText();
    }
}
