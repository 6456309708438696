/*
 * Lists text styles with an icon and a name, and reports taps through OnStyleSelectListener. In
 * single-select mode a tap leaves at most one style in selectedStyles, the selected style is
 * highlighted in colorPrimary, and every row is redrawn after each tap. In multi mode no selection
 * is kept, and every tap is passed on with unSelect set to true. The mode and selection setters do
 * not refresh the rows, so they take effect on the next bind.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.TextStyle;
import com.welrovel.todolist.utils.ImageUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TextStyleAdapter extends BaseQuickAdapter<TextStyle, BaseViewHolder> {

    /**
     * Defaults to true. In multi mode the selection list is neither read nor changed.
     */
    private boolean singleSelect = true;

    private List<TextStyle> selectedStyles = new ArrayList<>();

    private OnStyleSelectListener selectListener;

    public interface OnStyleSelectListener {
        /**
         * 样式选择监听
         * @param textStyle 样式
         * @param unSelect true 取消选择或非单选模式下的点击，false 新选择
         */
        void onStyleSelected(TextStyle textStyle, boolean unSelect);
    }

    public TextStyleAdapter(List<TextStyle> data) {
        super(R.layout.item_text_style, data);
    }

    private void onStyleClick(TextStyle textStyle, View view) {
        // Tapping the selected style clears the selection; tapping any other style replaces it.
        if (singleSelect) {
            if (selectedStyles.contains(textStyle)) {
                selectedStyles.remove(textStyle);
                if (selectListener != null) {
                    selectListener.onStyleSelected(textStyle, true);
                }
            } else {
                selectedStyles.clear();
                selectedStyles.add(textStyle);
                if (selectListener != null) {
                    selectListener.onStyleSelected(textStyle, false);
                }
            }
            // Every row is rebound, because the previously highlighted row also needs repainting.
            notifyDataSetChanged();
        } else {
            if (selectListener != null) {
                selectListener.onStyleSelected(textStyle, true);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull TextStyle textStyle) {
        holder.setText(R.id.name, textStyle.getName());
        ImageUtils.loadMipmapImage(getContext(), (ImageView) holder.getView(R.id.icon), textStyle.getIcon());
        if (singleSelect) {
            if (selectedStyles.contains(textStyle)) {
                holder.setTextColor(R.id.name, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                ImageUtils.setTintColor(getContext(), (ImageView) holder.findView(R.id.icon), R.color.colorPrimary);
            } else {
                holder.setTextColor(R.id.name, SkinCompatResources.getColor(getContext(), R.color.black));
                ImageUtils.setTintColor(getContext(), (ImageView) holder.findView(R.id.icon), R.color.iconTint);
            }
        } else {
            holder.setTextColor(R.id.name, SkinCompatResources.getColor(getContext(), R.color.black));
            ImageUtils.setTintColor(getContext(), (ImageView) holder.findView(R.id.icon), R.color.iconTint);
        }
        holder.findView(R.id.total_layout).setOnClickListener(v -> onStyleClick(textStyle, v));
    }

    public void setOnStyleSelectListener(OnStyleSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setSelectedStyles(List<TextStyle> selectedStyles) {
        // Keeps the caller's list itself, so taps clear and add into that list, and changes made
        // outside show on the next redraw.
        this.selectedStyles = selectedStyles;
    }
}
