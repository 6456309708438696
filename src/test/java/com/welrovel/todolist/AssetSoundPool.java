package com.welrovel.todolist;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;

/**
 * The host's sound pool (robolectric.properties names it): Robolectric's loads a sound only by
 * path or resource, and its native load by file descriptor, the one the app uses for its assets,
 * answers 0. Here such a sound gets an id and, on the main thread after the load, the pool's
 * load-complete callback, as on Android. It goes by the path "asset@" and its offset in the
 * package (Robolectric's wasPathPlayed tells whether it was played).
 */
@Implements(SoundPool.class)
public class AssetSoundPool extends ShadowSoundPool {

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        // Only the offset names the sound. The descriptor and the length don't, so two loads at
        // one offset share a path.
        String path = "asset@" + offset;
        int soundId = load(path, priority);
        // Posted, not called, so the callback comes after _load has returned the id, as on
        // Android.
        new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path, true));
        return soundId;
    }
}
