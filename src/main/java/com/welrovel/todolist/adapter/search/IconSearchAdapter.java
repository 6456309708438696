/*
 * Binds Svg items into a RecyclerView as icon search results, one cell per icon drawable, and
 * turns on the quick-adapter library's load-more support through LoadMoreModule.
 */
package com.welrovel.todolist.adapter.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Svg;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IconSearchAdapter extends BaseQuickAdapter<Svg, BaseViewHolder> implements LoadMoreModule {

    public IconSearchAdapter(List<Svg> svgList) {
        super(R.layout.item_icon_search, svgList);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Svg svg) {
        // Each bind replaces the row's layout params with new ones, so the width and margins set
        // here override whatever item_icon_search declares for total_layout.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One sixth of the screen width, e.g. 180 px on a 1080 px wide screen.
        params.width = ScreenUtils.getScreenWidth() / 6;
        params.topMargin = ConvertUtils.dp2px(8.0F);
        params.bottomMargin = ConvertUtils.dp2px(8.0F);
        holder.findView(R.id.total_layout).setLayoutParams(params);
        holder.setImageDrawable(R.id.icon, svg.getDrawable());
    }
}
