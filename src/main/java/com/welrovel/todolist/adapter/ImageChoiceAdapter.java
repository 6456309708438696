/*
 * Shows images as square tiles for multi-select. Tapping a tile's corner toggle adds the image to
 * selectedImages or removes it, and the order of that list gives the number shown on each selected
 * tile. Tapping anywhere else on the tile opens ImagePreviewActivity with the image's local path.
 * Every toggle rebinds all rows so the numbers stay in order, and callers read the choice through
 * getSelectedImages.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.ImagePreviewActivity;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageChoiceAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    /**
     * Holds the selection in the order it was made; an image's index + 1 is the number drawn on
     * its tile, and contains, remove and indexOf rely on ImageInfo equality.
     */
    private List<ImageInfo> selectedImages = new ArrayList<>();

    public ImageChoiceAdapter(List<ImageInfo> data) {
        super(R.layout.item_image_choice, data);
    }

    private void openPreview(ImageInfo item, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("path", item.getLocalPath());
        IntentUtils.startActivityWithBundle(getContext(), ImagePreviewActivity.class, bundle);
    }

    private void toggleSelection(ImageInfo imageInfo, View view) {
        if (selectedImages.contains(imageInfo)) {
            selectedImages.remove(imageInfo);
        } else {
            selectedImages.add(imageInfo);
        }
        // All rows are rebound, not just this one, because removing an image shifts the numbers
        // after it: removing the first of three turns 2 and 3 into 1 and 2.
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull ImageInfo imageInfo) {
        RecyclerView.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tile side = (screen width - 100dp) / 3; for example a 1080px screen at density 3 gives
        // (1080 - 300) / 3 = 260px square.
        int w = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(100f);
        int width = w / 3;
        layoutParams.width = width;
        layoutParams.height = width;
        layoutParams.topMargin = ConvertUtils.dp2px(10);
        holder.findView(R.id.total_layout).setLayoutParams(layoutParams);
        Glide.with(getContext())
                .load(imageInfo.getLocalPath())
                .centerCrop()
                .into((ImageView) holder.getView(R.id.image_content));
        // All three overlays are made visible on each bind, then styled by selection state, so a
        // reused holder never keeps the previous row's look.
        holder.setVisible(R.id.frame, true);
        holder.setVisible(R.id.choice_layout, true);
        holder.setVisible(R.id.choice_num, true);
        if (selectedImages.contains(imageInfo)) {
            holder.setBackgroundResource(R.id.frame, R.color.blackAlpha25);
            holder.setBackgroundResource(R.id.choice_layout, R.mipmap.ic_choice_check);
            // Numbering starts at 1, so the first image selected shows "1".
            holder.setText(R.id.choice_num, "" + (selectedImages.indexOf(imageInfo) + 1));
        } else {
            holder.setBackgroundResource(R.id.frame, R.color.blackAlpha8);
            holder.setBackgroundResource(R.id.choice_layout, R.mipmap.ic_choice);
            holder.setText(R.id.choice_num, "");
        }

        holder.findView(R.id.choice_layout).setOnClickListener(view -> {
            toggleSelection(imageInfo, view);
        });
        // Taps on the whole tile open the preview, while the choice layout's own listener handles
        // taps on the toggle.
        holder.findView(R.id.total_layout).setOnClickListener(view -> {
            openPreview(imageInfo, view);
        });
    }

    /**
     * Returns the adapter's own list, so a caller that changes it also changes what convert shows.
     */
    public List<ImageInfo> getSelectedImages() {
        return selectedImages;
    }
}
