/*
 * Keeps a view's bottom padding clear of the navigation bar, and forwards add-task input to
 * homeAddManager, which the host assigns. applyBottomInset sets a starting padding; its insets
 * listener then recomputes it from the navigation-bar inset, using getInsetPadding and
 * isGestureNavigation to pick a 6dp or 16dp margin. A picked address goes to batch editing when
 * that is active, otherwise to the add manager.
 */
package com.welrovel.todolist.fragment;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.manager.speech.SpeechManager;
import com.welrovel.todolist.manager.task.HomeAddManager;
import com.welrovel.todolist.utils.KeyboardHelper;

public class HomeAddInputFragment extends Fragment {

    public HomeAddManager homeAddManager;

    public SpeechManager speechManager;

    public HomeAddInputFragment() {

    }

    /**
     * bottomPadding is in dp. requestApplyInsets asks for a fresh insets pass, so the listener
     * runs without waiting for a later change.
     */
    public static void applyBottomInset(final View target, final int bottomPadding) {
        if (target == null) return;
        final int bottomPaddingPx = SizeUtils.dp2px(bottomPadding);
        final int baseBottomPaddingPx = SizeUtils.dp2px(16);
        // 初始 padding
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop(),
                target.getPaddingRight(), bottomPaddingPx);
        ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) ->
                onApplyWindowInsets(bottomPaddingPx, bottomPadding, baseBottomPaddingPx, v, insets));
        ViewCompat.requestApplyInsets(target);
    }

    /**
     * bottom is the navigation-bar inset in px. A nonzero inset under 30dp also counts as gesture
     * navigation, which gets 6dp instead of 16dp.
     */
    public static int getInsetPadding(Context context, int bottom) {
        boolean isGestureNavigation = isGestureNavigation(context)
                || (bottom > 0 && bottom < SizeUtils.dp2px(30));
         return SizeUtils.dp2px(isGestureNavigation ? 6 : 16);
    }

    /**
     * 判断是否为手势导航模式
     *
     * @param context 上下文
     * @return true 为手势导航模式
     */
    public static boolean isGestureNavigation(Context context) {
        if (context != null) {
            int resourceId = context.getResources()
                    .getIdentifier("config_navBarInteractionMode", "integer", "android");
            // getIdentifier returns 0 when the framework has no such resource. A value of 2 means
            // gesture navigation, and a failed read falls through to the height check.
            if (resourceId != 0) {
                try {
                    int navigationMode = context.getResources().getInteger(resourceId);
                    return navigationMode == 2;
                } catch (Exception ignored) {
                }
            }
        }
        // 根据导航栏高度判断导航模式
        return BarUtils.getNavBarHeight() < SizeUtils.dp2px(30);
    }

    /**
     * From 16dp up, the 16dp base is swapped for the mode margin before adding the inset. Example
     * at density 2, bottomPadding 20, inset 48px: 40 − 32 + 12 + 48 = 68px. Insets are returned
     * unconsumed, so children still get them.
     */
    private static WindowInsetsCompat onApplyWindowInsets(int bottomPaddingPx, int bottomPadding, int baseBottomPaddingPx, View v, WindowInsetsCompat insets) {
        int navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int offset = getInsetPadding(v.getContext(), navInset);
        int newPadding = bottomPadding >= 16
                ? bottomPaddingPx - baseBottomPaddingPx + offset + navInset
                : bottomPaddingPx + navInset;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), newPadding);
        return insets;
    }

    /**
     * Does nothing until homeAddManager is set; appendText and addTags behave the same.
     */
    public void setSearchText(String name) {
        if (homeAddManager != null) {
            homeAddManager.addWithMarkdown(name);
        }
    }

    public void appendText(String text) {
        if (homeAddManager != null) {
            homeAddManager.addWithFile(text);
        }
    }

    public void addTags(String[] tagNames) {
        if (homeAddManager != null) {
            homeAddManager.addWithFiles(tagNames);
        }
    }
    @Override
    public void onStart() {
        // Reopens the keyboard only while the add manager reports a position and the keyboard is
        // down.
        super.onStart();
        // 添加输入框可见时
        if (homeAddManager != null && homeAddManager.hasPosition() && !KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardHelper.showKeyboard(getActivity());
        }
    }

    public HomeAddManager getHomeAddManager() {
        return homeAddManager;
    }

    /**
     * 设置位置
     *
     * @param taskAddress taskAddress
     */
    public void addTaskAddress(TaskAddress taskAddress) {
        // Requires the host to be MainActivity; outside batch editing, homeAddManager must already
        // be set.
        if (((MainActivity) getActivity()).getBatchEditManager().isActive()) {
            ((MainActivity) getActivity()).getBatchEditManager().applyAddress(taskAddress);
        } else {
            homeAddManager.setAddress(taskAddress);
        }
    }
}
