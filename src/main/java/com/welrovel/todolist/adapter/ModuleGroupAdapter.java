/*
 * Lists module group names as selectable chips, each followed in parentheses by the number of
 * modules in that group. The counts come from a group-to-modules map and the highlight from a
 * selected group name. Both are supplied by setters that store the values without refreshing, so
 * the caller sets them and then notifies the adapter.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskModule;

import java.util.HashMap;
import java.util.List;

public class ModuleGroupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private HashMap<String, List<TaskModule>> moduleMap;
    private String selectedGroup;

    public ModuleGroupAdapter(List<String> data) {
        super(R.layout.item_module_group, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull String group) {
        baseViewHolder.setText(R.id.item_name, group);
        // The map must be set before any row binds and must hold a list for every group in the
        // data; a group with 3 modules shows (3).
        baseViewHolder.setText(R.id.module_num, "(" + moduleMap.get(group).size() + ")");
        // Selection is matched by string equality of the group name, and a null selection leaves
        // every chip in the grey style.
        if (group.equals(selectedGroup)) {
            baseViewHolder.findView(R.id.parent_layout).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_10));
            baseViewHolder.setTextColor(R.id.item_name, Color.WHITE);
            baseViewHolder.setTextColor(R.id.module_num, Color.WHITE);
        } else {
            // Unselected chips take their background and text colors from the skin resources, so
            // they follow the active skin.
            baseViewHolder.findView(R.id.parent_layout).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_10));
            baseViewHolder.setTextColor(R.id.item_name, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
            baseViewHolder.setTextColor(R.id.module_num, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
        }
    }

    public void setSelectedGroup(String selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public void setModuleMap(HashMap<String, List<TaskModule>> moduleMap) {
        this.moduleMap = moduleMap;
    }
}
