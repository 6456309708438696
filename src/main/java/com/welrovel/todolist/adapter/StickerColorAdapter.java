/*
 * Shows a list of sticker color swatches, tinting each image with its color int. A check marker
 * appears on every swatch equal to selectedColor, the same logic as ColorAdapter but with the
 * sticker item layout.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.List;

import androidx.annotation.NonNull;

public class StickerColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Defaults to black, so a black swatch is marked before any choice is made.
     */
    private int selectedColor = Color.BLACK;

    public StickerColorAdapter(List<Integer> data) {
        super(R.layout.item_sticker_color, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull Integer colorInt) {
        ImageView colorImageView = baseViewHolder.findView(R.id.color_image);
        colorImageView.setImageTintList(ColorStateList.valueOf(colorInt));

        // The Integer is unboxed and compared as a full ARGB int, so a difference in alpha alone
        // counts as a different color.
        if (selectedColor == colorInt) {
            // 选中颜色
            baseViewHolder.setVisible(R.id.color_choice, true);
        } else {
            // Set to gone so that recycled rows drop a marker from an earlier binding.
            baseViewHolder.setGone(R.id.color_choice, true);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // All rows are redrawn because the previously marked swatch must be cleared as well.
        notifyDataSetChanged();
    }
}
