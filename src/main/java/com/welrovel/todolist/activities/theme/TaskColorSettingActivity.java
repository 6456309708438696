/*
 * All colour groups are loaded through ColorGroupHelper into a ColorGroupAdapter once, in
 * onCreate. After that the adapter's list is changed in place and not queried again. A new group
 * is named in a text dialog, saved through ColorGroupHelper, and the same object is inserted at
 * index 0 of the adapter. This keeps the screen and storage in step without a second load.
 */
package com.welrovel.todolist.activities.theme;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.ColorGroupAdapter;
import com.welrovel.todolist.database.action.ColorGroupHelper;
import com.welrovel.todolist.database.entity.ColorGroup;
import com.welrovel.todolist.dialog.CommonEditDialog;

/**
 * The colour groups that calendar tasks can take their colours from: the adapter picks a group
 * for the calendar, adds, deletes and renames colours and groups; this screen adds groups.
 */
public class TaskColorSettingActivity extends BaseToolBarActivity {

    /**
     * Package-private because TaskColorSettingActivity_ViewBinding assigns it directly.
     */
    @BindView(R.id.color_group_list)
    RecyclerView colorGroupList;

    private ColorGroupAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_task_color_setting;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.self_color);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        // No right icon is given; groups are added from the add_color_group view instead.
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The only read of the stored groups on this screen; later changes go straight into the
        // adapter.
        adapter = new ColorGroupAdapter(ColorGroupHelper.getColorGroups());
        colorGroupList.setLayoutManager(new LinearLayoutManager(this));
        colorGroupList.setAdapter(adapter);
    }

    /**
     * Asks for a name and adds an empty group at the top, where the newest groups stand.
     */
    @OnClick(R.id.add_color_group)
    void addColorGroup() {
        // The empty second argument is the initial text, so the field starts blank.
        CommonEditDialog.newInstance(getString(R.string.add_group), "", getString(R.string.group_name_none_tip), InputType.TYPE_CLASS_TEXT)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String name) {
                        // Blank and whitespace-only names are rejected: "  " trims to "", the tip
                        // is shown and nothing is saved.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                            ToastUtils.showShort(R.string.group_name_none_tip);
                            return;
                        }
                        // The name is trimmed, so " Work " is stored as "Work".
                        ColorGroup colorGroup = new ColorGroup(name.trim());
                        // Saved before it is inserted, so the new row always stands for a stored
                        // group.
                        ColorGroupHelper.saveColorGroup(colorGroup);
                        adapter.addData(0, colorGroup);
                        // Scrolls to the top so the new row is visible even if the list was
                        // scrolled down.
                        colorGroupList.scrollToPosition(0);
                    }

                    // Cancelling changes nothing, so this stays empty.
                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "add_color_group");
    }
}
