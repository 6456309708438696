/*
 * Records each TextView's pixel text size and each ImageView's four paddings from a view tree,
 * then rewrites them from a WidgetConfig. bindView must run first, because it clears the lists and
 * walks the tree depth-first. applyConfig then reads those recorded values, so repeated calls
 * scale from the bound originals rather than compounding.
 */
package com.welrovel.todolist.widget;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovel.todolist.database.entity.WidgetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组件缩放辅助类
 * 收集视图树中所有 TextView 和 ImageView，根据 WidgetConfig 的缩放比例动态调整
 */
public class WidgetScaleHelper {

    /**
     * These are parallel lists: index i of textSizes holds the size captured for the TextView at
     * index i of textViews, and iconPaddings pairs with imageViews the same way.
     */
    private final List<TextView> textViews = new ArrayList<>();
    private final List<Float> textSizes = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<int[]> iconPaddings = new ArrayList<>();

    /**
     * 遍历视图树，收集所有 TextView 和 ImageView
     */
    private void collectViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            textViews.add((TextView) view);
            textSizes.add(((TextView) view).getTextSize());
        } else if (view instanceof ImageView) {
            imageViews.add((ImageView) view);
            iconPaddings.add(new int[]{
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            });
        }
        // This check is separate from the branches above so the walk descends into every ViewGroup
        // child, reaching views nested at any depth.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectViews(vg.getChildAt(i));
            }
        }
    }

    /**
     * 应用缩放配置到已收集的视图
     */
    public void applyConfig(WidgetConfig config) {
        if (config == null) {
            return;
        }
        for (int i = 0; i < textViews.size(); i++) {
            // The stored size came from getTextSize in pixels, so it is set back with
            // COMPLEX_UNIT_PX and is not rescaled by display density.
            textViews.get(i).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    config.getEffectiveTextSize(textSizes.get(i)));
        }
        float iconRatio = config.getIconScaleRatio();
        // At exactly 1 the paddings are left untouched. Otherwise each original padding is divided
        // by the ratio, truncated and floored at 0, so 12 px becomes 8 px at 1.5 and 24 px at 0.5.
        if (iconRatio != 1f) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView iv = imageViews.get(i);
                int[] origPadding = iconPaddings.get(i);
                iv.setPadding(
                        Math.max(0, (int) (origPadding[0] / iconRatio)),
                        Math.max(0, (int) (origPadding[1] / iconRatio)),
                        Math.max(0, (int) (origPadding[2] / iconRatio)),
                        Math.max(0, (int) (origPadding[3] / iconRatio))
                );
            }
        }
    }

    /**
     * 绑定根视图，收集可缩放的 View
     */
    public void bindView(View rootView) {
        textViews.clear();
        textSizes.clear();
        imageViews.clear();
        iconPaddings.clear();
        collectViews(rootView);
    }
}
