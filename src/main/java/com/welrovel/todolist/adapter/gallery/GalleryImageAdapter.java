/*
 * Shows image paths as square grid cells and handles taps in two modes. In select mode each cell
 * shows a tick area and its 1-based position in selectedPaths. Tapping the tick toggles selection
 * up to mMaxCount, and tapping the image opens a preview. Outside select mode, tapping an image
 * either hands the file to IconSaveUtils for cropping at aspectRatio or returns the path to the
 * host Activity as a RESULT_OK result and finishes it. The mode flags are read when rows are bound
 * and tapped, so setter changes show on the next bind.
 */
package com.welrovel.todolist.adapter.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.ImagePreviewActivity;
import com.welrovel.todolist.utils.IconSaveUtils;
import com.welrovel.todolist.utils.IntentUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Upper bound on the size of selectedPaths, enforced in toggleSelection.
     */
    private int mMaxCount;

    /**
     * Paths in the order they were tapped. A path's index here plus one is the number drawn on its
     * cell.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private boolean cropEnabled;
    private boolean selectMode;
    private float aspectRatio;

    public GalleryImageAdapter(List<String> data, int maxCount) {
        super(R.layout.item_gallery_info, data);
        this.mMaxCount = maxCount;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull String item) {
        // 按屏幕宽度计算方形条目尺寸
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The side is 125/410 of the screen width, using integer division. For example, a
        // 1080px-wide screen gives 1080*125/410 = 329px for both width and height.
        layoutParams.height = layoutParams.width = ScreenUtils.getScreenWidth() * 125 / 410;
        layoutParams.topMargin = ConvertUtils.dp2px(8);
        helper.findView(R.id.total_layout).setLayoutParams(layoutParams);
        // 加载图片
        Glide.with(getContext())
                .load(item)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.image_content));
        if (!selectMode) {
            helper.setVisible(R.id.frame, false);
            helper.setVisible(R.id.choice_layout, false);
            helper.setVisible(R.id.choice_num, false);
        } else {
            helper.setVisible(R.id.frame, true);
            helper.setVisible(R.id.choice_layout, true);
            helper.setVisible(R.id.choice_num, true);
            // A selected cell gets the darker overlay and its order number. For example, the
            // second path added shows "2".
            if (selectedPaths.contains(item)) {
                helper.setBackgroundResource(R.id.frame, R.color.blackAlpha25);
                helper.setBackgroundResource(R.id.choice_layout, R.mipmap.ic_choice_check);
                helper.setText(R.id.choice_num, selectedPaths.indexOf(item) + 1 + "");
            } else {
                helper.setBackgroundResource(R.id.frame, R.color.blackAlpha8);
                helper.setBackgroundResource(R.id.choice_layout, R.mipmap.ic_choice);
                helper.setText(R.id.choice_num, "");
            }
        }
        // Listeners are set again on every bind so a recycled holder's lambdas capture the current
        // path, not an earlier one.
        helper.findView(R.id.choice_layout).setOnClickListener(v -> toggleSelection(item, v));
        helper.findView(R.id.total_layout).setOnClickListener(v -> openImage(item, v));
    }

    /**
     * 获取选中的图片路径
     */
    public List<String> getSelectedPaths() {
        // Returns the adapter's own list, so later taps change the list the caller holds.
        return selectedPaths;
    }

    /**
     * 选中/取消选中图片
     */
    private void toggleSelection(String path, View view) {
        // Taps are ignored outside select mode, where the tick area is hidden anyway.
        if (!selectMode) {
            return;
        }
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= mMaxCount) {
            ToastUtils.showShort(getContext().getString(R.string.iamge_max_tip, mMaxCount));
        } else {
            selectedPaths.add(path);
        }
        // A full refresh is needed because removing one path shifts the order numbers shown on
        // other cells.
        notifyDataSetChanged();
    }

    /**
     * 点击图片
     */
    private void openImage(String path, View view) {
        if (selectMode) {
            // 跳转到图片预览界面
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            // The preview screen receives the image under the "path" key.
            IntentUtils.startActivityWithBundle(getContext(), ImagePreviewActivity.class, bundle);
        } else {
            if (cropEnabled) {
                // The file path is turned into a Uri, and the context is cast to Activity for the
                // crop flow.
                IconSaveUtils.saveIcon(UriUtils.file2Uri(new File(path)), ((Activity) getContext()), aspectRatio);
            } else {
                // 直接回传图片路径
                Intent intent = new Intent();
                // The caller reads the chosen image from the "path" extra of the result.
                intent.putExtra("path", path);
                ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                ((Activity) getContext()).finish();
            }
        }
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
