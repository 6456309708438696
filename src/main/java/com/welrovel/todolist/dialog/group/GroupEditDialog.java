/*
 * Adds a new task group or renames an existing one from a single text field. Callers configure it
 * with the chained setters before showing it: setGroup chooses edit over add, and setProject picks
 * the project a new group joins. If no project is set, setupViews falls back to the application's
 * default project. confirm checks TaskGroupAction.canAddGroup, validates the name, creates or
 * updates the group, reports it to the listener and closes the dialog, hiding the keyboard when
 * showKeyboard is set.
 */
package com.welrovel.todolist.dialog.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;

import base.BaseDialog;

public class GroupEditDialog extends BaseDialog {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.group_name)
    EditText groupName;
    @BindView(R.id.tip_text)
    TextView tipText;

    // 如果有且有值则为编辑窗口，否则是添加窗口
    private TaskGroup group;

    // 是否展示输入法焦点
    private boolean showKeyboard = true;

    // 分组保存后的回调
    private OnGroupSavedListener listener;

    // 分组将要绑定的项目
    private Project project;

    // 是否展示提示文字
    private boolean showTip;

    public static GroupEditDialog newInstance() {
        return new GroupEditDialog();
    }

    /**
     * Runs from onCreateView after binding, so a setter must be called before the view is created
     * for its value to show here.
     */
    private void setupViews() {
        if (group == null) {
            titleView.setText(R.string.add_group);
        } else {
            titleView.setText(R.string.edit_group);
            groupName.setText(group.getName());
            // Places the cursor after the existing name; for example, a 4-character name gets
            // selection 4.
            groupName.setSelection(this.groupName.getText().length());
        }
        if (showTip) {
            tipText.setVisibility(View.VISIBLE);
        }
        // Filled in here so confirm can read the project's id.
        if (project == null) {
            project = MyApplication.getInstance().getDefaultProject();
        }
        // The keyboard opens after 200 ms, once the dialog window has had time to appear.
        DelayUtils.runDelayed(this::openKeyboard, 200L);
    }

    private void openKeyboard() {
        KeyboardUtils.showSoftInput(groupName);
    }

    public GroupEditDialog setListener(OnGroupSavedListener listener) {
        this.listener = listener;
        return this;
    }
    public GroupEditDialog setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public GroupEditDialog setProject(Project project) {
        this.project = project;
        return this;
    }

    public GroupEditDialog setShowTip(boolean showTip) {
        this.showTip = showTip;
        return this;
    }

    private void hideKeyboardAndDismiss() {
        // The keyboard is hidden only when showKeyboard is true; with false, the dialog just
        // dismisses.
        if (showKeyboard) {
            KeyboardUtils.hideSoftInput(groupName);
        }
        dismiss();
    }

    public GroupEditDialog setGroup(TaskGroup group) {
        this.group = group;
        return this;
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        groupName.setText("");
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        hideKeyboardAndDismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // 先验证是否能否添加分组
        if (!TaskGroupAction.canAddGroup(project.getProjectId(), group == null)) {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_group_title), getString(R.string.vip_group_content));
            return;
        }
        String name = groupName.getText().toString();
        // An empty name only shows a toast and leaves the dialog open; whitespace-only text is not
        // empty and is accepted.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.group_name_none_tip);
        } else {
            if (group == null) {
                // 点击添加按钮创建分组对象
                group = new TaskGroup();
                // project is null here only if the default-project lookup in setupViews returned
                // null; in that case no project id is set.
                if (project != null) {
                    group.setProjectId(project.getProjectId());
                }
                group.setName(name);
                // 创建分组
                TaskGroupAction.createTaskGroup(group);
            } else {
                // 点击编辑按钮更新分组名称
                group.setName(name);
                // 更新分组
                TaskGroupAction.updateTaskGroup(group);
            }
            // group now holds the created or updated object, so the listener receives it in both
            // modes.
            if (listener != null) {
                listener.onGroupSaved(group);
            }
            hideKeyboardAndDismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task_group_edit, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onResume() {
        android.view.WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }


   /**
    * Notified once per successful confirm, with the saved group.
    */
   public interface OnGroupSavedListener {
        void onGroupSaved(TaskGroup taskGroup);
    }
}
