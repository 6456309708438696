/*
 * Lets the user pick one of their saved task templates from a list; BaseChoiceDialog sizes the
 * window and reloads the list on every resume. onCreateView binds the views and builds the adapter
 * before any resume, so loadItems always has an adapter to fill. A row tap closes the dialog and
 * hands the template to the callback. The add entry opens the template editor, and the close
 * button only dismisses.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.module.AddModuleActivity;
import com.welrovel.todolist.adapter.ModuleDataAdapter;
import com.welrovel.todolist.database.action.TaskModuleAction;
import com.welrovel.todolist.database.entity.TaskModule;

import java.util.ArrayList;

/**
 * 模板选择弹窗：列出用户的模板，点击后把所选模板交给回调（由调用方填入内容）并关闭。
 */
public class ModuleDialog extends BaseChoiceDialog {

    @BindView(R.id.module_list)
    RecyclerView moduleList;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    @BindView(R.id.add_module)
    TextView addModule;

    private ModuleDataAdapter adapter;

    /**
     * Held only in a field, like the fast-mode flag, so both are lost if the system recreates the
     * dialog.
     */
    private ModuleCallback callback;

    /**
     * Set when the dialog is opened from the floating quick-add window, which cannot start the
     * template editor.
     */
    private boolean fastMode = false;

    public static ModuleDialog newInstance() {
        return new ModuleDialog();
    }

    /**
     * Must be called before the view is created, because initList reads the flag only once.
     */
    public ModuleDialog setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
        return this;
    }

    public ModuleDialog setCallback(ModuleCallback callback) {
        this.callback = callback;
        return this;
    }

    private void initList() {
        moduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ModuleDataAdapter(new ArrayList<>());
        // True hides the per-row more button: rows here only pick.
        adapter.moreBtnVisible = true;
        moduleList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onModuleClick);
        // Like IconChoiceDialog, the entry that starts another screen is hidden in fast mode.
        addModule.setVisibility(fastMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Reloaded on every resume, so a template added in the editor is listed on return.
     */
    @Override
    protected void loadItems() {
        showItems(adapter, TaskModuleAction.getModules(), emptyTip);
    }

    private void onModuleClick(BaseQuickAdapter adapter, View view, int position) {
        // The template is read before dismissing, while the adapter still holds the list shown.
        // The dialog then closes before the callback, so whatever the caller opens next does not
        // appear under it.
        TaskModule module = (TaskModule) adapter.getData().get(position);
        dismissIfShowing();
        if (callback != null) {
            callback.onModuleChosen(module);
        }
    }

    @OnClick(R.id.add_module)
    void addModule() {
        // Started without waiting for a result; a newly added template still appears because
        // loadItems runs again when the dialog resumes.
        ActivityUtils.startActivity(AddModuleActivity.class);
    }

    @OnClick(R.id.btn_close)
    void close() {
        dismissIfShowing();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_module, container, false);
        ButterKnife.bind(this, view);
        initList();
        return view;
    }

    public interface ModuleCallback {
        void onModuleChosen(TaskModule module);
    }
}
