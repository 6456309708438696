package com.welrovel.todolist.activities.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;

/**
 * Base of the full-screen screens: the content draws under a transparent status bar (the screens
 * pad their own top bars by the status bar height). A subclass names its layout in
 * getContentLayoutId and binds its views after super.onCreate.
 */
public abstract class BaseFullActivity extends AppCompatActivity {

    /**
     * The layout of the screen.
     */
    protected abstract int getContentLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        // Dark status bar icons on a light theme, light icons on a dark one.
        BarUtils.setStatusBarLightMode(this, !MyApplication.getInstance().isNightMode());
        // The layout is set last, after the status bar is set up. A subclass can bind its views
        // only after super.onCreate returns, because they exist only from this point.
        setContentView(getContentLayoutId());
    }
}
