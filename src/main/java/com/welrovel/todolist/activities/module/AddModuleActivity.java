package com.welrovel.todolist.activities.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.database.action.TaskModuleAction;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.popup.ModuleGroupPopup;

import event.ModuleChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Saves a task's content as a template, or edits a template. A new template takes the content of
 * the "contentInfo" extra (from the task and habit detail menus); an existing one comes as the
 * TaskModule parcelled under its simple class name (from the template popup). The name, the group
 * (typed or picked from the groups in use) and the content are saved by TaskModuleAction.
 */
public class AddModuleActivity extends BaseToolBarActivity {

    @BindView(R.id.module_name)
    EditText moduleName;
    @BindView(R.id.module_group)
    EditText moduleGroup;

    private TaskModule module;
    private ContentManager contentManager;
    private ModuleGroupPopup groupPopup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_module;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.task_module);
    }

    @Override
    protected String getRightText() {
        return getString(R.string.complete);
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The extra key is the class's simple name. Without it, this is a new template.
        module = getIntent().getParcelableExtra(TaskModule.class.getSimpleName());
        String content;
        if (module != null) {
            moduleName.setText(module.getName());
            moduleGroup.setText(module.getGroup());
            content = module.getContent();
        } else {
            // The content of a new template may be null if the extra is absent.
            content = getIntent().getStringExtra("contentInfo");
        }
        contentManager = new ContentManager(this, getWindow().getDecorView(), true);
        contentManager.loadData(content, null, null, false, moduleName);
    }

    @OnClick(R.id.group_choice)
    void groupChoice() {
        // The popup is built once and reused on later taps.
        if (groupPopup == null) {
            groupPopup = new ModuleGroupPopup(this);
            // A picked group replaces whatever was typed.
            groupPopup.setGroupSelectListener(group -> moduleGroup.setText(group));
        }
        groupPopup.showAt(moduleGroup);
    }

    @OnClick(R.id.right_text)
    void save() {
        // The name is required after trimming. The group may be left empty.
        String name = moduleName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.input_content_tip);
            return;
        }
        // A new template has id 0; createTaskModule gives it an id and the top position.
        TaskModule saved = module == null ? new TaskModule() : module;
        saved.setName(name);
        saved.setGroup(moduleGroup.getText().toString().trim());
        // The content is read back from the editor, so edits made there are saved.
        saved.setContent(contentManager.getContentInfo());
        TaskModuleAction.createTaskModule(saved);
        // Posted after the save so listeners reload the saved template.
        EventBus.getDefault().post(new ModuleChangedEvent());
        finish();
    }
}
