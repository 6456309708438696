/*
 * Handles the outcome of a skin load started from a colour-swatch grid click. When loading
 * succeeds it reapplies the active skin to the whole application and broadcasts a
 * BackgroundRefreshedEvent through EventBus. When loading fails the user gets a short load_failed
 * toast.
 */
package com.welrovel.todolist.adapter.theme;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.manager.ThemeSkinManager;

import event.BackgroundRefreshedEvent;

import skin.support.SkinCompatManager;

class ThemeSwitchCallback implements SkinCompatManager.SkinLoaderListener {

    final ThemeParentAdapter adapter;

    ThemeSwitchCallback(ThemeParentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess() {
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        org.greenrobot.eventbus.EventBus.getDefault().post(new BackgroundRefreshedEvent());
    }

    @Override
    public void onFailed(String strErrorMsg) {
        ToastUtils.showShort(R.string.load_failed);
    }

    /**
     * Left empty: there is no progress indicator, so only the final outcome is acted on.
     */
    @Override
    public void onStart() {

    }
}
