/*
 * Intercepts hardware volume key presses while the accessibility service runs and turns them into
 * quick actions when the matching quick-add or quick-reduce setting is on. A press released within
 * 500 ms goes straight to a VolumeActionHandler. A press held for 500 ms lets a delayed runnable
 * post a VolumeUpEvent or VolumeDownEvent on the EventBus instead. The key-down branch stores the
 * time and key code that the key-up branch and the runnable later read. The service registers on
 * the EventBus in onCreate so that an AccessibilityStopEvent can make it disable itself.
 */
package com.welrovel.todolist.fast;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.VolumeActionHandler;

import event.AccessibilityStopEvent;
import event.VolumeDownEvent;
import event.VolumeUpEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷键辅助功能服务
 */
public class FastAccessibilityService extends AccessibilityService {

    private KeyEvent lastKeyEvent;

    /**
     * Created on the first short press rather than in onCreate, and reused after that.
     */
    private VolumeActionHandler keyActionHandler;

    private int pendingKeyCode;
    /**
     * Event time of the intercepted key-down; -1 marks a key that was passed through, so its
     * key-up is passed through as well.
     */
    private long keyDownTime;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        LogUtils.d("AutoAccessibilityService", event.getPackageName(), event.getClassName());
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("AutoAccessibilityService onCreate()");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("AutoAccessibilityService onDestroy()");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        LogUtils.d("AutoAccessibilityService", "onKeyEvent", event.toString());
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 不受特殊功能键控制，直接走默认逻辑
                if ((!FastConfigActions.isQuickAdd() || event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) && (!FastConfigActions.isQuickReduce() || event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN)) {
                    keyDownTime = -1;
                    return super.onKeyEvent(event);
                }
                keyDownTime = event.getEventTime();
                pendingKeyCode = event.getKeyCode();
                lastKeyEvent = event;
                // Schedules the long-press action 500 ms out; a key-up before then cancels it, so
                // only one of the two actions runs per press.
                DelayUtils.runDelayed(longPressRunnable, 500);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyDownTime > 0) {
                    // 超过时间判定为长按
                    if (event.getEventTime() - keyDownTime >= 500) {
                        return super.onKeyEvent(event);
                    }
                    DelayUtils.cancel(longPressRunnable);
                    if (keyActionHandler == null) {
                        keyActionHandler = new VolumeActionHandler(this);
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        keyActionHandler.onVolumeDown();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                        keyActionHandler.onVolumeUp();
                    }
                    return true;
                } else {
                    return super.onKeyEvent(event);
                }
            }
        }
        return super.onKeyEvent(event);
    }

    /**
     * Reads the pendingKeyCode stored at key-down, so it acts on the key that started the current
     * press.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                EventBus.getDefault().post(new VolumeDownEvent());
            } else if (pendingKeyCode == KeyEvent.KEYCODE_VOLUME_UP){
                EventBus.getDefault().post(new VolumeUpEvent());
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccessibilityStopEvent event) {
        // Lets app code switch this service off by posting the event; handled on the main thread.
        disableSelf();
    }

}
