/*
 * Shows each type icon's image, loaded from its URL through ImageUtils. Tapping a row passes the
 * icon to the listener if one is set.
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

public class TypeIconAdapter extends BaseQuickAdapter<TypeIcon, BaseViewHolder> {

    private OnIconClickListener iconClickListener;

    public TypeIconAdapter(List<TypeIcon> data) {
        super(R.layout.item_sticker_icon, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull TypeIcon typeIcon) {
        ImageUtils.loadImage(getContext(), ((ImageView) baseViewHolder.getView(R.id.icon)),
                typeIcon.getUrl());
        // The listener is set on every bind, so a recycled row reports the icon it currently
        // shows.
        baseViewHolder.findView(R.id.total_layout)
                .setOnClickListener(v -> onIconClick(typeIcon, v));
    }

    private void onIconClick(TypeIcon typeIcon, View v) {
        // The listener is read at tap time, so it can be set after rows are bound, and taps are
        // ignored while it is null.
        if (iconClickListener != null) {
            iconClickListener.onIconClick(typeIcon);
        }
    }

    public void setOnIconClickListener(OnIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public interface OnIconClickListener {

        void onIconClick(TypeIcon icon);

    }

}
