package com.welrovel.todolist.manager;

import android.content.Context;

/**
 * Starts and stops the focus timer by turning the phone over, on the flip sensor
 * (FlipSensorDetector): face down runs the timer, face up pauses it.
 */
public class FlipManager {

    /**
     * FlipManager keeps no state of its own; registration lives in FlipSensorDetector.
     */
    private static FlipManager instance;

    public interface FlipRunningListener {
        /**
         * @param isRunning true while the phone lies face down
         */
        void onRunningChanged(boolean isRunning);
    }

    public static FlipManager getInstance() {
        if (instance == null) {
            instance = new FlipManager();
        }
        return instance;
    }

    /**
     * @return false when the device has no sensor for it
     */
    public boolean register(Context context, FlipRunningListener listener) {
        // The detector receives a method reference bound to this listener, not the listener
        // itself.
        return FlipSensorDetector.getInstance().start(context, listener::onRunningChanged);
    }

    public void unregister() {
        // Stops the shared detector, whichever caller registered it.
        FlipSensorDetector.getInstance().stop();
    }
}
