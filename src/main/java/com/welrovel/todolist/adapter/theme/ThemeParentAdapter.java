/*
 * Renders theme groups, each with a title, a vip_icon badge and a nested grid of ThemeChild items.
 * For every bound group, convert picks either a four-column SimpleThemeChildAdapter or a
 * two-column ThemeChildAdapter, based on hasCover, and wires a matching click handler. Both
 * handlers follow the same order: gate non-members with a tip dialog and
 * ThemeSkinManager.themeLocked, store the choice through ThemeSettingHelper, rebind all groups,
 * and then ask SkinCompatManager to load the new skin. The load result reaches ThemeSwitchCallback
 * or ThemeCoverSwitchCallback.
 */
package com.welrovel.todolist.adapter.theme;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.ThemeChild;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.entity.ThemeParent;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.VipUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import skin.support.content.res.SkinCompatUserThemeManager;
import theme.ThemeManager;

public class ThemeParentAdapter extends BaseQuickAdapter<ThemeParent, BaseViewHolder> {

    public ThemeParentAdapter(List<ThemeParent> data) {
        super(R.layout.item_theme_parent, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull ThemeParent themeParent) {
        holder.setText(R.id.name, themeParent.getName());
        // The nested list gets a new layout manager and adapter on every bind, so a recycled row
        // never shows another group's children.
        RecyclerView recyclerView = holder.findView(R.id.theme_list);
        if (themeParent.isVip()) {
            holder.setVisible(R.id.vip_icon, true);
        } else {
            holder.setGone(R.id.vip_icon, true);
        }
        // Declared as the raw base type so either child adapter fits here; both expose the same
        // click listener API.
        BaseQuickAdapter adapter;
        if (!themeParent.isHasCover()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            adapter = new SimpleThemeChildAdapter(themeParent.getThemeChildList(), themeParent.isShowName());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this::onThemeChildClick);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new ThemeChildAdapter(themeParent.getThemeChildList());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this::onCoverThemeChildClick);
        }
    }

    /**
     * The clicked child is read from the nested adapter passed in, not from this adapter's group
     * list. The dialog cast requires this adapter's context to be an AppCompatActivity.
     */
    private void onThemeChildClick(BaseQuickAdapter adapter, View view, int position) {
        ThemeChild themeChild = (ThemeChild) adapter.getData().get(position);
        // 会员主题判断
        if (!VipUtils.isVip() && themeChild.isEnabled()) {
            // 展示提示
            CommonTipDialog.newInstance(getContext().getString(R.string.vip_theme_tip), getContext().getString(R.string.confirm))
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "tip");
            // 锁定主题
            ThemeSkinManager.themeLocked = true;
        }
        // 存储选中主题
        ThemeSettingHelper.updateTheme(themeChild);
        // Runs after updateTheme so that every nested adapter is rebuilt and its cells reread the
        // stored theme. This moves the selection overlay even across groups.
        notifyDataSetChanged();
        // The reload is skipped when the title is already the current theme. User colour and
        // drawable overrides are cleared first so they do not carry over onto the newly loaded
        // skin.
        if (!ThemeManager.getInstance().getCurrentTheme().equals(themeChild.getTitle())) {
            SkinCompatUserThemeManager.get().clearColors();
            SkinCompatUserThemeManager.get().clearDrawables();
            skin.support.SkinCompatManager.getInstance().loadSkin(themeChild.getTitle(), new ThemeSwitchCallback(this), 1);
        }
    }

    /**
     * Same flow as the grid handler, except that the skin result goes to ThemeCoverSwitchCallback;
     * the same AppCompatActivity context precondition applies.
     */
    private void onCoverThemeChildClick(BaseQuickAdapter adapter, View view, int position) {
        ThemeChild themeChild = (ThemeChild) adapter.getData().get(position);
        // 会员主题判断
        if (!VipUtils.isVip() && themeChild.isEnabled()) {
            // 展示提示
            CommonTipDialog.newInstance(getContext().getString(R.string.vip_theme_tip), getContext().getString(R.string.confirm))
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "tip");
            // 锁定主题
            ThemeSkinManager.themeLocked = true;
        }
        // 存储选中主题
        ThemeSettingHelper.updateTheme(themeChild);
        notifyDataSetChanged();
        if (!ThemeManager.getInstance().getCurrentTheme().equals(themeChild.getTitle())) {
            SkinCompatUserThemeManager.get().clearColors();
            SkinCompatUserThemeManager.get().clearDrawables();
            skin.support.SkinCompatManager.getInstance().loadSkin(themeChild.getTitle(), new ThemeCoverSwitchCallback(this), 1);
        }
    }
}
