package com.welrovel.todolist.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The ordinary volume change for a short volume-key press that the quick-add accessibility
 * service intercepted (a long press posts the quick-add events instead).
 */
public class VolumeActionHandler {

    private final AudioManager audioManager;

    public VolumeActionHandler(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onVolumeDown() {
        adjust(AudioManager.ADJUST_LOWER);
    }

    public void onVolumeUp() {
        adjust(AudioManager.ADJUST_RAISE);
    }

    private void adjust(int direction) {
        // Does nothing when the audio service is unavailable.
        if (audioManager != null) {
            // USE_DEFAULT_STREAM_TYPE lets the system pick the stream a real key press would
            // change, and FLAG_SHOW_UI shows the volume panel.
            audioManager.adjustSuggestedStreamVolume(direction, AudioManager.USE_DEFAULT_STREAM_TYPE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }
}
