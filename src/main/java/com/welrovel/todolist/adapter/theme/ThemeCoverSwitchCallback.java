/*
 * Receives the result of a skin load started by the cover grid's click handler. On success it
 * reapplies the current skin across the application through ThemeSkinManager and posts a
 * BackgroundRefreshedEvent on the default EventBus so subscribers can redraw. On failure it shows
 * the load_failed toast.
 */
package com.welrovel.todolist.adapter.theme;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.manager.ThemeSkinManager;

import event.BackgroundRefreshedEvent;

import skin.support.SkinCompatManager;

class ThemeCoverSwitchCallback implements SkinCompatManager.SkinLoaderListener {

    final ThemeParentAdapter adapter;

    ThemeCoverSwitchCallback(ThemeParentAdapter adapter) {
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
     * Nothing changes in the UI when loading begins; all feedback waits for success or failure.
     */
    @Override
    public void onStart() {

    }
}
