/*
 * Builds the project filter bar, where each project row shows its icon and, depending on its id,
 * no name, the localized whole label, or the project's own name. Id -1 marks an entry with a
 * hidden name whose click is passed to the registered OnFilterClickListener. Id -2 marks the whole
 * entry, which is highlighted when the application's current filter shows all projects. Clicks on
 * any other row reach onFilterClick but trigger nothing.
 */
package com.welrovel.todolist.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

public class ProjectFilterAdapter extends BaseQuickAdapter<Project, BaseViewHolder>{

    /**
     * Optional; with none registered, clicks on the -1 entry are ignored.
     */
    private OnFilterClickListener filterListener;

    public ProjectFilterAdapter(List<Project> data) {
        super(R.layout.item_all_project_filter, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Project project) {

        // 加载图标
        ImageUtils.loadImage(
                getContext(), (ImageView) baseViewHolder.findView(R.id.filter_icon), project.getIconUrl()
        );

        // 加载样式
        if (project.getProjectId() == -1) {
            // The -1 entry is icon-only.
            baseViewHolder.setGone(R.id.filter_name, true);
        } else if (project.getProjectId() == -2) {
            baseViewHolder.setVisible(R.id.filter_name, true);
            baseViewHolder.setText(R.id.filter_name, R.string.whole);
            // The highlight is read from the application-wide current filter on each bind, so it
            // only changes when this row is bound again.
            if (MyApplication.getInstance().getCurrentFilter().isShowAll()) {
                ImageView imageView = baseViewHolder.findView(R.id.filter_icon);
                imageView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                baseViewHolder.findView(R.id.parent_layout).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_10));
                baseViewHolder.setTextColor(R.id.filter_name, Color.WHITE);
            } else {
                ((ImageView) baseViewHolder.findView(R.id.filter_icon)).setImageTintList(null);
                // Together with clearing the icon tint, this restores the grey unselected style.
                baseViewHolder.findView(R.id.parent_layout).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_10));
                baseViewHolder.setTextColor(R.id.filter_name, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
            }
        } else {
            baseViewHolder.setVisible(R.id.filter_name, true);
            baseViewHolder.setText(R.id.filter_name, project.getName());
        }
        // 绑定点击事件
        baseViewHolder.findView(R.id.parent_layout).setOnClickListener(v -> onFilterClick(project, v));
    }

    /**
     * 过滤点击
     */
    private void onFilterClick(Project project, View view) {
        // Only the -1 entry reacts; the whole entry and ordinary projects fall through with no
        // effect.
        if (project.getProjectId() == -1) {
            if (filterListener != null) {
                filterListener.onFilterSelected();
            }
        }
    }

    /**
     * 过滤项点击监听
     */
    public interface OnFilterClickListener {
        void onFilterSelected();
    }

    /**
     * Replaces any earlier listener; passing null turns the -1 click into a no-op.
     */
    public void setOnFilterClickListener(OnFilterClickListener filterListener) {
        this.filterListener = filterListener;
    }

}
