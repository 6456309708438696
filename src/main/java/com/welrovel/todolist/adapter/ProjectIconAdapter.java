/*
 * Shows each TypeIcon as a row of item_project_icon with its image loaded from the icon's url, and
 * passes a tapped icon to the one listener set through setListener. A tap before any listener is
 * set, or after it is set to null, does nothing.
 */
package com.welrovel.todolist.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

import androidx.annotation.NonNull;

/**
 * Grid of the icons a project can take; a tap reports the icon to the listener.
 */
public class ProjectIconAdapter extends BaseQuickAdapter<TypeIcon, BaseViewHolder> {

    /**
     * Only one listener is held; each setListener call replaces the previous one, and null turns
     * tap reporting off.
     */
    private OnIconSelectListener listener;

    public ProjectIconAdapter(List<TypeIcon> data) {
        super(R.layout.item_project_icon, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull TypeIcon typeIcon) {
        ImageUtils.loadImage(getContext(), (ImageView) holder.getView(R.id.icon), typeIcon.getUrl());
        // The click handler is set again each time a row is bound, so a reused row reports the
        // icon it shows now.
        holder.findView(R.id.total_layout).setOnClickListener(v -> onIconClick(typeIcon, v));
    }

    private void onIconClick(TypeIcon typeIcon, View view) {
        if (listener != null) {
            listener.onIconSelected(typeIcon);
        }
    }

    public void setListener(OnIconSelectListener listener) {
        this.listener = listener;
    }

    public interface OnIconSelectListener {
        void onIconSelected(TypeIcon typeIcon);
    }
}
