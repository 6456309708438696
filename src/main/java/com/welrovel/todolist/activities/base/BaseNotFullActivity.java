package com.welrovel.todolist.activities.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Base of the screens that keep the status bar: the content starts below it, and the bar takes
 * the theme's background colour. A subclass names its layout in getContentLayoutId (or, in the
 * older screens, getLayoutId) and binds its views after super.onCreate.
 */
public abstract class BaseNotFullActivity extends AppCompatActivity {

    /**
     * The layout of the screen; by default the one that {@link #getLayoutId()} names.
     */
    protected int getContentLayoutId() {
        // One of the two methods must be overridden. The default chain ends in 0, and 0 names no
        // layout.
        return getLayoutId();
    }

    /**
     * The other name of {@link #getContentLayoutId()}, overridden by the screens that use it.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour comes from the skin resources, so the bar follows the current theme. The
        // icons are dark, for a light bar, unless night mode is on.
        BarUtils.setStatusBarColor(this, SkinCompatResources.getColor(this, R.color.white));
        BarUtils.setStatusBarLightMode(this, !MyApplication.getInstance().isNightMode());
        setContentView(getContentLayoutId());
    }
}
