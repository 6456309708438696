package com.welrovel.todolist;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's broadcast receiver (robolectric.properties names it): an intent that names its
 * receiver reaches that receiver only, as on Android. Robolectric 4.18 also hands it to every
 * receiver of the manifest whose filter has its action, and the widget providers all have
 * APPWIDGET_UPDATE, so one provider's update would redraw the others' widgets.
 */
@Implements(BroadcastReceiver.class)
public class ExplicitBroadcastReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        ComponentName target = intent.getComponent();
        // An intent with no component goes on to every receiver as before. The name must match the
        // receiver's class exactly.
        if (target == null || target.getClassName().equals(realReceiver.getClass().getName())) {
            super.onReceive(context, intent, abort);
        } else if (realReceiver.getPendingResult() != null) {
            realReceiver.getPendingResult().finish();
        }
    }
}
