package com.welrovel.todolist.adapter.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.p0_2;
import com.blankj.utilcode.util.s_2;
import com.chad.library.adapter.base.module.k_2;
import com.chad.library.adapter.base.r_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Svg;

import java.util.List;

import m9.d_2;

/**
 * Grid cell adapter for icon search results; each cell is sized to a sixth of the screen width so
 * six icons fit per row.
 */
public class IconSearchAdapter extends r_2<Svg, BaseViewHolder> implements k_2 {

    public IconSearchAdapter(List<Svg> svgList) {
        super(R.layout.item_icon_search, svgList);
    }

    @Override
    protected void q0(@d_2 BaseViewHolder holder, @d_2 Svg svg) {
        ViewGroup.MarginLayoutParams params = new RecyclerView.q_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is one sixth of the screen width, e.g. a 1080 px wide screen gives 180 px cells.
        params.width = p0_2.g() / 6;
        params.topMargin = s_2.w(8.0F);
        params.bottomMargin = s_2.w(8.0F);
        holder.findView(R.id.total_layout).setLayoutParams(params);
        holder.setImageDrawable(R.id.icon, svg.getDrawable());
    }
}
