/*
 * Assigns seventeen of MainActivity's view fields from its layout: the blur root, the floating
 * navigation bar with its indicator, five item frames and five icons, plus the page container,
 * batch edit layout, lock frame and background image. No click listeners are set, so this binding
 * holds only the activity reference, and unbind simply nulls every field it assigned. Each lookup
 * is required, so a layout that lacks any of these ids fails when the binding is built rather than
 * later in MainActivity. A second unbind throws.
 */
package com.welrovel.todolist.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MainViewPager;

import eightbitlab.com.blurview.BlurView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; that state guards against a second unbind.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity) {
        // Passing the decor view makes the search cover the whole window.
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.blurRoot = Utils.findRequiredViewAsType(view, R.id.blur_root, "field 'blurRoot'", FrameLayout.class);
        // bottomNav is the BlurView found under the floating_nav_blur id; the field name and the
        // id differ.
        mainActivity.bottomNav = Utils.findRequiredViewAsType(view, R.id.floating_nav_blur, "field 'bottomNav'", BlurView.class);
        // Looked up without a type check, so the field is assigned as a plain View.
        mainActivity.floatingNavIndicator = Utils.findRequiredView(view, R.id.floating_nav_indicator, "field 'floatingNavIndicator'");
        // The five item frames and the five icons are bound in the same order: main, calendar,
        // task view, statistics and my.
        mainActivity.floatingNavItemMain = Utils.findRequiredViewAsType(view, R.id.floating_nav_item_main, "field 'floatingNavItemMain'", FrameLayout.class);
        mainActivity.floatingNavItemCalendar = Utils.findRequiredViewAsType(view, R.id.floating_nav_item_calendar, "field 'floatingNavItemCalendar'", FrameLayout.class);
        mainActivity.floatingNavItemTaskView = Utils.findRequiredViewAsType(view, R.id.floating_nav_item_task_view, "field 'floatingNavItemTaskView'", FrameLayout.class);
        mainActivity.floatingNavItemStatistics = Utils.findRequiredViewAsType(view, R.id.floating_nav_item_statistics, "field 'floatingNavItemStatistics'", FrameLayout.class);
        mainActivity.floatingNavItemMy = Utils.findRequiredViewAsType(view, R.id.floating_nav_item_my, "field 'floatingNavItemMy'", FrameLayout.class);
        mainActivity.floatingNavIconMain = Utils.findRequiredViewAsType(view, R.id.floating_nav_icon_main, "field 'floatingNavIconMain'", ImageView.class);
        mainActivity.floatingNavIconCalendar = Utils.findRequiredViewAsType(view, R.id.floating_nav_icon_calendar, "field 'floatingNavIconCalendar'", ImageView.class);
        mainActivity.floatingNavIconTaskView = Utils.findRequiredViewAsType(view, R.id.floating_nav_icon_task_view, "field 'floatingNavIconTaskView'", ImageView.class);
        mainActivity.floatingNavIconStatistics = Utils.findRequiredViewAsType(view, R.id.floating_nav_icon_statistics, "field 'floatingNavIconStatistics'", ImageView.class);
        mainActivity.floatingNavIconMy = Utils.findRequiredViewAsType(view, R.id.floating_nav_icon_my, "field 'floatingNavIconMy'", ImageView.class);
        // The page container must be a MainViewPager; a view of another class under this id fails
        // the cast check.
        mainActivity.fragmentLayout = Utils.findRequiredViewAsType(view, R.id.fragment_layout, "field 'fragmentLayout'", MainViewPager.class);
        mainActivity.layoutBatchEdit = Utils.findRequiredViewAsType(view, R.id.layout_batch_edit, "field 'layoutBatchEdit'", RelativeLayout.class);
        // Like the indicator, lockFrame needs no particular view class.
        mainActivity.lockFrame = Utils.findRequiredView(view, R.id.lock_frame, "field 'lockFrame'");
        mainActivity.backgroundImage = Utils.findRequiredViewAsType(view, R.id.background_image, "field 'backgroundImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity mainActivity = this.target;
        if (mainActivity != null) {
            // Clearing target first means a repeated call sees null and throws instead of nulling
            // the fields again.
            this.target = null;
            mainActivity.blurRoot = null;
            mainActivity.bottomNav = null;
            mainActivity.floatingNavIndicator = null;
            mainActivity.floatingNavItemMain = null;
            mainActivity.floatingNavItemCalendar = null;
            mainActivity.floatingNavItemTaskView = null;
            mainActivity.floatingNavItemStatistics = null;
            mainActivity.floatingNavItemMy = null;
            mainActivity.floatingNavIconMain = null;
            mainActivity.floatingNavIconCalendar = null;
            mainActivity.floatingNavIconTaskView = null;
            mainActivity.floatingNavIconStatistics = null;
            mainActivity.floatingNavIconMy = null;
            mainActivity.fragmentLayout = null;
            mainActivity.layoutBatchEdit = null;
            mainActivity.lockFrame = null;
            // After this, every field the constructor set is null, so MainActivity code that runs
            // after unbind must not use these views.
            mainActivity.backgroundImage = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
