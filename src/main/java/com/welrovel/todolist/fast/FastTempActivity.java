/*
 * Declares an activity whose delegate comes from SkinAppCompatDelegateImpl. It reapplies the app
 * skin on creation and whenever the night-mode bits of the configuration change. After such a
 * change it tells listeners through EventBus to refresh.
 */
package com.welrovel.todolist.fast;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.manager.ThemeSkinManager;

import event.BackgroundRefreshedEvent;
import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class FastTempActivity extends AppCompatActivity {

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Replaces the default AppCompat delegate with the skin-aware one for this activity.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the UI_MODE_NIGHT_MASK bits are compared: night yes (0x20) against night no (0x10)
        // triggers the refresh, while other uiMode changes do not.
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) != (MyApplication.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)) {  //只有主题发生了切换
            // The full new uiMode is copied into the application's configuration before the skin
            // is reapplied, so the next comparison treats it as current.
            MyApplication.getInstance().getResources().getConfiguration().uiMode = newConfig.uiMode;
            ThemeSkinManager themeSkinManager = new ThemeSkinManager();
            themeSkinManager.applyCurrentSkin(MyApplication.getInstance());
            // 刷新界面数据
            EventBus.getDefault().post(new BackgroundRefreshedEvent());
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bars are made transparent and the skin is applied before super.onCreate runs.
        BarUtils.setStatusBarColor(getWindow(), 0);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        ThemeSkinManager themeSkinManager = new ThemeSkinManager();
        themeSkinManager.applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        LogUtils.d("sssss", "onCreate");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("sssss", "onDestroy");
    }
}
